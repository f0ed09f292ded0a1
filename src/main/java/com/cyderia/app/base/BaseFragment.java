/*
 * Runs each fragment's setup in a fixed order inside onCreateView: initView builds and returns the
 * view, setViewListener wires it, and getNetData starts loading. The order repeats every time the
 * view is created.
 */
package com.cyderia.app.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：onCreateView 中依次调用 initView、setViewListener 和 getNetData
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Activity baseActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set here and again in onCreateView, so it points at the host from attach onward.
		baseActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseActivity = getActivity();
		View view = initView(inflater, container, savedInstanceState);
		setViewListener();
		// Called on every view creation, so a recreated view loads its data again.
		getNetData();
		return view;
	}

	/**
	 * 子页面的 FragmentManager。support-v4 r7 没有嵌套 Fragment，子页面交给所在 Activity 的 FragmentManager。
	 */
	public FragmentManager getChildFragmentManager() {
		// Fragments added through this manager belong to the activity, not to this fragment, and
		// are not removed along with it.
		return getFragmentManager();
	}

	/** 控件点击，子类按需处理 */
	@Override
	public void onClick(View v) {
	}

	/** 加载布局、查找控件 */
	protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/** 设置控件监听 */
	protected abstract void setViewListener();

	/** 加载数据 */
	protected abstract void getNetData();
}
