/*
 * Collects a car-wash booking (contact and address, service date and time slot, car brand, plate
 * and colour), checks it, and passes it to the order confirmation screen. getNetData starts two
 * requests, one for the saved address and one for the time slot list. Their results come back as
 * Handler messages, which switch the address panel and fill TIME_QUANTUM_INIT, topdays and
 * timeBean. The time picker builds its lists from those fields through getDateList and then
 * getTimeList. onActivityResult takes in brand and address picks, and reserve packs every
 * collected field into the next screen's intent.
 */
package com.cyderia.app.module.washcar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.CustomAddressBean;
import com.cyderia.app.entity.WashingSelectTimeBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.order.OrderWashCarConfirm;
import com.cyderia.app.module.order.ProductParam;
import com.cyderia.app.module.order.WashCarParam;
import com.cyderia.app.module.usercenter.HistoryAddress;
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

import org.apache.http.Header;

/**
 * 洗车：预约
 */
public class WashCarReserve extends BaseActivity implements
		MsRootLayout.OnResizeListener {
	private EditText carNoEt, carColorEt;
	private TextView serviceTimeEt, carBrandNameEt;
	private ImageView serviceTimeIv, carBrandIv, carNoIv, carColorIv;
	private Button reserveBtn;
	private LinearLayout customAddressPanel1;
	private RelativeLayout customAddressPanel2;
	/**
	 * Chooses which address panel onClick reads: true reads the saved-address panel
	 * (customAddressPanel2), false reads the editable one (customAddressPanel1).
	 */
	private boolean hasHisAddr = false;

	private static final String TAG = "WashCarReserve";
	private MsRootLayout rootView;

	/**
	 * what codes for the address result, handled by the same handler as the time-list codes 1000
	 * (loaded) and 1001 (failed).
	 */
	private static final int GET_HIS_ADDR_SUCCESS = 6666;
	private static final int GET_HIS_ADDR_FAIL = 8888;

	/**
	 * Filled only from a brand-picker result in onActivityResult. brandName staying empty blocks
	 * the reservation in onClick.
	 */
	private String carBrandId = "";
	private String carSubBrandId = "";
	private String brandName = "";
	private String subBrandName = "";
	private WashingSelectTimeBean timeBean; // 解析洗车返回时间实体

	/**
	 * Set from the time wheel's selected text when the picker's confirm button is pressed, then
	 * sent as the wash bean's service time.
	 */
	private String serviceTime;// 服务时间
	private String serviceTimeDisplay;
	private CustomAddressBean mCustomAddressBean;

	/**
	 * Slot texts in server order, so index i here matches index i of timeBean's orderwashs list;
	 * getDateList, getTimeList and the picker's timeId lookup all rely on that match.
	 */
	private ArrayList<String> TIME_QUANTUM_INIT = new ArrayList<String>();// 显示时间集合

	private ProductParam mProductParam; // 预约上门传来的参数

	/**
	 * Created on the activity's thread, so the network callbacks post here and every view change
	 * below runs on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On a code-0 result, appends each slot's time text and keeps topdays and the full
			// slot list for the date and time pickers.
			case 1000:
				if (timeBean != null && timeBean.getCode() == 0) {
					for (int i = 0; i < timeBean.getInfo().getOrderwashs()
							.size(); i++) {
						TIME_QUANTUM_INIT.add(timeBean.getInfo()
								.getOrderwashs().get(i).getTimeFrame());
					}

					topdays = timeBean.getInfo().getTopdays();
					orderWashTimeList = timeBean.getInfo().getOrderwashs();

				} else {
					MsToast.makeText(baseContext, timeBean.getMsg()).show();
				}
				break;
			case 1001:
				MsToast.makeText(baseContext, "获取洗车时间失败").show();
				break;

			// A default saved address exists: show the read-only panel and copy the first
			// address's id and detail text into addressId and detailAddress for validation and
			// reserve.
			case GET_HIS_ADDR_SUCCESS:
				hasHisAddr = true;
				customAddressPanel1.setVisibility(View.GONE);
				customAddressPanel2.setVisibility(View.VISIBLE);
				CustomAddressBean.Infor.Child child = addressList.get(0);
				addressId = child.getAddrId();
				detailAddress = child.getAddrDetail();
				((TextView) customAddressPanel2.findViewById(R.id.custom_name_tv)).setText(child.getConsignee());
				((TextView) customAddressPanel2.findViewById(R.id.custom_phone_tv)).setText(child.getMobile());
				((TextView) customAddressPanel2.findViewById(R.id.custom_address_tv)).setText(child.getCyName()+" "+child.getAddrDetail());
				customAddressPanel2.setOnClickListener(WashCarReserve.this);
				break;

			// No usable saved address: show the editable panel, prefill the phone from the
			// logged-in user when the user object chain is non-null, and show the current
			// community name.
			case GET_HIS_ADDR_FAIL:
				hasHisAddr = false;
				customAddressPanel2.setVisibility(View.GONE);
				customAddressPanel1.setVisibility(View.VISIBLE);
				if (MsApplication.userInforBean != null
						&& MsApplication.userInforBean.getInfo() != null
						&& MsApplication.userInforBean.getInfo().getUser() != null) {
					((EditText) customAddressPanel1
							.findViewById(R.id.phone_num_et))
							.setText(""
									+ MsApplication.userInforBean.getInfo()
											.getUser().getCustomerMobile());
				}
				((TextView) customAddressPanel1.findViewById(R.id.address_tv))
						.setText(MsApplication.getCommunityName());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * serviceId falls back to -1 when the extra is absent, and is sent as csId in the time-list
	 * request.
	 */
	@Override
	protected void onCreate() {
		// 得到数据
		serviceId = getIntent().getIntExtra("serviceId", -1);
		mProductParam = (ProductParam) getIntent().getSerializableExtra("jsons");
		setBaseContentView(R.layout.washcar_reserve);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("washCarReserver");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("washCarReserver");
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		// Called after the layout is set; the listeners in setChildViewListener depend on these
		// fields already being bound.
		rootView = (MsRootLayout) findViewById(R.id.root_view);
		serviceTimeIv = (ImageView) findViewById(R.id.service_time_iv);
		carBrandIv = (ImageView) findViewById(R.id.car_brand_iv);
		carNoIv = (ImageView) findViewById(R.id.car_no_iv);
		carColorIv = (ImageView) findViewById(R.id.car_color_iv);

		serviceTimeEt = (TextView) findViewById(R.id.service_time_et);
		carBrandNameEt = (TextView) findViewById(R.id.car_brand_et);
		carNoEt = (EditText) findViewById(R.id.car_no_et);
		carColorEt = (EditText) findViewById(R.id.car_color_et);
		reserveBtn = (Button) findViewById(R.id.reserve_btn);
		// 0.95 is the resting alpha; the touch listener raises it to 1 while pressed and brings it
		// back to 0.95 on release.
		reserveBtn.setAlpha(0.95f);
		customAddressPanel1 = (LinearLayout) findViewById(R.id.custom_address_panel1);
		customAddressPanel2 = (RelativeLayout) findViewById(R.id.custom_address_panel2);
	}

	@Override
	protected void getNetData() {
		// The address lookup runs whatever the network state; only the time-list request below is
		// skipped when offline.
		getHisAddr();

		showRoundProcessDialog();
		/******** 网络连接判断 ************/
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			// With no network TIME_QUANTUM_INIT stays empty, so the picker's confirm button later
			// shows the time-load failure toast.
			showNoNetWork();
			dismissRoundProcessDialog();
		} else {
			/****** 封装参数 *********/
			Map<Object, Object> map = new HashMap<Object, Object>();
			RequestParams params = new RequestParams();

			// The service id is the only business field in the time-list request; getRequestParams
			// packs the map under the name OrderWashParam.
			map.put("csId", serviceId);
			MsApplication.getRequestParams(map, params, "OrderWashParam");
			/****** 开始请求 *********/
			BasicHttpClient.getInstance().post(baseContext, params,
					"orderwashport/getMakeTimeList.jhtml?",
					new BaseJsonHttpResponseHandler<WashingSelectTimeBean>() {

						// A transport failure only hides the spinner and posts 1001, so the user
						// sees the failure toast.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String responseString,
								WashingSelectTimeBean errorResponse) {
							LogUtil.d(TAG, "onFailure");
							dismissRoundProcessDialog();
							Message message = Message.obtain();
							message.what = 1001;
							handler.sendMessage(message);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString,
								WashingSelectTimeBean response) {
							LogUtil.d(TAG, "onSuccess");
						}

						// All handling happens here: the raw text is decoded only when
						// MsApplication.isEqualKey accepts it. The result posts 1000 only for a
						// non-null bean with code 0; any other case posts 1001.
						@Override
						protected WashingSelectTimeBean parseResponse(
								String arg0, boolean arg1) throws Throwable {
							dismissRoundProcessDialog();
							LogUtil.d(TAG, "arg0==" + arg0.toString());
							System.out.println("洗衣列表返回的" + arg0.toString());
							Gson gson = new Gson();
							if (MsApplication.isEqualKey(arg0)) {
								timeBean = gson.fromJson(
										MsApplication.getBeanResult(arg0),
										WashingSelectTimeBean.class);
								System.out.println("timeBean = " + timeBean);
								if (timeBean != null && timeBean.getCode() == 0) {
									Message message = Message.obtain();
									message.what = 1000;
									handler.sendMessage(message);
									return timeBean;
								}
							}
							Message message = Message.obtain();
							message.what = 1001;
							handler.sendMessage(message);
							return timeBean;
						}
					});
		}
	}

	/**
	 * Set from the address response; the success branch of the handler reads its first entry, and
	 * the address-panel click checks it before passing addressId.
	 */
	private List<CustomAddressBean.Infor.Child> addressList;

	/**
	 * A guest always gets the editable address panel, filled in place. A logged-in user triggers a
	 * request whose result arrives later as GET_HIS_ADDR_SUCCESS or GET_HIS_ADDR_FAIL.
	 */
	private void getHisAddr() {
		if (!MsApplication.isLogin()) {
			hasHisAddr = false;
			customAddressPanel2.setVisibility(View.GONE);
			customAddressPanel1.setVisibility(View.VISIBLE);
			if (MsApplication.userInforBean != null
					&& MsApplication.userInforBean.getInfo() != null
					&& MsApplication.userInforBean.getInfo().getUser() != null) {
				((EditText) customAddressPanel1
						.findViewById(R.id.phone_num_et))
						.setText(""
								+ MsApplication.userInforBean.getInfo()
										.getUser().getCustomerMobile());
			}
			((TextView) customAddressPanel1.findViewById(R.id.address_tv))
					.setText(MsApplication.getCommunityName());
		} else {
			// The request carries the login token and current community id; getRequestParams packs
			// them under ProductionInfoParam.
			showRoundProcessDialog();

			Map<Object, Object> params = new HashMap<Object, Object>();
			String loginToken = MsApplication.getLoginToken();
			params.put("loginToken", loginToken);
			params.put("cyId", MsApplication.getCommunityId());

			RequestParams requestParams = new RequestParams();
			requestParams = MsApplication.getRequestParams(params,
					requestParams, "ProductionInfoParam");

			String prefixUrl = "productionport/preaddrshow.jhtml?";
			BasicHttpClient.getInstance().post(
					baseContext,
					requestParams,
					prefixUrl,
					new BaseJsonHttpResponseHandler<CustomAddressBean>() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String responseString,
								CustomAddressBean errorResponse) {
							dismissRoundProcessDialog();
							Message message = Message.obtain();
							message.what = GET_HIS_ADDR_FAIL;
							handler.sendMessage(message);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString, CustomAddressBean response) {
							dismissRoundProcessDialog();
						}

						// Success is posted only when the response decodes with code 0, holds a
						// non-empty address list, and its first entry has isDefault equal to 1.
						// Every other path, including a null bean, falls through to
						// GET_HIS_ADDR_FAIL.
						@Override
						protected CustomAddressBean parseResponse(
								String rawJsonData, boolean isFailure)
								throws Throwable {
							dismissRoundProcessDialog();
							if (MsApplication.isEqualKey(rawJsonData)) {
								Gson gson = new Gson();
								mCustomAddressBean = gson.fromJson(
										MsApplication.getBeanResult(rawJsonData),
										CustomAddressBean.class);
								System.out.println("mCustomAddressBean = "
										+ mCustomAddressBean);
								if (mCustomAddressBean != null
										&& mCustomAddressBean.getCode() == 0) {
									if (mCustomAddressBean.getInfo() != null) {
										if (mCustomAddressBean.getInfo()
												.getCustomerAddrs() != null
												&& mCustomAddressBean.getInfo()
														.getCustomerAddrs()
														.size() > 0) {
											addressList = mCustomAddressBean
													.getInfo()
													.getCustomerAddrs();
											// Only the first address is tested, so a list whose
											// default address is not first is treated as having no
											// saved address.
											if (1 == addressList.get(0)
													.getIsDefault()) {
												Message message = Message
														.obtain();
												message.what = GET_HIS_ADDR_SUCCESS;
												handler.sendMessage(message);
												return mCustomAddressBean;
											}
										}
									}
								}
							}
							Message message = Message.obtain();
							message.what = GET_HIS_ADDR_FAIL;
							handler.sendMessage(message);
							return mCustomAddressBean;
						}
					});
		}
	}

	@Override
	protected void reloadCallback() {
	}

	@Override
	protected void setChildViewListener() {
		// rootView may be null if the layout lacks root_view, in which case the keyboard resize
		// handling is never registered.
		if (rootView != null) {
			rootView.setOnResizeListener(this);
		}

		// The icon and text colour follow whether the field is empty: grey with the plain icon
		// when empty, teal with the pressed icon otherwise.
		carNoEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(carNoEt.getText())) {
					carNoIv.setImageResource(R.drawable.car_washing_n);
					carNoEt.setTextColor(Color.parseColor("#6a6a6a"));
				} else {
					carNoIv.setImageResource(R.drawable.car_washing_n_press);
					carNoEt.setTextColor(Color.parseColor("#24baa3"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		carColorEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(carColorEt.getText())) {
					carColorIv.setImageResource(R.drawable.car_washing_c);
					carColorEt.setTextColor(Color.parseColor("#6a6a6a"));
				} else {
					carColorIv.setImageResource(R.drawable.car_washing_c_press);
					carColorEt.setTextColor(Color.parseColor("#24baa3"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Only changes alpha for press feedback; returning false leaves the event unconsumed so
		// the click listener still fires.
		reserveBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					reserveBtn.setAlpha(1f);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					reserveBtn.setAlpha(0.95f);
				}
				return false;
			}
		});
		carBrandNameEt.setOnClickListener(this);
		serviceTimeEt.setOnClickListener(this);
		reserveBtn.setOnClickListener(this);
		// The saved-address panel is clickable from the start, even while hidden; the success
		// handler sets the same listener again.
		customAddressPanel2.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "预约洗车";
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
		// Reads name, phone and address from whichever panel hasHisAddr selects, checks every
		// required field in a fixed order, and stops at the first gap with a toast.
		case R.id.reserve_btn:
			MobclickAgent.onEvent(baseActivity, "02076");
			// Saved-address path: ddetailAddress takes the panel's displayed "community detail"
			// text, while detailAddress keeps the value set by the handler or by an address-picker
			// result.
			if (hasHisAddr) {
				customName = "" + ((TextView) customAddressPanel2.findViewById(R.id.custom_name_tv)).getText();
				customPhone = ""+((TextView) customAddressPanel2.findViewById(R.id.custom_phone_tv)).getText();
				ddetailAddress = ""+((TextView) customAddressPanel2.findViewById(R.id.custom_address_tv)).getText();
			} else {
				customName = ""+((EditText) customAddressPanel1.findViewById(R.id.custom_name_et)).getText();
				customPhone = ""+((EditText) customAddressPanel1.findViewById(R.id.phone_num_et)).getText();
				detailAddress=""+((EditText) customAddressPanel1.findViewById(R.id.detail_address_et)).getText();
				ddetailAddress = ((TextView) customAddressPanel1.findViewById(R.id.address_tv)).getText()
						+" "+detailAddress;
			}
			// Check order is name, phone present, phone format, detail address, service time,
			// brand, plate, colour. For example, an empty name with every other field filled shows
			// only the name toast.
			if (TextUtils.isEmpty(customName)) {
				MsToast.makeText(baseContext, "请输入姓名").show();
				return;
			} else if (TextUtils.isEmpty(customPhone)) {
				MsToast.makeText(baseContext, "请输入手机号").show();
				return;
			} else if (!StringUtil.isMobileNo(customPhone)) {
				MsToast.makeText(baseContext, "请输入正确的手机号!").show();
				return;
			} else if (TextUtils.isEmpty(detailAddress)) {
				MsToast.makeText(baseContext, "请输入详细地址").show();
				return;
			} else if (TextUtils.isEmpty(serviceTimeEt.getText())) {
				MsToast.makeText(baseContext, "请选择服务时间").show();
				return;
			} else if (TextUtils.isEmpty(brandName)) {
				MsToast.makeText(baseContext, "请选择车品牌").show();
				return;
			} else if (TextUtils.isEmpty(carNoEt.getText())) {
				MsToast.makeText(baseContext, "请选择车牌号").show();
				return;
			} else if (TextUtils.isEmpty(carColorEt.getText())) {
				MsToast.makeText(baseContext, "请选择车颜色").show();
				return;
			}
			// 判断用户是否已经登录
			if (!MsApplication.isLogin()) {
				// A guest who passes validation is sent to log in; reserve runs only from
				// loginSuccess, and the current click ends here.
				MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

					@Override
					public void loginSuccess() {
						reserve();
					}

					@Override
					public void loginFail() {
					}
				}, baseActivity);
				return;
			}
			reserve();
			break;

		case R.id.car_brand_et:
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(serviceTimeEt.getWindowToken(), 0);
			Intent getBrandmIntent = new Intent(baseContext,
					WashCarBrandList.class);
			// Request code 11; the brand result is matched in onActivityResult by result code 11.
			MsStartActivity.startActivityForResult(this, getBrandmIntent, 11);
			break;

		case R.id.custom_address_panel2:
			MobclickAgent.onEvent(baseActivity, "02080");
			Intent hisAddressIntent = new Intent(baseContext,
					HistoryAddress.class);
			hisAddressIntent.putExtra("flag", "washcar");
			// The current addressId is passed only once a saved address list has loaded, so the
			// history screen can mark it.
			if (addressList != null && addressList.size() > 0) {
				hisAddressIntent.putExtra("addresId", addressId);
			}
			MsStartActivity.startActivityForResult(baseActivity,
					hisAddressIntent, 9);
			break;
		case R.id.service_time_et:
			InputMethodManager inputManager1 = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager1.hideSoftInputFromWindow(serviceTimeEt
					.getWindowToken(), 0);
			// Builds a two-wheel dialog: dates on the left, the slots for the chosen date on the
			// right.
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.custom_date_picker, null);

			final WheelView date_wv = (WheelView) view
					.findViewById(R.id.date_wv);
			final WheelView time_wv = (WheelView) view
					.findViewById(R.id.time_wv);

			// getDateList must run before getTimeList(0) because it recomputes startPoint and
			// serviceDates, which getTimeList and the confirm handler read.
			date_wv.setItems(getDateList());
			time_wv.setItems(getTimeList(0));

			date_wv.setSeletion(0);
			time_wv.setSeletion(0);

			// Changing the date reloads the time wheel, since only the first date, when it is
			// today, drops slots that have already started, and the selection goes back to the
			// first slot.
			date_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
					time_wv.setItems(getTimeList(selectedIndex));
					time_wv.setSeletion(0);
				}
			});

			time_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
				@Override
				public void onSelected(int selectedIndex, String item) {
				}
			});

			mBuilder.setView(view);
			mBuilder.setTitle("选择洗车时间");
			mBuilder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Guards against confirming before the slot list has loaded or when no dates
					// were built, such as offline or after a failed request.
					if (timeBean == null || TIME_QUANTUM_INIT.isEmpty() || serviceDates.isEmpty()) {
						MsToast.makeText(baseContext, "获取洗车时间失败").show();
						return;
					}
					// serviceDate comes from serviceDates at the date wheel's index, a
					// Unix-seconds value for that day.
					serviceTime = time_wv.getSeletedItem();
					serviceDate = serviceDates
							.get(date_wv.getSeletedIndex()).intValue();
					// The chosen slot is found in the full server slot list by its text, since the
					// first date shows a sublist starting after startPoint.
					timeId = timeBean.getInfo().getOrderwashs().get(
							TIME_QUANTUM_INIT.indexOf(time_wv.getSeletedItem())).getId();
					// The displayed text joins the two wheel labels with two spaces and is passed
					// on unchanged as serviceTimeDisplay.
					serviceTimeDisplay = date_wv.getSeletedItem() + "  "
							+ time_wv.getSeletedItem();
					serviceTimeEt.setText(serviceTimeDisplay);
					// serviceTimeDisplay always contains at least the two spaces, so this branch
					// always takes the pressed icon and teal colour.
					if (!TextUtils.isEmpty(serviceTimeDisplay)) {
						serviceTimeIv
								.setImageResource(R.drawable.list_time_press);
						serviceTimeEt.setTextColor(Color.parseColor("#24baa3"));
					} else {
						serviceTimeIv.setImageResource(R.drawable.list_time);
						serviceTimeEt.setTextColor(Color.parseColor("#6a6a6a"));
					}
				}
			});

			Dialog mDialog = mBuilder.create();
			mDialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches are chosen by result code, not request code: 11 is the brand pick, 15 a
		// community name, 9 a saved-address pick.
		if (11 == resultCode) {
			if (data != null) {
				brandName = data.getStringExtra("brandName");
				subBrandName = data.getStringExtra("subBrandName");
				carBrandId = data.getStringExtra("brandId");
				carSubBrandId = data.getStringExtra("subBrandId");
				carBrandIv.setImageResource(R.drawable.car_washing_r_press);
				carBrandNameEt.setText(brandName + " " + subBrandName);
				carBrandNameEt.setTextColor(Color.parseColor("#24baa3"));
			}
		} else if (/*返回社区信息*/15 == resultCode){
			((TextView) customAddressPanel1.findViewById(R.id.address_tv))
					.setText(data.getStringExtra("communityName"));
		} else if(9==resultCode){
			((TextView) customAddressPanel2.findViewById(R.id.custom_name_tv)).setText(data.getStringExtra("customName"));
			((TextView) customAddressPanel2.findViewById(R.id.custom_phone_tv)).setText(data.getStringExtra("customPhone"));
 			// detailAddress keeps only the street detail, while the panel shows "community
 			// detail", which onClick copies into ddetailAddress.
 			detailAddress = data.getStringExtra("customAddress"); 
			((TextView) customAddressPanel2.findViewById(R.id.custom_address_tv)).setText(data.getStringExtra("customCyName")+" "+detailAddress);
			// A missing id gives 0, and reserve then leaves addresId out of the confirmation
			// intent.
			addressId = data.getIntExtra("customAddressId", 0);
		}
		// Runs after the local handling so BaseActivity also sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * timeId is the server id of the confirmed slot, set in the picker's confirm handler and sent
	 * by reserve.
	 */
	private int serviceId, timeId;
	/**
	 * 0 means no saved address has been chosen; reserve adds addresId only when this is non-zero.
	 */
	int addressId;
	String customName = "", customPhone = "", detailAddress = "";
	private int serviceDate;
	private int topdays;// 返回的有多少天的选择
	private ArrayList<WashingSelectTimeBean.Info.OrderWash> orderWashTimeList;

	/**
	 * The full address text shown to the user, as opposed to detailAddress, which holds only the
	 * detail part sent in the wash bean.
	 */
	String ddetailAddress = "";

	/**
	 * 预约洗车
	 */
	private void reserve() {
		// Builds a one-element wash list from the fields and views filled during validation and
		// the pickers, then opens the confirmation screen; it does not validate again.
		MobclickAgent.onEvent(this, "00046");
		WashCarParam mCarParam = new WashCarParam();
		List<WashCarParam.WashCarBean> list = new ArrayList<WashCarParam.WashCarBean>();
		WashCarParam.WashCarBean mWashCarBean = new WashCarParam.WashCarBean();
		mWashCarBean.setCarOwnerMobile(customPhone);
		mWashCarBean.setCarNumber(""+carNoEt.getText());
		mWashCarBean.setCarColour(""+carColorEt.getText());
		mWashCarBean.setServiceTime(serviceTime);
		mWashCarBean.setSeviceDate(serviceDate);
		mWashCarBean.setTimeId(timeId);
		mWashCarBean.setBrandId(carBrandId + "");
		mWashCarBean.setBrandName(brandName + "");
		mWashCarBean.setCarModelId(carSubBrandId + "");
		mWashCarBean.setCarModel(subBrandName + "");
		mWashCarBean.setCustomName(customName);
		mWashCarBean.setDetailAddress(detailAddress);
		System.out.println("serviceDate = " + serviceDate);
		list.add(mWashCarBean);
		mCarParam.setWashcar(list);
		Intent mIntent = new Intent(baseContext, OrderWashCarConfirm.class);
		// The product data, prodIds, offerId and groupId received by this screen are forwarded
		// unchanged alongside the wash details.
		mIntent.putExtra("jsons", mProductParam); // 上一个页面传来的预约上门数据
		mIntent.putExtra("prodIds", getIntent().getStringExtra("prodIds"));
		mIntent.putExtra("washcarjsons", mCarParam); // 洗车详细
		mIntent.putExtra("serviceTimeDisplay", serviceTimeDisplay); // 预约的时间显示
		mIntent.putExtra("ddetailAddress", ddetailAddress); // 地址显示
		if (addressId != 0)
			mIntent.putExtra("addresId", addressId);
		mIntent.putExtra("offerId", getIntent().getStringExtra("offerId"));
		mIntent.putExtra("flag1", "1");
		mIntent.putExtra("groupId", getIntent().getStringExtra("groupId"));
		MsStartActivity.startActivity(this,mIntent);
	}

	/**
	 * getDateList clears serviceDates and refills it each time the time picker opens, so its
	 * indexes match date_wv's.
	 */
	List<String> dates = new ArrayList<String>();
	List<Integer> serviceDates = new ArrayList<Integer>();

	/**
	 * getDateList resets this before each scan, so no value from an earlier open of the picker
	 * carries over.
	 */
	int startPoint = -1;
	/**
	 * Shows or hides the reserve button in response to the keyboard messages posted by OnResize.
	 */
	private Handler mSoftInputHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1006: // 软键盘弹出
				if (reserveBtn != null) {
					reserveBtn.setVisibility(View.GONE);
				}
				break;
			case 1007: // 软键盘收缩
				if (reserveBtn != null) {
					reserveBtn.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取日期列表
	 */
	private List<String> getDateList() {
		// Finds startPoint, the index of the last slot whose start time today is at or before now,
		// then builds the date labels and the matching serviceDates.
		startPoint = -1;
		serviceDates.clear();

		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Date nowDate = null;
		try {
			// Formatting then parsing drops seconds and milliseconds, so now is compared at minute
			// precision, the same as the slot start times.
			nowDate = formatTime.parse(formatTime.format(new Date()));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		String nowDateString = formatDate.format(new Date());

		// Each slot text is read as "HH:mm-…" and only the part before "-" is parsed. Example:
		// slots 08:00-10:00, 10:00-12:00 and 14:00-16:00 at 11:00 leave startPoint at 1, because
		// the scan breaks at 14:00.
		for (int i = 0; i < TIME_QUANTUM_INIT.size(); i++) {
			String startTime = TIME_QUANTUM_INIT.get(i);
			String startHour = startTime.split("-")[0];
			Date startDate;
			try {
				startDate = formatTime.parse(nowDateString + " " + startHour);

				// after() is false on equality, so a slot starting this very minute counts as
				// started. Any unparsable slot is skipped and startPoint keeps its previous value.
				if (startDate.after(nowDate)) {
					break;
				} else {
					startPoint = i;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Starts from the current moment, so each day's serviceDates value is the current clock
		// time on that day, not midnight.
		Calendar cal = Calendar.getInstance();

		// Once the last slot has started today, the list starts tomorrow and has topdays - 1
		// entries. Otherwise it starts today and has topdays entries. serviceDates gets one entry
		// per name in the same order, so date_wv's index also indexes serviceDates.
		if (startPoint == TIME_QUANTUM_INIT.size() - 1) {//已过时间点
			String[] dateNames = new String[topdays - 1];

			for (int i = 0; i < topdays - 1; i++) {
				// The first step already moves to tomorrow, so with topdays 7 the list covers
				// tomorrow plus five further days.
				cal.add(Calendar.DATE, 1);

				if (i == 0) {
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH) + 1;
					int day = cal.get(Calendar.DATE);
					dateNames[i] = "明天" + " " + getWeekOfDate(cal);
					// Seconds since the epoch, cast to int; the same conversion is used in every
					// branch.
					serviceDates.add((int) (cal.getTimeInMillis() / 1000));
				} else if (i == 1) {
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH) + 1;
					int day = cal.get(Calendar.DATE);
					dateNames[i] = "后天" + " " + getWeekOfDate(cal);
					serviceDates.add((int) (cal.getTimeInMillis() / 1000));
				} else {
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH) + 1;
					int day = cal.get(Calendar.DATE);
					dateNames[i] = month + "月" + day + "日" + getWeekOfDate(cal);
					serviceDates.add((int) (cal.getTimeInMillis() / 1000));
				}
			}

			return Arrays.asList(dateNames);
		} else {
			// In the same example startPoint 1 is not the last index, so the list starts today
			// with topdays entries.
			String[] dateNames = new String[topdays];

			for (int i = 0; i < topdays; i++) {

				// Index 0 stays on today; each later index moves the calendar one day forward.
				if (i != 0)
					cal.add(Calendar.DATE, 1);

				if (i == 0) {
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH) + 1;
					int day = cal.get(Calendar.DATE);
					dateNames[i] = "今天" + " " + getWeekOfDate(cal);
					serviceDates.add((int) (cal.getTimeInMillis() / 1000));
				} else if (i == 1) {
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH) + 1;
					int day = cal.get(Calendar.DATE);
					dateNames[i] = "明天" + " " + getWeekOfDate(cal);
					serviceDates.add((int) (cal.getTimeInMillis() / 1000));
				} else if (i == 2) {
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH) + 1;
					int day = cal.get(Calendar.DATE);
					dateNames[i] = "后天" + " " + getWeekOfDate(cal);
					serviceDates.add((int) (cal.getTimeInMillis() / 1000));
				} else {
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH) + 1;
					int day = cal.get(Calendar.DATE);
					dateNames[i] = month + "月" + day + "日" + getWeekOfDate(cal);
					serviceDates.add((int) (cal.getTimeInMillis() / 1000));
				}
			}
			return Arrays.asList(dateNames);
		}
	}

	/**
	 * 获取时间列表
	 * 
	 * @param i 所选日期的位置
	 */
	private List<String> getTimeList(int i) {
		// i is the date wheel's index. The subList below is a view of TIME_QUANTUM_INIT, not a
		// copy.
		System.out.println("startPoint == " + startPoint);
		List<String> lists;
		// On the first date, today, keep only the slots after startPoint, the ones not started yet.
		// If startPoint is the last slot, the first date is tomorrow and the full list is shown.
		if (i == 0 && startPoint != -1 && startPoint != TIME_QUANTUM_INIT.size() - 1) {
			List<String> tempList = TIME_QUANTUM_INIT;
			// With startPoint 1 and three slots, this returns only the slot at index 2,
			// 14:00-16:00; at 07:00, startPoint is -1 and the full list is returned.
			lists = tempList.subList(startPoint + 1, TIME_QUANTUM_INIT.size());
		} else {
			lists = TIME_QUANTUM_INIT;
		}
		return lists;
	}

	// 星期的计算方法
	public String getWeekOfDate(Calendar cal) {
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
		// from 周日 at 0.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}

	// 软键盘问题
	public void OnResize(int w, int h, int oldw, int oldh) {
		// A shrinking height is read as the soft keyboard opening and hides the reserve button
		// (1006); any other resize shows it again (1007).
		if (h < oldh) {
			android.os.Message msg = mSoftInputHandler
					.obtainMessage(1006);
			mSoftInputHandler.sendMessage(msg);
		} else {
			android.os.Message msg = mSoftInputHandler
					.obtainMessage(1007);
			mSoftInputHandler.sendMessage(msg);
		}

	}
	
	@Override
	public void onBackPressed() {
		// Logs the back event before the default back handling closes the screen.
		MobclickAgent.onEvent(baseActivity, "02077");
		super.onBackPressed();
	}
}
