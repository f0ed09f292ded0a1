/*
 * Edits one text field of the user's basic profile and saves it to the server. The caller passes a
 * title and a fromWhere key in the intent. The key picks the length limit in loadChildView, the
 * request field in completeInfor and the result code sent back. Tapping the right title button
 * checks for non-blank input, then posts the trimmed text. parseResponse stores the parsed reply
 * in completeInforBean and messages handlerCompleteInfor, which on success saves the returned
 * login token, returns the text in the result intent and finishes the page.
 */
package com.cyderia.app.module.usercenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.CompleteBaseInforBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 完善基本信息编辑页
 */
public class BasicInfoEditListActivity extends BaseActivity {
    /**
     * Single input field; its trimmed text is both sent to the server and returned to the caller
     * under the content extra.
     */
    private EditText editText;
    private String title;
    /**
     * Intent key naming which profile field is edited: from_base_info_address, _name, _job or
     * _hobby. Any other value leaves the field without a length filter, sends no field value and
     * sets no result code.
     */
    private String fromWhere;
    /**
     * Reply parsed in the response callback and read later by handlerCompleteInfor; a reply that
     * fails the key check leaves the previous value here, which may be null.
     */
    private CompleteBaseInforBean completeInforBean;

    @Override
    protected void onCreate() {
        // Both extras are read here, before the layout is set; the title bar, the length filter
        // and the save path all depend on them.
        this.title = getIntent().getStringExtra("title");
        this.fromWhere=getIntent().getStringExtra("fromWhere");
        setBaseContentView(R.layout.basic_info_edit_list);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected void loadChildView() {
        editText= (EditText) findViewById(R.id.basic_info_edit_list_et);
        // Caps input length per field: a name is cut at 10 characters, an address allows 75, and
        // job and hobby share 35.
        if (fromWhere.equals("from_base_info_address")){
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(75)});//长度限制
        }else if (fromWhere.equals("from_base_info_name")){
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});//长度限制
        }else if (fromWhere.equals("from_base_info_job")){
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});//长度限制
        }else if (fromWhere.equals("from_base_info_hobby")){
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});//长度限制
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name includes the title, so each edited field is tracked as its own analytics
        // page; onPageEnd in onPause builds the same string to close it.
        MobclickAgent.onPageStart("BasicInfoEditListActivity (" + title
                + ")");
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BasicInfoEditListActivity (" + title
                + ")");
        MobclickAgent.onPause(this);

    }
    @Override
    protected void getNetData() {

    }

    @Override
    protected void reloadCallback() {

    }

    @Override
    protected void setChildViewListener() {
        // The right title button, labelled 保存 by setRightText, is the only save trigger; onClick
        // matches it by id.
        tvRight.setOnClickListener(this);
    }

    @Override
    protected String setTitleName() {
        return title;
    }

    @Override
    protected String setRightText() {
        return "保存";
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
                MobclickAgent.onEvent(baseContext,"02211");
                // Blank or whitespace-only text shows a prompt and sends nothing.
                if(editText.getText().toString().trim()==null||"".equals(editText.getText().toString().trim())){
                    MsToast.makeText(baseContext,"请输入内容").show();
                }else {
                    completeInfor(fromWhere);
                }
                break;
        }
    }
    /**
     * Sends one profile field and returns at once; the outcome arrives later through
     * handlerCompleteInfor. Without a connection only a toast is shown and no request is made.
     */
    private void completeInfor(final String fromWhere) {
        if (!NetWorkState.isNetWorkConnection(baseContext)) {
            MsToast.makeText(this.baseContext, "请检查网络设置").show();
        } else {
            RequestParams paramsIn = new RequestParams();
            Map<Object, Object> params = new HashMap<Object, Object>();
            // Every request carries terminal 0, the community id and the current login token, plus
            // the one field chosen by fromWhere.
            params.put("terminal",0);
            params.put("cyId", MsApplication.getCommunityId());
            params.put("loginToken", MsApplication.getLoginToken());
            if (fromWhere.equals("from_base_info_address")){
                params.put("customerAddr",editText.getText().toString().trim());
            }else if (fromWhere.equals("from_base_info_name")){
                params.put("nickName",editText.getText().toString().trim());
            }else if (fromWhere.equals("from_base_info_job")){
                params.put("customerJob",editText.getText().toString().trim());
            }else if (fromWhere.equals("from_base_info_hobby")){
                params.put("customerHobby",editText.getText().toString().trim());
            }
            // Wraps the map into the request under the CustomerUserParam name before posting.
            paramsIn = MsApplication.getRequestParams(params, paramsIn,
                    "CustomerUserParam");
            BasicHttpClient.getInstance().post(baseContext,
                    paramsIn, "usercentreport/perfectcustmerinfo.jhtml?",
                    new BaseJsonHttpResponseHandler<CompleteBaseInforBean>() {
                        @Override
                        protected CompleteBaseInforBean parseResponse(
                                String arg0, boolean s) throws Throwable {
                            // Only replies passing isEqualKey are decoded; any other reply is
                            // reported as failure code 1001.
                            if (MsApplication.isEqualKey(arg0)) {
                                Gson gson = new Gson();
                                completeInforBean = gson.fromJson(
                                        MsApplication
                                                .getBeanResult(arg0),
                                        CompleteBaseInforBean.class);
                                Message message = Message
                                        .obtain();
                                message.what = 1000;
                                // fromWhere rides on the message so the handler can pick the
                                // matching result code.
                                message.obj = fromWhere;
                                handlerCompleteInfor
                                        .sendMessage(message);
                            } else {
                                Message message = Message
                                        .obtain();
                                message.what = 1001;
                                handlerCompleteInfor
                                        .sendMessage(message);
                            }
                            // Returns the field, which after a failed key check may still hold an
                            // earlier reply or null.
                            return completeInforBean;
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] header,
                                              Throwable throwable, String s,
                                              CompleteBaseInforBean completeInforBean) {
                            // Transport errors take the same 1001 path as a rejected reply, so the
                            // user sees one failure message for both.
                            Message message = Message.obtain();
                            message.what = 1001;
                            handlerCompleteInfor.sendMessage(message);

                        }

                        // Left empty because the success path already runs from parseResponse
                        // through the handler.
                        @Override
                        public void onSuccess(int statucCode,
                                              Header[] header, String s,
                                              CompleteBaseInforBean completeInforBean) {

                        }
                    });
        }
    }

    /**
     * Moves reply handling from the response callback to the thread that built this Handler, where
     * the toasts, setResult and finishing the activity run.
     */
    Handler handlerCompleteInfor = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // Success needs a parsed reply with code 0; the returned login token then
                    // replaces the stored one in login_token_sp under login_token_key.
                    if (completeInforBean != null
                            && completeInforBean.getCode() == 0) {
                        String token = completeInforBean.getInfo()
                                .getLoginToken();
                        SharedPreferencesUtil.writeSharedPreferencesString(
                                baseContext,
                                "login_token_sp",
                                "login_token_key",
                                token);
                        Intent intent=new Intent();
                        intent.setClass(baseContext,BasicInfoActivity.class);
                        intent.putExtra("content",editText.getText().toString().trim());
                        String fromWhere = (String) msg.obj;
                        // Result codes tell the caller which field changed: 2001 name, 2002
                        // address, 2003 job, 2004 hobby. An unmatched key sets no result, but the
                        // page still finishes.
                        if(fromWhere.equals("from_base_info_address")){
                            BasicInfoEditListActivity.this.setResult(2002, intent);
                        } else if(fromWhere.equals("from_base_info_name")){
                            BasicInfoEditListActivity.this.setResult(2001, intent);
                        } else if(fromWhere.equals("from_base_info_job")){
                        BasicInfoEditListActivity.this.setResult(2003, intent);
                        } else if(fromWhere.equals("from_base_info_hobby")){
                            BasicInfoEditListActivity.this.setResult(2004, intent);
                        }

                        MsStartActivity.finishActivity(baseActivity);
                    } else {
                        // A parsed reply with a non-zero code shows the server's own message; with
                        // no parsed reply a generic failure toast is shown.
                        if (completeInforBean != null) {
                            MsToast.makeText(baseContext,
                                    completeInforBean.getMsg()).show();

                        } else {
                            MsToast.makeText(baseContext, "信息保存失败")
                                    .show();
                        }

                    }
                    break;
                case 1001:
                    MsToast.makeText(baseContext, "信息保存失败")
                            .show();
                    break;
                default:
                    break;
            }
        }
    };
}
