/*
 * Shows a paged list of home-service products for the current community, lets the user pick
 * quantities, keeps running price totals and passes the chosen items to the order screen, with a
 * featured offer shown as a list header. getNetData and loadOfferProduct post requests whose
 * response callbacks send numbered messages to the shared handler, and the handler fills the list,
 * shows the failure page, completes refresh or load-more, updates totals or builds the offer
 * header. The paging fields (pageNum, pageToken, startCount, isLoadOver) and the refresh,
 * load-more and dialog flags are shared by the list listeners, the request builder and
 * setViewData. Checkout requires login; without it, the order screen opens only from the login
 * success callback.
 */
package com.cyderia.app.module.homekeep;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.application.MsApplication.LoginCallBack;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.OfferProductBean;
import com.cyderia.app.entity.ServiceBean;
import com.cyderia.app.entity.ServiceListBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.buywater.BuyWaterOrder;
import com.cyderia.app.module.order.ProductParam;
import com.cyderia.app.module.order.ProductParam.ProductBean;
import com.cyderia.app.module.washclothes.NoticeActivity;
import com.cyderia.app.module.washclothes.WashClothesAdapter;
import com.cyderia.app.util.CustomTimerTask;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 家政
 */
public class HomeKeepActivity extends BaseActivity implements
		MsRefreshListView.OnRefreshListener, MsRefreshListView.OnMoreListener {
	private String TAG = "家政页面";
	private MsRefreshListView lv;
	private WashClothesAdapter adapter;
	/**
	 * Starts empty so the checkout loop and changeNotice work before any page arrives; setViewData
	 * replaces it with the first page's list and appends later pages to it.
	 */
	private List<ServiceBean> beans = new ArrayList<ServiceBean>();
	private Button pay_btn;
	private View checkOutPanel;
	/**
	 * Last parsed product-list reply; parseResponse keeps the previous value when a reply fails
	 * the key check, and setViewData reads this field rather than the callback argument.
	 */
	private ServiceListBean list;
	private String notice;// 注意事项
	/**
	 * Handler code for building the offer header; it must stay distinct from 2 and 1000–1003,
	 * which the same handler uses.
	 */
	private final int REFRESH_OFFER_PRODUCT = 101;
	/**
	 * 0 asks for the first page; onLoadMore increments it, and onRefresh and onNewIntent reset it
	 * to 0.
	 */
	private int pageNum = 0;
	/**
	 * Taken from the first page's reply and sent back with every later request; it is null before
	 * the first successful first-page reply.
	 */
	private String pageToken;
	/**
	 * endCount of the last page received, sent as the start offset of the next page request.
	 */
	private int startCount;
	private boolean isLoadOver;
	private boolean isRefresh;
	private boolean isLoadMore;
	/**
	 * true only for the initial load and onNewIntent; pull-to-refresh and load-more set it false
	 * so no progress dialog appears.
	 */
	private boolean isShowDialog = true;

	private TextView market_total_price;
	private TextView cyderia_total_price;

	/**
	 * 小区ID
	 */
	private int cyId = -1;

	@Override
	protected void onCreate() {
		cyId = MsApplication.getCommunityId();
		setBaseContentView(R.layout.buywater_main);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("homeKeepList"); // 统计页面
		MobclickAgent.onResume(this); // 基础统计API
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("homeKeepList");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Resets paging to the first page and zeroes the shown totals, and sets isRefresh so the
		// reply also completes the list's refresh state.
		pageNum = 0;
		isShowDialog = true;
		isLoadOver = false;
		isRefresh = true;
		market_total_price.setText("￥0.00");
		cyderia_total_price.setText("￥0.00");
		getNetData();
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		lv = (MsRefreshListView) findViewById(R.id.buywaterlist_lv);

		pay_btn = (Button) findViewById(R.id.go_check_out_btn);
		market_total_price = (TextView) findViewById(R.id.total_product_price_tv);
		cyderia_total_price = (TextView) findViewById(R.id.total_cyderia_price_tv);
		// Started here, after the views are looked up, because the handler adds the offer header
		// to lv when the reply arrives.
		loadOfferProduct();
	}

	@Override
	protected void getNetData() {
		if (isShowDialog) {
			showRoundProcessDialog();
		}
		// With no connection the dialog shown just above is dismissed at once and no request is
		// sent.
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			showNoNetWork();
			dismissRoundProcessDialog();
		} else {
			Map<Object, Object> map = new HashMap<Object, Object>();

			map.put("cyId", cyId);
			map.put("serviceId", serviceId);// 根据服务ID获取
			// The first page sends pageType 0 with startCount 0; later pages send pageType 1 with
			// the saved startCount. For example, a first reply with endCount 10 makes the second
			// request start at 10.
			if (pageNum == 0) {
				map.put("pageType", 0);
				map.put("startCount", 0);
				map.put("pageToken", pageToken);
			} else {
				map.put("pageType", 1);
				map.put("startCount", startCount);
				map.put("pageToken", pageToken);
			}
			RequestParams params = new RequestParams();
			// MsApplication packs the map into params under the name "ProductionInfoParam".
			MsApplication
					.getRequestParams(map, params, "ProductionInfoParam");
			BasicHttpClient.getInstance().post(
					baseContext,
					params,
					"productionport/getproductionlist.jhtml?",
					new BaseJsonHttpResponseHandler<ServiceListBean>() {

						// Runs before onSuccess or onFailure; it dismisses the dialog and posts
						// the refresh and load-more completion codes before parsing.
						@Override
						protected ServiceListBean parseResponse(
								String arg0, boolean arg1) throws Throwable {
							if (isShowDialog) {
								dismissRoundProcessDialog();
							}
							if (isRefresh) {
								Message m = Message
										.obtain();
								m.what = 1003;
								handler.sendMessage(m);
								isRefresh = false;
							}
							if (isLoadMore) {
								loadMoreToken = true;
								Message m = Message
										.obtain();
								m.what = 1002;
								handler.sendMessage(m);
							}
							Gson gson = new Gson();
							// list is replaced only when isEqualKey accepts the reply; otherwise
							// the previously parsed list is returned and shown again.
							if (MsApplication.isEqualKey(arg0)) {
								list = gson.fromJson(
										MsApplication.getBeanResult(arg0),
										ServiceListBean.class);
							}
							return list;
						}

						// Posts 1001 after the completion codes so the handler switches to the
						// load-failure page.
						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3,
								ServiceListBean arg4) {
							if (isShowDialog) {
								dismissRoundProcessDialog();
							}
							if (isRefresh) {
								Message m = Message
										.obtain();
								m.what = 1003;
								handler.sendMessage(m);
								isRefresh = false;
							}
							if (isLoadMore) {
								Message m = Message
										.obtain();
								m.what = 1002;
								handler.sendMessage(m);
								isLoadMore = false;
							}
							Message m = Message.obtain();
							m.what = 1001;
							handler.sendMessage(m);
						}

						// Posts 1000; setViewData then reads the list field that parseResponse
						// filled.
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2, ServiceListBean arg3) {
							if (isShowDialog) {
								dismissRoundProcessDialog();
							}
							if (isRefresh) {
								Message m = Message
										.obtain();
								m.what = 1003;
								handler.sendMessage(m);
								isRefresh = false;
							}
							if (isLoadMore) {
								Message m = Message
										.obtain();
								m.what = 1002;
								handler.sendMessage(m);
								isLoadMore = false;
							}
							Message msg = Message.obtain();
							msg.what = 1000;
							handler.sendMessage(msg);
						}
					});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void reloadCallback() {
		// Rebuilds the content and repeats both requests, so the offer header and the product list
		// are fetched again.
		setReloadContent(R.layout.buywater_main);
		loadOfferProduct();
		getNetData();
	}

	@Override
	protected void setChildViewListener() {
		// The right title text opens NoticeActivity with the notice text taken from the list
		// reply.
		tvRight.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
		lv.setonRefreshListener(this);
		lv.setonLoadListener(this);
	}

	@Override
	protected String setTitleName() {
		return "家政服务";
	}

	@Override
	protected String setRightText() {
		return "";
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
			Intent intent = new Intent();
			intent.putExtra("notice", notice);
			intent.setClass(baseContext, NoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.go_check_out_btn:
			// 取出点选的条目，组装成商品参数
			int num = 0;
			// Sums the selected quantities over every row; a total of 0 shows a toast and leaves
			// without starting an order.
			for (int i = 0; i < beans.size(); i++) {
				num += beans.get(i).getNum();
			}
			if (num == 0) {
				MsToast.makeText(baseContext, "请选择相关商品").show();
				return;
			}
			/**
			 * umeng点击结算的友盟的统计
			 */
			MobclickAgent.onEvent(this, "00051");
			final ProductParam productParam = new ProductParam();
			List<ProductBean> productList = new ArrayList<ProductBean>();
			// Rebuilt on each click by appending, in list order and with no separator, the ids of
			// rows with a non-zero quantity; ids 12 and 7 give "127".
			prodIds = "";
			if (beans != null && beans.size() > 0) {
				for (int i = 0; i < beans.size(); i++) {
					if (beans.get(i).getNum() != 0) {
						ProductBean productBean = new ProductBean();
						productBean.setProductId(beans.get(i).getProductId());// 商品ID
						productBean.setSellNum(beans.get(i).getNum());// 商品数量
						productList.add(productBean);
						prodIds += beans.get(i).getProductId();
					}
				}
			}
			productParam.setProductArray(productList);
			// When not logged in, the order screen opens only from loginSuccess; productParam is
			// final so the callback can capture it, while prodIds is read from the field when the
			// callback runs.
			if (!MsApplication.isLogin()) {
				MsApplication.startLoginForResult(new LoginCallBack() {

					@Override
					public void loginSuccess() {
						Intent mIntent = new Intent(baseContext,
								BuyWaterOrder.class);
						mIntent.putExtra("jsons", productParam);
						mIntent.putExtra("prodIds", prodIds);
						MsStartActivity.startActivity(HomeKeepActivity.this,
								mIntent);
					}

					@Override
					public void loginFail() {

					}
				}, baseActivity);
			} else {
				Intent mIntent = new Intent(baseContext, BuyWaterOrder.class);
				mIntent.putExtra("jsons", productParam);
				mIntent.putExtra("prodIds", prodIds);
				MsStartActivity.startActivity(HomeKeepActivity.this, mIntent);
			}
			break;
		case R.id.get_robbed_button:// 马上抢: one unit of the offer product at the offer price, as on BuyWaterList
			ProductParam offerParam = new ProductParam();
			ProductBean offerBean = new ProductBean();
			// mOfferProductBean and its offer data are present here, because this button gets its
			// listener only when the header is built after those checks pass.
			offerBean.setProductId(mOfferProductBean.getInfo().getSpecialPros().getProductId());
			offerBean.setSellNum(1);
			List<ProductBean> offerList = new ArrayList<ProductBean>();
			offerList.add(offerBean);
			offerParam.setProductArray(offerList);
			final Intent offerIntent = new Intent(baseContext, BuyWaterOrder.class);
			offerIntent.putExtra("jsons", offerParam);
			offerIntent.putExtra("prodIds", String.valueOf(offerBean.getProductId()));
			offerIntent.putExtra("offerId", mOfferProductBean.getInfo().getSpecialPros().getOfferId());
			offerIntent.putExtra("groupId", mOfferProductBean.getInfo().getSpecialPros().getGroupId());
			if (MsApplication.isLogin()) {
				MsStartActivity.startActivity(HomeKeepActivity.this, offerIntent);
			} else {
				MsApplication.startLoginForResult(new LoginCallBack() {

					@Override
					public void loginSuccess() {
						MsStartActivity.startActivity(HomeKeepActivity.this, offerIntent);
					}

					@Override
					public void loginFail() {

					}
				}, baseActivity);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Created on the activity's thread, so every UI update posted from the network callbacks runs
	 * there; code 2 arrives through the adapter, which is given this handler in setViewData.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				setViewData();

				break;
			case 1001:
				showLoadFailView();// 显示加载失败的页面

				break;
			case 2:
				changeNotice();// 更新合计价格
				break;
			case 1003:
				lv.onRefreshComplete();
				break;
			case 1002:
				lv.onLoadComplete();
				break;

			case REFRESH_OFFER_PRODUCT://爆品推荐
				
				// Each REFRESH_OFFER_PRODUCT message inflates and adds another header; the views
				// below are then found through the activity.
				RelativeLayout header = (RelativeLayout)baseLayoutInflater.inflate(R.layout.buywater_list_header, null);
				lv.addHeaderView(header);
				activityHeadTime = findViewById(R.id.activity_head_time);
				timeTipTv = (TextView)findViewById(R.id.time_tip_tv);
				
				offerProductIconIv =(ImageView)findViewById(R.id.offer_product_icon_iv);
				offerProductTitleTv = (TextView)findViewById(R.id.offer_product_title_tv);
				offerProductDescTv = (TextView)findViewById(R.id.offer_product_desc_tv);
				offerProductCyderiaPriceTv = (TextView)findViewById(R.id.offer_product_cyderia_price_tv);
				offerProductPreferentialPriceTv = (TextView)findViewById(R.id.offer_product_preferential_price_tv);
				offerProductMarketPriceTv = (TextView)findViewById(R.id.offer_product_market_price_tv);
				productRestNumTv = (TextView)findViewById(R.id.product_rest_num_tv);
				
				activityStartLable = findViewById(R.id.activity_start_lable);
				activityStateIv = (ImageView)findViewById(R.id.activity_state_iv);
				
				
				hourTv = (TextView)findViewById(R.id.counttime_hh_tv);
				minuteTv = (TextView)findViewById(R.id.counttime_mm_tv);
				secondTv = (TextView)findViewById(R.id.counttime_ss_tv);
				
				offerProductTitleTv.setText(mOfferProductBean.getInfo().getSpecialPros().getProductName());
				offerProductDescTv.setText(mOfferProductBean.getInfo().getSpecialPros().getProductDesc());
				offerProductCyderiaPriceTv.setText(""+mOfferProductBean.getInfo().getSpecialPros().getCareerPrice());
				offerProductPreferentialPriceTv.setText("优惠价:"+mOfferProductBean.getInfo().getSpecialPros().getProductPrice());
				offerProductMarketPriceTv.setText("市场价:"+mOfferProductBean.getInfo().getSpecialPros().getMarketPrice());
				offerProductMarketPriceTv.getPaint().setAntiAlias(true);//抗锯齿
				offerProductMarketPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置中间的横线
				// Remaining stock is offerStock minus offerSellNumber; a stock of 50 with 12 sold
				// shows "38".
				productRestNumTv.setText(""+(mOfferProductBean.getInfo().getSpecialPros().getOfferStock()-mOfferProductBean.getInfo().getSpecialPros().getOfferSellNumber()));
				
				// Only the first picture is used; an empty picture list is skipped.
				if(mOfferProductBean.getInfo().getSpecialPros().getProductPtures()!=null &&
						!mOfferProductBean.getInfo().getSpecialPros().getProductPtures().isEmpty() &&
						!TextUtils.isEmpty(mOfferProductBean.getInfo().getSpecialPros().getProductPtures().get(0).getPicUrl())){
					loadImage(mOfferProductBean.getInfo().getSpecialPros().getProductPtures().get(0).getPicUrl(), offerProductIconIv);
				}
				
				
				
				// If the current time is before the start time, the countdown runs until the
				// start. If the current time is after the end time, the offer is shown as over.
				// In between, the countdown runs until the end time. The times are in seconds.
				if(mOfferProductBean.getInfo().getSpecialPros().getCurrentTime()< mOfferProductBean.getInfo().getSpecialPros().getOfferStartTime()){
					timeTipTv.setText("距离本场开始还有");
					//倒计时
					 CustomTimerTask mCustomTimerTask = new CustomTimerTask(hourTv, minuteTv, secondTv, (mOfferProductBean.getInfo().getSpecialPros().getOfferStartTime()-mOfferProductBean.getInfo().getSpecialPros().getCurrentTime()) * 1000, 1000);
					    mCustomTimerTask.startTimer();
					activityHeadTime.setVisibility(View.VISIBLE);
					activityStartLable.setVisibility(View.GONE);
					activityStateIv.setImageResource(R.drawable.offer_product_comingsoon);//即将开抢
					activityStateIv.setVisibility(View.VISIBLE);
					}else if(mOfferProductBean.getInfo().getSpecialPros().getCurrentTime()> mOfferProductBean.getInfo().getSpecialPros().getOfferEndTime()){
						timeTipTv.setText("明天十点开抢");
						activityHeadTime.setVisibility(View.GONE);
						activityStartLable.setVisibility(View.GONE);
						activityStateIv.setImageResource(R.drawable.offer_product_over);//本场已结束
						activityStateIv.setVisibility(View.VISIBLE);
					}else{
						timeTipTv.setText("距离本场结束还有");
						activityHeadTime.setVisibility(View.VISIBLE);
						//倒计时
						 CustomTimerTask mCustomTimerTask = new CustomTimerTask(hourTv, minuteTv, secondTv, (mOfferProductBean.getInfo().getSpecialPros().getOfferEndTime()-mOfferProductBean.getInfo().getSpecialPros().getCurrentTime()) * 1000, 1000);
						    mCustomTimerTask.startTimer();
						activityStateIv.setVisibility(View.GONE);
						activityStartLable.setVisibility(View.VISIBLE);
					}
					
					
					
				
				// The buy button gets its listener only here, after the offer data has been bound.
				getRobbedButton = (Button) findViewById(R.id.get_robbed_button);
				getRobbedButton.setOnClickListener(HomeKeepActivity.this);
				

				break;

			default:
				break;
			}
		};
	};

	private OfferProductBean mOfferProductBean;
	private Button getRobbedButton;
	private View activityHeadTime;
	private TextView timeTipTv;

	private ImageView offerProductIconIv;

	private TextView offerProductTitleTv;

	private TextView offerProductDescTv;

	private TextView offerProductCyderiaPriceTv;

	private TextView offerProductPreferentialPriceTv;

	private TextView offerProductMarketPriceTv;

	private TextView productRestNumTv;

	private View activityStartLable;

	private ImageView activityStateIv;

	private TextView secondTv;

	private TextView minuteTv;

	private TextView hourTv;

	private boolean loadMoreToken = false;
	/**
	 * A field rather than a local so the login callback can read the ids built at click time.
	 */
	String prodIds = null;

	/**
	 * Applies the last reply: the first page replaces the list and adapter, later pages append,
	 * and an empty later page marks paging as finished.
	 */
	private void setViewData() {
		if (list == null) {
			return;
		}

		if (list.getInfo() != null && list.getInfo().getPageList() != null
				&& list.getInfo().getPageList().size() > 0) {
			for (ServiceBean homekeep : list.getInfo().getPageList()) {
				// The first row with a non-empty businessDesc becomes the notice; the title's
				// right text is labeled only when the page has rows.
				if (!("".equals(homekeep.getBusinessDesc()))
						&& (!(homekeep.getBusinessDesc() == null))) {
					notice = homekeep.getBusinessDesc();
					break;
				}
			}
			tvRight.setText("服务须知");
		}
		if (pageNum == 0) {
			// With no info or page data on the first page nothing changes, so pageToken and
			// startCount keep their previous values.
			if (list.getInfo() == null || list.getInfo().getPage() == null) {
			} else {
				pageToken = list.getInfo().getPage().getPageToken();
				startCount = list.getInfo().getPage().getEndCount();
				if (list.getInfo().getPageList() == null
						|| list.getInfo().getPageList().size() <= 0) {
					// During a pull-to-refresh an empty first page only ends the refresh;
					// otherwise the no-data view replaces the list.
					if (isRefresh) {
						isRefresh = false;
						lv.onRefreshComplete();
					} else {
						showNoDataView("目前还没有内容信息");
					}
				} else {
					// The reply's own list becomes beans and a new adapter is set, so quantities
					// chosen before a refresh are dropped.
					beans = list.getInfo().getPageList();
					adapter = new WashClothesAdapter(beans, baseContext,
							handler);
					lv.setAdapter(adapter);
					if (isRefresh) {
						lv.onRefreshComplete();
					}
				}
			}
		} else {
			if (list.getInfo() == null
					|| list.getInfo().getPageList() == null
					|| list.getInfo().getPageList().size() <= 0) {
				// An empty later page sets isLoadOver, which makes onLoadMore show the
				// no-more-data toast.
				isLoadOver = true;
			} else {
				isLoadOver = false;
				startCount = list.getInfo().getPage().getEndCount();
				List<ServiceBean> tempBeans = list.getInfo().getPageList();
				if (beans != null) {
					beans.addAll(tempBeans);
				}
				if (adapter != null) {
					adapter.setNewData(beans);
				}
			}
		}

	}

	private void changeNotice() {
		// Totals are rebuilt from zero over every row on each call: market uses productPrice and
		// the other total uses careerPrice, each multiplied by the row's quantity.
		float market_total = 0;
		float cyderia_total = 0;
		for (ServiceBean clothes : beans) {
			int num = clothes.getNum();
			BigDecimal b1 = new BigDecimal(market_total);
			BigDecimal b2 = new BigDecimal(clothes.getProductPrice());
			BigDecimal b3 = new BigDecimal(num);
			BigDecimal market_total_decimal = b1.add(b2.multiply(b3));

			BigDecimal b5 = new BigDecimal(cyderia_total);
			BigDecimal b6 = new BigDecimal(clothes.getCareerPrice());
			BigDecimal b7 = new BigDecimal(num);
			BigDecimal cyderia_total_decimal = b5.add(b6.multiply(b7));
			// The running total is rounded half-up to cents after every row and then stored as a
			// float. For example, rows at 3.5 × 2 and 1.25 × 1 give 7.0 + 1.25 = 8.25, shown as
			// "￥8.25".
			market_total = market_total_decimal.setScale(2,
					BigDecimal.ROUND_HALF_UP).floatValue();
			cyderia_total = cyderia_total_decimal.setScale(2,
					BigDecimal.ROUND_HALF_UP).floatValue();
		}
		// The float is turned into text by plain string concatenation, so a total of 8.0 is shown
		// as "￥8.0" rather than "￥8.00".
		market_total_price.setText("￥" + market_total);
		cyderia_total_price.setText("￥" + cyderia_total);
	}

	@Override
	public void onRefresh() {
		// Goes back to the first page without the progress dialog; isRefresh makes the reply end
		// the list's refresh state.
		pageNum = 0;
		isShowDialog = false;
		isLoadOver = false;
		isRefresh = true;
		getNetData();
	}

	@Override
	public void onLoadMore() {
		// When paging is over, the toast is shown and the same pageNum is requested again;
		// otherwise pageNum advances by one first.
		if (isLoadOver) {
			MsToast.makeText(baseContext, "没有更多数据了!").show();
			isLoadMore = true;
			isShowDialog = false;
			getNetData();
		} else {
			pageNum = pageNum + 1;
			isLoadMore = true;
			isShowDialog = false;
			getNetData();
		}
	}
	private void loadOfferProduct() {
		Map<Object, Object> map = new HashMap<Object, Object>();
		RequestParams params = new RequestParams();
		map.put("cyId", cyId);
		map.put("serviceId", serviceId);
		// Packs cyId and serviceId under the name "BBB" for the offer request.
		MsApplication.getRequestParams(map, params, "BBB");

		BasicHttpClient.getInstance().post(baseContext, params,
				"productionport/getofferproduct.jhtml?",
				new BaseJsonHttpResponseHandler<OfferProductBean>() {

					// Both callbacks are empty; all work for the offer reply is done in
					// parseResponse.
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							OfferProductBean arg3) {

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, String arg3, OfferProductBean arg4) {
						
					}

					@Override
					protected OfferProductBean parseResponse(String arg0,
							boolean arg1) throws Throwable {
						if (MsApplication.isEqualKey(arg0)) {
							Gson gson = new Gson();
							// The field is set from any reply that passes the key check, even one
							// that then fails the checks below.
							mOfferProductBean = gson.fromJson(MsApplication.getBeanResult(arg0), OfferProductBean.class);
							System.out.println("mOfferProductBean=="+mOfferProductBean);
							// The header is built only when the reply holds an offer.
							if (mOfferProductBean != null && mOfferProductBean.getCode() == 0 && mOfferProductBean.getInfo() != null
									&& mOfferProductBean.getInfo().getSpecialPros() != null) {
								Message m = Message.obtain();
								m.what = REFRESH_OFFER_PRODUCT;
								handler.sendMessage(m);
							}
						}
						return mOfferProductBean;

					}
				});

	}
	/**
	 * 加载图片并转化成圆形
	 * @param url
	 * @param imageView
	 */
	private void loadImage(String url, final ImageView imageView) {
		// A failed load shows the default product icon; a finished load is turned into a round
		// bitmap by ViewUtil before being set on the view.
		MsApplication.imageLoader.displayImage(url, imageView,
				MsApplication.options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						imageView.setImageResource(R.drawable.default_product_icon);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Bitmap roundBitmap=ViewUtil.toRoundBitmap(loadedImage);
						imageView.setImageBitmap(roundBitmap);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

}
