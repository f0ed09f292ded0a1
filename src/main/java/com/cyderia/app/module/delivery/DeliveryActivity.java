package com.cyderia.app.module.delivery;

import android.widget.GridView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.HomeService;
import com.cyderia.app.fragment.HomeServiceAdaper;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活配送：首页"生活配送"服务（intent 的 serviceId）下的子服务，如送水、家政。
 * <p>
 * 子服务取自首页已加载的服务列表（MsApplication.serviceList），每项由 HomeServiceAdaper 显示，
 * 点击按服务编码打开对应页面（C03 送水 BuyWaterList，C07 家政 HomeKeepActivity ...）。
 */
public class DeliveryActivity extends BaseActivity {

	private GridView gvService;
	private HomeService.Infor.ServiceData.ServiceList delivery;

	@Override
	protected void onCreate() {
		for (HomeService.Infor.ServiceData.ServiceList service : MsApplication.serviceList) {
			if (service.getCsId() == serviceId) {
				delivery = service;
			}
		}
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
		if (delivery == null || delivery.getChildrens() == null || delivery.getChildrens().isEmpty()) {
			showNoDataView("暂无配送服务");
			return;
		}
		// 子服务换成 HomeServiceAdaper 的数据项：id、名称和服务编码
		List<HomeService.Infor.ServiceData.ServiceList> children = new ArrayList<HomeService.Infor.ServiceData.ServiceList>();
		for (HomeService.Infor.ServiceData.ServiceList.ServiceChild child : delivery.getChildrens()) {
			HomeService.Infor.ServiceData.ServiceList item = new HomeService.Infor.ServiceData.ServiceList();
			item.setCsId(child.getCsId());
			item.setCsName(child.getCsName());
			item.setCsCode(child.getCsCode());
			item.setParentId(child.getParentId());
			item.setCsType(child.getCsType());
			children.add(item);
		}
		gvService.setAdapter(new HomeServiceAdaper(children, baseActivity));
	}

	@Override
	protected void reloadCallback() {
	}

	@Override
	protected String setTitleName() {
		return delivery == null ? "生活配送" : delivery.getCsName();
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
