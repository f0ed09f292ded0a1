/*
 * Shows a text box for feedback on one order and posts that text to the server when the right-hand
 * title text is tapped. The order id comes from the launching intent. The server reply is parsed
 * in parseResponse, which posts a message to handlerBack: what 1000 when the decoded code is 0, or
 * 1001 with a text to show otherwise. handleMessage runs on the main thread and either shows that
 * text as a toast or sets result 13 and closes the screen. The progress dialog opened before the
 * request is dismissed from each callback and again in the handler.
 */
package com.cyderia.app.module.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.VerificationCode;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.view.MsToast;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class OrderFeedback extends BaseActivity
{

    private static final String TAG = "OrderFeedback";
    private EditText feedbackEt;
    private VerificationCode mVerificationCode;
    private int orderId;


    @Override
    protected void onCreate()
    {
        // When the intent has no "orderId" extra this is -1, and feedbackService sends that -1 to
        // the server unchanged.
        orderId = getIntent().getIntExtra("orderId", -1);
        System.out.println("orderId = " + orderId);
        setBaseContentView(R.layout.order_feedback);
    }

    @Override
    protected boolean hasTitle()
    {
        return true;
    }

    @Override
    protected void loadChildView()
    {
        feedbackEt = (EditText) findViewById(R.id.feedback_et);
    }

    @Override
    protected void getNetData()
    {

    }

    @Override
    protected void reloadCallback()
    {

    }

    @Override
    protected void setChildViewListener()
    {
        // Only the right title text gets this listener, and onClick acts only on that view's id.
        tvRight.setOnClickListener(this);
    }

    @Override
    protected String setTitleName()
    {
        return "服务反馈";
    }

    @Override
    protected String setRightText()
    {
        return "发布";
    }

    @Override
    protected int setLeftImageResource()
    {
        return 0;
    }

    @Override
    protected int setMiddleImageResource()
    {
        return 0;
    }

    @Override
    protected int setRightImageResource()
    {
        return 0;
    }

    @Override
    public void onClick(View view)
    {
        // super.onClick runs for every click before the submit check below.
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.base_activity_title_right_righttv:
                // TextUtils.isEmpty checks only for zero length, so text made of spaces passes and
                // is sent.
                if (TextUtils.isEmpty(feedbackEt.getText()))
                {
                    MsToast.makeText(baseContext, "请输入反馈内容").show();
                }
                else
                {
                    feedbackService();
                }
                break;

            default:
                break;
        }
    }

    private void feedbackService()
    {
        // The dialog opened here is closed by onFailure, parseResponse, onSuccess or the handler,
        // so on success dismiss is called several times for one request.
        showRoundProcessDialog();
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("loginToken", MsApplication.getLoginToken());
        map.put("orderId", orderId);
        map.put("feedback", feedbackEt.getText().toString());
        RequestParams params = new RequestParams();
        // The token, order id and typed text are gathered in a map and passed with the name
        // "OrderParam" to MsApplication.getRequestParams, whose return value replaces the empty
        // params.
        params = MsApplication.getRequestParams(map, params, "OrderParam");
        BasicHttpClient.getInstance().post(baseContext, params, "usercentreport/feedbackserve.jhtml?", new BaseJsonHttpResponseHandler<VerificationCode>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VerificationCode errorResponse) {

                // On a transport or HTTP failure the user always gets the fixed failure text
                // through message 1001.
                LogUtil.d(TAG, "onFailure===" + throwable.toString());
                dismissRoundProcessDialog();
                Message message = new Message();
                message.obj = "服务反馈失败";
                message.what = 1001;
                handlerBack.sendMessage(message);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VerificationCode response) {

                LogUtil.d(TAG, "onSuccess===" + rawJsonResponse.toString());
                dismissRoundProcessDialog();
            }

            @Override
            protected VerificationCode parseResponse(String rawJsonData,boolean isFailure) throws Throwable {

                // UI results are not set here; each outcome is turned into a Message for
                // handlerBack.
                dismissRoundProcessDialog();
                System.out.println("arg0 = " + rawJsonData.toString());
                LogUtil.d(TAG, "onSuccess===" + rawJsonData.toString());
                // When isEqualKey returns false, no message is posted, so no toast appears and the
                // screen stays open. The returned value is then whatever mVerificationCode held
                // before.
                if (MsApplication.isEqualKey(rawJsonData))
                {
                    Gson gson = new Gson();
                    mVerificationCode = gson.fromJson(MsApplication.getBeanResult(rawJsonData), VerificationCode.class);
                    if (mVerificationCode != null)
                    {
                        // A code of 0 means success and posts 1000 with no text. Any other code
                        // posts 1001 carrying the server's msg. For example, code 1 with msg "x"
                        // shows the toast "x".
                        if (mVerificationCode.getCode() != 0)
                        {
                            Message message = new Message();
                            message.obj = mVerificationCode.getMsg();
                            message.what = 1001;
                            handlerBack.sendMessage(message);
                        }
                        else
                        {
                            Message message = new Message();
                            message.what = 1000;
                            handlerBack.sendMessage(message);
                        }
                    }
                    else
                    {
                        // A null result from Gson, such as an empty body, falls back to the
                        // generic failure text.
                        Message message = new Message();
                        message.obj = "服务反馈失败";
                        message.what = 1001;
                        handlerBack.sendMessage(message);
                    }
                }
                return mVerificationCode;
            }
        });
    }

    // 协议通用handler
    Handler handlerBack = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // On success the screen returns result code 13 with an intent aimed at OrderDetail
                // to its caller, then finishes.
                case 1000:
                    dismissRoundProcessDialog();
                    Intent mIntent = new Intent(baseContext, OrderDetail.class);
                    setResult(13,mIntent);
                    finish();
                    break;
                case 1001:
                    // Message 1001 dismisses the dialog in case it is still open, then shows
                    // msg.obj as a toast.
                    dismissRoundProcessDialog();
                    MsToast.makeText(baseContext, (String) msg.obj).show();
                    break;

                default:
                    break;
            }
        }
    };
}
