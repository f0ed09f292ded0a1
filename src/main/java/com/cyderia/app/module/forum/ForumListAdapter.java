/*
 * Binds forum post rows for a list and handles taps on them. Each row gets an author name and
 * round avatar, an elite badge, a label layout chosen by post type, and the title, content, time
 * and counts. A like tap marks the row liked and raises its count at once, then praise() posts the
 * post id with the login token. The response is parsed in parseResponse and reported to the
 * handler by message code: 1000 with the row position, or 1001 on failure. The parsed reply, the
 * request list and container, and a single animation are fields shared by every row.
 */
package com.cyderia.app.module.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.ForumListBean;
import com.cyderia.app.entity.PraiseBean;
import com.cyderia.app.entity.PraiseContent;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsToast;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * @Desc item 0 ： 普通帖子。 1：投票帖子 2：活动帖子
 * @fromWhereType 0:论坛  1:用户中心
 */
public class ForumListAdapter extends BaseListAdapter<ForumListBean.Infor.Child> implements View.OnClickListener
{

    private String              TAG = "ForumListAdapter";

    /**
     * Set once in the constructor: 0 takes the avatar and name from each row, 1 takes them from
     * the logged-in user in MsApplication.userInforBean. Any other value leaves the default name
     * and no avatar URL.
     */
    private int fromWhere;

    /**
     * Overwritten by each parsed praise response and read later by the handler, so it always holds
     * the most recent reply, whichever row sent it.
     */
    private PraiseBean          praiseBean;

    /**
     * Created with the no-argument constructor, so it delivers to the looper of the thread that
     * built the adapter. parseResponse and onFailure reach the UI only through it.
     */
    Handler                         handler       = new Handler()
                                                  {

                                                      @Override
                                                      public void handleMessage(Message msg)
                                                      {
                                                          super.handleMessage(msg);
                                                          switch (msg.what)
                                                          {
                                                              // Success path: code 0 confirms the like. Any other
                                                              // code shows the server's message, and the row keeps
                                                              // the count it was already given.
                                                              case 1000:
                                                                  if (praiseBean != null && praiseBean.getCode() == 0)
                                                                  {
                                                                      // The praised row's position comes with the message
                                                                      // data from praise(); its count already went up
                                                                      // before the request (本地先+1).
                                                                      int position = msg.getData().getInt("position");
                                                                      // The position is a list index taken when the like
                                                                      // was sent; the handler does not check it against
                                                                      // the current list size.
                                                                      ForumListBean.Infor.Child child = dataList.get(position);
                                                                      child.setPraiseFlag("1");

                                                                      notifyDataSetChanged();
                                                                  } else
                                                                  {
                                                                      if (praiseBean != null)
                                                                          MsToast.makeText(mcontext,praiseBean.getMsg()).show();
                                                                  }

                                                                  break;
                                                              // Sent both by onFailure and by parseResponse when
                                                              // the response fails the MsApplication.isEqualKey
                                                              // check.
                                                              case 1001:
                                                                  MsToast.makeText(mcontext,"点赞失败").show();
                                                                  break;
                                                              default:
                                                                  break;
                                                          }
                                                      }

                                                  };
    /**
     * One Animation instance loaded once and started on whichever row's +1 text view was tapped.
     */
    private Animation           animation;
    private PraiseContent       praiseContent;
    /**
     * Reused for every request: cleared, filled with one PraiseInfor, then set into praiseContent
     * before praise() is called.
     */
    private List<PraiseContent.PraiseInfor>   praiseList;

    /**
     * fromWhereType picks the source of the avatar and name for every row, as described for
     * fromWhere.
     */
    public ForumListAdapter(List<ForumListBean.Infor.Child> data, Context context, int fromWhereType)
    {
        super(data, context);
        // Loaded after super() so that mcontext, set by the base adapter, is available.
        this.animation = AnimationUtils.loadAnimation(mcontext, R.anim.praise_anim);
        this.fromWhere = fromWhereType;
        praiseList = new ArrayList<PraiseContent.PraiseInfor>();
        praiseContent = new PraiseContent();
    }


    /**
     * Binds one row and chooses the like listener from the row's praise flag: null, "0" and "1"
     * each get their own icon and click handling.
     */
    @Override
    public View bindView(final int position, View convertView, ViewGroup parent)
    {
        // Only a missing view is inflated; a recycled convertView keeps its old children, which is
        // why the label layout is cleared below.
        if (null == convertView)
        {
            convertView = baseInflater.inflate(R.layout.forumlist_item, parent, false);
        }
        // ViewHolderUtil.getItemView looks up each child view by id on the row view.
        TextView username = (TextView) ViewHolderUtil.getItemView(convertView, R.id.forumlist_item_username);
        TextView time = (TextView) ViewHolderUtil.getItemView(convertView, R.id.forumlist_item_time);
        final TextView comments_num = (TextView) ViewHolderUtil.getItemView(convertView, R.id.forumlist_item_praise_num);
        final TextView replys_num = (TextView) ViewHolderUtil.getItemView(convertView, R.id.forumlist_item_comment_num);
        final RelativeLayout praise_parent = (RelativeLayout) ViewHolderUtil.getItemView(convertView, R.id.forumlist_item_praise_parent);
        final TextView praise_tv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.forumlist_item_praise_tv);
        final ImageView praise_icon = (ImageView) ViewHolderUtil.getItemView(convertView, R.id.forumlist_item_praise_icon);
        final ImageView iv = (ImageView) ViewHolderUtil.getItemView(convertView, R.id.forumlist_item_usericon);
        final TextView title = (TextView) ViewHolderUtil.getItemView(convertView, R.id.forumlist_item_name);
        final TextView tv_content = (TextView) ViewHolderUtil.getItemView(convertView, R.id.forumlist_item_content);
        String url = null;
        // The default nickname literal, kept when no usable name is found on either path.
        String nickName = "\u533f\u540d\u7528\u6237";
        // Forum path: a null list or a null row leaves url null and the default name, so the
        // default avatar is used.
        if (fromWhere == 0)
        {
            if (dataList != null)
            {
                if (dataList.get(position) != null)
                {
                    url = dataList.get(position).getHeadPicUrl();
                    if (!TextUtils.isEmpty(dataList.get(position).getPosterName()))
                    {
                        nickName = dataList.get(position).getPosterName();
                    }
                }
            }
            LogUtil.d(TAG, "从论坛来");
        } else if (1 == fromWhere)
        {
            // User-centre path: every row shows the same logged-in user. Each level of
            // userInforBean is null-checked, and an empty nickname falls back to the default
            // literal.
            if (MsApplication.userInforBean != null)
            {
                if (MsApplication.userInforBean.getInfo() != null)
                {
                    if (MsApplication.userInforBean.getInfo().getUser() != null)
                    {
                        url = MsApplication.userInforBean.getInfo().getUser().getHeadUrl();
                        if (!TextUtils.isEmpty(MsApplication.userInforBean.getInfo().getUser().getNickName()))
                        {
                            nickName = MsApplication.userInforBean.getInfo().getUser().getNickName();
                        }
                        else
                        {
                            nickName = "\u533f\u540d\u7528\u6237";
                        }
                    }
                }
            }
            LogUtil.d(TAG, "从用户中心来");
        }
        username.setText(nickName);
        // A null or empty URL skips the image loader and sets the default avatar drawable instead.
        if (url != null && !"".equals(url))
        {
            MsApplication.imageLoader.displayImage(url, iv,
                    MsApplication.options_headcircle, new ImageLoadingListener()
                    {

                        @Override
                        public void onLoadingStarted(String imageUri, View view)
                        {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                        {

                        }

                        // On load, the bitmap is passed through ViewUtil.toRoundBitmap and set on
                        // the avatar view captured for this row. The other three callbacks do
                        // nothing.
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                        {
                            Bitmap bitmap = ViewUtil.toRoundBitmap(loadedImage);
                            iv.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view)
                        {

                        }
                    });
        } else
        {
            LogUtil.d(TAG, "url==null");
            iv.setImageResource(R.drawable.list_user_default);// 设置默认头像
        }
        View ishotview = ViewHolderUtil.getItemView(convertView, R.id.forumlist_item_ishot);
        // Stays 0 (badge hidden) when the list or the row is null.
        int ishot = 0;
        if (dataList != null)
        {
            if (dataList.get(position) != null)
            {
                ishot = dataList.get(position).getIsElite();
            }
        }

        // Only isElite 1 shows the badge; 0 and any other value hide it.
        switch (ishot)
        {

            case 0:// 非热帖

                LogUtil.d(TAG, "非热帖" + position);
                ishotview.setVisibility(View.GONE);
                break;
            case 1:// 热帖
                LogUtil.d(TAG, "热帖" + position);
                ishotview.setVisibility(View.VISIBLE);
                break;
            default:
                ishotview.setVisibility(View.GONE);
                break;
        }
        LinearLayout parentLayout = (LinearLayout) ViewHolderUtil.getItemView(convertView, R.id.forumlist_item_label_parent);
        // Clearing first stops a recycled row from stacking a second label on top of the one from
        // its previous post.
        parentLayout.removeAllViews();
        int postType = 0;
        if (dataList != null)
        {
            if (dataList.get(position) != null)
            {
                postType = dataList.get(position).getPostType();
            }
        }

        // Post types 0, 1 and 2 each inflate their own label layout into parentLayout. An unknown
        // type leaves parentLayout empty.
        switch (postType)
        {
            case 0:// 普通帖子

                LogUtil.d(TAG, "bindView==普通帖子" + position);

                View normal = baseInflater.inflate(R.layout.forum_child_invitation, parentLayout, false);
                parentLayout.addView(normal);

                break;
            case 1:// 投票帖子
                LogUtil.d(TAG, "bindView==投票帖子" + position);

                View vote = baseInflater.inflate(R.layout.forum_child_vote, parentLayout, false);
                parentLayout.addView(vote);
                break;
            case 2:// 活动帖子
                LogUtil.d(TAG, "bindView==活动帖子" + position);

                View activity = baseInflater.inflate(R.layout.forum_child_activity, parentLayout, false);
                parentLayout.addView(activity);
                break;
            default:
                break;
        }

        String isPraise = null;
        if (dataList.get(position) != null)
        {
            isPraise = dataList.get(position).getPraiseFlag();
        }
        LogUtil.d(TAG, "isPraise==" + isPraise);
        // A null flag gets its own listener. A tap while the flag is still null counts the like
        // at once and sends it to the server, as the "0" path does.
        if (isPraise == null)// 未点赞

        {
            // The icon for this case is forum_child_praise, distinct from the list_zan icon used
            // for flag "0".
            praise_icon.setImageResource(R.drawable.forum_child_praise);
            praise_parent.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    MobclickAgent.onEvent(mcontext, "02030");
                    // The flag is read again at tap time, not at bind time, because
                    // notifyDataSetChanged may have rebound the row since.
                    if ("1".equals(dataList.get(position).getPraiseFlag()))
                    {
                        MsToast.makeText(mcontext,"您已经点赞过").show();
                    }
                    // On this path the like is counted locally and animated, but praise() is not
                    // called.
                    if ("0".equals(dataList.get(position).getPraiseFlag()))
                    {
                        LogUtil.d(TAG, "isPraise==0" + "isPraise==null");
                        ForumListBean.Infor.Child child = dataList.get(position);
                        int praiseNum = child.getPraiseNum();

                        child.setPraiseFlag("1");
                        child.setPraiseNum(praiseNum + 1);

                        // Rebinding makes the row show the new count; the rebound row then falls
                        // into the "1" case and gets the already-liked listener.
                        notifyDataSetChanged();

                        // 添加动画
                        praise_tv.setVisibility(View.VISIBLE);
                        praise_tv.startAnimation(animation);

                        // The +1 text view is hidden 1000 ms later; the animation duration comes
                        // from R.anim.praise_anim.
                        new Handler().postDelayed(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                praise_tv.setVisibility(View.GONE);
                            }
                        }, 1000);
                    } else
                    {

                        // Same local +1 as the onClick path, followed by a server request for this
                        // post's id.
                        ForumListBean.Infor.Child child = dataList.get(position);
                        int praiseNum = child.getPraiseNum();
                        child.setPraiseFlag("1");
                        child.setPraiseNum(praiseNum + 1);

                        child.setPraiseFlag("1");
                        notifyDataSetChanged();
                        PraiseContent.PraiseInfor praiseInfor = new PraiseContent.PraiseInfor();
                        praiseInfor.setPostId(child.getPostId());
                        praiseList.clear();
                        praiseList.add(praiseInfor);
                        praiseContent.setPraiseArray(praiseList);
                        // The position goes with the request so that the 1000 message updates this
                        // row.
                        praise(praiseContent, position);
                        // 添加动画
                        praise_tv.setVisibility(View.VISIBLE);
                        praise_tv.startAnimation(animation);

                        new Handler().postDelayed(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                praise_tv.setVisibility(View.GONE);
                            }
                        }, 1000);

                    }

                }
            });
        }
        if ("0".equals(isPraise))// 未点赞=0
        {
            LogUtil.d(TAG, "isPraise==0");
            praise_icon.setImageResource(R.drawable.list_zan);
            // Flag "0" rows share the adapter itself as the listener. The tags set next carry what
            // onClick needs, because the shared listener cannot capture per-row variables.
            praise_parent.setOnClickListener(this);
            // The untagged slot holds the +1 text view, and onClick casts it back to TextView to
            // animate it.
            praise_parent.setTag(praise_tv);
            // Resource ids are used only as unique tag keys here: the praise-parent id keys the
            // post id and the label-parent id keys the position.
            praise_parent.setTag(R.id.forumlist_item_praise_parent, dataList.get(position).getPostId());// postId
            praise_parent.setTag(R.id.forumlist_item_label_parent, position);// position
        }
        if ("1".equals(isPraise))// 已点赞=1
        {
            LogUtil.d(TAG, "isPraise==1");
            praise_icon.setImageResource(R.drawable.list_zan_selected);
            praise_parent.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    MsToast.makeText(mcontext,"您已经点赞过").show();
                }
            });
        }

        // Guards only the text fields; the praise-flag code above already called
        // dataList.get(position) without checking dataList.
        if (dataList.get(position) != null)
        {
            title.setText(dataList.get(position).getPostSubject());
            tv_content.setText(dataList.get(position).getPostContent());
            time.setText(TimeUtil.changeTimeStempToString(dataList.get(position).getAddTime()));
            // comments_num, found by the praise-count id, shows the like count, and replys_num
            // shows the reply count. Both are turned into strings by appending an empty string.
            comments_num.setText(dataList.get(position).getPraiseNum() + "");
            replys_num.setText(dataList.get(position).getReplyNum() + "");
        }

        return convertView;
    }

    /**
     * Dispatches by the clicked view's id: one case opens a post's detail screen, the other
     * handles a like on a flag "0" row.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.forumlist_item_parent:
                MobclickAgent.onEvent(mcontext, "02032");
                // Both values come from tags keyed by resource ids. The post id is keyed by
                // forumlist_item_parent, and the post type is keyed by forumlist_item_usericon.
                int postId = (Integer) v.getTag(R.id.forumlist_item_parent);
                int postType = (Integer) v.getTag(R.id.forumlist_item_usericon);
                // Each post type opens its own detail activity with the same two extras, "postid"
                // and "posttype". An unknown type opens nothing.
                switch (postType)
                {
                    case 0:// 普通帖子

                        LogUtil.d(TAG, "普通帖子postId==" + postId);
                        Intent intent_normal = new Intent(mcontext, ForumInvitationDetail.class);
                        intent_normal.putExtra("postid", postId);
                        intent_normal.putExtra("posttype", postType);

                        MsStartActivity.startActivity((Activity)mcontext,intent_normal);
                        break;
                    case 1:// 投票帖子
                        LogUtil.d(TAG, "投票帖子postId==" + postId);
                        Intent intent_vote = new Intent(mcontext, ForumInvitationVoteDetail.class);
                        intent_vote.putExtra("postid", postId);
                        intent_vote.putExtra("posttype", postType);
                        MsStartActivity.startActivity((Activity)mcontext,intent_vote);
                        break;
                    case 2:// 活动帖子
                        LogUtil.d(TAG, "活动帖子postId==" + postId);
                        Intent intent_activity = new Intent(mcontext, ForumInvitationActivityDetail.class);
                        intent_activity.putExtra("postid", postId);
                        intent_activity.putExtra("posttype", postType);
                        MsStartActivity.startActivity((Activity)mcontext,intent_activity);
                        break;
                    default:
                        break;
                }

                break;
            case R.id.forumlist_item_praise_parent:
                // Reads the three tags bindView set for a flag "0" row: post id, +1 text view and
                // position.
                int praiseId = (Integer) v.getTag(R.id.forumlist_item_praise_parent);
                final TextView tv = (TextView) v.getTag();// 获取+1textview
                String isPraise = null;
                final int position = (Integer) v.getTag(R.id.forumlist_item_label_parent);
                if (dataList.get(position) != null)
                {
                    isPraise = dataList.get(position).getPraiseFlag();
                }
                // The flag is read fresh from the row, so a second tap after a rebind no longer
                // sees "0" and makes no second request.
                if (isPraise == null)
                {
                    MsToast.makeText(mcontext,"您已点赞过").show();
                }
                // 未点赞
                if ("0".equals(isPraise))
                {
                    // 添加动画
                    tv.setVisibility(View.VISIBLE);
                    tv.startAnimation(animation);

                    // The +1 animation starts before the data change so the tapped view shows it
                    // right away.
                    new Handler().postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            tv.setVisibility(View.GONE);
                        }
                    }, 1000);
                    // 本地先+1
                    ForumListBean.Infor.Child child = dataList.get(position);
                    // Example: a post with 4 likes shows 5 at once and flag "1", before the server
                    // answers. A failure message only shows a toast and does not roll the count
                    // back.
                    int praiseNum = child.getPraiseNum();
                    child.setPraiseFlag("1");
                    child.setPraiseNum(praiseNum + 1);

                    notifyDataSetChanged();

                    // 点赞数据

                    PraiseContent.PraiseInfor praiseInfor = new PraiseContent.PraiseInfor();
                    praiseInfor.setPostId(praiseId);
                    // The list is created once per adapter and cleared before each like, so each
                    // request carries only the current post.
                    praiseList.clear();
                    praiseList.add(praiseInfor);
                    praiseContent.setPraiseArray(praiseList);

                    // The position goes with the success message, so the handler updates this row.
                    praise(praiseContent, position);
                }
                // 已点赞
                if ("1".equals(isPraise))
                {
                    MsToast.makeText(mcontext,"您已点赞过").show();
                }

                break;

            default:
                break;
        }
    }

    /**
     * The request body is built from praiseContent together with the current login token. The
     * result reaches the UI only through handler messages; onSuccess is empty.
     */
    private void praise(PraiseContent praiseContent, final int position)
    {
        RequestParams normalParams = new RequestParams();
        // The PraiseContent object itself is put in as the "praiseJson" value.
        // MsApplication.getRequestParams then turns this map into the posted parameters under the
        // "PraiseParam" name.
        Map<Object, Object> noSignParam = new HashMap<Object, Object>();

        noSignParam.put("praiseJson", praiseContent);
        noSignParam.put("loginToken", MsApplication.getLoginToken());

        LogUtil.d(TAG, "id==" + praiseContent);

        normalParams = MsApplication.getRequestParams(noSignParam, normalParams, "PraiseParam");

        // A relative path; BasicHttpClient is expected to combine it with its base address.
        StringBuffer Url = new StringBuffer();
        Url.append("forumpostport/insertSomePraise.jhtml?");

        BasicHttpClient.getInstance().post(mcontext, normalParams, Url
                .toString(), new BaseJsonHttpResponseHandler<PraiseBean>()
        {
            // Network or HTTP failure: only the 1001 toast follows, and the row keeps its local
            // +1.
            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, PraiseBean arg4)
            {
                LogUtil.d(TAG, "onFailure==" + arg2.toString());
                Message message = Message.obtain();
                message.what = 1001;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2, PraiseBean arg3)
            {

            }

            // Does the real work of the response. The raw string is checked with
            // MsApplication.isEqualKey, then the part returned by MsApplication.getBeanResult is
            // parsed into praiseBean with Gson.
            @Override
            protected PraiseBean parseResponse(String arg0, boolean arg1) throws Throwable
            {
                LogUtil.d(TAG, "parseResponse==" + arg0);
                if (MsApplication.isEqualKey(arg0))// 如果认证通过
                {
                    LogUtil.d(TAG, "认证通过");
                    Gson gson = new Gson();

                    // A reply that parses to null makes the handler do nothing for message 1000,
                    // because both of its branches need praiseBean to be non-null.
                    praiseBean = gson.fromJson(MsApplication.getBeanResult(arg0), PraiseBean.class);

                    // 通知更新UI

                    Message message = Message.obtain();
                    message.what = 1000;
                    // getData() creates the message's Bundle on first use, so the position travels
                    // inside the message.
                    message.getData().putInt("position", position);
                    handler.sendMessage(message);

                } else
                {
                    // A failed check sends the same 1001 message as a network failure, so the user
                    // sees one failure toast for both.
                    Message message = Message.obtain();
                    message.what = 1001;
                    handler.sendMessage(message);
                    LogUtil.d(TAG, "认证不通过");
                }

                // Returns the shared field. On the failed-check path it holds whatever the
                // previous response left, possibly null.
                return praiseBean;
            }

        });

    }

}
