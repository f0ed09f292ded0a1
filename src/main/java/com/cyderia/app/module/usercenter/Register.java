/*
 * Registration screen that collects a phone number, SMS verification code, password (entered
 * twice), real name and address, and also lets the user pick a community. Pressing the send-code
 * button posts the phone number; an accepted reply starts a once-per-second countdown that locks
 * the button. Pressing the title's right text ("下一步") validates every field, then posts the
 * registration with an MD5 hash of the password. Each network callback parses the raw reply in
 * parseResponse and stores the parsed bean in a field. It then posts a message to a Handler, which
 * reads that field and updates the UI. After registration is accepted, the login token is saved
 * and the user-info and push-ID requests are fired, and CompleteBaseInfor is opened with the form
 * values.
 */
package com.cyderia.app.module.usercenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.configuration.MsConfiguration;
import com.cyderia.app.entity.RegisterBean;
import com.cyderia.app.entity.UserCenterInforBean;
import com.cyderia.app.entity.VerificationCode;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.main.CheckCommunity;
import com.cyderia.app.util.FileManager;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.Md5Util;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.view.MsToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 注册界面
 */
public class Register extends BaseActivity {

    /**
     * Tag for every LogUtil call in this screen, including the ones that print raw server replies.
     */
    private static final String TAG = "注册页面";

    /**
     * Period in milliseconds between countdown ticks, passed to Timer.schedule in startCountDown.
     */
    private static final int COUNT_DOWN_TIME = 1000;

    private Button btSendCode; // 发送验证码按钮

    private EditText etPhoneNum; // 电话号码输入框

    private EditText etVerificationCode; // 验证码输入框

    private EditText etPassWord; // 密码输入框

    private EditText etConfirmPassword; // 再次输入密码框

    private EditText etReallyName; // 真实姓名

    private TextView tvCommunityName;
    
    private EditText etAddress; //地址
    
    private String verificationCode;

    /**
     * Written by the send-code parseResponse and read by handlerSendVerificationCode; each
     * accepted reply replaces it.
     */
    private VerificationCode verificationCodeBean; // 获取验证码的bean类

    /**
     * Written by the registration parseResponse and read by handlerRegister when it gets message
     * 1000.
     */
    private RegisterBean registerBean; // 注册后返回实体类

    /**
     * Written by the user-info parseResponse and read by handlerUserInfor, which may publish it to
     * MsApplication and to a file.
     */
    private UserCenterInforBean userInforBean;// 用户信息

    private ImageView ivVerificationCode; // 验证码后的小图标

    private ImageView ivPassword; // 密码后的小图标
    
    /**
     * Name returned by CheckCommunity in onActivityResult; it only changes the displayed text, not
     * the cyId sent on registration.
     */
    private String communityName;// 切换社区之后用到 新选择的社区名字

    /**
     * Seconds left before the send-code button is usable again; the timer task decrements it, and
     * countDownHandler reads it to build the button label.
     */
    private int mCountDown = MsConfiguration.FIND_PWD_CHECK_CODE_TIME;

    /**
     * Null until startCountDown creates it; the timer task cancels it and sets it back to null
     * once the count passes zero.
     */
    private Timer countDownTimer = null;

    @Override
    protected void onCreate() {
        // The layout must contain every view id looked up in loadChildView, or the casts there
        // yield null fields.
        setBaseContentView(R.layout.usercenter_register);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected void loadChildView() {
        // These fields are dereferenced by the listeners, the Handlers and getNetData, so they
        // must be bound before any of those run.
        etPhoneNum = (EditText) findViewById(R.id.usercenter_register_phonenum_et);
        etVerificationCode = (EditText) findViewById(R.id.usercenter_register_verification_code_et);
        etPassWord = (EditText) findViewById(R.id.usercenter_register_password_et);
        etReallyName = (EditText) findViewById(R.id.usercenter_register_reallyname_et);
        tvCommunityName = (TextView) findViewById(R.id.usercenter_register_community_tv);
        btSendCode = (Button) findViewById(R.id.usercenter_register_sendcode);
        ivVerificationCode = (ImageView) findViewById(R.id.usercenter_register_verification_code_iv);
        ivPassword = (ImageView) findViewById(R.id.usercenter_register_pwcode_iv);
        etConfirmPassword = (EditText) findViewById(R.id.usercenter_register_confirm_password);
        etAddress=(EditText) findViewById(R.id.usercenter_register_address_et);
    }

    @Override
    protected void getNetData() {
        // Starts the community label from the application-wide name; onActivityResult replaces it
        // after the user picks another community.
        tvCommunityName.setText(((MsApplication) getApplication()).communityName);
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // The dialog opened here is closed in both onFailure and parseResponse, so it goes away
        // whether the request fails or is answered.
        showRoundProcessDialog();
        RequestParams paramsIn = new RequestParams();
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("phoneNumber", etPhoneNum.getText().toString());
        params.put("sendFlag", 0);
        // Wraps the map into the request parameters under the name "VailidateCodeParam"; the
        // endpoint below receives only that wrapped form.
        paramsIn = MsApplication.getRequestParams(params, paramsIn, "VailidateCodeParam");
        BasicHttpClient.getInstance().post(baseContext, paramsIn,
                "usercentreport/sendvalidatecode.jhtml?",
                new BaseJsonHttpResponseHandler<VerificationCode>() {
                    // All handling of a reply happens in parseResponse, so this callback is left
                    // empty.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                            VerificationCode response) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, String rawJsonData,
                            VerificationCode errorResponse) {
                        // On a transport failure, message 1001 makes the handler toast "发送验证码失败";
                        // the toast is shown on the Handler's thread rather than in this callback.
                        LogUtil.d(TAG, "onFailure===" + throwable.toString());
                        dismissRoundProcessDialog();
                        Message message=new Message();
                        message.what=1001;
                        handlerSendVerificationCode.sendMessage(message);
                    }

                    @Override
                    protected VerificationCode parseResponse(String rawJsonData,
                            boolean isFailure) throws Throwable {
                        // The dialog is dismissed before the key check, so it closes whether or
                        // not the reply is accepted.
                        dismissRoundProcessDialog();
                        LogUtil.d(TAG, "onSuccess===" + rawJsonData.toString());
                        // Only a reply that passes MsApplication.isEqualKey is parsed into a bean
                        // and reported as 1000; any other reply becomes 1001 and leaves the field
                        // unchanged.
                        if (MsApplication.isEqualKey(rawJsonData)) {
                            LogUtil.d(TAG, "认证通过");
                            Gson gson = new Gson();
                            verificationCodeBean = gson.fromJson(
                                    MsApplication.getBeanResult(rawJsonData), VerificationCode.class);
                            Message message = Message.obtain();
                            message.what = 1000;
                            handlerSendVerificationCode.sendMessage(message);
                        }else{
                            Message message = Message.obtain();
                            message.what = 1001;
                            handlerSendVerificationCode.sendMessage(message);  
                             LogUtil.d(TAG, "认证不通过"); 
                        }
                        // The field is returned even on a rejected reply, so it then holds the
                        // bean from an earlier request, or null if none was accepted.
                        return verificationCodeBean;
                    }
                });
    }

    @Override
    protected void reloadCallback() {
    }

    @Override
    protected void setChildViewListener() {
        // This activity is the click listener for the community label, the title's right text and
        // the send-code button; onClick dispatches by view id.
        tvCommunityName.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        btSendCode.setOnClickListener(this);
        // When the code field loses focus, the icon beside it shows "yes" if any text was entered
        // and "no" if it is empty; this is only a visual hint and does not block submission.
        etVerificationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {          
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if(etVerificationCode.getText().toString()!=null&&!"".equals(etVerificationCode.getText().toString())){
                        ivVerificationCode.setImageResource(R.drawable.usercenter_write_yes);
                    }else{
                        ivVerificationCode.setImageResource(R.drawable.usercenter_write_no);
                    }
                }
            }
        });
        
        // Same focus-loss hint for the password field; length and match are not checked here, only
        // whether text exists.
        etPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {        
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if(etPassWord.getText().toString()!=null&&!"".equals(etPassWord.getText().toString())){
                        ivPassword.setImageResource(R.drawable.usercenter_write_yes);
                    }else{
                        ivPassword.setImageResource(R.drawable.usercenter_write_no);
                    }
                }
                
            }
        });
        
        // On focus loss, an empty phone field is ignored and a non-empty one that fails
        // StringUtil.isMobileNo gets a toast; submission still re-checks the number in onClick.
        etPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {         
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if(etPhoneNum.getText().toString()==null||"".equals(etPhoneNum.getText().toString())){
                        return;
                    }else{
                        boolean isPhoneNum=StringUtil.isMobileNo(etPhoneNum.getText().toString());
                        if(!isPhoneNum){
                            MsToast.makeText(baseContext, "请输入正确的手机格式").show();
                        }
                    }
                }
            }
        });
        
        // On focus loss, a non-empty confirmation that differs from the password gets a toast; an
        // empty confirmation is silent here but fails the match check on submit.
        etConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if(etConfirmPassword.getText().toString()==null||"".equals(etConfirmPassword.getText().toString())){
                        return;
                    }else{
                       String confirmPassword=etConfirmPassword.getText().toString();
                       String inputPassword=etPassWord.getText().toString();
                       boolean isEquals=StringUtil.judgeStringEquals(confirmPassword, inputPassword);
                       if(!isEquals){
                           MsToast.makeText(baseContext, "两次密码输入不一致").show();
                       }
                    }
                }
            }
        });
    }

    @Override
    protected String setTitleName() {
        return "注册";
    }

    @Override
    protected String setRightText() {
        return "下一步";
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
            // Requesting a code needs a non-empty phone number that passes isMobileNo; otherwise a
            // toast is shown and no request is sent.
            case R.id.usercenter_register_sendcode:
                if (StringUtil.isEmpty(etPhoneNum.getText().toString())) {
                    MsToast.makeText(baseContext, "请先输入手机号码").show();
                    return;
                }
                boolean isMobileNo = StringUtil.isMobileNo(etPhoneNum.getText().toString());
                if (!isMobileNo) {
                    MsToast.makeText(baseContext, "请先输入正确的手机号码").show();
                    return;
                }
                getVerificationCode();
                break;

            // Submitting checks the fields in a fixed order: phone, phone format, code, password,
            // match, length, name, address. The first failure shows its toast and returns, so only
            // one message appears per press.
            case R.id.base_activity_title_right_righttv:
                if (StringUtil.isEmpty(etPhoneNum.getText().toString())) {
                    MsToast.makeText(baseContext, "请输入手机号！").show();
                    return;
                }
                if (!StringUtil.isMobileNo(etPhoneNum.getText().toString())) {
                    MsToast.makeText(baseContext, "请输入正确的手机格式").show();
                    return;
                }

                if (StringUtil.isEmpty(etVerificationCode.getText().toString())) {
                    MsToast.makeText(baseContext, "验证码不能为空").show();
                    return;
                }
                if (StringUtil.isEmpty(etPassWord.getText().toString())) {
                    MsToast.makeText(baseContext, "密码不能为空！").show();
                    return;
                }
                
                // The match check runs before the length checks, so mismatched passwords are
                // reported even when both are too short.
                String confirmPassword=etConfirmPassword.getText().toString();
                String inputPassword=etPassWord.getText().toString();
                boolean isEquals=StringUtil.judgeStringEquals(confirmPassword, inputPassword);
                if(!isEquals){
                    MsToast.makeText(baseContext, "两次密码输入不一致").show();
                    return;
                }
                
                // Allowed lengths are 6 to 18 inclusive: a 5-character password fails here, a
                // 19-character one fails the next check, and 6 or 18 characters pass both.
                if(inputPassword.length()<6){
                    MsToast.makeText(baseContext, "密码长度不能少于6位").show();
                    return;
                }
                
                if(inputPassword.length()>18){
                    MsToast.makeText(baseContext, "密码长度不能多余18位").show();
                    return;
                }
                if (StringUtil.isEmpty(etReallyName.getText().toString())) {
                    MsToast.makeText(baseContext, "真实姓名不能为空！").show();
                    return;
                }
                if (StringUtil.isEmpty(etAddress.getText().toString())) {
                    MsToast.makeText(baseContext, "地址不能为空！").show();
                    return;
                }
                
                // Reached only when every check above has passed.
                registerInfor();
                break;

            case R.id.usercenter_register_community_tv:
                // Opens the community picker for the application's current city; "from_register"
                // tells the picker which screen asked.
                Intent intent = new Intent(this, CheckCommunity.class);
                intent.putExtra("cityId", MsApplication.getCityId());
                intent.putExtra("from_where", "from_register");
                // Request code 5; onActivityResult below matches on result code 5 to read the
                // chosen community name.
                baseActivity.startActivityForResult(intent, 5);
                break;
        }

    }

    /**
     * Runs on the thread that created the activity, so the toast and countdown start it triggers
     * happen there, not inside the HTTP callback.
     */
    Handler handlerSendVerificationCode = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 1000 means the reply passed the key check and was parsed; a server code of 0
                // then means the code was sent, and any other code shows the server's message.
                case 1000:
                    if (verificationCodeBean != null) {
                        if (verificationCodeBean.getCode() == 0) {
                            startCountDown();
                        } else {
                            MsToast.makeText(baseContext, verificationCodeBean.getMsg()).show();
                        }
                    } else {
                        // A null bean with message 1000 only logs and shows nothing to the user.
                        LogUtil.d(TAG, "验证码返回空");
                    }
                    break;
                case 1001:
                    MsToast.makeText(baseContext, "发送验证码失败").show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 注册
     */
    private void registerInfor() {
        // As with the send-code request, the dialog is dismissed in both onFailure and
        // parseResponse.
        showRoundProcessDialog();
        RequestParams paramsIn = new RequestParams();
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("realName", etReallyName.getText().toString());
        params.put("code", etVerificationCode.getText().toString());
        params.put("customerAddr", etAddress.getText().toString());
        // Only the MD5 hash of the password is sent here, although the plain password is later put
        // into the Intent for CompleteBaseInfor.
        params.put("password", Md5Util.getMd5(etPassWord.getText().toString()));
        params.put("customerMobile", etPhoneNum.getText().toString());
        // The community id comes from MsApplication, not from the name shown in tvCommunityName,
        // which onActivityResult may have changed.
        params.put("cyId", MsApplication.getCommunityId());
        paramsIn = MsApplication.getRequestParams(params, paramsIn, "CustomerUserParam");
        BasicHttpClient.getInstance().post(baseContext, paramsIn,
                "usercentreport/registercustmer.jhtml?",
                new BaseJsonHttpResponseHandler<RegisterBean>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                            RegisterBean response) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, String rawJsonData,
                            RegisterBean errorResponse) {
                        LogUtil.d(TAG, "onFailure===" + throwable.toString());
                        dismissRoundProcessDialog();
                        Message message=new Message();
                        message.what=1001;
                        handlerRegister.sendMessage(message);
                    }

                    @Override
                    protected RegisterBean parseResponse(String rawJsonData,
                            boolean isFailure) throws Throwable {
                        dismissRoundProcessDialog();
                        LogUtil.d(TAG, "onSuccess===" + rawJsonData.toString());
                        // An accepted reply becomes message 1000 with registerBean set; a rejected
                        // one becomes 1001 and leaves registerBean as it was.
                        if (MsApplication.isEqualKey(rawJsonData)) {
                            LogUtil.d(TAG, "认证通过");
                            Gson gson = new Gson();
                            registerBean = gson.fromJson(
                                    MsApplication.getBeanResult(rawJsonData), RegisterBean.class);
                            Message message = Message.obtain();
                            message.what = 1000;
                            handlerRegister.sendMessage(message);
                        }else{
                            Message message = Message.obtain();
                            message.what = 1001;
                            handlerRegister.sendMessage(message);  
                             LogUtil.d(TAG, "认证不通过"); 
                        }
                        return registerBean;
                    }
                });

    }

    /**
     * Reacts to the registration result on the activity's thread; message 1000 still needs a
     * server code of 0 to count as success.
     */
    Handler handlerRegister = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (registerBean != null && registerBean.getCode() == 0) {
                        MsToast.makeText(baseContext, "注册成功").show();
                        // Reads the token from the reply's info object; the token is saved and
                        // then passed to both follow-up requests.
                        String token = registerBean.getInfo().getLoginToken();
                        // The token is stored in the shared preferences file "login_token_sp"
                        // under the key "login_token_key".
                        SharedPreferencesUtil.writeSharedPreferencesString(baseContext,
                                "login_token_sp", "login_token_key",
                                token);
                        // Logs only whether a token arrived, never its value.
                        LogUtil.d(TAG, "TOKEN===" + (TextUtils.isEmpty(token) ? "empty" : "received"));
                        // Both follow-up requests are started without waiting; the next screen
                        // opens right away, and their outcomes are only logged or stored in the
                        // background.
                        getUserInfor(token);
                        registerJPushID(token);
                        // CompleteBaseInfor gets the raw form values, including the plain
                        // password, and "from_register" to mark where it was opened from.
                        Intent intent=new Intent(baseContext, CompleteBaseInfor.class);
                        intent.putExtra("phoneNum", etPhoneNum.getText().toString());
                        intent.putExtra("verificationCode", etVerificationCode.getText().toString());
                        intent.putExtra("passWord", etPassWord.getText().toString());
                        intent.putExtra("reallyName", etReallyName.getText().toString());
                        intent.putExtra("address", etAddress.getText().toString());
                        intent.putExtra("from_where", "from_register");
                        MsStartActivity.startActivity(baseActivity, intent);
                    } else {
                        LogUtil.d(TAG, "注册返回空");
                        // On a non-zero server code the server's own message is shown; if no bean
                        // was parsed, a generic failure toast is shown instead.
                        if(registerBean!=null){
                            MsToast.makeText(baseContext, registerBean.getMsg()).show();
                        }else{
                            MsToast.makeText(baseContext, "注册失败").show();
                        }
                    }
                    break;
                case 1001:
                    // Transport failures and replies rejected by the key check both end here with
                    // the same generic toast.
                    MsToast.makeText(baseContext, "注册失败").show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 获取用户数据
     * 
     * @param token 当前用户登录后获取的token
     */
    private void getUserInfor(String token) {
        // No progress dialog is shown for this request, since it runs while the next screen opens.
        RequestParams paramsIn = new RequestParams();
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("loginToken", token);
        paramsIn = MsApplication.getRequestParams(params, paramsIn, "CustomerUserParam");
        BasicHttpClient.getInstance().post(baseActivity, paramsIn,
                "usercentreport/showpersoninfoSecondVersion.jhtml?",
                new BaseJsonHttpResponseHandler<UserCenterInforBean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                            UserCenterInforBean response) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, String rawJsonData,
                            UserCenterInforBean errorResponse) {
                        LogUtil.d(TAG, "onFailure==" + throwable.toString());
                    }

                    @Override
                    protected UserCenterInforBean parseResponse(String rawJsonData,
                            boolean isFailure) throws Throwable {
                        LogUtil.d(TAG, "parseResponse==" + rawJsonData);
                        // An accepted reply is parsed into userInforBean and reported as 1000;
                        // otherwise 1001 is sent, which handlerUserInfor has no case for, so it
                        // falls to default and is ignored.
                        if (MsApplication.isEqualKey(rawJsonData)) {
                            LogUtil.d(TAG, "认证通过");
                            Gson gson = new Gson();
                            userInforBean = gson.fromJson(
                                    MsApplication.getBeanResult(rawJsonData),
                                    UserCenterInforBean.class);
                            Message message = Message.obtain();
                            message.what = 1000;
                            handlerUserInfor.sendMessage(message);
                        }else{
                            Message message = Message.obtain();
                            message.what = 1001;
                            handlerUserInfor.sendMessage(message);  
                             LogUtil.d(TAG, "认证不通过"); 
                        }
                        return userInforBean;
                    }
                });

    }

    /**
     * Publishes the fetched user info only when the reply is complete; every other outcome is just
     * logged.
     */
    Handler handlerUserInfor = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // All four conditions are checked before storing, so the saved object always
                    // has a user; a missing info or user object is logged as an empty reply
                    // instead of being saved.
                    if (userInforBean != null && userInforBean.getCode() == 0
                            && userInforBean.getInfo() != null
                            && userInforBean.getInfo().getUser() != null) {
                        // The bean is published to the static MsApplication.userInforBean and also
                        // written to the file "user_infor_file" through FileManager.
                        MsApplication.userInforBean = userInforBean;
                        FileManager.saveObject(baseActivity, userInforBean,
                                "user_infor_file");
                        LogUtil.d(TAG, "保存用户信息" + userInforBean);
                    } else {
                        LogUtil.d(TAG, "用户信息返回空");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 向服务器注册极光推送ID
     */
    private void registerJPushID(final String token) {
        // Without a push registration id in MsApplication, no request is made at all.
        if (!TextUtils.isEmpty(MsApplication.jPushRegistrationId)) {
            // 定义客户端请求数据参数
            RequestParams paramsIn = new RequestParams();
            Map<Object, Object> params = new HashMap<Object, Object>();
            params.put("loginToken", token);
            params.put("registerId", MsApplication.jPushRegistrationId);
            paramsIn = MsApplication.getRequestParams(params, paramsIn, "CustomerUserParam");
            // The response type is VerificationCode here too; only its code and message are used.
            BasicHttpClient.getInstance().post(baseActivity, paramsIn,
                    "usercentreport/pushinfonew.jhtml?",
                    new BaseJsonHttpResponseHandler<VerificationCode>() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                String rawJsonResponse, VerificationCode response) {
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                Throwable throwable, String rawJsonData,
                                VerificationCode errorResponse) {
                            LogUtil.d(TAG, "onFailure==" + throwable.toString());
                            LogUtil.d(TAG, "极光推送注册失败");
                        }

                        @Override
                        protected VerificationCode parseResponse(String rawJsonData,
                                boolean isFailure) throws Throwable {
                            LogUtil.d(TAG, "parseResponse==" + rawJsonData);
                            if (MsApplication.isEqualKey(rawJsonData)) {
                                Gson gson = new Gson();
                                // This bean is a local variable, so the field used by the
                                // send-code flow is left unchanged by this request.
                                VerificationCode verificationCodeBean = gson.fromJson(
                                        MsApplication.getBeanResult(rawJsonData),
                                        VerificationCode.class);
                                // Success requires both an accepted key check and a server code of
                                // 0; any other outcome falls through to the failure log and
                                // returns null.
                                if (verificationCodeBean.getCode() == 0) {
                                    LogUtil.d(TAG, "极光推送注册成功");
                                    return verificationCodeBean;
                                }
                            }
                            LogUtil.d(TAG, "极光推送注册失败");
                            return null;
                        }
                    });
        }

    }

    /**
     * Message 5 restores the send-code button to its clickable blue state; message 4 shows the
     * seconds left and keeps the button unclickable.
     */
    private Handler countDownHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 5:
                    btSendCode.setText("发送验证码");
                    btSendCode.setClickable(true);
                    btSendCode
                            .setBackground(baseContext.getResources().getDrawable(
                                    R.drawable.bg_blue_corner));
                    break;
                case 4:
                    // The label uses mCountDown as it is when the message is handled, which the
                    // timer thread may already have decremented again.
                    btSendCode.setText("重新发送" + mCountDown + "秒");
                    btSendCode.setClickable(false);
                    btSendCode
                            .setBackground(baseContext.getResources().getDrawable(
                                    R.drawable.sendmessage_bg));
                    break;
            }
        }
    };

    /**
     * 获取验证码以后 倒计时
     */
    private void startCountDown() {
        // Resets the counter so every accepted send-code reply restarts the full wait, then
        // creates a new Timer for this run.
        mCountDown = MsConfiguration.FIND_PWD_CHECK_CODE_TIME;
        countDownTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so it only changes the counter and posts
                // messages; the button is updated in countDownHandler.
                mCountDown--;
                // Worked example for a start value of 3: the ticks post 4 with counts 2, 1 and 0,
                // then the fourth tick sees -1, posts 5 and cancels the timer.
                if (mCountDown < 0) {
                    countDownHandler.sendEmptyMessage(5);
                    countDownTimer.cancel();
                    countDownTimer = null;
                } else {
                    countDownHandler.sendEmptyMessage(4);
                }
            }
        };
        // A delay of 0 makes the first tick, and so the disabled button, appear at once; later
        // ticks follow every COUNT_DOWN_TIME milliseconds.
        countDownTimer.schedule(timerTask, 0, COUNT_DOWN_TIME);
    }
    
    /**
     * 选择社区返回后 显示新选择的社区名字
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);  
        // Switches on the result code rather than the request code; 5 is the code the community
        // pick is matched on.
        switch(resultCode){        
            case 5:
                if (data != null) {
                    communityName = data.getStringExtra("communityName");
                    // An empty or missing name keeps the previously displayed community.
                    if (!StringUtil.isEmpty(communityName)) {
                        tvCommunityName.setText(communityName);
                    }
                }
                break;
        }
    }
}
