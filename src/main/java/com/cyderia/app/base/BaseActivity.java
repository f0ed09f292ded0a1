/*
 * Builds every screen into one shared layout under llParent: a title bar, one content view and
 * hidden status pages. onCreate finds those views, calls the subclass's onCreate(), and then
 * applies the title text, icons and right text that the subclass supplies. It finally runs
 * loadChildView, setChildViewListener and getNetData. Content sits at child index 1:
 * setBaseContentView and setReloadContent insert it there, and the status methods hide it whenever
 * a status page is shown. A single progress dialog, built on first use, can be shown or dismissed
 * from any thread.
 */
package com.cyderia.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.util.AppManager;

/**
 * 页面基类：标题栏、内容区、无数据与加载失败页、加载框
 * <p>
 * onCreate 中子类调用 setBaseContentView 设置内容布局，随后依次调用 loadChildView、setChildViewListener 和 getNetData。
 * 根布局 llParent 中第 0 个是标题栏，第 1 个是内容，其后是无数据、加载失败等状态页（平时隐藏）。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Set in onCreate before any subclass hook runs.
	 */
	protected Context baseContext;
	protected Activity baseActivity;
	protected LayoutInflater baseLayoutInflater;
	/** 页面所属服务 id（intent 的 serviceId） */
	protected int serviceId;

	/**
	 * Root of base_activity: index 0 holds the title bar and index 1 the current content once it
	 * has been set.
	 */
	protected LinearLayout llParent;
	/** 标题栏：返回、标题、右侧三个图标与文字 */
	protected RelativeLayout rlTitlePrent;
	protected ImageView ivBack;
	protected TextView tvTitleName;
	protected ImageView ivTitleLeft;
	protected ImageView ivTitleMiddle;
	protected ImageView ivTitleRight;
	protected TextView tvRight;

	/** 状态页：无数据、加载失败（含无网络）、搜索无结果、无优惠券 */
	protected View noDataView;
	/**
	 * Its click listener is registered in onCreate, so a tap anywhere on the page calls
	 * reloadCallback.
	 */
	protected View loadFialView;
	protected View searchNodataView;
	protected View noCouponDataView;

	/**
	 * Built by the first showRoundProcessDialog call and reused afterwards; it is touched only on
	 * the UI thread.
	 */
	private Dialog roundProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseContext = this;
		baseActivity = this;
		baseLayoutInflater = LayoutInflater.from(this);
		// Defaults to 0 when the starting intent carries no serviceId extra.
		serviceId = getIntent().getIntExtra("serviceId", 0);
		// Registered with AppManager here and handed back to it in onDestroy.
		AppManager.getAppManager().addActivity(this);
		super.setContentView(R.layout.base_activity);
		llParent = (LinearLayout) findViewById(R.id.base_activity_parent);
		rlTitlePrent = (RelativeLayout) findViewById(R.id.base_activity_title);
		ivBack = (ImageView) findViewById(R.id.base_activity_title_back);
		tvTitleName = (TextView) findViewById(R.id.base_activity_title_tv);
		ivTitleLeft = (ImageView) findViewById(R.id.base_activity_title_right_lefticon);
		ivTitleMiddle = (ImageView) findViewById(R.id.base_activity_title_right_middleicon);
		ivTitleRight = (ImageView) findViewById(R.id.base_activity_title_right_righticon);
		tvRight = (TextView) findViewById(R.id.base_activity_title_right_righttv);
		noDataView = findViewById(R.id.base_activity_no_data);
		loadFialView = findViewById(R.id.base_activity_load_fail);
		searchNodataView = findViewById(R.id.base_activity_search_no_data);
		noCouponDataView = findViewById(R.id.base_activity_no_coupon_data);
		// Set before the subclass hook, so a first load that fails can already offer a reload.
		loadFialView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadCallback();
			}
		});

		// Runs after the base views are found, so the subclass can call setBaseContentView here.
		// It also runs before the title is applied, so setTitleName and the image hooks may rely
		// on fields that the subclass sets here.
		onCreate();

		// When hasTitle is false the bar is GONE and takes no space.
		rlTitlePrent.setVisibility(hasTitle() ? View.VISIBLE : View.GONE);
		tvTitleName.setText(setTitleName());
		// A resource id of 0 hides the icon; see setTitleIcon.
		setTitleIcon(ivTitleLeft, setLeftImageResource());
		setTitleIcon(ivTitleMiddle, setMiddleImageResource());
		setTitleIcon(ivTitleRight, setRightImageResource());
		String rightText = setRightText();
		// An empty right text shows nothing; screens set their text on it later (服务须知, the city)
		tvRight.setText(rightText);
		// All title views report to this.onClick, which handles only ivBack. A subclass that
		// overrides onClick must call super to keep back navigation.
		ivBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		ivTitleLeft.setOnClickListener(this);
		ivTitleMiddle.setOnClickListener(this);
		ivTitleRight.setOnClickListener(this);

		// Runs after the content is in place and the title applied, so lookups reach the content
		// views. getNetData comes last so that listeners exist before data arrives.
		loadChildView();
		setChildViewListener();
		getNetData();
	}

	/**
	 * Treats 0 as "no icon", since 0 is never a valid resource id.
	 */
	private void setTitleIcon(ImageView iv, int resId) {
		if (resId == 0) {
			iv.setVisibility(View.GONE);
		} else {
			iv.setImageResource(resId);
			iv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Called before super.onDestroy, matching the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	/** 子类设置内容布局 */
	protected abstract void onCreate();

	/** 是否显示标题栏 */
	protected abstract boolean hasTitle();

	/** 查找内容中的控件 */
	protected abstract void loadChildView();

	/** 设置控件监听 */
	protected abstract void setChildViewListener();

	/** 加载数据 */
	protected abstract void getNetData();

	/** 加载失败页点击重新加载 */
	protected abstract void reloadCallback();

	protected abstract String setTitleName();

	protected abstract String setRightText();

	protected abstract int setLeftImageResource();

	protected abstract int setMiddleImageResource();

	protected abstract int setRightImageResource();

	/**
	 * 设置内容布局（在标题栏之下），替换原有内容
	 */
	protected void setBaseContentView(int layoutId) {
		// Index 1 holds either the current content or, when none has been set yet, a status page
		// or nothing; only real content is removed. The first call finds a status page and removes
		// nothing, and a second call removes the first layout before adding the new one.
		View current = llParent.getChildAt(1);
		if (!isStateView(current)) {
			llParent.removeViewAt(1);
		}
		addContent(layoutId);
	}

	/**
	 * 重新加载：把内容布局加回第 1 位（原内容由调用者移除），并重新查找控件、设置监听
	 */
	protected void setReloadContent(int layoutId) {
		addContent(layoutId);
		loadChildView();
		setChildViewListener();
	}

	private void addContent(int layoutId) {
		// llParent is passed only so the inflater can build layout params; the view is added
		// explicitly on the next line.
		View content = baseLayoutInflater.inflate(layoutId, llParent, false);
		// Height 0 with weight 1 lets the content fill whatever space the title bar and the
		// visible status page leave.
		llParent.addView(content, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// Hides all four status pages; the newly added content is visible by default.
		showStateView(null);
	}

	private boolean isStateView(View view) {
		// A null child counts as a status view, so an empty index 1 is never removed.
		return view == null || view == noDataView || view == loadFialView || view == searchNodataView
				|| view == noCouponDataView;
	}

	/**
	 * 显示一个状态页（null 则都隐藏），显示时隐藏内容
	 */
	private void showStateView(View state) {
		// Only the passed view becomes VISIBLE; null, or any view not in this array, hides all
		// four.
		View[] states = { noDataView, loadFialView, searchNodataView, noCouponDataView };
		for (View view : states) {
			view.setVisibility(view == state ? View.VISIBLE : View.GONE);
		}
		// Content is hidden here but never shown again by this method. It is visible again only
		// after new content is added through setBaseContentView or setReloadContent.
		if (state != null && !isStateView(llParent.getChildAt(1))) {
			llParent.getChildAt(1).setVisibility(View.GONE);
		}
	}

	/**
	 * 无数据页
	 */
	public void showNoDataView(String msg) {
		((TextView) noDataView.findViewById(R.id.base_activity_no_data_tv)).setText(msg);
		showStateView(noDataView);
	}

	/**
	 * 无订单等提示页：给定提示与图片
	 */
	public void showNoOrderView(String msg, int imageRes) {
		((ImageView) noDataView.findViewById(R.id.base_activity_no_data_iv)).setImageResource(imageRes);
		// The image set above stays on the no-data page for later showNoDataView calls, because
		// both use the same ImageView.
		showNoDataView(msg);
	}

	/**
	 * 加载失败页，点击重新加载
	 */
	public void showLoadFailView() {
		((TextView) loadFialView.findViewById(R.id.base_activity_load_fail_tv)).setText("加载失败，点击重新加载");
		// Shares its page with showNoNetWork; only the message differs, and a tap calls
		// reloadCallback in either case.
		showStateView(loadFialView);
	}

	/**
	 * 无网络：加载失败页，点击重新加载
	 */
	public void showNoNetWork() {
		((TextView) loadFialView.findViewById(R.id.base_activity_load_fail_tv)).setText("网络不可用，点击重新加载");
		showStateView(loadFialView);
	}

	/**
	 * 搜索无结果
	 */
	public void showSearchNoData() {
		// Sets no text, so the search page shows whatever its layout contains.
		showStateView(searchNodataView);
	}

	/**
	 * 无优惠券
	 */
	public void showNoCouponData(String msg) {
		((TextView) noCouponDataView.findViewById(R.id.base_activity_no_coupon_data_tv)).setText(msg);
		showStateView(noCouponDataView);
	}

	/**
	 * 显示加载框（可在任意线程调用，如拍照后处理图片的线程）
	 */
	public void showRoundProcessDialog() {
		// runOnUiThread runs the task at once on the UI thread and otherwise posts it there, so
		// all dialog work happens on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (roundProcessDialog == null) {
					roundProcessDialog = new Dialog(BaseActivity.this, R.style.dialog);
					roundProcessDialog.setContentView(new ProgressBar(BaseActivity.this), new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				// Does not show the dialog on a finishing activity, where showing it can fail with
				// a bad window token, and does not show it a second time while it is visible.
				if (!isFinishing() && !roundProcessDialog.isShowing()) {
					roundProcessDialog.show();
				}
			}
		});
	}

	/**
	 * 关闭加载框（可在任意线程调用）
	 */
	public void dismissRoundProcessDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Does nothing if the dialog was never built or is already hidden.
				if (roundProcessDialog != null && roundProcessDialog.isShowing()) {
					roundProcessDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 标题栏返回
	 */
	@Override
	public void onClick(View v) {
		// The other title views also reach this method and do nothing here unless a subclass
		// overrides onClick.
		if (v == ivBack) {
			onBackPressed();
		}
	}
}
