/*
 * Fetches the community's service list and shows only the children of one parent service in a
 * grid. getNetData posts cyId and loginToken. parseResponse closes the dialog, decodes the reply
 * into the homeService field and sends message 1000, or sends 1001 when the key check fails;
 * onFailure also sends 1001. The handler then filters entries by parentId against the serviceId
 * field and either fills the grid or shows the empty view. Message 1001 shows the load-failure
 * view, whose reload sets the layout again and fetches once more.
 */
package com.cyderia.app.module.delivery;

import android.os.Handler;
import android.os.Message;
import android.widget.GridView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.HomeService;
import com.cyderia.app.fragment.HomeServiceAdaper;
import com.cyderia.app.http.BasicHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 生活配送：首页"生活配送"服务（intent 的 serviceId）下的服务，如送水、家政、租房、拼车。
 * <p>
 * 取小区的服务列表，留下上级为该服务（parentId）的各项，由 HomeServiceAdaper 显示，
 * 点击按服务编码打开对应页面（C03 送水 BuyWaterList，C07 家政 HomeKeepActivity ...）。
 */
public class DeliveryActivity extends BaseActivity {

	private GridView gvService;
	private HomeService homeService;

	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.delivery_activity);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		gvService = (GridView) findViewById(R.id.delivery_service_gv);
	}

	@Override
	protected void setChildViewListener() {
	}

	@Override
	protected void getNetData() {
		showRoundProcessDialog();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("cyId", MsApplication.getCommunityId());
		params.put("loginToken", MsApplication.getLoginToken());
		RequestParams paramsIn = MsApplication.getRequestParams(params, new RequestParams(), "CommunityParam");
		BasicHttpClient.getInstance().post(baseActivity, paramsIn, "serviceport/getServiceListByCommunity.jhtml?",
				new BaseJsonHttpResponseHandler<HomeService>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, HomeService response) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
							HomeService errorResponse) {
						dismissRoundProcessDialog();
						handler.sendEmptyMessage(1001);
					}

					@Override
					protected HomeService parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						dismissRoundProcessDialog();
						// isEqualKey gates parsing, so only a reply it accepts goes through
						// getBeanResult to Gson. Otherwise homeService keeps its earlier value,
						// and that earlier value is what parseResponse returns.
						if (MsApplication.isEqualKey(rawJsonData)) {
							homeService = new Gson().fromJson(MsApplication.getBeanResult(rawJsonData), HomeService.class);
							handler.sendEmptyMessage(1000);
						} else {
							handler.sendEmptyMessage(1001);
						}
						return homeService;
					}
				});
	}

	/**
	 * Messages carry no data, and the handler reads the homeService field directly. That field
	 * must therefore be written before the message is sent, as parseResponse does.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				showLoadFailView();
				return;
			}
			List<HomeService.Infor.ServiceData.ServiceList> children = new ArrayList<HomeService.Infor.ServiceData.ServiceList>();
			// A null reply, a non-zero code or a null info all leave children empty. Each of these
			// ends in the empty view, not the failure view.
			if (homeService != null && homeService.getCode() == 0 && homeService.getInfo() != null) {
				for (HomeService.Infor.ServiceData.ServiceList service : homeService.getInfo().getServiceHeadList().getServiceLists()) {
					// For example, with serviceId 5, an entry whose parentId is 5 is kept and one
					// whose parentId is 0 is dropped.
					if (service.getParentId() == serviceId) {
						children.add(service);
					}
				}
			}
			if (children.isEmpty()) {
				showNoDataView("暂无配送服务");
			} else {
				gvService.setAdapter(new HomeServiceAdaper(children, baseActivity));
			}
		}
	};

	@Override
	protected void reloadCallback() {
		setReloadContent(R.layout.delivery_activity);
		getNetData();
	}

	@Override
	protected String setTitleName() {
		return "生活配送";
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
}
