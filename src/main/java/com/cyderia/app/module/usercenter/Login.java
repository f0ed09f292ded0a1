/*
 * Signs a user in by phone number and password, then fetches their profile before closing. A tap
 * on the login button calls login(), whose response parser posts a code to handlerLogin; on
 * success that handler saves the token, starts getUserInfor, registerJPushID and, if likes are
 * queued, praise. Each request posts 1000 (key check passed) or 1001 to its own Handler, so fields
 * such as loginBean and userInforBean are written by the parser before the Handler reads them.
 * Closing goes through onBackPressed, which reports isLoginSuccess back according to the
 * from_where extra.
 */
package com.cyderia.app.module.usercenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.LoginBean;
import com.cyderia.app.entity.PraiseBean;
import com.cyderia.app.entity.UserCenterInforBean;
import com.cyderia.app.entity.VerificationCode;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.FileManager;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.Md5Util;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Screen for a phone-and-password login that also opens registration and password recovery, and
 * reports the result to whoever started it.
 */
public class Login extends BaseActivity {
    private static final String TAG = "登录界面";

    private TextView tvForget;
    private EditText etPhoneNum;
    private EditText etPassWord;

    private Button btLogin;

    /**
     * Set true by a successful login response or by a code login from password recovery;
     * onBackPressed reads it to pick the result sent back.
     */
    private boolean isLoginSuccess;
    private UserCenterInforBean userInforBean;
    /**
     * Written in the login response parser and read later in handlerLogin; it stays null until the
     * first response passes the key check.
     */
    private LoginBean loginBean;
    private PraiseBean praiseBean;
    /**
     * Value of the from_where extra: "from_usercenter" makes onBackPressed set an activity result,
     * "from_other" makes it call the application's login callback, and null or empty does neither.
     */
    private String fromWhere;

    @Override
    protected void onCreate() {
        setBaseContentView(R.layout.usercenter_login);
    }

    /**
     * Page tracking for analytics starts here and ends in onPause, so each visit is timed as the
     * page "login".
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("login");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("login");
        MobclickAgent.onPause(this);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected void loadChildView() {
        // Read before the views are bound so later steps such as onBackPressed and the failure
        // branch of handlerLogin already know the caller.
        fromWhere = getIntent().getStringExtra("from_where");
        LogUtil.d(TAG, "从哪进入登录页" + fromWhere);

        etPhoneNum = (EditText) findViewById(R.id.usercenter_login_phonenum_et);
        etPassWord = (EditText) findViewById(R.id.usercenter_login_password_et);
        btLogin = (Button) findViewById(R.id.usercenter_login_bt);

        tvForget = (TextView) findViewById(R.id.usercenter_login_forget_passord);
    }

    @Override
    protected void getNetData() {

    }

    @Override
    protected void reloadCallback() {

    }

    @Override
    protected void setChildViewListener() {
        // tvRight is the title bar's right text, which setRightText fills, and it leads to
        // registration.
        tvRight.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        tvForget.setOnClickListener(this);
    }

    @Override
    protected String setTitleName() {
        return "登录";
    }

    @Override
    protected String setRightText() {
        return "注册";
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
                Intent intent = new Intent(Login.this, Register.class);
                MsStartActivity.startActivity(baseActivity, intent);
                break;
            case R.id.usercenter_login_forget_passord:
                Intent intentPassword = new Intent(Login.this, ForgetPassWordStepOne.class);
                // Started for a result with request code 1; onActivityResult does not check the
                // code and acts on any RESULT_OK that carries data.
                MsStartActivity.startActivityForResult(baseActivity, intentPassword, 1);
                break;
            case R.id.usercenter_login_bt:
                // The phone number is checked before the password, so with both fields empty only
                // the phone prompt appears and no request is sent.
                if (StringUtil.isEmpty(etPhoneNum.getText().toString())) {
                    MsToast.makeText(baseContext, "请输入手机号！").show();
                } else if (StringUtil.isEmpty(etPassWord.getText().toString())) {
                    MsToast.makeText(baseContext, "请输入密码！").show();
                } else {
                    login();
                }
                break;
        }
    }


    /**
     * Sends the login request; the progress dialog shown first is dismissed by whichever of
     * parseResponse, onSuccess or onFailure runs.
     */
    private void login() {
        showRoundProcessDialog();

        RequestParams mRequestParams = new RequestParams();
        Map<Object, Object> mHashMap = new HashMap<Object, Object>();
        // Only the MD5 digest of the typed password is sent, while the phone number goes out
        // exactly as typed.
        mHashMap.put("password", Md5Util.getMd5(etPassWord.getText().toString()));
        mHashMap.put("customerMobile", etPhoneNum.getText().toString());
        // Both values are wrapped under the name CustomerUserParam before the POST, the same
        // wrapping the token requests below use.
        mRequestParams = MsApplication.getRequestParams(mHashMap, mRequestParams, "CustomerUserParam");
        BasicHttpClient.getInstance().post(baseContext, mRequestParams, "usercentreport/login.jhtml?",
                new BaseJsonHttpResponseHandler<LoginBean>() {

                    // A transport failure only logs and hides the dialog: no message reaches
                    // handlerLogin, so isLoginSuccess keeps its value and no toast is shown.
                    @Override
                    public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, LoginBean arg4) {
                        LogUtil.d(TAG, "onFailure==" + arg2.toString());
                        dismissRoundProcessDialog();
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2, LoginBean arg3) {
                        LogUtil.d(TAG, "onSuccess==" + arg2);
                        dismissRoundProcessDialog();
                    }

                    // The raw body is checked by MsApplication.isEqualKey and, if it passes, the
                    // result extracted by getBeanResult is parsed into loginBean; the outcome is
                    // sent to handlerLogin as a Message so the toasts and follow-up requests run
                    // on the thread that created the Handler.
                    @Override
                    protected LoginBean parseResponse(String arg0, boolean arg1) throws Throwable {
                        dismissRoundProcessDialog();
                        LogUtil.d(TAG, "parseResponse==" + arg0);
                        if (MsApplication.isEqualKey(arg0)) {
                            LogUtil.d(TAG, "认证通过");
                            Gson gson = new Gson();
                            loginBean = gson.fromJson(MsApplication.getBeanResult(arg0), LoginBean.class);
                            Message message = Message.obtain();
                            message.what = 1000;
                            handlerLogin.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 1001;
                            handlerLogin.sendMessage(message);
                            LogUtil.d(TAG, "认证不通过");
                        }
                        // When the key check fails, loginBean is not assigned, so whatever an
                        // earlier response left there is returned.
                        return loginBean;
                    }
                });
    }

    /**
     * Code 1000 means the body passed the key check, and the login then counts only if loginBean
     * is non-null with code 0; code 1001 means the check failed.
     */
    Handler handlerLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // On code 0 the info object is read without a null check, so a success
                    // response must carry info with a login token.
                    if (loginBean != null && loginBean.getCode() == 0) {
                        // 登录成功
                        String loginToken = loginBean.getInfo().getLoginToken();
                        LogUtil.d(TAG, "登录成功");
                        // 保存登录成功后的loginToken
                        SharedPreferencesUtil.writeSharedPreferencesString(baseContext,
                                "login_token_sp", "login_token_key", loginToken);
                        // 请求用户信息
                        getUserInfor(loginToken);
                        // 注册极光推送，ID
                        registerJPushID(loginToken);

                        // Set before the profile arrives, so backing out while getUserInfor is
                        // still running already reports success.
                        isLoginSuccess = true;
                        MsToast.makeText(baseContext, "登录成功").show();

                        //走到这里表示登录成功，执行点赞
                        if (MsApplication.praiseList != null && MsApplication.praiseList.size() > 0) {
                            praise(MsApplication.praiseList);
                        }
                    } else {
                        // A server message is shown when a body was parsed; otherwise a generic
                        // failure toast appears.
                        isLoginSuccess = false;
                        if (loginBean != null) {
                            MsToast.makeText(baseContext, loginBean.getMsg()).show();
                        } else {
                            MsToast.makeText(baseContext, "登录失败").show();
                        }
                        // A caller marked from_other hears of the failure at once; onBackPressed
                        // will call loginFail again when the screen closes unsuccessfully.
                        if ("from_other".equals(fromWhere)) {
                            MsApplication.loginCallBack.loginFail();
                        }
                    }

                    break;
                case 1001:
                    // The key check failed: the flag is cleared without a toast, and the dialog
                    // was already dismissed in parseResponse.
                    isLoginSuccess = false;
                    break;
            }
        }
    };

    //客户端注册 JPush Registration Id
    private void registerJPushID(String token) {
        // Nothing is sent when no push registration ID is known; the login itself does not depend
        // on this request.
        if (!TextUtils.isEmpty(MsApplication.jPushRegistrationId)) {
            RequestParams mRequestParams = new RequestParams();
            Map<Object, Object> mHashMap = new HashMap<Object, Object>();
            mHashMap.put("loginToken", token);
            mHashMap.put("registerId", MsApplication.jPushRegistrationId);
            mRequestParams = MsApplication.getRequestParams(mHashMap, mRequestParams, "CustomerUserParam");
            BasicHttpClient.getInstance().post(baseActivity, mRequestParams, "usercentreport/pushinfonew.jhtml?",
                    new BaseJsonHttpResponseHandler<VerificationCode>() {
                        @Override
                        public void onSuccess(int arg0, Header[] arg1, String arg2, VerificationCode arg3) {

                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, VerificationCode arg4) {
                            LogUtil.d(TAG, "onFailure==" + arg2.toString());
                            LogUtil.d(TAG, "极光推送注册失败");
                        }

                        // The response is used only for logging: code 0 returns the parsed object,
                        // any other code or a failed key check returns null, and nothing else in
                        // this class reads the result.
                        @Override
                        protected VerificationCode parseResponse(String arg0, boolean arg1) throws Throwable {
                            LogUtil.d(TAG, "parseResponse==" + arg0);
                            if (MsApplication.isEqualKey(arg0)) {
                                Gson gson = new Gson();
                                VerificationCode mVerificationCode = gson.fromJson(MsApplication.getBeanResult(arg0), VerificationCode.class);
                                System.out.println("mVerificationCode = " + mVerificationCode);
                                if (mVerificationCode.getCode() == 0) {
                                    LogUtil.d(TAG, "极光推送注册成功");
                                } else {
                                    LogUtil.d(TAG, "极光推送注册失败");
                                    mVerificationCode = null;
                                }
                                return mVerificationCode;
                            } else {
                                LogUtil.d(TAG, "极光推送注册失败");
                            }
                            return null;
                        }
                    });
        }
    }

    // 获取用户信息
    private void getUserInfor(String token) {
        // Asks for the profile of the given token; the result goes to handlerUserInfor, which
        // closes the screen on success.
        RequestParams mRequestParams = new RequestParams();
        Map<Object, Object> mHashMap = new HashMap<Object, Object>();
        mHashMap.put("loginToken", token);
        mRequestParams = MsApplication.getRequestParams(mHashMap, mRequestParams, "CustomerUserParam");
        BasicHttpClient.getInstance().post(baseActivity, mRequestParams, "usercentreport/showpersoninfoSecondVersion.jhtml?",
                new BaseJsonHttpResponseHandler<UserCenterInforBean>() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2, UserCenterInforBean arg3) {

                    }

                    // A transport failure posts 1001 so the user sees a failure toast, unlike the
                    // login request whose failure shows none.
                    @Override
                    public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, UserCenterInforBean arg4) {
                        LogUtil.d(TAG, "onFailure==" + arg2.toString());

                        Message message = Message.obtain();
                        message.what = 1001;
                        handlerUserInfor.sendMessage(message);
                    }

                    @Override
                    protected UserCenterInforBean parseResponse(String arg0, boolean arg1) throws Throwable {
                        LogUtil.d(TAG, "parseResponse==" + arg0);
                        if (MsApplication.isEqualKey(arg0)) {
                            LogUtil.d(TAG, "认证通过");
                            Gson gson = new Gson();
                            // Stored in a field so handlerUserInfor can read it; as with
                            // loginBean, a failed key check leaves any earlier value in place.
                            userInforBean = gson.fromJson(MsApplication.getBeanResult(arg0), UserCenterInforBean.class);
                            Message message = Message.obtain();
                            message.what = 1000;
                            handlerUserInfor.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 1001;
                            handlerUserInfor.sendMessage(message);
                            LogUtil.d(TAG, "认证不通过");
                        }
                        return userInforBean;
                    }
                });
    }

    Handler handlerUserInfor = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // The profile counts only when the code is 0 and both the info object and its
                    // user are present, for example code 0 with a null user goes to the else
                    // branch.
                    if (userInforBean != null && userInforBean.getCode() == 0
                            && userInforBean.getInfo() != null && userInforBean.getInfo().getUser() != null) {
                        //如果获取用户信息成功
                        MsApplication.userInforBean = userInforBean;
                        // 保存
                        FileManager.saveObject(baseActivity, userInforBean, "user_infor_file");
                        LogUtil.d(TAG, "保存用户信息" + String.valueOf(userInforBean));

                        // Closing through onBackPressed rather than finish() makes a successful
                        // login send the same result or callback as a manual back press.
                        Login.this.onBackPressed();
                    } else {
                        // The login is not undone here: the token stays saved and isLoginSuccess
                        // stays true, only a toast is shown.
                        if (userInforBean != null) {
                            MsToast.makeText(baseContext, userInforBean.getMsg()).show();
                        } else {
                            LogUtil.d(TAG, "用户信息返回空");
                            MsToast.makeText(baseContext, "登录失败").show();
                        }
                    }
                    break;
                case 1001:
                    MsToast.makeText(baseContext, "登录失败").show();
                    break;
            }
        }

    };

    // ForgetPassWordStepOne logged in by code: fetch the user and close as after a password login
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with data counts; a cancelled recovery leaves the login state
        // unchanged.
        if (resultCode == RESULT_OK && data != null) {
            isLoginSuccess = true;
            getUserInfor(data.getStringExtra("loginToken"));
        }
    }

    //处理点击返回的逻辑
    @Override
    public void onBackPressed() {

        // Every exit, manual or after a loaded profile, passes through here, so this is the one
        // place that reports the outcome to the caller.
        LogUtil.d(TAG, "登录状态" + isLoginSuccess);
        if ("".equals(fromWhere) || fromWhere == null) {

        } else {
            // The result code is 1 in both branches; isFreshHeadPic always equals isLoginSuccess,
            // so the caller refreshes the avatar only after a login.
            if ("from_usercenter".equals(fromWhere)) {
                LogUtil.d(TAG, "返回FROM_USER_CENTER");
                if (isLoginSuccess) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("isLoginSuccess",
                            isLoginSuccess);
                    mIntent.putExtra("isFreshHeadPic", true);
                    setResult(1, mIntent);
                } else {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("isLoginSuccess", isLoginSuccess);
                    mIntent.putExtra("isFreshHeadPic", false);
                    setResult(1, mIntent);
                }
            }
            // For from_other the global isLogin flag is set only on success, and the callback on
            // MsApplication must be set or these calls fail.
            if ("from_other".equals(fromWhere)) {
                LogUtil.d(TAG, "返回FROM_OTHER");
                if (isLoginSuccess) {
                    MsApplication.isLogin=true;
                    MsApplication.loginCallBack.loginSuccess();
                } else
                    MsApplication.loginCallBack.loginFail();
            }
        }
        // Called last so the result set above is attached before the activity finishes.
        super.onBackPressed();
    }


    /**
     * Joins the queued post IDs into one string: [5] becomes "5", while [3, 7] becomes "3,7," with
     * a trailing comma because every element gets one when the list has more than one entry.
     */
    private void praise(List<Integer> list) {
        StringBuilder sb = new StringBuilder();
        // An empty list leaves the string empty, but handlerLogin calls this only when the list
        // has at least one entry.
        if (list.size() == 1) {
            sb.append(list.get(0));
        }
        if (list.size() > 1) {
            for (Integer i : list) {
                sb.append(i + ",");
            }
        }

        RequestParams reqParam = new RequestParams();
        Map<Object, Object> mHashMap = new HashMap<Object, Object>();
        mHashMap.put("praiseJson", sb);
        // The token is read back through MsApplication.getLoginToken rather than passed in, so it
        // relies on what that method returns after the save in handlerLogin.
        mHashMap.put("loginToken", MsApplication.getLoginToken());
        LogUtil.d(TAG, "id==" + sb.toString());
        // Wrapped under PraiseParam, unlike the user requests, which use CustomerUserParam.
        reqParam = MsApplication.getRequestParams(mHashMap, reqParam, "PraiseParam");

        BasicHttpClient
                .getInstance()
                .post(baseContext, reqParam,
                        "forumpostport/insertSomePraise.jhtml?",
                        new BaseJsonHttpResponseHandler<PraiseBean>() {

                            @Override
                            public void onFailure(int arg0, Header[] arg1,
                                                  Throwable arg2, String arg3, PraiseBean arg4) {
                                LogUtil.d(TAG, "点赞onFailure==" + arg2.toString());
                                Message message = Message.obtain();
                                message.what = 1001;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onSuccess(int arg0, Header[] arg1,
                                                  String arg2, PraiseBean arg3) {

                            }

                            // The likes are treated as sent once the key check passes, whatever
                            // code praiseBean holds; a failed check or a transport failure posts
                            // 1001 instead.
                            @Override
                            protected PraiseBean parseResponse(String arg0,
                                                               boolean arg1) throws Throwable {
                                LogUtil.d(TAG, "点赞parseResponse==" + arg0);
                                if (MsApplication.isEqualKey(arg0)) {
                                    LogUtil.d(TAG, "认证通过");
                                    Gson gson = new Gson();
                                    praiseBean = gson.fromJson(
                                            MsApplication.getBeanResult(arg0),
                                            PraiseBean.class);
                                    Message message = Message.obtain();
                                    message.what = 1000;
                                    handler.sendMessage(message);
                                } else {
                                    Message message = Message.obtain();
                                    message.what = 1001;
                                    handler.sendMessage(message);
                                    LogUtil.d(TAG, "认证不通过");
                                }
                                return praiseBean;
                            }
                        });

    }


    /**
     * Code 1000 clears the queued likes so they are not sent again at the next login; code 1001
     * keeps them for a later try.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    MsApplication.praiseList = null;
                    break;
                case 1001:
                    break;
            }
        }
    };
}
