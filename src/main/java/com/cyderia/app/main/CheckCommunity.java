/*
 * Lets the user pick a residential community in a city. It posts the city id to the community-list
 * endpoint, adding the typed name once a search has been made. It parses the reply into
 * communityListBean and hands control to the handler, which fills the list or shows an empty or
 * failure view. Tapping a row saves the area id, community id and name on MsApplication. Then,
 * depending on the from_where extra, it opens MainActivity, returns to the caller, or asks for
 * confirmation in a dialog before returning result 15. The title's right text and icon both open
 * CheckCity.
 */
package com.cyderia.app.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.Community;
import com.cyderia.app.fragment.HomeFragment;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.usercenter.BasicInfoActivity;
import com.cyderia.app.module.washclothes.WashingAppointment;
import com.cyderia.app.util.AppManager;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 小区选择
 */
public class CheckCommunity extends BaseActivity implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
	private MsRefreshListView lv;

	private EditText etSearch;
	
	private ImageView ivSearch;

	private CheckCommunityAdapter adapter;

	private int cityId;
	
	/**
	 * Set true by either search trigger and never cleared, so every later load, including
	 * reloadCallback, filters by the text then in etSearch.
	 */
	private boolean isSearch;

	/**
	 * Rows currently bound to the adapter; onItemClick indexes into it, so it has to match what
	 * the list shows.
	 */
	private List<Community.Infor.CommunityInfor> listData;

	/**
	 * Marker value of from_where for the normal flow; onItemClick treats it the same as a missing
	 * extra.
	 */
	private String From_CheckCity = "from_check_city";//从正常流程
	private String fromWhere;
	/**
	 * Written by parseResponse and read by the handler and setViewData; it keeps its previous
	 * value when a reply fails the key check.
	 */
	private Community communityListBean;
	
	/**
	 * Set on selection and read by onBackPressed to return the chosen name in the register flow.
	 */
	private String communityName;
	
	/**
	 * Result Intent built by the dialog's confirm handler.
	 */
	private Intent intent;
	
	private String TAG = "小区选择";
	
	@Override
	protected void onCreate() {
		// Falls back to 52 when the caller passes no cityId.
		cityId = getIntent().getIntExtra("cityId", 52);
		// Selects which branch onItemClick takes after a row is tapped.
		fromWhere = getIntent().getStringExtra("from_where");
		setBaseContentView(R.layout.check_community);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("checkCommunit");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("checkCommunit");
		MobclickAgent.onPause(this);
		
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		lv = (MsRefreshListView) findViewById(R.id.check_community_lv);
		etSearch = (EditText) findViewById(R.id.check_community_et);
		((MsApplication) getApplication()).mLocationResult = tvRight;
		ivSearch = (ImageView) findViewById(R.id.search_icon);
	}

	@Override
	protected void getNetData() {
		LogUtil.d(TAG, "getNetData");
		showRoundProcessDialog();
		RequestParams params = new RequestParams();
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("cityId", cityId);
		// Only a search adds the name filter; the first load asks for every community of the city.
		if(isSearch){
			map.put("cyName", etSearch.getText().toString());
		}
		// Packs the map into params through MsApplication under the name RegionParam.
		params =  MsApplication.getRequestParams(map, params, "RegionParam");
		BasicHttpClient.getInstance().post(baseContext, params, "communityport/getCommunityListByRegion.jhtml?", new BaseJsonHttpResponseHandler<Community>() {

			// Network failure: hides the spinner and posts 1001, which shows the load-fail view.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Community response) {
				LogUtil.d(TAG, "onFailure" + throwable.toString());
				dismissRoundProcessDialog();
				Message message=Message.obtain();
				message.what=1001;
				handler.sendMessage(message);
			}

			// Left empty because parseResponse already posts the outcome to the handler.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawData, Community response) {

			}

			@Override
			protected Community parseResponse(String rawData, boolean isFailure) throws Throwable {
				LogUtil.d(TAG, "parseResponse" + rawData);
				dismissRoundProcessDialog();
				// Only a reply that passes MsApplication.isEqualKey is parsed; otherwise 1001 is
				// posted, just as for a network failure.
				if (MsApplication.isEqualKey(rawData)) {
					LogUtil.d(TAG, "认证通过");
					Gson gson = new Gson();
					communityListBean = gson.fromJson(MsApplication.getBeanResult(rawData), Community.class);
					// View updates are left to the handler, whose handleMessage runs on the looper
					// of the thread that created the activity.
					Message message = Message.obtain();
					message.what = 1000;
					handler.sendMessage(message);
				} else{
					Message message = Message.obtain();
					message.what=1001;
					handler.sendMessage(message);
					LogUtil.d(TAG, "认证不通过");
				}
				return communityListBean;
			}

		});
	}
	
	/**
	 * Puts the locate icon, 13x15 dp and vertically centred, into the title, then binds the parsed
	 * list. An empty or missing list leaves any adapter already set in place, so the previous rows
	 * stay visible; a toast appears only when that empty result came from a search.
	 */
	private void setViewData() {
		ivTitleRight.setVisibility(View.VISIBLE);
		ivTitleRight.setImageResource(R.drawable.locate_community);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.dip2px(baseContext, 13), ViewUtil.dip2px(baseContext, 15));
		params.gravity = Gravity.CENTER_VERTICAL;
		ivTitleRight.setLayoutParams(params);
		if(communityListBean != null && communityListBean.getInfo()!=null && communityListBean.getInfo().getCommunityList() != null && communityListBean.getInfo().getCommunityList().size()>0){
			listData = communityListBean.getInfo().getCommunityList();
			adapter = new CheckCommunityAdapter(listData, baseContext);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
		}else{
			if(isSearch){
				MsToast.makeText(baseContext, "没有搜到相关小区").show();
			}
		}
		
	}
	
	/**
	 * Retry from the failure view: restores the layout and repeats the request with the current
	 * isSearch state.
	 */
	@Override
	protected void reloadCallback() {
		setReloadContent(R.layout.check_community);
		getNetData();
	}

	@Override
	protected void setChildViewListener() {
		etSearch.setOnEditorActionListener(this);
		tvRight.setOnClickListener(this);
		ivTitleRight.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "选择小区";
	}

	@Override
	protected String setRightText() {
		MsApplication application = (MsApplication) getApplication();
		return MsApplication.locationCity;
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println("fromWhere = " +fromWhere);
		// A missing or empty from_where counts as the normal flow.
		if(From_CheckCity.equals(fromWhere) || TextUtils.isEmpty(fromWhere)){                       //从正常流程进来
			Intent intent = new Intent(this, MainActivity.class);
			// Row positions are offset by one from listData: position 1 reads listData.get(0).
			MsApplication.bAreaId = listData.get(position-1).getbAreaId();
			MsApplication.saveAreaId(MsApplication.bAreaId);
			LogUtil.d(TAG, "片区ID===="+listData.get(position-1).getbAreaId());
			int communityId = listData.get(position-1).getCyId();
			communityName = listData.get(position-1).getCyName();
			MsApplication.saveCommunityName(communityName);
			MsApplication.saveCommunityId(communityId);
			intent.putExtra("commuintyId", communityId);
			intent.putExtra("communityName", communityName);
			LogUtil.d(TAG, "小区ID" + communityId + "小区名称" + communityName);
			// CLEAR_TOP brings an existing MainActivity to the front and drops the screens above
			// it; CheckCity is then closed and execution falls through to finish() below.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MsStartActivity.startActivity(baseActivity, intent);
            AppManager.getAppManager().finishActivity(CheckCity.class);
		}else if("from_register".equals(fromWhere)){
			communityName = listData.get(position-1).getCyName();
			MsApplication.saveCommunityName(communityName);
			MsApplication.saveCommunityId(listData.get(position-1).getCyId());
			// onBackPressed sends the chosen name back as result 5 and closes CheckCity.
			onBackPressed();
		}else if("from_washing_appointment".equals(fromWhere) || "from_mainFragment".equals(fromWhere) || "from_usercenter".endsWith(fromWhere)){
			// Picking the community already saved changes nothing, so both screens just close
			// without a dialog.
			if(MsApplication.getCommunityId() == listData.get(position-1).getCyId()){
				AppManager.getAppManager().finishActivity(CheckCity.class);
				finish();
				return;
			}
			// Returns without finishing: the dialog's confirm button completes the selection.
			buildDialog(listData.get(position-1), fromWhere);
			return;
		}
		// Reached by the normal flow and by any from_where value not matched above; both close
		// this screen.
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Treats the keyboard's search action like the search icon: empty input only shows a
		// toast, otherwise the keyboard is hidden and the list reloads filtered by name. Returns
		// true for every action, so the editor's default handling never runs.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH:
			if(StringUtil.isEmpty(etSearch.getText().toString())){
				MsToast.makeText(baseContext, "请输入搜索内容").show();
				return true;
			}
			Map<String, String> xiaoqu = new HashMap<String, String>();
			xiaoqu.put("cyName",  "etSearch.getText().toString()");
			MobclickAgent.onEvent( baseActivity, "00002", xiaoqu);  
			ViewUtil.hideKeyBoard(etSearch, baseContext);
			isSearch = true;
			getNetData();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The title icon and the right text both open CheckCity with from_where set to community.
		case R.id.base_activity_title_right_righticon:
			Intent intentList = new Intent(this, CheckCity.class);
			intentList.putExtra("from_where", "community");
			MsStartActivity.startActivity(this, intentList);
			break;
		case R.id.base_activity_title_right_righttv:
			Intent intent = new Intent(this, CheckCity.class);
			intent.putExtra("from_where", "community");
			MsStartActivity.startActivity(this, intent);
			break;
		case R.id.search_icon:
			MobclickAgent.onEvent( baseActivity, "02003"); 
			if(StringUtil.isEmpty(etSearch.getText().toString())){
				MsToast.makeText(baseContext, "请输入搜索内容").show();
				return;
			}
			Map<String, String> xiaoqu = new HashMap<String, String>();
			xiaoqu.put("cyName",  "etSearch.getText().toString()");
			MobclickAgent.onEvent( baseActivity, "00002", xiaoqu);  
			ViewUtil.hideKeyBoard(etSearch, baseContext);
			// Setting the flag before getNetData is what makes the request include cyName.
			isSearch = true;
			getNetData();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// In the register flow, hands the name back with result 5 whether or not a row was picked;
		// with no pick, communityName is still null.
		if("from_register".equals(fromWhere)){
			Intent mIntent = new Intent();
			mIntent.putExtra("communityName", communityName);
			setResult(5, mIntent);
			AppManager.getAppManager().finishActivity(CheckCity.class);
		}
		super.onBackPressed();
	}
	/**
	 * 切换小区确认对话框
	 */
	private void buildDialog(final Community.Infor.CommunityInfor mCommunityInfor, final String fromWhere) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.select_area_dialog_layout);
		// Only the two buttons or the back key close it.
		dialog.setCanceledOnTouchOutside(false);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams windowparams = window.getAttributes();
		// Stretches the dialog to the full screen width.
		windowparams.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(windowparams);
		
		Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		Button confirm = (Button) dialog.findViewById(R.id.confirm_btn);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirm persists area id, community id and name before choosing the result
				// target by fromWhere.
				MsApplication.bAreaId = mCommunityInfor.getbAreaId();
				MsApplication.saveAreaId(MsApplication.bAreaId);
				int communityId = mCommunityInfor.getCyId();
				communityName = mCommunityInfor.getCyName();
				MsApplication.saveCommunityId(communityId);
				MsApplication.saveCommunityName(communityName);
				// From the user centre, the new name is also broadcast with action
				// com.gasFragment.
				if("from_usercenter".equals(fromWhere)){
					intent = new Intent(CheckCommunity.this, BasicInfoActivity.class);
					Intent broadCastIntent = new Intent();
					broadCastIntent.putExtra("communityName", communityName);
					broadCastIntent.setAction("com.gasFragment");
					CheckCommunity.this.sendBroadcast(broadCastIntent);
				}else if("from_mainFragment".equals(fromWhere)){
					intent = new Intent(CheckCommunity.this, HomeFragment.class);
				}else if("from_washing_appointment".equals(fromWhere)){
					intent = new Intent(CheckCommunity.this, WashingAppointment.class);
				}
				intent.putExtra("commuintyId", communityId);
				intent.putExtra("communityName", communityName);
				LogUtil.d(TAG, "小区ID" + communityId + "小区名称" + communityName);
				dialog.dismiss();
				// The class named in intent is not started; the intent only carries the id and
				// name back as result 15.
				setResult(15, intent);
				AppManager.getAppManager().finishActivity(CheckCity.class);
				finish();
			}
		});
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//关闭
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {  
					dialog.dismiss();  
				}  
				// Returning false lets the back key event continue after the dismiss.
				return false;
			}
		});
		dialog.show();
	}
	
	/**
	 * Receives codes from the request callbacks: 1000 after a verified parse, 1001 on failure or a
	 * failed key check.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				// A parsed reply still needs code 0 to count as a success.
				if(communityListBean != null && communityListBean.getCode() == 0){
					setViewData();
				}else{
					showNoDataView("抱歉，小区列表获取没有成功");
				}
				break;
			case 1001:
				showLoadFailView();
				break;

			default:
				break;
			}	
		}
		
	};
}
