/*
 * Collects three star ratings and a text review for an order, posts them to the server, and can
 * then share to one chosen social target before returning to the order list. The rating bars feed
 * onRatingChanged, which keeps the three scores and unlocks the share icons once their sum reaches
 * 9. onClick toggles one share icon at a time through its tag and, on submit, builds an
 * OrderEvaluateParam for evaluate. The parsed server reply is stored in responseBean and handed to
 * handler as message 1000 or 1001; a success either starts share, whose callbacks go through
 * mHandler, or goes straight to gotoOrderListTab. Layout resize events drive mSoftInputHandler to
 * hide the submit button while the keyboard is up.
 */
package com.cyderia.app.module.order;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.OrderEvaluateBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.main.MainActivity;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.CustomRatingBar;
import com.cyderia.app.view.MsRootLayout;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 评价模块
 */
public class OrderEvaluate extends BaseActivity implements CustomRatingBar.OnRatingBarChangeListener, PlatformActionListener, MsRootLayout.OnResizeListener {
    private static final String TAG = "OrderEvaluate";
    /**
     * Codes that the share callbacks post to mHandler; they are separate from the 1000/1001 codes
     * used by handler and the 1006/1007 codes used by mSoftInputHandler.
     */
    private static final int SHARE_SUCCESS = 1;
    private static final int SHARE_ERROR = 2;
    private static final int SHARE_CANCEL = 3;
    private int orderId; // 订单ID
    private int washType; // 洗车、洗衣
    private Button confirmBtn; // 提交按钮
    /**
     * Set when the server reply is parsed, then read by handler for the result and by share for
     * the product image; it stays null until a reply parses.
     */
    private OrderEvaluateBean responseBean = null;
    private CustomRatingBar washQualityRatingBar, serviceRatingBar,
            timeRatingbar;
    private TextView evaluateContentTv,washQualityLabel;
    /**
     * Whole-star scores from the three bars; 0 means not yet rated, and onClick refuses to submit
     * while any of them is 0.
     */
    private int washQuality = 0, serviceQuality = 0, timeQuality = 0;
    // 分享
    private ImageView rateFriends, rateWechat, rateWeibo;
    private MsRootLayout rootView;
    /**
     * 评论后的处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Case 1000 is sent only after a reply with code 0, yet the code is checked again
            // here. The share targets are tested in the order moments, WeChat friend, Weibo;
            // onClick keeps at most one tag at 1, so at most one branch can match. The two WeChat
            // targets share silently, while Weibo passes silent as false.
            switch (msg.what) {
            // 获取到评论结果
            case 1000:
                if (responseBean != null && responseBean.getCode() == 0) {
                    MsToast.makeText(baseContext, "评价成功").show();
                    // 分享类型
                    if (1 == ((Integer) rateFriends.getTag())) {
                        share(true, WechatMoments.NAME);
                    } else if (1 == ((Integer) rateWechat.getTag())) {
                        share(true, Wechat.NAME);
                    } else if (1 == ((Integer) rateWeibo.getTag())) {
                        share(false, SinaWeibo.NAME);
                    } else {
                        gotoOrderListTab();
                    }
                } else {
                    // 其他提示
                    if (responseBean != null) {
                        MsToast.makeText(baseContext, responseBean.getMsg()).show();
                    } else {
                        MsToast.makeText(baseContext, "评价失败").show();
                    }
                }
                break;
            // 获取评论结果失败
            case 1001:
                // msg.obj carries either the server's message or the fixed retry text;
                // concatenating with an empty string turns a null obj into the text null instead
                // of throwing.
                MsToast.makeText(baseContext, "" + msg.obj).show();;
                break;
            }
        }

    };
    
    /**
     * Message 1006 hides the submit button and 1007 shows it again; OnResize is the only sender,
     * and the null checks cover a resize that arrives before loadChildView has assigned the
     * button.
     */
    private Handler mSoftInputHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 键盘弹出,去掉提交评论按钮
			switch (msg.what) {
			case 1006:
				if (confirmBtn != null) {
					confirmBtn.setVisibility(View.GONE);
				}
				break;
			case 1007:// 键盘消失，出现提交按钮
				if (confirmBtn != null) {
					confirmBtn.setVisibility(View.VISIBLE);
				}
				break;
			}
		}

    };

    /**
     * 分享完成的处理
     */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Success, failure and cancel each show their toast and then leave for the order list,
            // so the page closes after any share attempt.
            switch (msg.what) {
            // 分享成功
            case SHARE_SUCCESS:
                MsToast.makeText(baseContext, "分享成功").show();
                gotoOrderListTab();
                break;
            // 分享失败
            case SHARE_ERROR:
                MsToast.makeText(baseContext, "分享失败").show();
                gotoOrderListTab();
                break;
            // 取消分享
            case SHARE_CANCEL:
                MsToast.makeText(baseContext, "分享取消").show();
                gotoOrderListTab();
                break;
            }
        }
    };

    @Override
    protected void onCreate() {
        // When an extra is missing, orderId becomes -1 and washType becomes 0; washType 0 picks
        // the laundry label in loadChildView, because only 1 picks the car-wash label.
        orderId = getIntent().getIntExtra("orderId", -1);
        washType = getIntent().getIntExtra("washType", 0);
        setBaseContentView(R.layout.order_evaluate);
		 // 初始化ShareSDK
		 ShareSDK.initSDK(this);
		 // The SDK started here is stopped in onDestroy; both timeouts are 20000 ms, that is 20
		 // seconds.
		 ShareSDK.setConnTimeout(20000);
		 ShareSDK.setReadTimeout(20000);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause under the same page name, so analytics
        // can time each visit.
        MobclickAgent.onPageStart("OrderEvaluate"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderEvaluate");  
        MobclickAgent.onPause(this);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected void loadChildView() {
    	rootView = (MsRootLayout)findViewById(R.id.root_view);
    	washQualityLabel = (TextView)findViewById(R.id.wash_quality_label);
        washQualityRatingBar = (CustomRatingBar) findViewById(R.id.washQualityRatingBar);
        serviceRatingBar = (CustomRatingBar) findViewById(R.id.serviceRatingBar);
        timeRatingbar = (CustomRatingBar) findViewById(R.id.timeRatingbar);
        evaluateContentTv = (TextView) findViewById(R.id.evaluate_content_tv);
        // washType 1 labels the first bar as car-wash quality; any other value, including the
        // default 0, labels it laundry quality.
        if (washType==1){
        	washQualityLabel.setText("洗车质量");
        }else{
        	washQualityLabel.setText("洗衣质量");
        }

        // 朋友、微信、微博分享
        rateFriends = (ImageView) findViewById(R.id.rate_friends);
        rateWechat = (ImageView) findViewById(R.id.rate_wechat);
        rateWeibo = (ImageView) findViewById(R.id.rate_weibo);

        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        // 0.95 is the resting opacity; the touch listener raises it to 1.0 while the button is
        // pressed and restores it on release.
        confirmBtn.setAlpha(0.95f);

        // handler and onClick cast these tags to Integer and unbox them, so they must be set
        // before any click or result message arrives; a missing tag would make the unboxing throw.
        rateFriends.setTag(0);
        rateWechat.setTag(0);
        rateWeibo.setTag(0);

    }

    @Override
    protected void getNetData() {

    }

    @Override
    protected void reloadCallback() {

    }

    @Override
    protected void onDestroy() {
        // Stops the share SDK that onCreate initialized.
        super.onDestroy();
        // 退出分享
        ShareSDK.stopSDK(this);
    }

    @Override
    protected void setChildViewListener() {
    	if(rootView != null){
    		rootView.setOnResizeListener(this);
    	}
        washQualityRatingBar.setOnRatingBarChangeListener(this);
        serviceRatingBar.setOnRatingBarChangeListener(this);
        timeRatingbar.setOnRatingBarChangeListener(this);
        // The three share icons and the submit button all use this activity's onClick, which tells
        // them apart by view id.
        rateFriends.setOnClickListener(this);
        rateWechat.setOnClickListener(this);
        rateWeibo.setOnClickListener(this);

        confirmBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    confirmBtn.setAlpha(1.0f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    confirmBtn.setAlpha(0.95f);
                }
                // Returning false leaves the event unconsumed, so the click listener set below
                // still fires.
                return false;
            }
        });
        confirmBtn.setOnClickListener(this);

    }

    @Override
    protected String setTitleName() {
        return "评价";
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
    public void onRatingChanged(CustomRatingBar ratingBar, float rating, boolean fromUser) {
        // Whichever bar changed updates only its own score, and the float is truncated, so 3.5
        // stars stores 3. The three scores are then summed to decide whether sharing is allowed.
        switch (ratingBar.getId()) {
        case R.id.washQualityRatingBar:
            washQuality = (int) rating;
            break;
        case R.id.serviceRatingBar:
            serviceQuality = (int) rating;
            break;
        case R.id.timeRatingbar:
            timeQuality = (int) rating;
            break;
        default:
            break;
        }
        // 总分达到9分才可分享
        if ((washQuality + serviceQuality + timeQuality) >= 9) {
            // 开启分享
            rateFriends.setClickable(true);
            rateWechat.setClickable(true);
            rateWeibo.setClickable(true);
        } else {
            // 禁用分享并重置选中状态
            rateFriends.setClickable(false);
            rateWechat.setClickable(false);
            rateWeibo.setClickable(false);
            // A sum below 9 also clears any chosen target, so after submit handler finds all tags
            // at 0 and goes straight to the order list. For example, 3+3+3 = 9 keeps sharing
            // enabled, while 3+3+2 = 8 clears it.
            rateFriends.setImageResource(R.drawable.rate_friends);
            rateWechat.setImageResource(R.drawable.rate_wechat);
            rateWeibo.setImageResource(R.drawable.rate_weibo);
            rateFriends.setTag(0);
            rateWechat.setTag(0);
            rateWeibo.setTag(0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.confirm_btn:// 点击提交评论
            // Any unrated bar blocks submission. The scores travel as one ObjectParam wrapped in a
            // single-element list, and the review text is sent as typed, so an empty box sends an
            // empty string.
            if (washQuality == 0 || serviceQuality == 0 || timeQuality == 0) {
                MsToast.makeText(baseContext, "请完成所有评分").show();
                return;
            } else {
                OrderEvaluateParam orderEvaluateParam= new OrderEvaluateParam();
                List<OrderEvaluateParam.ObjectParam> list = new ArrayList<OrderEvaluateParam.ObjectParam>();
                OrderEvaluateParam.ObjectParam orderevaluate =  orderEvaluateParam.new ObjectParam();
                orderevaluate.setWashQuality(washQuality);
                orderevaluate.setServiceQuality(serviceQuality);
                orderevaluate.setTimeQuality(timeQuality);
                orderevaluate.setEvaluateContent(evaluateContentTv.getText() + "");
                list.add(orderevaluate);
                orderEvaluateParam.setOrderevaluate(list);
                evaluate(orderEvaluateParam);
            }
            break;
        // 分享到朋友圈
        case R.id.rate_friends:
            // Each share icon toggles between its pressed image with tag 1 and its normal image
            // with tag 0, and then forces the other two back to tag 0. At most one target is ever
            // selected, and clicking the selected icon again leaves none.
            if ((Integer) rateFriends.getTag() == 0) {
                rateFriends.setImageResource(R.drawable.rate_friends_press);
                rateFriends.setTag(1);
            } else {
                rateFriends.setImageResource(R.drawable.rate_friends);
                rateFriends.setTag(0);
            }
            rateWechat.setTag(0);
            rateWeibo.setTag(0);
            rateWechat.setImageResource(R.drawable.rate_wechat);
            rateWeibo.setImageResource(R.drawable.rate_weibo);

            break;
        // 分享到微信好友
        case R.id.rate_wechat:
            if ((Integer) rateWechat.getTag() == 0) {
                rateWechat.setImageResource(R.drawable.rate_wechat_press);
                rateWechat.setTag(1);
            } else {
                rateWechat.setImageResource(R.drawable.rate_wechat);
                rateWechat.setTag(0);
            }

            rateFriends.setTag(0);
            rateWeibo.setTag(0);
            rateFriends.setImageResource(R.drawable.rate_friends);
            rateWeibo.setImageResource(R.drawable.rate_weibo);

            break;
        // 分享到微博
        case R.id.rate_weibo:
            if ((Integer) rateWeibo.getTag() == 0) {
                rateWeibo.setImageResource(R.drawable.rate_weibo_press);
                rateWeibo.setTag(1);
            } else {
                rateWeibo.setImageResource(R.drawable.rate_weibo);
                rateWeibo.setTag(0);
            }
            rateFriends.setTag(0);
            rateWechat.setTag(0);
            rateWechat.setImageResource(R.drawable.rate_wechat);
            rateFriends.setImageResource(R.drawable.rate_friends);

            break;
        default:
            break;
        }
    }

    /**
     * 评论接口
     */
    private void evaluate(OrderEvaluateParam orderEvaluateParam) {
        // 旋转的圆圈
        ViewUtil.showRoundProcessDialog(baseActivity);
        // 业务参数实体
        RequestParams paramsIn = new RequestParams();

        // 上送参数
        Map<Object, Object> params = new HashMap<Object, Object>();
        // A user who is not logged in sends an empty token; the key is never left out.
        if (MsApplication.isLogin()) {
            params.put("loginToken", MsApplication.getLoginToken());
        } else {
            params.put("loginToken", "");
        }
        params.put("orderId", orderId);
        // The map holding the token, the order id and this wrapper object is passed to
        // MsApplication.getRequestParams, which returns the RequestParams that are posted.
        params.put("orderevaluatejsons",orderEvaluateParam);

        // 组装请求参数
        paramsIn = MsApplication.getRequestParams(params, paramsIn, "OrderEvaluateParam");
        // 发送评价请求
        BasicHttpClient.getInstance().post(baseActivity, paramsIn, "orderwashport/insertOrderEvaluate.jhtml?",
                new BaseJsonHttpResponseHandler<OrderEvaluateBean>() {

                    @Override
                    public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, OrderEvaluateBean arg4) {
                        // A transport failure reports the fixed retry text through message 1001.
                        ViewUtil.dismissRoundProcessDialog();
                        // 异常消息
                        Message msg = Message.obtain();
                        msg.what = 1001;
                        msg.obj = "评价失败，再试一次";
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2, OrderEvaluateBean arg3) {
                        // Nothing is dispatched here; the result messages come from parseResponse,
                        // which has already handled the reply body.
                        ViewUtil.dismissRoundProcessDialog();
                    }

                    @Override
                    protected OrderEvaluateBean parseResponse(String arg0, boolean arg1) throws Throwable {
                        // The reply is accepted only when MsApplication.isEqualKey passes on the
                        // raw text; the body from getBeanResult is then parsed into responseBean.
                        // Code 0 sends 1000, any other code sends 1001 with the server's message,
                        // and a failed check or a null parse falls through to the generic 1001.
                        LogUtil.d(TAG, "parseResponse" + arg0);
                        System.out.println("parseResponse" + arg0);
                        ViewUtil.dismissRoundProcessDialog();
                        // 服务验证结果
                        if (MsApplication.isEqualKey(arg0)) {
                            Gson gson = new Gson();
                            responseBean = gson.fromJson(MsApplication.getBeanResult(arg0), OrderEvaluateBean.class);
                            // 解析成功
                            if (responseBean != null) {
                                if (responseBean.getCode() == 0) {
                                    Message msg = Message.obtain();
                                    msg.what = 1000;
                                    handler.sendMessage(msg);

                                } else {
                                    Message msg = Message.obtain();
                                    msg.what = 1001;
                                    msg.obj = responseBean.getMsg();
                                    handler.sendMessage(msg);
                                }
                                return responseBean;
                            }
                        }

                        // Reached when the key check fails or Gson yields null; responseBean is
                        // returned holding whatever value it has at that point.
                        Message msg = Message.obtain();
                        msg.what = 1001;
                        msg.obj = "评价失败，再试一次";
                        handler.sendMessage(msg);
                        return responseBean;
                    }
                });

    }

    /**
     * 判断软键盘弹出与隐藏
     */
    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
    	// 键盘如果弹出， 去掉提交按钮
        if ( h < oldh) {
        	// A shrinking height is taken as the keyboard opening: a change from 1800 to 1100
        	// sends 1006 to hide the button, while an equal or larger height sends 1007 to show
        	// it.
        	Message msg = mSoftInputHandler.obtainMessage(1006);
            mSoftInputHandler.sendMessage(msg);
		} else {// 键盘消失，出现提交按钮
			Message msg = mSoftInputHandler.obtainMessage(1007);
			mSoftInputHandler.sendMessage(msg);
		}
    }


    // *********************** 分享开始 **************************
    private void share(boolean silent, String platform) {
		// Builds a one-key share that puts the app name into the title, text, site and venue
		// fields; the title and the text are the same string.
		Context context = baseContext;
		OnekeyShare oks = new OnekeyShare();
		// title标题，在印象笔记、邮箱、信息、微信、人人网和QQ空间使用，否则可以不提供
		oks.setTitle(context.getString(R.string.app_name)
				+ " 洗衣、洗车、生活配送巨惠！" + context.getString(R.string.app_name)
				+ "，你的生活必备神器；新用户注册即送10元代金券（可抵现金）！");
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(context.getString(R.string.app_name)
				+ " 洗衣、洗车、生活配送巨惠！" + context.getString(R.string.app_name)
				+ "，你的生活必备神器；新用户注册即送10元代金券（可抵现金）！");
		// 微博以外的平台附带商品图片
        if (!SinaWeibo.NAME.equals(platform) && responseBean != null && responseBean.getInfo() != null &&
        		!TextUtils.isEmpty(responseBean.getInfo().getProductUrl())){
        	// Weibo gets no image, and neither does any target when the product URL is missing or
        	// empty; other targets carry the product URL from the evaluation reply.
        	oks.setImageUrl(responseBean.getInfo().getProductUrl());
        }
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://app.example/view/download.jsp");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(context.getString(R.string.app_name));
		oks.setVenueName(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://sharesdk.cn");
		oks.setSilent(silent);
		// Both callers pass a platform name, so the share goes to that fixed target.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 授权时禁用SSO方式
		oks.disableSSOWhenAuthorize();
		// This activity receives onComplete, onError and onCancel, which post SHARE_SUCCESS,
		// SHARE_ERROR and SHARE_CANCEL to mHandler.
		oks.setCallback(this);
		oks.show(context);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		System.out.println("onCancel ...." + arg1);
		// The outcome is posted to mHandler instead of being handled here, so the toast and the
		// navigation run on the thread that owns mHandler.
		Message msg = new Message();
		msg.what = SHARE_CANCEL;
		// sending message to handler
		mHandler.sendMessage(msg);

	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		System.out.println("onComplete ...." + arg2);

		Message msg = new Message();
		msg.what = SHARE_SUCCESS;
		// sending message to handler
		mHandler.sendMessage(msg);

	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		System.out.println("onError ...." + arg2);
		Message msg = new Message();
		msg.what = SHARE_ERROR;
		// sending message to handler
		mHandler.sendMessage(msg);
	}

	// *********************** 分享结束 **************************

    /**
     * 评价后，分享（或取消分享）后，跳转至订单列表
     */
    private void gotoOrderListTab() {
        // The extras ask MainActivity to open and refresh its order tab for the same wash type and
        // the current community.
        Intent mIntent = new Intent(baseActivity, MainActivity.class);
        mIntent.putExtra("isRefresh", true); //刷新标记
        mIntent.putExtra("currFragTag", "order"); //标记页面tab
        mIntent.putExtra("washType", washType); //洗衣或洗车类型
        mIntent.putExtra("commuintyId", MsApplication.getCommunityId()); //切换小区id
        mIntent.putExtra("communityName", MsApplication.getCommunityName()); //切换小区名字
        // CLEAR_TOP reuses a MainActivity already in the task and drops the activities above it;
        // finish then closes this page.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MsStartActivity.startActivity(baseActivity, mIntent);
        finish();
    }
    /**
     * Request body for the evaluation. As an inner class it needs an enclosing instance, which is
     * why onClick creates ObjectParam through orderEvaluateParam.new.
     */
    class OrderEvaluateParam implements Serializable{
		private static final long serialVersionUID = 1L;
		private List<ObjectParam> orderevaluate;
		public List<ObjectParam> getOrderevaluate() {
			return orderevaluate;
		}

		public void setOrderevaluate(List<ObjectParam> orderevaluate) {
			this.orderevaluate = orderevaluate;
		}
		
		@Override
		public String toString() {
			return "OrderEvaluateParam [orderevaluate=" + orderevaluate + "]";
		}

		/**
		 * One evaluation entry: three scores, each nonzero when onClick builds it, plus the review
		 * text.
		 */
		class ObjectParam implements Serializable{
			private static final long serialVersionUID = 1L;
			private int washQuality;
    		private int serviceQuality;
    		private int timeQuality;
    		private String evaluateContent;
			public int getWashQuality() {
				return washQuality;
			}
			public void setWashQuality(int washQuality) {
				this.washQuality = washQuality;
			}
			public int getServiceQuality() {
				return serviceQuality;
			}
			public void setServiceQuality(int serviceQuality) {
				this.serviceQuality = serviceQuality;
			}
			public int getTimeQuality() {
				return timeQuality;
			}
			public void setTimeQuality(int timeQuality) {
				this.timeQuality = timeQuality;
			}
			public String getEvaluateContent() {
				return evaluateContent;
			}
			public void setEvaluateContent(String evaluateContent) {
				this.evaluateContent = evaluateContent;
			}
			@Override
			public String toString() {
				return "ObjectParam [washQuality=" + washQuality
						+ ", serviceQuality=" + serviceQuality
						+ ", timeQuality=" + timeQuality
						+ ", evaluateContent=" + evaluateContent + "]";
			}
    	}
    }
}
