/*
 * Lets the user pick one of four fixed identity-document types and enter the document number, then
 * returns both to the caller. The incoming "verificationType" and optional "verificationCode"
 * extras set the initial selection and text. getNetData builds one map per type, and tapping a row
 * moves the single item_select flag to that row. The right title button checks the number and
 * finishes with result code 100.
 */
package com.cyderia.app.pay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.cyderia.app.R;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.view.MsToast;
import com.cyderia.app.view.ScrollViewListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayCertificate extends BaseActivity{
	private ScrollViewListView lv;
	private PayCertificateListAdapter adapter;
	private EditText verificationCodeTv;
	/**
	 * Overwritten in onCreate by the "verificationType" extra, so this default is only what the
	 * field holds before then.
	 */
	private String verificationType="0";
	/**
	 * Row index of the selected type. It stays 0 when the extra is none of "0" to "3"; for
	 * example, "7" leaves the first row selected.
	 */
	private int selectIndex=0;
	private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	@Override
	protected void onCreate() {
		verificationType = getIntent().getStringExtra("verificationType");
		// The type codes equal row indexes, so "2" selects the third row, whose item_type is also
		// "2".
		if(verificationType.equals("0")){
			selectIndex=0;
		}else if(verificationType.equals("1")){
			selectIndex=1;
		}else if(verificationType.equals("2")){
			selectIndex=2;
		}else if(verificationType.equals("3")){
			selectIndex=3;
		}
		this.setBaseContentView(R.layout.pay_certificate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("payCertificate");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("payCertificate");
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {

		lv=(ScrollViewListView)findViewById(R.id.certificate_no_list_lv);
		verificationCodeTv=(EditText)findViewById(R.id.verification_code_tv);
		// Pre-fills a number passed back in, so reopening the screen keeps what was entered.
		if(getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra("verificationCode"))){
			verificationCodeTv.setText(getIntent().getStringExtra("verificationCode"));
		}
	}

	@Override
	protected void getNetData() {

		// Each row map holds item_select (1 on the chosen row, 0 elsewhere), item_type (the code
		// returned to the caller) and item_name (the label).
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("item_select", 0);
		map.put("item_type", "0");
		map.put("item_name", "身份证");
		list.add(map);
		map=new HashMap<String, Object>();
		map.put("item_select", 0);
		map.put("item_type", "1");
		map.put("item_name", "护照类型");
		list.add(map);
		map=new HashMap<String, Object>();
		map.put("item_select", 0);
		map.put("item_type", "2");
		map.put("item_name", "军官证");
		list.add(map);
		map=new HashMap<String, Object>();
		map.put("item_select", 0);
		map.put("item_type", "3");
		map.put("item_name", "士兵证");
		list.add(map);
		
		// Uses lv, which is only set by loadChildView.
		list.get(selectIndex).put("item_select", 1);
		adapter=new PayCertificateListAdapter(this, list);
		lv.setAdapter(adapter);
	}

	@Override
	protected void reloadCallback() {
		
	}

	@Override
	protected void setChildViewListener() {
		tvRight.setOnClickListener(this);	
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				
				// The type is reassigned on every tap, even when the tapped row is already
				// selected.
				verificationType = (String) ((Map<String, Object> )list.get(pos)).get("item_type");
				
				// The text is cleared only when the selection really changes, because a number
				// typed for one document type would not fit another.
				if(selectIndex!=pos){
					selectIndex=pos;
					verificationCodeTv.setText("");
					// Resets every flag so exactly one row carries item_select 1 before the
					// adapter redraws.
					for(int i=0;i<list.size();i++){
						if(pos==i){
							((Map<String, Object> )list.get(i)).put("item_select", 1);
						}else{
							((Map<String, Object> )list.get(i)).put("item_select", 0);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}			
		});
	}

	@Override
	protected String setTitleName() {
		return "证件号码";
	}

	@Override
	protected String setRightText() {
		return "完成";
	}

	@Override
	protected int setLeftImageResource() {
		return 0;
	}

	@Override
	protected int setMiddleImageResource() {
		return 0;
	}

	@Override
	protected int setRightImageResource() {
		return 0;
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch((v.getId())){
			case R.id.base_activity_title_right_righttv:
				
				// Stops an empty number from being returned and shows a prompt instead.
				if(TextUtils.isEmpty(verificationCodeTv.getText())){
					MsToast.makeText(baseContext, "请入证件号码").show();
				}else{
					Intent mIntent = new Intent(baseContext,PayBankCardAddDetail.class);
					System.out.println("verificationCode = " + verificationCodeTv.getText().toString() +", verificationType = " + verificationType);
					mIntent.putExtra("verificationCode", verificationCodeTv.getText().toString());
					mIntent.putExtra("verificationType", verificationType);
					// Result code 100 together with both extras is what the calling screen reads.
					setResult(100, mIntent);
					finish();
				}
				break;
				
		}
	}
	
}
