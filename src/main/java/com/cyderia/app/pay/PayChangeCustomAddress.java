/*
 * Shows a delivery-address picker that returns the chosen consignee, phone, address text and
 * address id to its caller with result code 9. The address passed in by the caller is always the
 * first row. Addresses fetched from the server follow it. The request's parseResponse callback
 * posts messages to handlerBack, and its handleMessage dismisses the progress dialog and either
 * fills the list or shows an error toast. The right title button opens the add-address screen with
 * request code 12, and returning from it reloads the whole list.
 */
package com.cyderia.app.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.CustomAddressBean;
import com.cyderia.app.entity.CustomAddressBean.Infor.Child;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.buywater.BuyWaterOrder;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class PayChangeCustomAddress extends BaseActivity  implements AdapterView.OnItemClickListener{
    private ListView lv;
    private PayChangeCustomAddressAdapter adapter;
    /**
     * The first entry is the caller's current address, and server addresses are appended after it.
     */
    private List<Child> listData = new ArrayList<Child>();
    private CustomAddressBean mCustomAddressBean;
    
    private String userName;
    private String addressName;
    private String addressPhone;
    private String cyName;
    private String customAddressId;

    @Override
    protected void onCreate() {
    	
    	// These extras describe the address the caller currently uses. customAddressId is later
    	// matched against row ids to preselect a row.
    	customAddressId = getIntent().getStringExtra("customAddressId");
    	userName = getIntent().getStringExtra("userName");
    	addressName = getIntent().getStringExtra("addressName");
    	cyName = getIntent().getStringExtra("cyName");
    	addressPhone = getIntent().getStringExtra("addressPhone");
    	
        this.setBaseContentView(R.layout.pay_change_custom_address);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("payChangeCustomAddress");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("payChangeCustomAddress");
        MobclickAgent.onPause(this);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected void loadChildView() {
        lv = (ListView) findViewById(R.id.custom_address_lv);
    }

    @Override
    protected void getNetData() {
    	// Needed because getNetData runs again after an address is added. Without the clear, every
    	// row would be duplicated.
    	listData.clear();
    	Child child = new Child();
    	// The caller's address gets id 0. A customAddressId of "0" therefore matches this first
    	// row.
    	child.setAddrId(0);
    	child.setConsignee(userName);
    	child.setCyName(cyName);
    	child.setAddrDetail(addressName);
    	child.setMobile(addressPhone);
    	listData.add(child);
    	
        // 构造请求参数
        Map<Object, Object> map = new HashMap<Object, Object>();
        // The server lists addresses for the logged-in user in the current community.
        map.put("loginToken", MsApplication.getLoginToken());
        map.put("cyId", MsApplication.getCommunityId());
        RequestParams params = new RequestParams();
        params = MsApplication.getRequestParams(map, params, "ProductionInfoParam");
        // 请求网络
        BasicHttpClient.getInstance().post(baseContext, params,
                "productionport/preaddrshow.jhtml?",
                new BaseJsonHttpResponseHandler<CustomAddressBean>() {

                    // Intentionally empty, because all handling happens in parseResponse.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String rawJsonResponse, CustomAddressBean response) {
                    }

                    // Parses the reply with Gson and reports the outcome through handlerBack.
                    // Messages are sent only when MsApplication.isEqualKey accepts the raw data.
                    @Override
                    protected CustomAddressBean parseResponse(String rawJsonData, boolean isFailure)
                            throws Throwable {
                    	System.out.println("arg0 = " + rawJsonData);
                        if (MsApplication.isEqualKey(rawJsonData)) {
                            Gson gson = new Gson();
                            mCustomAddressBean = gson
                                    .fromJson(MsApplication.getBeanResult(rawJsonData), CustomAddressBean.class);
                            System.out.println("mCustomAddressBean = " + mCustomAddressBean);
    						if (mCustomAddressBean != null) {
    							// Code 0 with a non-null info means success (1000). Any other code
    							// sends 1001 with the server's msg text.
    							if (mCustomAddressBean.getCode() == 0
    									&& mCustomAddressBean.getInfo() != null) {
    								Message message = Message.obtain();
    								message.what = 1000;
    								handlerBack.sendMessage(message);
    							} else {
    								Message message = Message.obtain();
    								message.what = 1001;
    								message.obj  = mCustomAddressBean.getMsg();
    								handlerBack.sendMessage(message);
    							}
    						} else {
    							Message message = Message.obtain();
    							message.what = 1001;
    							message.obj  = "系统繁忙，请稍后再试";
    							handlerBack.sendMessage(message);
    						}

                        }
                        // Returns whatever mCustomAddressBean holds, which may still be a previous
                        // load's bean when no new parse happened.
                        return mCustomAddressBean;
                    }

                    // Network or parse failure shows the same generic message as a null bean.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                            String rawJsonData, CustomAddressBean errorResponse) {
                    	Message message = Message.obtain();
						message.what = 1001;
						message.obj  = "系统繁忙，请稍后再试";
						handlerBack.sendMessage(message);

                    }

                });


    }
    
    /**
     * Created as a field on the activity's thread, so handleMessage runs there and can touch views
     * safely. 1000 renders the list, and 1001 toasts msg.obj as text.
     */
    Handler handlerBack = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);		
			switch (msg.what) {
				case 1000:
					dismissRoundProcessDialog();
					setDataView();
					break;
				case 1001:
					dismissRoundProcessDialog();
					MsToast.makeText(baseContext, (String)msg.obj).show();
					break;
			}
		}
	};
    
    /**
     * Called only for message 1000, after success confirmed that getInfo() is non-null.
     */
    private void setDataView(){
    	// With no customer addresses, only the caller's address row is shown.
    	if(mCustomAddressBean.getInfo().getCustomerAddrs()!=null){
    		listData.addAll(mCustomAddressBean.getInfo().getCustomerAddrs());
    	}
    	
    	adapter = new PayChangeCustomAddressAdapter(listData, baseContext);
    	// Example: customAddressId "57" and server ids [57, 60] give row ids [0, 57, 60], so
    	// selectIndex becomes 1. With no match, or an empty id, row 0 stays selected.
    	int selectIndex = 0;
    	if(!TextUtils.isEmpty(customAddressId)){
    		for(int i=0; i<listData.size(); i++){
        		if(customAddressId.equals(String.valueOf(listData.get(i).getAddrId()))){
        			selectIndex = i;
        			break;
        		}
        	}
    	}
    	
    	adapter.setSelectIndex(selectIndex);
        lv.setAdapter(adapter);
    }

    @Override
    protected void reloadCallback() {
        
    }

    @Override
    protected void setChildViewListener() {
    	// The right button is the "add" action, and a row tap returns that row.
    	tvRight.setOnClickListener(this);
    	lv.setOnItemClickListener(this);
    }

    @Override
    protected String setTitleName() {
        return "地址管理";
    }

    @Override
    protected String setRightText() {
        return "添加";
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
    	switch (v.getId()) {
		case R.id.base_activity_title_right_righttv:
			Intent mIntent = new Intent(baseContext, PayCustomAddressAdd.class);
			// Request code 12 is what onActivityResult checks to trigger the reload.
			MsStartActivity.startActivityForResult(PayChangeCustomAddress.this, mIntent, 12);
			break;

		default:
			break;
		}
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		// The row comes from the adapter, so positions match listData order, including the seeded
		// first row.
		Child child = (Child)parent.getItemAtPosition(position);
		adapter.setSelectIndex(position);
		adapter.notifyDataSetChanged();
    	Intent mIntent = new Intent(baseContext, BuyWaterOrder.class);
    	mIntent.putExtra("customName", child.getConsignee());
    	mIntent.putExtra("customPhone", child.getMobile());
    	// The address is sent as community name and detail joined by one space.
    	mIntent.putExtra("customAddress", child.getCyName()+" "+child.getAddrDetail());
    	mIntent.putExtra("customAddressId", String.valueOf(child.getAddrId()));
    	// Result code 9 is how the caller recognises a chosen address.
    	setResult(9, mIntent);
    	finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever resultCode the add screen returned. getNetData rebuilds the list from
		// the start.
		if(12==requestCode){
			getNetData();
		}
	}
}
