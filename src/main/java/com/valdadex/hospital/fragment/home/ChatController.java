/*
 * A home-screen chat panel that shows a preview of the latest system notice and up to two recent
 * IM conversations, leaving out the system-service conversation. The constructor inflates the
 * layout, binds the views and calls initView, which attaches the adapter and fetches the notice
 * once. Each onRefreshView call makes sure the IM connection is up, reloads the conversation list
 * into the list the adapter shares, and requests profiles to fill the IM user cache. It also reads
 * consultId from the latest system-service message. The adapter rows take names and avatars from
 * that cache, and fall back to a network fetch when the lookup throws.
 */
package com.valdadex.hospital.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.hospital.R;
import com.valdadex.hospital.activity.HolderActivity;
import com.valdadex.hospital.common.ResultCallback;
import com.valdadex.hospital.fragment.im.SystemMsgFragment;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.manager.IMManager;
import com.valdadex.hospital.model.ImUserInfo;
import com.valdadex.hospital.model.SystemMsgBean;
import com.valdadex.hospital.net.SimpleNetHandler;
import com.valdadex.hospital.util.BeanCoverUtils;
import com.valdadex.hospital.util.ImTimeUtils;
import com.valdadex.hospital.util.StatusBarUtils;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.image.ImageLoader;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.other.DateTimeUtil;
import com.lib.other.UserUtil;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatController extends BaseController {

    @BindView(R.id.tbar)
    LinearLayout tbar;
    @BindView(R.id.rv_msg)
    RecyclerView rvMsg;
    @BindView(R.id.tv_msg_num)
    TextView tvMsgNum;
    @BindView(R.id.ll_nochat)
    LinearLayout llNochat;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * The adapter holds this same list instance. Rows are updated by clearing and refilling it and
     * then calling notifyDataSetChanged, so the field must not be reassigned.
     */
    private List<Conversation> mConversationList = new ArrayList<>();
    private TwoChatAdapter mTwoChatAdapter;
    private int unred;
    /**
     * Starts empty. It is overwritten only when the latest system-service text message carries a
     * consultId key in its extra JSON, otherwise it keeps the earlier value.
     */
    private String consultId = "";


    public ChatController(Context context) {
        super(context);
        // Inflating must happen before ButterKnife.bind, because the binding looks up each id
        // inside this view.
        LayoutInflater.from(context).inflate(R.layout.chat_layout, this);
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarView(getContext(), tbar);
        initView();
    }

    private void initView() {
        // Adapter and field share the list reference; see mConversationList.
        mTwoChatAdapter = new TwoChatAdapter(mConversationList);
        rvMsg.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMsg.setAdapter(mTwoChatAdapter);
        getSystemNotice();
    }

    /**
     * Public refresh entry point for the host. The connection attempt runs asynchronously, and the
     * list query below does not wait for it.
     */
    public void onRefreshView() {
        initConnectIM();
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // When the result does not pass DataUtil.idNotNull, the else branch shows the
                // placeholder. mConversationList is not cleared there, so old rows stay in the
                // list while the RecyclerView is hidden.
                if (DataUtil.idNotNull(conversations)) {
                    mConversationList.clear();
                    for (int i = 0; i < conversations.size(); i++) {
                        Conversation conversation = conversations.get(i);
                        String targetId = conversations.get(i).getTargetId();
                        // The profile request goes out before the filter and the cap. For [A,
                        // SY_SERVICE, B, C, D], profiles are requested for A, SY_SERVICE, B and C;
                        // A and B are added, the loop breaks on C, and D is never reached.
                        initUpdateInfo(targetId);
                        if (!targetId.equals(Constant.SY_SERVICE)) {
                            // Show at most two recent conversations
                            if (mConversationList.size() == 2) {
                                break;
                            }
                            mConversationList.add(conversation);
                        }
                    }
                    // When every entry was filtered out above, the placeholder shows instead.
                    llNochat.setVisibility(mConversationList.isEmpty() ? View.VISIBLE : View.GONE);
                    rvMsg.setVisibility(mConversationList.isEmpty() ? View.GONE : View.VISIBLE);
                    mTwoChatAdapter.notifyDataSetChanged();
                } else {
                    llNochat.setVisibility(View.VISIBLE);
                    rvMsg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        // Reads only the single newest message of the private conversation with the system
        // service, and uses it for consultId.
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, Constant.SY_SERVICE, 1, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (DataUtil.idNotNull(messages)) {
                    Message message = messages.get(0);
                    MessageContent messageContent = message.getContent();
                    // Other message content types leave consultId unchanged.
                    if (messageContent instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage) messageContent;
                        String content = textMessage.getContent();
                        String extra = textMessage.getExtra();
                        if (!TextUtils.isEmpty(extra)) {
                            JSONObject jsonObject = JSON.parseObject(extra);
                            if (jsonObject.containsKey("consultId")) {
                                consultId = jsonObject.getString("consultId");
                            }
                        }
                        //时间戳
                        Long sentTime = message.getSentTime();
                        if (sentTime != null && sentTime > 0) {
                            String stampToDateStr = DateTimeUtil.stampToDateStr(sentTime + "");
                            if (!TextUtils.isEmpty(stampToDateStr)) {
                                String time = ImTimeUtils.getTime(stampToDateStr);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
        getSystemCount();
    }


    /**
     * Binds one recent-conversation row: time, last-message preview, divider, name and avatar,
     * unread badge and click-to-chat.
     */
    class TwoChatAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {

        public TwoChatAdapter(List<Conversation> data) {
            super(R.layout.item_conversation_recent, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Conversation item) {
            View view = helper.getView(R.id.line);
            QMUIRadiusImageView imageView = helper.getView(R.id.rc_left);
            TextView tvDName = helper.getView(R.id.tv_doctor);
            TextView tvContent = helper.getView(R.id.tv_content);
            TextView tvTime = helper.getView(R.id.tv_time);
            TextView tvMsgCount = helper.getView(R.id.tv_msg_num);
            Long receivedTime = item.getReceivedTime();
            // A null or non-positive received time leaves tvTime untouched.
            if (receivedTime != null && receivedTime > 0) {
                String stampToDateStr = DateTimeUtil.stampToDateStr(receivedTime + "");
                if (!TextUtils.isEmpty(stampToDateStr)) {
                    // When the date conversion gives an empty string, that empty string is what is
                    // displayed.
                    stampToDateStr = ImTimeUtils.getTime(stampToDateStr);
                }
                tvTime.setText(stampToDateStr);
            }
            tvContent.setText(BeanCoverUtils.getConversationMsg(item.getLatestMessage()));
            // Only the row at adapter position 0 shows the line view; every other row hides it.
            if (helper.getBindingAdapterPosition() == 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            String targetId = item.getTargetId();
            String targetName = "";
            //用户信息
            try {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
                targetName = userInfo.getName();
                ImageLoader.getInstance().displayImage(imageView, userInfo.getPortraitUri().toString(), R.mipmap.ic_touxiang_doctor);
                tvDName.setText(userInfo.getName());
            } catch (Exception e) {
                getUpdateInfo(targetId, imageView, tvDName);
            }
            //未读消息数量
            if (item.getUnreadMessageCount() > 0) {
                tvMsgCount.setVisibility(View.VISIBLE);
                // Counts above 99 show a fixed string resource instead of a number: 150 shows the
                // resource text, 42 shows "42".
                if (item.getUnreadMessageCount() > 99) {
                    tvMsgCount.setText(getContext().getResources().getString(R.string.rc_message_unread_count));
                } else {
                    tvMsgCount.setText(Integer.toString(item.getUnreadMessageCount()));
                }
            } else {
                tvMsgCount.setVisibility(View.GONE);
            }
            // An effectively final copy, so the anonymous listener can capture it. It holds the
            // cached name, or an empty string when the fallback path ran.
            String finalTargetName = targetName;
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {if (CommonUtil.onClick()) return;
                    CommonUtil.clearUnread(targetId);
                    RongIM.getInstance().startPrivateChat(getContext(), targetId, finalTargetName);
                }
            });
        }
    }

    private void initConnectIM() {
        // Connects only when a user is logged in and the IM client is not already CONNECTED. Both
        // callbacks ignore the outcome.
        if (UserUtil.getInstance().isLogin() && RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            IMManager.getInstance().connectIM(UserUtil.getInstance().getRToken(), false, new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                }

                @Override
                public void onFail(int errorCode) {

                }
            });
        }
    }

    /**
     * Fetches the profile and pushes it into the IM user cache so later rows can show the name and
     * avatar. A profile without an avatar is cached with an empty portrait.
     */
    private void initUpdateInfo(String targetId) {
        // Posts targetRcId as a JSON body. Because the net handler is this, the empty
        // BaseController callbacks apply and no progress UI is shown.
        HttpParam httpParam = new HttpParam(UrlConfig.USERINFO)
                .param("targetRcId", targetId)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(httpParam)
                .netHandle(this)
                .request(new SimpleCallback<ImUserInfo>() {
                    @Override
                    public void onSuccess(final ImUserInfo data, Map<String, String> extras) {
                        super.onSuccess(data, extras);
                        UserInfo userInfo = null;
                        try {
                            // A null avatar is cached as Uri.EMPTY. Any exception while building
                            // or caching the profile is swallowed, and the cache is left as it
                            // was.
                            userInfo = new UserInfo(targetId, data.getName(), data.getAvatar() == null ? Uri.EMPTY : Uri.parse(data.getAvatar()));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * A null, zero or negative total hides the badge. Positive totals are shown exactly, with no
     * 99 cap: 5 shows "5" and 250 shows "250".
     */
    public void refreshSystemUnReadNum(Integer total) {
        if (total != null && total > 0) {
            //系统未读消息
            tvMsgNum.setVisibility(View.VISIBLE);
            tvMsgNum.setText(total + "");
        } else tvMsgNum.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_search_doctor)
    void searchDoctor() {
        // Opens the doctor list web page through AppManager, with the given title.
        AppManager.getInstance().goWeb(getContext(),WebUrlConfig.DOCTORLIST,"我的问诊");
    }

    @OnClick(R.id.rc_item_conversation)
    void openSystemMessages() {
        // SystemMsgFragment is shown inside HolderActivity, started with the controller's context.
        Intent intent = HolderActivity.of(getContext(), SystemMsgFragment.class);
        getContext().startActivity(intent);
    }

    /**
     * Makes the same request as initUpdateInfo, but also writes the result straight into the row
     * views passed in. Unlike the cache path in convert, it gives no placeholder image.
     */
    private void getUpdateInfo(String targetId, QMUIRadiusImageView imageView,TextView tvName) {
        HttpParam httpParam = new HttpParam(UrlConfig.USERINFO)
                .param("targetRcId", targetId)
                .json(true)
                .post();
        HttpTask.with(this).param(httpParam).netHandle(this).request(new SimpleCallback<ImUserInfo>() {
            @Override
            public void onSuccess(final ImUserInfo data, Map<String, String> extras) {
                super.onSuccess(data, extras);
                UserInfo userInfo = null;
                try {
                    userInfo = new UserInfo(targetId, data.getName(), data.getAvatar() == null ? Uri.EMPTY : Uri.parse(data.getAvatar()));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                    ImageLoader.getInstance().displayImage(imageView, userInfo.getPortraitUri().toString());
                    tvName.setText(userInfo.getName());
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Requests page 1, up to 10 notices of noticeType 1, and shows only the first notice's content
     * and time. It runs once from initView and is not repeated by onRefreshView.
     */
    private void getSystemNotice() {
        HttpParam httpParam = new HttpParam(UrlConfig.NOTICE_LIST)
                .param("noticeType", 1)
                .param("pageNum", 1)
                .param("pageSize", 10)
                .json(true)
                .post();
        // Uses a SimpleNetHandler instead of this controller as the net handler.
        HttpTask.with(this).param(httpParam).netHandle(new SimpleNetHandler()).request(new SimpleCallback<SystemMsgBean>() {
            @Override
            public void onSuccess(SystemMsgBean data, Map<String, String> extras) {
                super.onSuccess(data, extras);
                // When DataUtil.getSize2 rejects the list, the preview shows the fixed no-message
                // text and the time is cleared.
                if (DataUtil.getSize2(data.getList())) {
                    tvContent.setText(data.getList().get(0).getContent());
                    tvTime.setText(DateTimeUtil.stampToDateStr(data.getList().get(0).getTime()));
                } else {
                    tvContent.setText("暂无消息");
                    tvTime.setText("");
                }
            }

            @Override
            public void onError(com.lib.net.error.Error error, Map<String, String> extras) {
                super.onError(error, extras);

            }
        });
    }
    private void getSystemCount(){
    }
}
