package com.cyderia.app.module.washclothes;

import com.cyderia.app.base.BaseFragment;

/**
 * 价目表中一个分类的页面基类。WashClothesPrice 的每个标签页（ShowClothesItemFragment）继承它，
 * 由 BaseFragment 在 onCreateView 中依次调用 initView、setViewListener 和 getNetData。
 */
public abstract class BaseShowClothesFragment extends BaseFragment {
}
