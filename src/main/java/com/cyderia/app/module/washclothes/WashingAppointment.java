/*
 * Runs the laundry pickup-and-delivery booking screen. On load it fetches the user's default
 * address and the server's pickup and delivery date lists, and both replies reach the UI through
 * handler messages. The user picks a pickup slot, which narrows the delivery dates to those after
 * the pickup date plus the server interval, and then picks a delivery slot. checkInfo validates
 * the contact fields and both picks, starts a geocoding lookup and, after a login if one is
 * needed, opens a confirmation dialog whose OK calls submitOrders. The submit reply goes through
 * orderHandler, which either opens the order status screen or shows the server message as a toast.
 */
package com.cyderia.app.module.washclothes;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyderia.app.configuration.MsConfiguration;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.CustomAddressBean;
import com.cyderia.app.entity.SubmitOrderBean;
import com.cyderia.app.entity.SubmitOrderReply;
import com.cyderia.app.entity.WashingAppointmentBean;
import com.cyderia.app.entity.WashingAppontmentTimeRetrunBean;
import com.cyderia.app.entity.WashingAppontmentTimeRetrunBean.Info.Time;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.order.OrderReserveStatus;
import com.cyderia.app.module.usercenter.HistoryAddress;
import com.cyderia.app.util.DateUtils;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.view.MsRootLayout;
import com.cyderia.app.view.MsToast;
import com.cyderia.app.view.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class WashingAppointment extends BaseActivity implements MsRootLayout.OnResizeListener {

	/**
	 * Message codes for the geocoding reply; handler stores coordinates from a success or sets
	 * both to "0" on failure.
	 */
	private static final int FIND_LATANDLON_FAIL = 3333;

	private static final int FIND_LATANDLON_SUCCESS = 2222;

	/**
	 * Message codes for the default-address lookup; success shows the filled address panel,
	 * failure shows the manual-entry panel.
	 */
	private static final int GET_HIS_ADDR_FAIL = 8888;

	private static final int GET_HIS_ADDR_SUCCESS = 6666;

	/**
	 * Sent to orderHandler with the server's message as obj when the submit reply carries a
	 * non-zero code.
	 */
	private static final int SHOW_MSG = 9999;

	/**
	 * Addresses from the last address reply; only index 0 is shown, and only when it is flagged as
	 * default.
	 */
	private List<CustomAddressBean.Infor.Child> addressList;

	private TextView checkOrderAddress;

	private Button checkOrderCancel;

	private Button checkOrderOk;

	private TextView checkOrderSendTime;

	private TextView checkOrderTakeTime;

	private TextView checkOrderTips;

	/**
	 * Number of date entries getDateList builds.
	 */
	private int enddays;

	private RelativeLayout existInfoLayout;

	/**
	 * Delivery dates from the server, each with its slots; SET_MAIN_VIEW removes entries that are
	 * null or have no slots.
	 */
	private CopyOnWriteArrayList<Time> giveTimeList;

	private Button goAppoint;

	private Intent intent;

	/**
	 * Server interval minus one, in days; delivery dates must be strictly later than the pickup
	 * date plus this many days.
	 */
	private int intervaldays;

	/**
	 * Today's midnight in seconds, refreshed by each call of getDates(ArrayList).
	 */
	private long jintian;

	/**
	 * Geocoded coordinates as strings; "0" means no result, and submitOrders sends whatever they
	 * hold when it runs.
	 */
	private String longitude;

	private String latitude;

	private CustomAddressBean mCustomAddressBean;

	private View popupView;

	private PopupWindow popupWindow;

	private TextView rate;

	private RelativeLayout rateLayout;

	private SubmitOrderReply returnBean;

	private MsRootLayout rootView;

	private ImageView sendImg;

	private TextView sendTime;

	private RelativeLayout sendTimeLayout;

	/**
	 * Service id from the launching intent, -1 when the extra is missing; sent as csId when
	 * fetching time slots.
	 */
	private int serviceId;

	private String serviceTime;

	private String serviceTimeDisplay;

	private ImageView takeImg;

	private TextView takeTime;

	private RelativeLayout takeTimeLayout;

	/**
	 * Pickup dates from the server, filtered like giveTimeList; after filtering, the same index
	 * points at the same date here and in TAKE_DATE_LIST.
	 */
	private CopyOnWriteArrayList<Time> takeTimeList;

	private WashingAppontmentTimeRetrunBean timeBean;

	private EditText tips;

	private LinearLayout unexistInfoLayout;

	private String TAG = "预约洗衣服";

	/**
	 * True while the default saved address is shown; checkInfo then reads the contact fields from
	 * existInfoLayout instead of the edit fields.
	 */
	private boolean hasHisAddr = false;

	/**
	 * Set when the pickup picker is confirmed; the delivery picker will not open until it is true.
	 */
	private boolean takeTimeIsSelected = false;

	/**
	 * Set when the delivery picker is confirmed, and cleared whenever a new pickup time is
	 * confirmed.
	 */
	private boolean sendTimeIsSelected = false;

	/**
	 * Pickup date timestamps in seconds, in server order, one for each pickup date that has slots.
	 */
	private ArrayList<Long> TAKE_DATE_LIST = new ArrayList<Long>();
	/**
	 * Every delivery date timestamp in seconds that has slots, before the pickup filter is
	 * applied.
	 */
	private ArrayList<Long> SEND_DATE_FULL_LIST = new ArrayList<Long>();
	/**
	 * Delivery dates strictly later than the chosen pickup date plus intervaldays; rebuilt on each
	 * pickup confirmation and read by the delivery picker.
	 */
	private ArrayList<Long> SEND_DATE_SELECTABLE_LIST = new ArrayList<Long>();

	/**
	 * Time-slot labels of the form "HH:mm-HH:mm", read by getIndexByCurrentTime and
	 * getTimeList(boolean).
	 */
	private ArrayList<String> TIME_QUANTUM_INIT = new ArrayList<String>();

	private int takeDateSelectIndex = 0;

	private long takeDateSelectTimeStamp = 0;

	private int sendDateSelectIndex = 0;

	/**
	 * Index in giveTimeList of the date currently highlighted in the delivery picker; used to fill
	 * the slot wheel.
	 */
	private int sendDateSelectIndexOfFull = 0;

	private long sendDateSelectTimeStamp = 0;

	private WashingAppointmentBean appointmentBean = new WashingAppointmentBean();

	/**
	 * Rating value returned by the rating screen (result code 6) and sent with the order.
	 */
	private int washRate = 0;

	/** Init view on handler message */
	protected static final int SET_MAIN_VIEW = 1000;

	/** Get data fail */
	private static final int GET_DATA_FAIL = 1001;

	/** Handler */
	Handler handler = new Handler() {

		// Runs on the thread that created the activity, so network callbacks post here before they
		// touch views. SET_MAIN_VIEW rebuilds the date lists from timeBean; a null timeBean shows
		// the load-failure view, and a non-zero code shows the server message.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_MAIN_VIEW:
				if ((timeBean != null) && (timeBean.getCode() == 0)) {
					takeTimeList = timeBean.getInfo().getTakeTimeList();
					giveTimeList = timeBean.getInfo().getGiveTimeList();
					// Example: a server interval of 3 gives intervaldays 2, so with day-aligned
					// timestamps a pickup on day D allows delivery from day D+3 onward.
					intervaldays = timeBean.getInfo().getIntervaldays() - 1;
					LogUtil.d(TAG, "intervaldays :" + intervaldays);
					// Cleared first so that a reload does not append duplicate dates.
					TAKE_DATE_LIST.clear();
					SEND_DATE_FULL_LIST.clear();
					// Removing while iterating is allowed here because a CopyOnWriteArrayList
					// iterator walks a snapshot; the list loses the entry while the loop still
					// visits every original element.
					for (Time time : takeTimeList) {
						if (time != null) {
							if (time.getMakeTimes().isEmpty()) {
								takeTimeList.remove(time);
							} else {
								TAKE_DATE_LIST.add(time.getDateTime());
							}
						} else {
							takeTimeList.remove(time);
						}
					}
					for (Time time : giveTimeList) {
						if (time != null) {
							if (time.getMakeTimes().isEmpty()
									|| time.getMakeTimes() == null) {
								giveTimeList.remove(time);
							} else {
								SEND_DATE_FULL_LIST.add(time.getDateTime());
							}
						} else {
							giveTimeList.remove(time);
						}
					}
					for (long date : TAKE_DATE_LIST) {
						LogUtil.d(TAG, "TAKE_DATE_LIST :" + getDates(date));
					}
					for (long date : SEND_DATE_FULL_LIST) {
						LogUtil.d(TAG,
								"SEND_DATE_FULL_LIST :" + getDates(date));
					}
				} else if (timeBean == null) {
					// Reached when timeBean is null, for example when the key
					// check in parseResponse failed.
					showLoadFailView();
				} else {
					MsToast.makeText(baseContext, timeBean.getMsg()).show();
				}
				break;
			case GET_DATA_FAIL:
				showLoadFailView();
				break;
			// Reads result.location.lng and result.location.lat from the geocoder JSON. Any
			// exception while doing so, including a null object from a body that could not be
			// parsed, sets both coordinates to "0".
			case FIND_LATANDLON_SUCCESS:
				JSONObject jsonObject = null;
				try {
					if (msg.obj != null) {
						jsonObject = (JSONObject) msg.obj;
					}
					JSONObject resultObject = jsonObject.getJSONObject("result");
					if (resultObject != null) {
						JSONObject locationObject = resultObject.getJSONObject("location");
						longitude = locationObject.getDouble("lng") + "";
						latitude = locationObject.getDouble("lat") + "";
					}
				} catch (Exception e) {
					longitude = "0";
					latitude = "0";
					e.printStackTrace();
				}
				System.out.println("longitude = " + longitude
						+ ", latitude = " + latitude);
				break;
			case FIND_LATANDLON_FAIL:
				longitude = "0";
				latitude = "0";
				break;
			// Fills the saved-address panel from the first address and keeps its id and detail
			// text for the order; tapping the panel opens the address list.
			case GET_HIS_ADDR_SUCCESS:
				hasHisAddr = true;
				unexistInfoLayout.setVisibility(View.GONE);
				existInfoLayout.setVisibility(View.VISIBLE);
				CustomAddressBean.Infor.Child address = addressList.get(0);
				addressId = address.getAddrId();
				detailAddress = address.getAddrDetail();
				TextView customNameTv = (TextView) existInfoLayout
						.findViewById(R.id.custom_name_tv);
				customNameTv.setText(address.getConsignee());
				TextView customPhoneTv = (TextView) existInfoLayout
						.findViewById(R.id.custom_phone_tv);
				customPhoneTv.setText(address.getMobile());
				TextView customAddressTv = (TextView) existInfoLayout
						.findViewById(R.id.custom_address_tv);
				customAddressTv.setText((address.getCyName()) +" "+ address.getAddrDetail());
				existInfoLayout.setOnClickListener(WashingAppointment.this);
				break;
			// Shows the manual-entry panel. The phone field is prefilled with the logged-in user's
			// mobile when the user data is loaded, and the area field with the current community
			// name.
			case GET_HIS_ADDR_FAIL:
				hasHisAddr = false;
				existInfoLayout.setVisibility(View.GONE);
				unexistInfoLayout.setVisibility(View.VISIBLE);
				if (MsApplication.userInforBean != null
						&& MsApplication.userInforBean.getInfo() != null
						&& MsApplication.userInforBean.getInfo().getUser() != null) {
					EditText editPhone = (EditText) unexistInfoLayout
							.findViewById(R.id.phone_num_et);
					editPhone.setText(""
							+ MsApplication.userInforBean.getInfo().getUser()
									.getCustomerMobile());
				}
				TextView addressTv = (TextView) unexistInfoLayout
						.findViewById(R.id.address_tv);
				addressTv.setText(MsApplication.getCommunityName());
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate() {
		serviceId = getIntent().getIntExtra("serviceId", -1);
		setBaseContentView(R.layout.washing_appointment);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	/** Load ChildView */
	@SuppressLint("NewApi")
	@Override
	protected void loadChildView() {
		// Only binds views; listeners are attached in setChildViewListener.
		rootView = (MsRootLayout) findViewById(R.id.root_view);
		takeTime = (TextView) findViewById(R.id.washing_appointment_take_time);
		sendTime = (TextView) findViewById(R.id.washing_appointment_sent_time);
		rate = (TextView) findViewById(R.id.washing_appointment_rate_tv);
		rateLayout = (RelativeLayout) findViewById(R.id.washing_appointment_rate_layout);
		goAppoint = (Button) findViewById(R.id.washing_bottom_btn);
		// The bottom button rests at 0.95 alpha and goes fully opaque while pressed (see the touch
		// listener).
		goAppoint.setAlpha(0.95F);
		unexistInfoLayout = (LinearLayout) findViewById(R.id.custom_address_panel1);
		existInfoLayout = (RelativeLayout) findViewById(R.id.custom_address_panel2);
		tips = (EditText) findViewById(R.id.washing_appointment_tips);
		takeTimeLayout = (RelativeLayout) findViewById(R.id.washing_appontment_take_time_layout);
		sendTimeLayout = (RelativeLayout) findViewById(R.id.washing_appontment_send_time_layout);
		takeImg = (ImageView) findViewById(R.id.washing_appontment_selet_take_time_pic);
		sendImg = (ImageView) findViewById(R.id.washing_appontment_selet_send_time_pic);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("WashingAppointment");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WashingAppointment");
		MobclickAgent.onPause(this);
	}

	/** Get data from server */
	@Override
	protected void getNetData() {
		// The address lookup runs first and on its own request and handler messages, so the
		// network check below does not hold it back.
		getHisAddr();
		showRoundProcessDialog();
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			showNoNetWork();
			dismissRoundProcessDialog();
		} else {
			// The request carries the service id and community id, passed to getRequestParams with
			// the name OrderWashParam.
			Map<Object, Object> map = new HashMap<Object, Object>();
			RequestParams params = new RequestParams();
			map.put("csId", serviceId);
			map.put("cyId", MsApplication.getCommunityId());
			MsApplication.getRequestParams(map, params, "OrderWashParam");
			BasicHttpClient.getInstance().post(
					baseContext,
					params,
					"orderwashport/getMakeTimeClothList.jhtml?",
					new BaseJsonHttpResponseHandler<WashingAppontmentTimeRetrunBean>() {
						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3,
								WashingAppontmentTimeRetrunBean arg4) {
							LogUtil.d(TAG, "onFailure");
							dismissRoundProcessDialog();
							Message message = Message.obtain();
							message.what = GET_DATA_FAIL;
							handler.sendMessage(message);
						}

						// timeBean is replaced only when isEqualKey accepts the raw body.
						// Otherwise the previous value is returned (null on first load), and
						// SET_MAIN_VIEW treats null as a load failure.
						@Override
						protected WashingAppontmentTimeRetrunBean parseResponse(
								String arg0, boolean arg1) throws Throwable {
							LogUtil.d(TAG, "arg0==" + arg0.toString());
							System.out
									.println("洗衣列表返回的" + arg0.toString());
							Gson gson = new Gson();
							if (MsApplication.isEqualKey(arg0)) {
								timeBean = gson.fromJson(MsApplication
										.getBeanResult(arg0),
										WashingAppontmentTimeRetrunBean.class);
								System.out.println("timeBean = "
										+ timeBean);
							}
							return timeBean;
						}

						// The parsed bean is ignored here; SET_MAIN_VIEW reads the timeBean field
						// set in parseResponse.
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2,
								WashingAppontmentTimeRetrunBean listBean) {
							LogUtil.d(TAG, "onSuccess");
							dismissRoundProcessDialog();
							Message message = Message.obtain();
							message.what = SET_MAIN_VIEW;
							handler.sendMessage(message);
						}
					});
		}
	}

	/**
	 * Without a login, the manual panel is shown at once and no request is made. With a login,
	 * parseResponse posts GET_HIS_ADDR_SUCCESS or GET_HIS_ADDR_FAIL itself, while onSuccess only
	 * closes the progress dialog.
	 */
	private void getHisAddr() {
		if (!MsApplication.isLogin()) {
			hasHisAddr = false;
			existInfoLayout.setVisibility(View.GONE);
			unexistInfoLayout.setVisibility(View.VISIBLE);
			TextView addressTv = (TextView) unexistInfoLayout
					.findViewById(R.id.address_tv);
			addressTv.setText(MsApplication.getCommunityName());
		} else {
			showRoundProcessDialog();
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("loginToken", MsApplication.getLoginToken());
			map.put("cyId", MsApplication.getCommunityId());
			RequestParams params = new RequestParams();
			params = MsApplication.getRequestParams(map, params,
					"ProductionInfoParam");
			BasicHttpClient.getInstance().post(
					baseContext,
					params,
					"productionport/preaddrshow.jhtml?",
					new BaseJsonHttpResponseHandler<CustomAddressBean>() {
						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3,
								CustomAddressBean code) {
							dismissRoundProcessDialog();
							Message message = Message.obtain();
							message.what = GET_HIS_ADDR_FAIL;
							handler.sendMessage(message);
						}

						@Override
						protected CustomAddressBean parseResponse(String arg0,
								boolean arg1) throws Throwable {
							dismissRoundProcessDialog();
							if (MsApplication.isEqualKey(arg0)) {
								Gson gson = new Gson();
								mCustomAddressBean = gson.fromJson(
										MsApplication.getBeanResult(arg0),
										CustomAddressBean.class);
								System.out.println("mCustomAddressBean = "
										+ mCustomAddressBean);
								if (mCustomAddressBean != null
										&& mCustomAddressBean.getCode() == 0
										&& mCustomAddressBean.getInfo() != null
										&& mCustomAddressBean.getInfo()
												.getCustomerAddrs() != null
										&& mCustomAddressBean.getInfo()
												.getCustomerAddrs().size() > 0) {
									addressList = mCustomAddressBean.getInfo()
											.getCustomerAddrs();
									// Only a first entry flagged as default (1) counts; when the
									// first entry is not the default, the code falls through to
									// GET_HIS_ADDR_FAIL.
									if (1 == addressList.get(0)
											.getIsDefault()) {
										Message message = Message.obtain();
										message.what = GET_HIS_ADDR_SUCCESS;
										handler.sendMessage(message);
										return mCustomAddressBean;
									}
								}
							}
							// Reached for a rejected key, a non-zero code, an empty list or a
							// first address that is not the default.
							Message message = Message.obtain();
							message.what = GET_HIS_ADDR_FAIL;
							handler.sendMessage(message);
							return mCustomAddressBean;
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2, CustomAddressBean code) {
							dismissRoundProcessDialog();
						}
					});
		}
	}

	@Override
	protected void reloadCallback() {
		// Restores the screen layout before refetching both the address and the time slots.
		setReloadContent(R.layout.washing_appointment);
		getNetData();
	}

	@Override
	protected void setChildViewListener() {
		// rootView reports height changes through OnResize, which hides the bottom button while
		// the keyboard is up.
		if (rootView != null) {
			rootView.setOnResizeListener(this);
		}
		rateLayout.setOnClickListener(this);
		takeTimeLayout.setOnClickListener(this);
		sendTimeLayout.setOnClickListener(this);
		goAppoint.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					goAppoint.setAlpha(1.0f);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					goAppoint.setAlpha(0.95f);
				}
				// Returning false leaves the event to normal click handling, so the onClick
				// listener set below still fires.
				return false;
			}
		});
		goAppoint.setOnClickListener(this);
		existInfoLayout.setOnClickListener(this);
	}

	/** Set title name */
	@Override
	protected String setTitleName() {
		return "预约洗衣";
	}

	/** right text */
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
		case R.id.washing_bottom_btn:
			MobclickAgent.onEvent(baseContext, "02178");
			checkInfo();
			break;
		case R.id.custom_address_panel2:
			MobclickAgent.onEvent(baseContext, "02179");
			Intent historyAddressIntent = new Intent(baseContext,
					HistoryAddress.class);
			historyAddressIntent.putExtra("flag", "washclothes");
			// The current address id is sent to the address list only when addresses were loaded;
			// result code 9 brings the chosen one back.
			if (addressList != null && addressList.size() > 0) {
				historyAddressIntent.putExtra("addresId", addressId);
			}
			MsStartActivity.startActivityForResult(baseActivity,
					historyAddressIntent, 9);
			break;
		case R.id.washing_appontment_take_time_layout:
			showTimeSeletor(takeTime, takeImg);
			break;
		case R.id.washing_appontment_send_time_layout:
			// The delivery picker needs SEND_DATE_SELECTABLE_LIST, which is built only when a
			// pickup time is confirmed.
			if (!takeTimeIsSelected) {
				MsToast.makeText(baseContext, "请先选择取衣时间").show();
				return;
			}
			showTimeSeletor(sendTime, sendImg);
			break;
		case R.id.washing_appointment_rate_layout:
			MobclickAgent.onEvent(baseContext, "02176");
			intent = new Intent();
			// The current rating text goes to the rating screen; result code 6 brings back the new
			// text and value.
			intent.putExtra("rate", rate.getText().toString().trim());
			intent.setClass(baseContext, WashingRate.class);
			MsStartActivity.startActivityForResult(baseActivity, intent, 6);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// A shrinking height is taken as the soft keyboard opening (1006), and any other change as
		// it closing (1007).
		if (h < oldh) {
			Message msg = mSoftInputHandler.obtainMessage(1006);
			mSoftInputHandler.sendMessage(msg);
		} else {
			Message msg = mSoftInputHandler.obtainMessage(1007);
			mSoftInputHandler.sendMessage(msg);
		}
	}
	
	/** Hides the bottom button while the soft keyboard is open (1006) and shows it again (1007) */
	private Handler mSoftInputHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1006:
				if (goAppoint != null) {
					goAppoint.setVisibility(View.GONE);
				}
				break;
			case 1007:
				if (goAppoint != null) {
					goAppoint.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
    };

	/** Order submitted successfully */
	protected static final int GET_DATA_SUCCESS = 1000;
	
	/** 提交预约 */
	protected void submitOrders() {
		showRoundProcessDialog();
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			showNoNetWork();
			dismissRoundProcessDialog();
		} else {
			// Builds a one-order list from the picks stored in appointmentBean, plus washRate from
			// the rating screen.
			SubmitOrderBean orderBean = new SubmitOrderBean();
			List<SubmitOrderBean.Order> orders = new ArrayList<SubmitOrderBean.Order>();
			SubmitOrderBean.Order order = new SubmitOrderBean.Order();
			Gson gson = new Gson();
			order.setGiveDate(appointmentBean.getSentDate());
			order.setGiveId(appointmentBean.getSendTimeID());
			order.setGiveTime(appointmentBean.getSendTime());
			order.setTakeDate(appointmentBean.getTakeDate());
			order.setTakeId(appointmentBean.getTakeTimeID());
			order.setTakeTime(appointmentBean.getTakeTime());
			order.setWashRate(washRate);
			order.setWashRemark(appointmentBean.getTips());
			orders.add(order);
			orderBean.setOrderwash(orders);
			final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// The device id becomes deviceSign; "unknow" is sent when it is null or empty.
			final String tmDevice = tm.getDeviceId();
			String deviceSign = tmDevice;
			if (TextUtils.isEmpty(deviceSign)) {
				deviceSign = "unknow";
			}
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("loginToken", MsApplication.getLoginToken());
			map.put("cyId", MsApplication.getCommunityId());
			map.put("deviceSign", deviceSign);
			map.put("consignee", appointmentBean.getName());
			// An addressId of 0 means no saved address was chosen, so the addresId key is left
			// out.
			if (addressId != 0) {
				map.put("addresId", addressId);
			}
			map.put("mobile", appointmentBean.getPhone());
			map.put("addrDetail", appointmentBean.getAddress());
			// Coordinates hold whatever the geocoder reply has set by now, or "0" if no reply has
			// arrived or the lookup failed.
			map.put("wdLongitude", longitude);
			map.put("wdLatitude", latitude);
			map.put("orderwashjsons", orderBean);
			RequestParams params = new RequestParams();
			MsApplication.getRequestParams(map, params,"OrderWashParam");
			BasicHttpClient.getInstance().post(
					baseContext,
					params,
					"orderwashport/insertOrderWash.jhtml?",
					new BaseJsonHttpResponseHandler<SubmitOrderReply>() {
						// A transport failure routes to the status screen with status false.
						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3,
								SubmitOrderReply arg4) {
							LogUtil.d(TAG, "onFailure");
							dismissRoundProcessDialog();
							Message message = Message.obtain();
							message.what = GET_DATA_FAIL;
							orderHandler.sendMessage(message);
						}

						// Both server outcomes are dispatched from here: code 0 posts
						// GET_DATA_SUCCESS, and any other code posts SHOW_MSG with the server
						// text. A rejected key or a null bean posts nothing, and onSuccess only
						// closes the dialog.
						@Override
						protected SubmitOrderReply parseResponse(String arg0,
								boolean arg1) throws Throwable {
							LogUtil.d(TAG, "arg0==" + arg0.toString());
							System.out
									.println("洗衣列表返回的" + arg0.toString());
							Gson gson = new Gson();
							if (MsApplication.isEqualKey(arg0)) {
								returnBean = gson
										.fromJson(
												MsApplication.getBeanResult(arg0),
												SubmitOrderReply.class);
								System.out.println("returnBean = "
										+ returnBean);
								if (returnBean != null) {
									if (returnBean.getCode() == 0) {
										Message message = Message.obtain();
										message.what = GET_DATA_SUCCESS;
										orderHandler.sendMessage(message);
									} else {
										Message message = Message.obtain();
										message.what = SHOW_MSG;
										message.obj = returnBean.getMsg();
										orderHandler.sendMessage(message);
									}
								}

							}
							return returnBean;
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2, SubmitOrderReply listBean) {
							LogUtil.d(TAG, "onSuccess");
							dismissRoundProcessDialog();
						}
					});
		}
	}
	
	/** Handler */
	Handler orderHandler = new Handler() {

		// GET_DATA_SUCCESS has the same value 1000 as SET_MAIN_VIEW; the two never clash because
		// each is sent only to its own handler. A success opens the status screen with the order
		// id; a transport failure opens it with status false.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				if (returnBean != null && returnBean.getCode() == 0) {
					Intent mIntent = new Intent(baseContext,
							OrderReserveStatus.class);
					mIntent.putExtra("status", true);
					mIntent.putExtra("orderId", returnBean.getInfo().getOrderId());
					MsStartActivity.startActivity(baseActivity, mIntent);
				} else {
					Intent mIntent = new Intent(baseContext,
							OrderReserveStatus.class);
					mIntent.putExtra("status", false);
					MsStartActivity.startActivity(baseActivity, mIntent);
				}
				break;
			case GET_DATA_FAIL:
				Intent mIntent = new Intent(baseContext,
						OrderReserveStatus.class);
				mIntent.putExtra("status", false);
				MsStartActivity.startActivity(baseActivity, mIntent);
				break;
			case SHOW_MSG:
				String message = msg.obj + "";
				MsToast.makeText(baseContext, message).show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Form values captured by checkInfo. ddetailAddress is the full display address used for
	 * geocoding and the confirm dialog, while detailAddress is the street part sent as addrDetail.
	 */
	String customName = "";
	String customPhone = "";
	String detailAddress = "";
	String ddetailAddress = "";
	/**
	 * 0 means no saved address id; it is set from the default address or from result code 9.
	 */
	int addressId = 0;

	/**
	 * Looks up coordinates for ddetailAddress with the city fixed, so checkInfo sets
	 * ddetailAddress before calling this. Both outcomes reach handler as FIND_LATANDLON_*
	 * messages.
	 */
	private void getLongitudeAndlatitude() {
		RequestParams params = new RequestParams();
		params.put("ak", "YOUR_BAIDU_MAP_AK");
		params.put("address", ddetailAddress);
		params.put("city", "北京市");
		params.put("output", "json");
		params.put("sensor", false);
		BasicHttpClient.getInstance().post1(baseContext, params,
						MsConfiguration.GEOCODER_URL,
						new TextHttpResponseHandler() {
							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								Message message = Message.obtain();
								message.what = FIND_LATANDLON_FAIL;
								handler.sendMessage(message);
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String arg2) {
								JSONObject jsonObject = null;
								System.out.println("arg2 = " + arg2);
								// A body that is not JSON leaves jsonObject null but still sends
								// FIND_LATANDLON_SUCCESS; the handler's catch then sets both
								// coordinates to "0".
								try {
									jsonObject = new JSONObject(arg2);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Message message = Message.obtain();
								message.what = FIND_LATANDLON_SUCCESS;
								message.obj = jsonObject;
								handler.sendMessage(message);
							}
						});
	}

	/**
	 * Receives the yyyy-MM-dd strings appended by getDateList, in step with its labels.
	 */
	List<String> dates = new ArrayList<String>();

	private void checkInfo() {
		// Coordinates are reset so that a failed or late lookup leaves "0" instead of values from
		// an earlier address.
		latitude = "0";
		longitude = "0";
		// With a saved address, the display address comes from the panel text, while detailAddress
		// keeps the value set from the address reply or from result code 9.
		if (hasHisAddr) {
			customName = ((TextView) existInfoLayout
					.findViewById(R.id.custom_name_tv)).getText() + "";
			customPhone = ((TextView) existInfoLayout
					.findViewById(R.id.custom_phone_tv)).getText() + "";
			ddetailAddress = ((TextView) existInfoLayout
					.findViewById(R.id.custom_address_tv)).getText() + "";
		} else {
			customName = ((EditText) unexistInfoLayout
					.findViewById(R.id.custom_name_et)).getText() + "";
			customPhone = ((EditText) unexistInfoLayout
					.findViewById(R.id.phone_num_et)).getText() + "";
			detailAddress = ((EditText) unexistInfoLayout
					.findViewById(R.id.detail_address_et)).getText() + "";
			// Example: area text "X" and detail "Room 5" give ddetailAddress "X Room 5".
			ddetailAddress = ((TextView) unexistInfoLayout
					.findViewById(R.id.address_tv)).getText() + " "
					+ detailAddress;
		}
		// The checks run in this order and stop at the first failure, each showing its own toast.
		if (TextUtils.isEmpty(customName)) {
			MsToast.makeText(baseContext, "请输入姓名").show();
		} else if (TextUtils.isEmpty(customPhone)) {
			MsToast.makeText(baseContext, "请输入手机号").show();
		} else if (!StringUtil.isMobileNo(customPhone)) {
			MsToast.makeText(baseContext, "请输入正确的手机号!").show();
		} else if (TextUtils.isEmpty(detailAddress)) {
			MsToast.makeText(baseContext, "请输入详细地址").show();
		} else if (!takeTimeIsSelected) {
			MsToast.makeText(baseContext, "请选择取衣时间").show();
		} else if (!sendTimeIsSelected) {
			MsToast.makeText(baseContext, "请选择送衣时间").show();
		} else {
			appointmentBean.setName(customName);
			appointmentBean.setPhone(customPhone);
			appointmentBean.setAddress(detailAddress);
			appointmentBean.setTips(tips.getText().toString().trim());
			// Pending geocoder messages from an earlier tap are dropped so they cannot overwrite
			// the reset coordinates.
			handler.removeMessages(FIND_LATANDLON_FAIL);
			handler.removeMessages(FIND_LATANDLON_SUCCESS);
			getLongitudeAndlatitude();
			// A user who is not logged in must log in first; in that case the confirm dialog opens
			// only from loginSuccess.
			if (MsApplication.isLogin()) {
				buildDialog();
			} else {
				MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {
					@Override
					public void loginSuccess() {
						buildDialog();
					}

					@Override
					public void loginFail() {
						MsToast.makeText(baseContext, "登录失败").show();
					}
				}, this);
			}
		}
	}

	/**
	 * Builds a two-wheel dialog (dates and slots) for either pickup or delivery, chosen by
	 * comparing serviceTimeEt with the takeTime and sendTime views. Confirming sets the label text
	 * and icon and stores the date, slot text and slot id in appointmentBean.
	 */
	private void showTimeSeletor(final TextView serviceTimeEt, ImageView img) {
		// 软键盘
		InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard so it does not cover the dialog.
		imm2.hideSoftInputFromWindow(serviceTimeEt.getWindowToken(), 0);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view = View.inflate(this, R.layout.custom_date_picker, null);
		final WheelView date_wv = (WheelView) view.findViewById(R.id.date_wv);
		final WheelView time_wv = (WheelView) view.findViewById(R.id.time_wv);
		if (serviceTimeEt == takeTime) {
			// Opens nothing when the server gave no pickup dates or the slot data has not loaded.
			if (TAKE_DATE_LIST.size() == 0 || takeTimeList == null) {
				MsToast.makeText(baseContext, "没有可选择的时间段").show();
				return;
			}
			date_wv.setItems(getDates(TAKE_DATE_LIST));
			// Slots start with the first date so they match the initial date selection of 0.
			time_wv.setItems(getTimeList(takeTimeList.get(0).getMakeTimes()));
			time_wv.setSeletion(0);
			date_wv.setSeletion(0);
			date_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					// The listener's index is reduced by one before indexing takeTimeList, whose
					// entries line up with TAKE_DATE_LIST.
					time_wv.setItems(getTimeList(takeTimeList.get(
							selectedIndex - 1).getMakeTimes()));
					LogUtil.d(TAG, "selectedIndex :" + selectedIndex);
					LogUtil.d(
							TAG,
							"TIME size:"
									+ getTimeList(takeTimeList.get(
											selectedIndex - 1).getMakeTimes())
											.size());
					time_wv.setSeletion(0);
				};
			});
		} else if (serviceTimeEt == sendTime) {
			if (SEND_DATE_SELECTABLE_LIST.size() == 0) {
				MsToast.makeText(baseContext, "没有可选择的时间段").show();
				return;
			}
			date_wv.setItems(getDates(SEND_DATE_SELECTABLE_LIST));
			date_wv.setSeletion(0);
			// Finds the giveTimeList entry for the first selectable date by its timestamp, because
			// SEND_DATE_SELECTABLE_LIST is a filtered subset whose indexes differ from those of
			// giveTimeList. With no match, the previous index stays in place.
			for (int i = 0; i < giveTimeList.size(); i++) {
				if (giveTimeList.get(i).getDateTime() == SEND_DATE_SELECTABLE_LIST
						.get(0)) {
					sendDateSelectIndexOfFull = i;
				}
			}
			time_wv.setItems(getTimeList(giveTimeList
					.get(sendDateSelectIndexOfFull).getMakeTimes()));
			time_wv.setSeletion(0);
			date_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					for (int i = 0; i < giveTimeList.size(); i++) {
						if (giveTimeList.get(i).getDateTime() == SEND_DATE_SELECTABLE_LIST
								.get(selectedIndex - 1)) {
							sendDateSelectIndexOfFull = i;
						}
					}
					time_wv.setItems(getTimeList(giveTimeList.get(
							sendDateSelectIndexOfFull).getMakeTimes()));
					time_wv.setSeletion(0);
				};
			});
		}
		// Slot changes need no action here; the positive button reads the slot wheel directly.
		time_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
			}
		});
		builder.setView(view);
		if (serviceTimeEt == takeTime) {
			builder.setTitle("选择取衣时间");
		} else if (serviceTimeEt == sendTime) {
			builder.setTitle("选择送衣时间");
		}

		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("serviceTime = " + serviceTime);
				// The display text is the date label and the slot label separated by two spaces.
				serviceTimeDisplay = date_wv.getSeletedItem() + "  "
						+ time_wv.getSeletedItem();
				serviceTimeEt.setTextColor(Color.parseColor("#24baa3"));
				serviceTimeEt.setText(serviceTimeDisplay);
				img.setImageResource(R.drawable.list_time_press);
				
				if (serviceTimeEt == takeTime) {
					takeTimeIsSelected = true;
					// 日期
					takeDateSelectIndex = date_wv.getSeletedIndex();
					// The date is stored as the int value of the seconds timestamp.
					appointmentBean
							.setTakeDate(TAKE_DATE_LIST.get(takeDateSelectIndex)
									.intValue());
					// 时间片
					appointmentBean.setTakeTime(time_wv.getSeletedItem().trim());
					// The slot id is found by matching the chosen slot text against the timeFrame
					// of each slot on the same date; if several match, the last one wins.
					for (int i = 0; i < takeTimeList.size(); i++) {
						if (takeTimeList.get(i).getDateTime() == TAKE_DATE_LIST
								.get(takeDateSelectIndex)) {
							for (int j = 0; j < takeTimeList.get(i)
									.getMakeTimes().size(); j++) {
								if (time_wv
										.getSeletedItem()
										.trim()
										.equals(takeTimeList.get(i)
												.getMakeTimes().get(j)
												.getTimeFrame()))
									appointmentBean.setTakeTimeID(takeTimeList
											.get(i).getMakeTimes().get(j)
											.getId());
							}
						}
					}
					// only send dates after the pickup date plus the interval are selectable
					takeDateSelectTimeStamp = TAKE_DATE_LIST
							.get(takeDateSelectIndex);
					// Example: intervaldays 2 and a pickup at midnight of day D set the cutoff to
					// midnight of D+2. A delivery at midnight of D+2 is not after the cutoff and
					// is dropped, while D+3 is kept.
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(takeDateSelectTimeStamp * 1000);
					calendar.add(Calendar.DATE, intervaldays);
					SEND_DATE_SELECTABLE_LIST.clear();
					for (long date : SEND_DATE_FULL_LIST) {
						Calendar compare = Calendar.getInstance();
						compare.setTimeInMillis(date * 1000);
						if (compare.after(calendar)) {
							SEND_DATE_SELECTABLE_LIST.add(date);
						}
					}
					LogUtil.d(TAG, "SEND_DATE_SELECTABLE_LIST size :"
							+ SEND_DATE_SELECTABLE_LIST.size());
					for (long date : SEND_DATE_SELECTABLE_LIST) {
						LogUtil.d(TAG, "SEND_DATE_SELECTABLE_LIST :"
								+ getDates(date));
					}
					// A new pickup can shift the allowed window, so any earlier delivery pick is
					// cleared and must be made again.
					if (sendTimeIsSelected) {
						invalidateSendTime();
						sendTimeIsSelected = false;
					}
				} else if (serviceTimeEt == sendTime) {
					sendTimeIsSelected = true;
					sendDateSelectIndex = date_wv.getSeletedIndex();
					appointmentBean.setSentDate(SEND_DATE_SELECTABLE_LIST.get(
							sendDateSelectIndex).intValue());
					appointmentBean.setSendTime(time_wv.getSeletedItem().trim());
					for (int i = 0; i < giveTimeList.size(); i++) {
						if (giveTimeList.get(i).getDateTime() == SEND_DATE_SELECTABLE_LIST
								.get(sendDateSelectIndex)) {
							for (int j = 0; j < giveTimeList.get(i)
									.getMakeTimes().size(); j++) {
								if (time_wv
										.getSeletedItem()
										.trim()
										.equals(giveTimeList.get(i)
												.getMakeTimes().get(j)
												.getTimeFrame()))
									appointmentBean.setSendTimeID(giveTimeList
											.get(i).getMakeTimes().get(j)
											.getId());
							}
						}
					}
				}
				dialog.cancel();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Maps each slot to its timeFrame text in the same order, so a wheel index matches a slot
	 * index.
	 */
	private List<String> getTimeList(
			List<WashingAppontmentTimeRetrunBean.Info.Time.MakeTime> makeTimes) {
		List<String> list = new ArrayList<String>();
		for (WashingAppontmentTimeRetrunBean.Info.Time.MakeTime time : makeTimes) {
			list.add(time.getTimeFrame());
		}
		return list;
	}

	/**
	 * Labels each seconds timestamp by half-open day ranges: [today, tomorrow) is today, followed
	 * by tomorrow and the day after. Anything else, including past dates, uses the M月d日 form, and
	 * a weekday is appended to each label. Also refreshes the jintian field.
	 */
	@SuppressLint("SimpleDateFormat")
	private List<String> getDates(ArrayList<Long> list) {
		Date nowDate = new Date();
		// 当前秒数
		int jintian00 = (int) (System.currentTimeMillis() / 1000);
		// 今天凌晨
		jintian = DateUtils.getDate4PHP(jintian00);
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 明天凌晨
		long mingtian = DateUtils.getDate4PHP(DateUtils.getDateTime4PHPByNum(1));
		// 后天凌晨
		long houtian = DateUtils.getDate4PHP(DateUtils.getDateTime4PHPByNum(2));
		// 大后天凌晨
		long dahoutian = DateUtils.getDate4PHP(DateUtils.getDateTime4PHPByNum(3));
		LogUtil.d(TAG, "jintian:" + sdf2.format(new Date(jintian*1000)));
		LogUtil.d(TAG, "mingtian:" + sdf2.format(new Date(mingtian*1000)));
		LogUtil.d(TAG, "houtian:" + sdf2.format(new Date(houtian*1000)));
		LogUtil.d(TAG, "dahoutian:" + sdf2.format(new Date(dahoutian*1000)));
		List<String> dates = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
		for (long date : list) {
			String dateStr = "";
			if (jintian <= date && date < mingtian) {
				dateStr = "今天";
			} else if (mingtian <= date && date < houtian) {
				dateStr = "明天";
			} else if (houtian <= date && date < dahoutian) {
				dateStr = "后天";
			} else {
				Date dateDate = new Date(date*1000);
				dateStr = sdf.format(dateDate);
			}
			dates.add(dateStr + " " + getWeekOfDate(date));
		}
		return dates;
	}

	private void invalidateSendTime() {
		sendImg.setImageResource(R.drawable.list_time);
		sendTime.setText("");
	}

	/**
	 * Formats one seconds timestamp as M月d日 with no weekday; used when logging the date lists.
	 */
	private String getDates(long date) {
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
		Calendar calendar = Calendar.getInstance();
		Date dateDate = new Date(date*1000);
		return sdf.format(dateDate);
	}

	/**
	 * Builds enddays date labels and appends each day's yyyy-MM-dd form to the dates field. With
	 * sub true, it starts the day after today plus intervaldays, or one day later still when no
	 * next slot remains today. With sub false, it starts with today when a later slot remains
	 * today and otherwise with tomorrow, labelling the first days as today, tomorrow and the day
	 * after.
	 */
	private List<String> getDateList(boolean sub) {
		String[] dateNames;
		if (sub) {
			Object object = getIndexByCurrentTime();
			if (object != null) {
				dateNames = new String[enddays];
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, intervaldays);
				for (int i = 0; i < dateNames.length; i++) {
					cal.add(Calendar.DATE, 1);
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH) + 1;
					int date = cal.get(Calendar.DATE);
					dateNames[i] = month + "月" + date + "日 "
							+ getWeekOfDate(cal);
					// Single-digit parts are zero-padded, so month 3 becomes "03" while day 12
					// stays "12".
					dates.add(year
							+ "-"
							+ (month < 10 ? ("0" + month) : month)
							+ "-"
							+ (date < 10 ? ("0" + date) : (date)));
				}
			} else {
				dateNames = new String[enddays];
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, intervaldays + 1);
				for (int i = 0; i < dateNames.length; i++) {
					cal.add(Calendar.DATE, 1);
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH) + 1;
					int date = cal.get(Calendar.DATE);
					dateNames[i] = month + "月" + date + "日 "
							+ getWeekOfDate(cal);
					dates.add(year
							+ "-"
							+ (month < 10 ? ("0" + month) : month)
							+ "-"
							+ (date < 10 ? ("0" + date) : (date)));
				}
			}
		} else {
			Object object = getIndexByCurrentTime();
			if (object != null) {
				Calendar cal = Calendar.getInstance();
				dateNames = new String[enddays];
				for (int i = 0; i < dateNames.length; i++) {
					if (i == 0) {
						int year = cal.get(Calendar.YEAR);
						int month = cal.get(Calendar.MONTH) + 1;
						int date = cal.get(Calendar.DATE);
						dateNames[i] = "今天 " + getWeekOfDate(cal);
						dates.add(year
								+ "-"
								+ (month < 10 ? ("0" + month) : month)
								+ "-"
								+ (date < 10 ? ("0" + date) : (date)));
					} else {
						cal.add(Calendar.DATE, 1);
						int year = cal.get(Calendar.YEAR);
						int month = cal.get(Calendar.MONTH) + 1;
						int date = cal.get(Calendar.DATE);
						if (i == 1) {
							dateNames[i] = "明天 " + getWeekOfDate(cal);
						} else if (i == 2) {
							dateNames[i] = "后天 " + getWeekOfDate(cal);
						} else {
							dateNames[i] = month + "月" + date + "日 "
									+ getWeekOfDate(cal);
						}
						dates.add(year
								+ "-"
								+ (month < 10 ? ("0" + month) : month)
								+ "-"
								+ (date < 10 ? ("0" + date) : (date)));
					}
				}
			} else {
				Calendar cal = Calendar.getInstance();
				dateNames = new String[enddays];
				for (int i = 0; i < dateNames.length; i++) {
					cal.add(Calendar.DATE, 1);
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH) + 1;
					int date = cal.get(Calendar.DATE);
					if (i == 0) {
						dateNames[i] = "明天 " + getWeekOfDate(cal);
					} else if (i == 1) {
						dateNames[i] = "后天 " + getWeekOfDate(cal);
					} else {
						dateNames[i] = month + "月" + date + "日 "
								+ getWeekOfDate(cal);
					}
					dates.add(year
							+ "-"
							+ (month < 10 ? ("0" + month) : month)
							+ "-"
							+ (date < 10 ? ("0" + date) : (date)));
				}
			}
		}
		return Arrays.asList(dateNames);
	}

	/**
	 * With sub true, or when no later slot remains today, every slot label is returned; otherwise
	 * the slots before the index from getIndexByCurrentTime are dropped. Example: index 2 keeps
	 * entries 2 onward.
	 */
	private List<String> getTimeList(boolean sub) {
		List<String> list = new ArrayList<String>();
		if (sub) {
			list = TIME_QUANTUM_INIT;
		} else {
			Object object = getIndexByCurrentTime();
			if (object != null) {
				list = new ArrayList<String>();
				for (int i = 0; i < TIME_QUANTUM_INIT.size(); i++) {
					if (i >= (Integer) object) {
						list.add(TIME_QUANTUM_INIT.get(i));
					}
				}
			} else {
				list = TIME_QUANTUM_INIT;
			}
		}
		return list;
	}

	/**
	 * Returns the index of the slot after the one that contains the current time. It returns null
	 * when the time is outside every slot, on a slot boundary or inside the last slot, and only
	 * HH:mm is compared. Example: with slots 08:00-10:00, 10:00-12:00 and 12:00-14:00, the time
	 * 09:30 gives 1, while exactly 10:00 matches nothing because both comparisons are strict.
	 */
	private Object getIndexByCurrentTime() {
		Integer integer = null;
		// 获取当前时间
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String time = format.format(new Date());
		Date currentDate = null;
		try {
			currentDate = format.parse(time);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		Date startDate = null, endDate = null;
		String[] info;
		String startTime, endTime;
		for (int i = 0; i < TIME_QUANTUM_INIT.size(); i++) {
			// Each label must split on "-" into a start and an end.
			info = TIME_QUANTUM_INIT.get(i).split("-");
			startTime = info[0].trim();
			endTime = info[1].trim();
			try {
				startDate = format.parse(startTime);
				endDate = format.parse(endTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (currentDate.after(startDate)
					&& currentDate.before(endDate)
					&& i != TIME_QUANTUM_INIT.size() - 1) {
				integer = i + 1;
				return integer;
			}
		}
		return integer;
	}

	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives an index into weekDays,
	 * which starts at Sunday.
	 */
	public String getWeekOfDate(Calendar cal) {
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weekDays[w];
	}
	
	/**
	 * Same lookup for a timestamp in seconds, which is converted to milliseconds first.
	 */
	public String getWeekOfDate(long date) {
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		Date dateDate = new Date(date*1000);
		cal.setTime(dateDate);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weekDays[w];
	}

	/**
	 * Dispatches on the result code sent back by the child screen. Code 6 comes from the rating
	 * screen with the rating text and value, 9 from the address list with the chosen contact and
	 * address id, and 15 carries a community name for the manual panel.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (resultCode) {
		case 6:// 返回评分
			rate.setText(intent.getStringExtra("washingRate") + "");
			washRate = intent.getIntExtra("rate", 0);
			break;
		case 9:
			if (intent != null) {
				((TextView) existInfoLayout.findViewById(R.id.custom_name_tv))
						.setText(intent.getStringExtra("customName"));
				((TextView) existInfoLayout.findViewById(R.id.custom_phone_tv))
						.setText(intent.getStringExtra("customPhone"));
				detailAddress = intent.getStringExtra("customAddress");
				TextView customAddressTv = (TextView) existInfoLayout
						.findViewById(R.id.custom_address_tv);
				customAddressTv.setText((intent.getStringExtra("customCyName")) +" "+ detailAddress);
				// Keeps the chosen id so that submitOrders sends it as addresId.
				addressId = intent.getIntExtra("customAddressId", 0);
			}
			break;
		case 15:
			System.out.println(MsApplication.getAreaId());
			TextView addressTv = (TextView) unexistInfoLayout
					.findViewById(R.id.address_tv);
			addressTv.setText(intent.getStringExtra("communityName"));
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a full-width confirmation of the pickup and delivery labels, the full address and any
	 * remark; it cannot be closed by tapping outside. Only its OK button submits the order, and
	 * cancel just closes it.
	 */
	private void buildDialog() {
		final Dialog dialog = new Dialog(baseContext, R.style.dialog);
		dialog.setContentView(R.layout.checked_order_info);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams windowparams = window.getAttributes();
		windowparams.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(windowparams);
		checkOrderTakeTime = (TextView) dialog
				.findViewById(R.id.washing_checked_order_take_time);
		checkOrderSendTime = (TextView) dialog
				.findViewById(R.id.washing_checked_order_send_time);
		checkOrderAddress = (TextView) dialog
				.findViewById(R.id.washing_checked_order_address);
		checkOrderTips = (TextView) dialog
				.findViewById(R.id.washing_checked_order_tips);
		checkOrderCancel = (Button) dialog
				.findViewById(R.id.washing_checked_order_cancel);
		checkOrderOk = (Button) dialog
				.findViewById(R.id.washing_checked_order_ok);
		checkOrderTakeTime.setText("取衣时间："
				+ takeTime.getText().toString().trim());
		checkOrderSendTime.setText("送衣时间："
				+ sendTime.getText().toString().trim());
		// The remark line is hidden when the remark is blank after trimming.
		if (TextUtils.isEmpty(tips.getText().toString().trim())) {
			checkOrderTips.setVisibility(View.GONE);
		} else {
			checkOrderTips.setVisibility(View.VISIBLE);
			checkOrderTips.setText(tips.getText().toString().trim());
		}
		checkOrderAddress.setText(ddetailAddress);
		checkOrderCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(baseContext, "02181");
				dialog.dismiss();
			}
		});
		checkOrderOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(baseContext, "02180");
				dialog.dismiss();
				submitOrders();
			}
		});
		dialog.show();
	}

}
