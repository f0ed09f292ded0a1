/*
 * Feedback screen where the user picks a category from a drop-down popup, types text and submits
 * it. The six categories live in data, and each entry's third constructor argument is the feedType
 * code sent to the server; code starts at 0 to match the first entry, which is pre-checked.
 * showTypePop builds the popup under typeLayout, and a row tap moves the single check, stores that
 * row's code, updates the label and dismisses the popup. Submitting posts loginToken, feedType and
 * feedContent. parseResponse stores returnBean, and onSuccess or onFailure posts 1000 or 1001 to
 * the handler, which shows a toast and closes the screen on server code 0.
 */
package com.cyderia.app.module.usercenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.FeedBackBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.washclothes.WashingRateBean;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.view.MsToast;
import com.cyderia.app.view.UnScrollerListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FeedbackActivity extends BaseActivity {

	private static final String TAG = "意见反馈";
	/**
	 * Shared by every popup that showTypePop creates, so the checked state survives after the
	 * popup is dismissed and rebuilt.
	 */
	private ArrayList<WashingRateBean> data = new ArrayList<WashingRateBean>();
	private TextView type;
	private EditText content;
	private Button submit;
	private ImageView arrow;
	private RelativeLayout typeLayout;
	private String loginToken;
	private UnScrollerListView listView;
	private View popView;
	private PopupWindow popupWindow;
	/**
	 * The feedType sent on submit; a row tap in the popup overwrites it with that row's code.
	 */
	private int code=0;
	private FeedBackBean returnBean;
	private String feedContent;
	
	@Override
	protected void onCreate() {
		// Exactly one entry starts checked, and it is the one whose code (0) equals the initial
		// value of code.
		data.add(new WashingRateBean("功能意见", true, 0));
		data.add(new WashingRateBean("页面意见", false, 1));
		data.add(new WashingRateBean("您的新需求", false, 2));
		data.add(new WashingRateBean("操作意见", false, 3));
		data.add(new WashingRateBean("流量问题", false, 4));
		data.add(new WashingRateBean("其他", false, 5));
		setBaseContentView(R.layout.feed_back);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedbackActivity"); //统计页面
		MobclickAgent.onResume(this); 
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedbackActivity"); 
		MobclickAgent.onPause(this);
	}
	@Override
	protected boolean hasTitle() {
		return true;
	}
	@Override
	protected void loadChildView() {
		type = (TextView) findViewById(R.id.feed_back_type);
		content = (EditText) findViewById(R.id.feed_back_content);
		submit = (Button) findViewById(R.id.feed_back_submit);
		arrow = (ImageView) findViewById(R.id.feed_back_type_arrow);
		typeLayout = (RelativeLayout) findViewById(R.id.feed_back_type_layout);
	}
	@Override
	protected void getNetData() {

	}

	@Override
	protected void reloadCallback() {

	}

	@Override
	protected void setChildViewListener() {
		typeLayout.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	@Override
	protected String setTitleName() {
		return "意见反馈";
	}
	@Override
	protected String setRightText() {
		return null;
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
		case R.id.feed_back_type_layout:
			// The first tap creates the popup; later taps dismiss it if it is showing, or else
			// build a fresh one through showTypePop.
			if(popupWindow==null){
				showTypePop();
				arrow.setImageResource(R.drawable.feedback_up);
			}else{
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					arrow.setImageResource(R.drawable.feedback_down);
				}else{
					showTypePop();
					arrow.setImageResource(R.drawable.feedback_up);
				}
			}
			break;
		// Closes any open popup and resets the arrow to point down.
		case R.id.feed_back_type_arrow:
			MobclickAgent.onEvent(baseContext, "02213");
			arrow.setImageResource(R.drawable.feedback_down);
			if(popupWindow!=null){
				popupWindow.dismiss();
			}
			break;
		case R.id.feed_back_submit:
			MobclickAgent.onEvent(baseContext, "02214");
			feedContent = content.getText().toString().trim();
			// trim() makes whitespace-only input count as empty, which shows the prompt toast
			// instead of submitting.
			if(feedContent!=null&&!"".equals(feedContent)){
				submitFeedBack();
			}else{
				MsToast.makeText(baseContext, "请输入内容").show();
			}
			break;
		default:
			break;
		}
	}
	// 提交意见反馈
	private void submitFeedBack() {
		
		loginToken = MsApplication.getLoginToken();
		// The dialog is shown before the network check and dismissed at once when offline.
		showRoundProcessDialog();
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			showNoNetWork();
			dismissRoundProcessDialog();
		} else {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("loginToken", loginToken);
			map.put("feedType", code);
			map.put("feedContent", feedContent);
			
			RequestParams params = new RequestParams();
			MsApplication.getRequestParams(map, params,"CustomerUserParam");

			BasicHttpClient.getInstance().post(baseContext, params,"usercentreport/insertUserFeedBack.jhtml?",
					new BaseJsonHttpResponseHandler<FeedBackBean>() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1,String rawJsonResponse, FeedBackBean response) {
					// The handler reads returnBean, which parseResponse has already filled.
					dismissRoundProcessDialog();
					Message msg = Message.obtain();
					msg.what = 1000;
					handler.sendMessage(msg);
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1,Throwable throwable, String rawJsonData,FeedBackBean errorResponse) {
					dismissRoundProcessDialog();
					Message msg = Message.obtain();
					msg.what = 1001;
					handler.sendMessage(msg);
				}

				@Override
				protected FeedBackBean parseResponse(String rawJsonData,boolean isFailure) throws Throwable {
					System.out.println("洗衣列表返回的"+rawJsonData.toString());
					Gson gson = new Gson();
					// If the key check fails, returnBean keeps whatever it held before, which is
					// null until a first accepted reply.
					if(MsApplication.isEqualKey(rawJsonData)){
						returnBean=gson.fromJson(MsApplication.getBeanResult(rawJsonData),FeedBackBean.class);
					}
					return returnBean;
				}
			});		
		}
	}
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				// A null bean shows the load-failure view. Code 0 shows the returned feedback ID
				// and leaves the screen, and any other code shows the server's message.
				if(returnBean!=null){
					if(returnBean.getCode()==0){
						MsToast.makeText(baseContext, "提交意见成功,反馈ID:"+returnBean.getInfo().getFeedbackId()).show();
						onBackPressed();
					}else{
						MsToast.makeText(baseContext, returnBean.getMsg()).show();
					}
				}else{
					showLoadFailView();
				}
				break;
			case 1001:
				MsToast.makeText(baseContext, "提交意见失败").show();
				break;
			}
		};
	};
	
	
	private void showTypePop(){
		popView = baseLayoutInflater.inflate(R.layout.feed_back_type, null);
		listView = (UnScrollerListView) popView.findViewById(R.id.feed_back_type_list_view);
		listView.setAdapter(new FeedBackTypeAdapter(data,baseContext));
		// The popup is as wide as the type row it drops down from, and the true argument makes it
		// focusable.
		popupWindow = new PopupWindow(popView, typeLayout.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				arrow.setImageResource(R.drawable.feedback_down);
			}
		});
		// A background lets outside touches dismiss the popup on older platform versions; color 0
		// keeps it transparent.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(typeLayout);
	}
	
	private class FeedBackTypeAdapter extends BaseListAdapter<WashingRateBean>{

		/**
		 * These fields are overwritten on every bindView call, so they only hold the row currently
		 * being bound.
		 */
		private WashingRateBean bean;
		private TextView itemType;
		private ImageView checkedImg;
		private RelativeLayout layout;
		
		public FeedBackTypeAdapter(List<WashingRateBean> data, Context context) {
			super(data, context);
		}

		@Override
		public View bindView(final int position, View view, ViewGroup parent) {
			
			bean = dataList.get(position);
			if (view == null) {
				view = baseInflater.inflate(R.layout.feed_back_type_item, parent,false);
			}
			layout = (RelativeLayout) ViewHolderUtil.getItemView(view, R.id.feed_back_type_item_layout);
			itemType = (TextView) ViewHolderUtil.getItemView(view, R.id.feed_back_type_item_tv);
			checkedImg = (ImageView) ViewHolderUtil.getItemView(view, R.id.feed_back_type_item_iv);
			// The checked row gets green text and a visible tick; the others get dark text and no
			// tick.
			if(bean.getCheck()){
				LogUtil.d(TAG, "check:true----"+bean.getRate());
				itemType.setText(bean.getRate());
				itemType.setTextColor(Color.parseColor("#24baa3"));
				checkedImg.setVisibility(View.VISIBLE);
			}else{
				itemType.setText(bean.getRate());
				itemType.setTextColor(Color.parseColor("#222222"));
				checkedImg.setVisibility(View.GONE);
			}
			
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Single selection: only the tapped position stays checked and its code is
					// copied into the activity. For example, tapping position 2 sets code to 2 and
					// unchecks the rest.
					for (int i = 0; i < dataList.size(); i++) {
						if(i==position){
							LogUtil.d(TAG, "position :"+position);
							code = dataList.get(i).getCode();
							dataList.get(i).setCheck(true);
							LogUtil.d(TAG, "position :"+data.get(position).getCheck());
						}else{
							dataList.get(i).setCheck(false);
						}
					}
					FeedBackTypeAdapter.this.notifyDataSetChanged();
					// Dismissing also fires the popup's dismiss listener, which sets the same down
					// arrow.
					popupWindow.dismiss();
					arrow.setImageResource(R.drawable.feedback_down);
					type.setText(dataList.get(position).getRate());
				}
			});
			return view;
		}
	}
	
}
