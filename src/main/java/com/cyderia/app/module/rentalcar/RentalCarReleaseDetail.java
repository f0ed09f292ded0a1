/*
 * Lets the user write and publish a ride post for the service type given by the launching Intent,
 * then returns to the list with a result. onCreate reads the service id and name; the name sets
 * the title and decides whether the car brand and plate fields are shown and sent. Tapping the
 * start time field opens a date and time picker that accepts only a moment not earlier than now.
 * The title's right text validates the form, asks for login if needed and posts it; the response
 * is parsed in the HTTP handler and reported through handlerBack, which shows the outcome and, on
 * success, finishes with result code 101.
 */
package com.cyderia.app.module.rentalcar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.VerificationCode;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class RentalCarReleaseDetail extends BaseActivity {
	/**
	 * Used only as the log tag in this class.
	 */
	private String TAG = "找乘客";
	private int childServiceId;
	private String childServiceName;
	private EditText postContentET,startAddressET,endAddressET
	,carBrandET,carNoET;
	private TextView startTimeET;
	private LinearLayout extendPanel;
	
	
	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		postContentET = (EditText) findViewById(R.id.post_content_et);
		startAddressET = (EditText) findViewById(R.id.start_address_et);
		endAddressET = (EditText) findViewById(R.id.end_address_et);
		startTimeET = (TextView) findViewById(R.id.start_time_et);
		extendPanel = (LinearLayout) findViewById(R.id.extend_panel);
		carBrandET = (EditText) findViewById(R.id.car_brand_et);
		carNoET = (EditText) findViewById(R.id.car_no_et);
		// The car brand and plate fields are shown only for this service name; releaseRentalCar
		// sends them under the same check.
		if ("找乘客".equals(childServiceName)) {
			extendPanel.setVisibility(View.VISIBLE);
		} else {
			extendPanel.setVisibility(View.GONE);
		}
	}

	@Override
	protected String setTitleName() {
		return childServiceName;
	}

	@Override
	protected String setRightText() {
		return "发布";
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
	protected void getNetData() {
	}

	@Override
	protected void reloadCallback() {
	}

	@Override
	protected void setChildViewListener() {
		startTimeET.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The soft keyboard is hidden first because this field gets its value from the
				// dialog, not from typing.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(startTimeET.getWindowToken(), 0);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(RentalCarReleaseDetail.this);
				View view = View.inflate(RentalCarReleaseDetail.this, R.layout.date_time_dialog, null);
				final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
				final Button confirmBtn = (Button)view.findViewById(R.id.confirm_btn);
				builder.setView(view);
				
				// Both pickers start at the current local date and time, with the time picker in
				// 24-hour mode.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				        cal.get(Calendar.DAY_OF_MONTH), null);
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
				
				startTimeET.getInputType();
				builder.setTitle("选取出发时间");
				final Dialog dialog = builder.create();
				dialog.show();
				// Touching outside does not close the dialog; the confirm button closes it only
				// after a valid choice.
				dialog.setCanceledOnTouchOutside(false);
				
				confirmBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// DatePicker months are zero-based, hence the +1; hour and minute are
						// appended without padding, so 9:05 becomes "9:5".
						StringBuffer sb = new StringBuffer();
				        sb.append(String.format("%d-%02d-%02d",
				                datePicker.getYear(), datePicker.getMonth() + 1,
				                datePicker.getDayOfMonth()));
				        sb.append(" ");
				        sb.append(timePicker.getCurrentHour()).append(":")
				                .append(timePicker.getCurrentMinute());

				        // Two checks run in order: first the chosen day against today at day
				        // precision, then the full value against now at minute precision. An
				        // earlier time on today's date passes the first and fails the second. Each
				        // failure shows its own toast and leaves the dialog open.
				        if(TimeUtil.getTimeStemp(sb.toString(), "yyyy-MM-dd") < TimeUtil
								.getTimeStemp(TimeUtil.getStringDate("yyyy-MM-dd"), "yyyy-MM-dd")){
							// A duration of 0 is Toast.LENGTH_SHORT.
							Toast.makeText(RentalCarReleaseDetail.this, "选择日期不能早于当前日期", 0).show();
						} else if(TimeUtil.getTimeStemp(sb.toString(), "yyyy-MM-dd HH:mm") < TimeUtil
								.getTimeStemp(TimeUtil.getStringDate("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")){
							Toast.makeText(RentalCarReleaseDetail.this, "选择时间不能早于当前时间", 0).show();
						} else {
							// Only an accepted value reaches the field, and this field is the sole
							// source of startTime in releaseRentalCar.
							startTimeET.setText(sb);
							startTimeET.requestFocus();	
							dialog.dismiss();
						}
					}
				});


			}
		});
		// Routes taps on the title's right text to onClick below.
		tvRight.setOnClickListener(this);
	}

	@Override
	protected void onCreate() {
		// Missing extras give an id of 0 and a null name; with a null name the title is null and
		// the car fields stay hidden.
		childServiceId = getIntent().getIntExtra("childServiceId", 0);
		childServiceName = getIntent().getStringExtra(("childServiceName"));
		
		// Both extras are read before the layout is set, since setTitleName and loadChildView read
		// childServiceName.
		setBaseContentView(R.layout.rentalcar_release_detail);
		LogUtil.d(TAG, "子服务ID"+childServiceId+"服务名称"+childServiceName);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed here must match the one in onPause for the analytics page timing to
		// pair up.
		MobclickAgent.onPageStart("rentalCarReleaseDetail");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("rentalCarReleaseDetail");
		MobclickAgent.onPause(this);
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.base_activity_title_right_righttv:
			// The fields are checked in form order and only the first empty one is reported;
			// publishing starts only when all four hold text.
			if(TextUtils.isEmpty(postContentET.getText())){
				MsToast.makeText(baseContext, "请输入发布内容").show();
			} else if(TextUtils.isEmpty(startAddressET.getText())){
				MsToast.makeText(baseContext, "请输入出发地点").show();
			} else if(TextUtils.isEmpty(endAddressET.getText())){
				MsToast.makeText(baseContext, "请输入目的地").show();
			} else if(TextUtils.isEmpty(startTimeET.getText())){
				MsToast.makeText(baseContext, "请选择出发时间").show();
			} else {
				// When the user is not logged in, the post is sent only after a successful login;
				// a failed login leaves the form as it is.
				if (MsApplication.isLogin()) {
					releaseRentalCar();
				} else {
					MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

						@Override
						public void loginSuccess() {
							releaseRentalCar();
						}

						@Override
						public void loginFail() {
						}
					},baseActivity);
				}
			}
			break;
		default:
			break;
		}
		
	}
	private void releaseRentalCar(){
		// The progress dialog shown here is dismissed by handlerBack on either the 1000 or the
		// 1001 message.
		showRoundProcessDialog();
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("loginToken", MsApplication.getLoginToken());
		map.put("cyId", MsApplication.getCommunityId());
		map.put("postContent", postContentET.getText().toString());
		// postType 3 is sent for every post from this screen; serviceId is the id from the Intent,
		// 0 if it was absent.
		map.put("postType", 3);
		map.put("serviceId", childServiceId);
		map.put("startPoint", startAddressET.getText().toString());
		map.put("endPoint", endAddressET.getText().toString());
		if ("找乘客".equals(childServiceName)) {
			map.put("carBrand", carBrandET.getText().toString());
			map.put("carNumber", carNoET.getText().toString());
		}
		// The picker text is converted to the timestamp the server receives by
		// TimeUtil.getDateTimeStemp.
		map.put("startTime", TimeUtil.getDateTimeStemp(startTimeET.getText().toString()));
		RequestParams params = new RequestParams();
		// getRequestParams packs the whole map into params under the name "ForumPostParam".
		params = MsApplication.getRequestParams(map, params, "ForumPostParam");
		BasicHttpClient.getInstance().post(baseActivity, params, "forumpostport/publishPost.jhtml?",
				new BaseJsonHttpResponseHandler<VerificationCode>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String errorResponse,
							VerificationCode errorCode) {
						// Transport failures send 1001, so the dialog closes and a failure toast
						// shows.
						LogUtil.d(TAG, "onFailure"+throwable);
						Message message = Message.obtain();
						message.what = 1001;
						handlerBack.sendMessage(message);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString, VerificationCode response) {
						// This callback only logs; the outcome has already been signalled from
						// parseResponse.
						LogUtil.d(TAG, "onSuccess"+responseString);
					}

					@Override
					protected VerificationCode parseResponse(String arg0,
															 boolean arg1) throws Throwable {
						LogUtil.d(TAG, "parseResponse"+arg0);
						System.out.println("arg0 = " +arg0);
						VerificationCode returnCode = null;
						// A message is sent only when isEqualKey accepts the raw response; then a
						// code of 0 sends 1000, and any other code or a null parse result sends
						// 1001.
						if (MsApplication.isEqualKey(arg0)) {
							Gson gson = new Gson();
							returnCode = gson.fromJson(MsApplication.getBeanResult(arg0), VerificationCode.class);
							if(returnCode != null  && returnCode.getCode() == 0){
								Message message = Message.obtain();
								message.what = 1000;
								handlerBack.sendMessage(message);
							}else
							{
								Message message  = Message.obtain();
								message.what = 1001;
								handlerBack.sendMessage(message);
							}
						}

						return returnCode;
					}
				});
	}
	
	/**
	 * The handler is created during construction on the main thread, so the UI work in
	 * handleMessage runs there even when the message comes from the HTTP callbacks.
	 */
	Handler handlerBack = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1000:
				// On success it records the analytics event, closes the dialog, shows a toast,
				// sets result code 101 with an Intent naming RentalCarList, and finishes the
				// screen.
				MobclickAgent.onEvent(baseContext, "00085");
				dismissRoundProcessDialog();
				MsToast.makeText(baseContext, "发布成功").show();
				Intent mIntent = new Intent(baseContext, RentalCarList.class);
				RentalCarReleaseDetail.this.setResult(101, mIntent);
				RentalCarReleaseDetail.this.finish();
				break;
			case 1001:
				dismissRoundProcessDialog();
				MsToast.makeText(baseContext, "发布失败").show();
				break;
			default:
				break;
			}
		}
		
	};

}
