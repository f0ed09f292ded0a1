/*
 * Loads one notice by the noticeId passed in the intent and fills the detail screen. loadChildView
 * reads the id and looks up the views, getNetData posts the id, and parseResponse parses the body
 * and sends code 1000 or 1001 to the Handler. setViewData then fills the texts and the past-due
 * marker and adds one ImageView per picture URL to llPicParent.
 */
package com.cyderia.app.module.announcement;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.AnnouncementListDetailBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 公告列表详情
 */
public class AnnouncementListDetail extends BaseActivity {
	private String TAG="公告详情";	
	private TextView tvTitle;
	private TextView tvName;
	private TextView tvDate;
	private TextView tvContent;
	private LinearLayout llPicParent;
	private AnnouncementListDetailBean announcementData;
	private View viewIsPastdue;
	/**
	 * Read from the noticeId extra that AnnouncementList puts in; when the extra is missing it
	 * defaults to 0 and 0 is sent as is.
	 */
	private int noticeId;
	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.announcement_list_detail);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("announcementListDetail");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("announcementListDetail");
		MobclickAgent.onPause(this);
	}
	@Override
	protected boolean hasTitle() {
		return true;
	}
	
	@Override
	protected void loadChildView() {
		// getNetData sends whatever noticeId holds, so if it ran before this line it would send
		// the field's default of 0.
		noticeId=getIntent().getIntExtra("noticeId", 0);
		LogUtil.d(TAG, "公告ID"+noticeId);
		tvTitle=(TextView) findViewById(R.id.announcement_list_item_title);
		viewIsPastdue=findViewById(R.id.announcement_list_item_pastdue);
		tvDate=(TextView) findViewById(R.id.announcement_list_item_time);
		tvName=(TextView) findViewById(R.id.announcement_list_item_name);
		tvContent=(TextView) findViewById(R.id.announcement_list_item_content);
		llPicParent=(LinearLayout) findViewById(R.id.announcement_list_detail_picparent);
	}
	
	
	@Override
	protected void getNetData() {

		RequestParams paramsIn=new RequestParams();
		Map<Object, Object> params =new HashMap<Object, Object>();
		
		// The only request field: no community id or paging values are sent for a detail lookup.
		params.put("noticeId", noticeId);
		
		paramsIn=MsApplication.getRequestParams(params, paramsIn,"NoticeParam");
		BasicHttpClient.getInstance().post(baseContext, paramsIn,
				"noticeportcontroller/getDetailById.jhtml?",
				new BaseJsonHttpResponseHandler<AnnouncementListDetailBean>() {

					@Override
					//字符串解析方式
					protected AnnouncementListDetailBean parseResponse(
							String responseString, boolean isFailure)
							throws Throwable {
						// Only a body accepted by isEqualKey is parsed and answered with code
						// 1000; any other body gets code 1001 and the load-fail view.
						if (MsApplication.isEqualKey(responseString)) {
							//认证通过
							LogUtil.d(TAG, "认证通过");
							Gson gson=new Gson();
							announcementData=gson.fromJson(MsApplication.getBeanResult(responseString), AnnouncementListDetailBean.class);
							Message message=Message.obtain();
							message.what=1000;
							handleMessage.sendMessage(message);
						}else {
							Message message=Message.obtain();
							message.what=1001;
							handleMessage.sendMessage(message);
							LogUtil.d(TAG, "认证不通过");
						}
						return announcementData;
					}
					
					// Any transport failure or timeout shows the load-fail view through code 1001.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							AnnouncementListDetailBean errorResponse) {
						//请求超时或者响应超时
						Message message=Message.obtain();
						message.what=1001;
						handleMessage.sendMessage(message);
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString,
							AnnouncementListDetailBean response) {
					}

					
				});

	}
	/**
	 * Re-inflates the layout and requests the same noticeId again.
	 */
	@Override
	protected void reloadCallback() {
		setReloadContent(R.layout.announcement_list_detail);
		getNetData();
	}
	@Override
	protected void setChildViewListener() {
		
	}
	@Override
	protected String setTitleName() {
		return "详情";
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

	
	/**
	 * Code 1000 hands off to setViewData, which does its own checks on the response; code 1001
	 * shows the load-fail view.
	 */
	Handler handleMessage =new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				setViewData();
				break;
			case 1001:
				showLoadFailView();
				break;
			default:
				break;
			}
		}
		
	};
	
	private void setViewData() {
		// One layout object is shared by every picture added below: full width, height wrapping
		// the image.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Content is shown only when the code is 0 and both info and notice are present; otherwise
		// the no-data view is shown.
		if (announcementData!=null&&announcementData.getCode()==0&&
				announcementData.getInfo()!=null&&
				announcementData.getInfo().getNotice()!=null) {
			tvTitle.setText(announcementData.getInfo().getNotice().getNoticeSubject());
			tvContent.setText(announcementData.getInfo().getNotice().getNoticeContent());
			tvName.setText(announcementData.getInfo().getNotice().getRealName());
			tvDate.setText(TimeUtil.changeTimeStempToString(announcementData.getInfo().getNotice().getAddTime()));
			//是否过期
			int endTime=announcementData.getInfo().getNotice().getEndTime();
			LogUtil.d(TAG, "当前时间"+System.currentTimeMillis()/1000);
			// Same past-due rule as the list rows: the marker shows only when the current time in
			// seconds is past endTime.
			if (System.currentTimeMillis()/1000>endTime) {
				viewIsPastdue.setVisibility(View.VISIBLE);
			}else {
				viewIsPastdue.setVisibility(View.GONE);
			}
			//图片列表
			if (announcementData.getInfo().getNotice().getNoticePicChildren()!=null&&
					announcementData.getInfo().getNotice().getNoticePicChildren().size()>0) {
				int size=announcementData.getInfo().getNotice().getNoticePicChildren().size();
				for (int i = 0; i < size; i++) {
					String url=announcementData.getInfo().getNotice().getNoticePicChildren().get(i).getNoticePicUrl();
					ImageView iv=new ImageView(baseContext);
					MsApplication.imageLoader.displayImage(url, iv, MsApplication.options_gray);
					llPicParent.addView(iv,lp);
				}
			}
		}else {
			showNoDataView("暂无数据");
		}
	}

}
