/*
 * Fills the shared tab screen with two reply lists, with titles and pages kept in matching index
 * order.
 */
package com.cyderia.app.module.usercenter;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * 回帖：我的回复、收到的回复两个标签页。
 */
public class Reply extends UserCenterTabsActivity {

	@Override
	protected String[] pageTitles() {
		return new String[] { "我的回复", "收到的回复" };
	}

	@Override
	protected void addPages(List<Fragment> pages) {
		pages.add(new ReplyMine());
		pages.add(new ReplyReceive());
	}

	@Override
	protected String setTitleName() {
		return "回帖";
	}
}
