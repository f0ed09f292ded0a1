/*
 * Settings screen for logging out, clearing cached images, switching push notifications on or off,
 * and opening the about page. Logging out clears the stored token and sets isClearToken, which
 * onBackPressed turns into the result returned to the calling activity. The push checkbox mirrors
 * JPush's stopped state and changes it when toggled. The logout entry is hidden in getNetData when
 * no user is logged in.
 */
package com.cyderia.app.module.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

public class Setting extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private TextView tvSetting, aboutTv;
    private RelativeLayout rlClearCache;
    private CheckBox cbPushMessage;
    /**
     * Set only by the logout click; decides which extras onBackPressed returns.
     */
    private boolean isClearToken; // 是否清除用户信息
    private TextView tvFeedBack;


    @Override
    protected void onCreate() {
        setBaseContentView(R.layout.usercenter_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("setting"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("setting");
        MobclickAgent.onPause(this);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected void loadChildView() {
        tvSetting = (TextView) findViewById(R.id.usercenter_setting_exit);
        aboutTv= (TextView) findViewById(R.id.about_tv);
        rlClearCache = (RelativeLayout) findViewById(R.id.usercenter_setting_user_clear_acche);
        cbPushMessage = (CheckBox) findViewById(R.id.usercenter_setting_user_push_message);
        tvFeedBack = (TextView) findViewById(R.id.usercenter_setting_feedback);
    }

    @Override
    protected void getNetData() {
        // 用户没登录时隐藏退出登录
        if (!MsApplication.isLogin()) {
            tvSetting.setVisibility(View.GONE);
        }
    }

    @Override
    protected void reloadCallback() {
    }

    @Override
    protected void setChildViewListener() {
        tvSetting.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
        // The checkbox is checked when push is stopped. Its state is set before the listener is
        // attached, so this initial setChecked does not call stopPush or resumePush.
        cbPushMessage.setChecked(JPushInterface.isPushStopped(getApplicationContext()));
        cbPushMessage.setOnCheckedChangeListener(this);
        tvFeedBack.setOnClickListener(this);
        aboutTv.setOnClickListener(this);
    }

    @Override
    protected String setTitleName() {
        return "设置";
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
            case R.id.usercenter_setting_exit: // 退出登录
                MobclickAgent.onEvent(baseActivity, "02160");
                // The token is cleared and the flag set before onBackPressed, so the result it
                // sends reports the logout.
                MsApplication.clearToken();
                isClearToken = true;
                onBackPressed();
                break;

            case R.id.usercenter_setting_user_clear_acche: // 清除缓存
                MobclickAgent.onEvent(baseActivity, "02158");
                // Only the image loader's disk cache is cleared; the toast follows right away.
                MsApplication.imageLoader.clearDiskCache();
                MsToast.makeText(baseContext, "清除缓存成功").show();
                break;

            case R.id.usercenter_setting_user_push_message: // 接受消息推送
                // The push checkbox is handled in onCheckedChanged, since it is given a
                // checked-change listener and no click listener.
                break;
            case R.id.usercenter_setting_feedback:// 意见反馈
                // Feedback only shows a toast.
                MsToast.makeText(baseContext, "意见反馈").show();
                break;
            case R.id.about_tv:
                Intent aboutIntent = new Intent(baseContext, AboutActivity.class);
                MsStartActivity.startActivity(baseActivity, aboutIntent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both branches return result code 1. After logout, isLoginSuccess and isFreshHeadPic are
        // both true; otherwise both are false.
        if (isClearToken) {
            Intent mIntent = new Intent();
            // 将数据放入Intent中,回传至activity
            mIntent.putExtra("isLoginSuccess", true);
            mIntent.putExtra("isFreshHeadPic", true);
            // 设置结果码和处理的intent
            setResult(1, mIntent);
        } else {
            Intent mIntent = new Intent();
            // 将数据放入Intent中,回传至activity
            mIntent.putExtra("isLoginSuccess", false);
            mIntent.putExtra("isFreshHeadPic", false);
            setResult(1, mIntent);
        }
        // setResult is called before super.onBackPressed, because finishing the activity is what
        // delivers the result to the caller.
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
        // Checked means push is off: checking stops JPush, unchecking resumes it, and each shows a
        // toast.
        if (isCheck) {
            MsToast.makeText(baseContext, "关闭消息推送").show();
            JPushInterface.stopPush(getApplicationContext());
        } else {
            JPushInterface.resumePush(getApplicationContext());
            MsToast.makeText(baseContext, "开启消息推送").show();
        }
    }

}
