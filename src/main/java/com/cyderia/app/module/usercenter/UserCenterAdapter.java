/*
 * Fills a grid of user-center entries from maps and turns a tap on an entry's icon into
 * navigation. Each item map supplies an icon resource, a label and a UserCenterFragment.CheckType.
 * bindView draws the first two and attaches a click listener that switches on the type. Most types
 * send an analytics event; when no user is logged in, they ask MsApplication to run a login first
 * and open the target screen only from the success callback, while the logged-in path opens the
 * same screen directly. A separate helper builds and shows a one-key share panel.
 */
package com.cyderia.app.module.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.fragment.UserCenterFragment;
import com.cyderia.app.module.order.OrderList;
import com.cyderia.app.util.MsStartActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * @Description 个人中心
 * @Filename UserCenterAdapter.java
 */
public class UserCenterAdapter extends BaseListAdapter<Map<String, Object>> {
    private static final String TAG = "UserCenterAdapter";

    /**
     * The list goes to BaseListAdapter, which exposes it here as dataList; each element is the map
     * for one grid cell.
     */
    public UserCenterAdapter(List<Map<String, Object>> data, Context context) {
        super(data, context);
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        // Views are recycled, so a fresh item layout is inflated only when there is none to reuse,
        // and everything below must overwrite whatever an earlier position left on the view.
        if (convertView == null) {
            convertView = baseInflater.inflate(R.layout.usercenter_gridlist_item, parent, false);
        }
        ImageView ivIcon = ViewHolderUtil.getItemView(convertView, R.id.item_icon);
        TextView tvName = ViewHolderUtil.getItemView(convertView, R.id.item_name);

        // Final so that the click listener created in this bind acts on this position's map even
        // after the view is recycled for another position.
        final Map<String, Object> map = dataList.get(position);

        // item_icon must hold a non-null Integer resource id, because unboxing a missing value
        // would throw.
        ivIcon.setImageResource((Integer) map.get("item_icon"));
        tvName.setText((String) dataList.get(position).get("item_name"));

        // Only the icon reacts to taps, not the label. Each bind installs a new listener in place
        // of the old one, so a recycled view never acts on the item it showed before.
        ivIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Every map needs a non-null item_type, since switching on a null enum throws a
                // NullPointerException; a type with no case below falls to default and does
                // nothing.
                UserCenterFragment.CheckType type = (UserCenterFragment.CheckType) map.get("item_type");
                switch (type) {
                    case BaseInfo: // 基本信息
                        // Each case reports its own analytics event id before any navigation, so
                        // the event is counted even if the user then abandons the login.
                        MobclickAgent.onEvent(mcontext, "02194");
                        // When logged out, the target screen opens only from loginSuccess;
                        // loginFail is empty, so a failed or cancelled login leaves the user on
                        // this page. When logged in, the else branch opens the same screen at
                        // once.
                        if (!MsApplication.isLogin()) {
                            MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

                                @Override
                                public void loginSuccess() {
                                    Intent baseInfoIntent = new Intent(mcontext, BasicInfoActivity.class);
                                    // Unlike the other entries, this one is started for a result,
                                    // which comes back to the activity behind mcontext under
                                    // request code 2005. mcontext must be an Activity for the
                                    // cast.
                                    MsStartActivity.startActivityForResult((Activity) mcontext, baseInfoIntent, 2005);
                                }

                                @Override
                                public void loginFail() {

                                }

                            }, (Activity) mcontext);

                        } else {
                            Intent baseInfoIntent = new Intent(mcontext, BasicInfoActivity.class);
                            MsStartActivity.startActivityForResult((Activity) mcontext, baseInfoIntent, 2005);
                        }
                        break;

                    case HistoryAddress: // 历史地址
                        MobclickAgent.onEvent(mcontext, "02195");
                        if (!MsApplication.isLogin()) {
                            MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

                                @Override
                                public void loginSuccess() {
                                    Intent historyAddressIntent = new Intent(mcontext, HistoryAddress.class);
                                    // HistoryAddress gets flag set to usercenter on both the login
                                    // path and the direct path, so either way it is opened the
                                    // same.
                                    historyAddressIntent.putExtra("flag", "usercenter");
                                    MsStartActivity.startActivity((Activity) mcontext, historyAddressIntent);
                                }

                                @Override
                                public void loginFail() {

                                }

                            }, (Activity) mcontext);

                        } else {
                            Intent historyAddressIntent = new Intent(mcontext, HistoryAddress.class);
                            historyAddressIntent.putExtra("flag", "usercenter");
                            MsStartActivity.startActivity((Activity) mcontext, historyAddressIntent);
                        }
                        break;

                    case Coupon: // 领取礼券
                        MobclickAgent.onEvent(mcontext, "02196");
                        if (!MsApplication.isLogin()) {
                            MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

                                @Override
                                public void loginSuccess() {
                                    Intent couponIntent = new Intent(mcontext, Coupon.class);
                                    MsStartActivity.startActivity((Activity) mcontext, couponIntent);

                                }

                                @Override
                                public void loginFail() {

                                }

                            }, (Activity) mcontext);

                        } else {
                            Intent couponIntent = new Intent(mcontext, Coupon.class);
                            MsStartActivity.startActivity((Activity) mcontext, couponIntent);
                        }
                        break;

                    case Share: // 分享给朋友
                        MobclickAgent.onEvent(mcontext, "02197");
                        // This is the only entry opened without any login check.
                        Intent shareIntent = new Intent(mcontext, com.cyderia.app.module.usercenter.Share.class);
                        MsStartActivity.startActivity((Activity) mcontext, shareIntent);
                        break;

                    case AfterService: // 售后服务
                        MobclickAgent.onEvent(mcontext, "02200");
                        if (!MsApplication.isLogin()) {
                            MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

                                @Override
                                public void loginSuccess() {
                                    Intent afterServiceIntent = new Intent(mcontext, SaleService.class);
                                    MsStartActivity.startActivity((Activity) mcontext, afterServiceIntent);
                                }

                                @Override
                                public void loginFail() {

                                }

                            }, (Activity) mcontext);

                        } else {
                            Intent afterServiceIntent = new Intent(mcontext, SaleService.class);
                            MsStartActivity.startActivity((Activity) mcontext, afterServiceIntent);
                        }
                        break;

                    case Feedback: // 投诉建议
                        MobclickAgent.onEvent(mcontext, "02201");
                        if (!MsApplication.isLogin()) {
                            MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

                                @Override
                                public void loginSuccess() {
                                    Intent feedbackIntent = new Intent(mcontext, FeedbackActivity.class);
                                    MsStartActivity.startActivity((Activity) mcontext, feedbackIntent);
                                }

                                @Override
                                public void loginFail() {

                                }

                            }, (Activity) mcontext);

                        } else {
                            Intent feedbackIntent = new Intent(mcontext, FeedbackActivity.class);
                            MsStartActivity.startActivity((Activity) mcontext, feedbackIntent);
                        }
                        break;

                    case Order: // 我的订单 (water and home-keeping orders), as the side menu's 订单 row opens it
                        // Unlike the other login-guarded entries, this one sends no analytics
                        // event before the check.
                        if (!MsApplication.isLogin()) {
                            MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

                                @Override
                                public void loginSuccess() {
                                    MsStartActivity.startActivity((Activity) mcontext, new Intent(mcontext, OrderList.class));
                                }

                                @Override
                                public void loginFail() {

                                }

                            }, (Activity) mcontext);

                        } else {
                            MsStartActivity.startActivity((Activity) mcontext, new Intent(mcontext, OrderList.class));
                        }
                        break;

                    // Any other CheckType value is ignored.
                    default:
                        break;
                }
            }
        });

        return convertView;
    }

    /**
     * Initialises ShareSDK on every call before creating the panel object. Each setter below only
     * fills one field of the share content, and nothing is shown until show is called at the end.
     */
    private void initShare() {
        ShareSDK.initSDK(mcontext);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // The title and the text carry the same promotional string.
        oks.setTitle("【e统生活】安装有礼，上门送水、洗车，洗衣全部1元!限量抢喽！");

        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("【e统生活】安装有礼，上门送水、洗车，洗衣全部1元!限量抢喽！");
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间、
        // 微信的两个平台、Linked-In支持此字段
        oks.setImageUrl("http://app.example/view/webcss/images/msxq_icon.png");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://app.example/view/download.jsp");
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(mcontext.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://sharesdk.cn");

        // 启动分享GUI
        oks.show(mcontext);
    }
}
