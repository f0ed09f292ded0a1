/*
 * Fills the shared tab screen with three post lists. The titles and the addPages order must match,
 * because the adapter pairs them by index.
 */
package com.cyderia.app.module.usercenter;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * 我的帖子：已通过、审核中、未通过三个标签页。
 */
public class MyPost extends UserCenterTabsActivity {

	@Override
	protected String[] pageTitles() {
		return new String[] { "已通过", "审核中", "未通过" };
	}

	@Override
	protected void addPages(List<Fragment> pages) {
		pages.add(new MyPostPass());
		pages.add(new MyPostReview());
		pages.add(new MyPostNotPass());
	}

	@Override
	protected String setTitleName() {
		return "我的帖子";
	}
}
