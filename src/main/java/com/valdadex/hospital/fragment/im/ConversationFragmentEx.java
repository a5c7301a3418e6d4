/*
 * Extends the Rong IM conversation screen with a transparent background, a voice-to-text send
 * button, a panel of two paid-service buttons that open web pages, and customised sending of typed
 * text with burn-after-reading and @-mentions. Views are bound in onCreateView and initView before
 * the EventBus subscription starts, and that subscription ends in onDestroyView. The hosting
 * screen gets input-area events through OnExtensionChangeListener and announcement events through
 * OnShowAnnounceListener. The voice and service buttons use targetId from SPManager, while typed
 * text goes to the conversation the base fragment holds.
 */
package com.valdadex.hospital.fragment.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdadex.hospital.R;
import com.valdadex.hospital.dialog.SpeechBottomDialog;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.view.MyRongExtension;
import com.lib.config.Constant;
import com.lib.config.WebUrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.utils.CommonUtil;
import com.lib.utils.SPManager;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.widget.ForwardClickActions;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationFragmentEx extends ConversationFragment {

    private MyRongExtension rongExtension;
    private LinearLayout viewService;
    private RelativeLayout btnTuwen;
    private RelativeLayout btnYuyue;
    private TextView tvTuwenPrice;
    private TextView tvYuyuePrice;
    /**
     * Starts empty and is replaced in initView from SPManager. Only the voice send and the two
     * service URLs use it, so they can target a different id than typed messages, which use
     * getTargetId().
     */
    private String targetId = "";
    private boolean isGetInitHeight;
    private boolean isShowService = false;
    private OnShowAnnounceListener onShowAnnounceListener;
    private OnExtensionChangeListener onExtensionChangeListener;

    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Clears the background the base layout sets, so whatever the host draws behind the
        // fragment shows through.
        view.setBackgroundColor(getResources().getColor(R.color.transparent));

        rongExtension = view.findViewById(R.id.rc_extension);
        // Global layout callbacks fire on every layout pass, so the listener gets the input area's
        // current height many times, including repeats of an unchanged height.
        rongExtension.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (onExtensionChangeListener != null) {
                            onExtensionChangeListener.onExtensionHeightChange(rongExtension.getHeight());
                        }
                    }
                });

        // Finds rc_list inside rc_layout_msg_list. setMessageListLast scrolls this list, so it
        // must be found before any toggle click.
        listView = findViewById(findViewById(view, R.id.rc_layout_msg_list), R.id.rc_list);

        initView(view);
        // Registers after initView because the handler calls showService, which touches the views
        // bound there. Every onCreateView registers and every onDestroyView unregisters, so the
        // fragment is subscribed only while it has a view.
        EventBus.getDefault().register(this);

        return view;
    }

    private void initView(View root) {
        viewService = root.findViewById(R.id.view_service);

        btnTuwen = root.findViewById(R.id.btn_tuwen);
        btnYuyue = root.findViewById(R.id.btn_yuyue);
        tvTuwenPrice = root.findViewById(R.id.tv_tuwen_price);
        tvYuyuePrice = root.findViewById(R.id.tv_yuyue_price);

        // Read once per view creation. A later change to the stored id is not picked up until the
        // view is rebuilt.
        targetId = SPManager.sGetString(Constant.SP_IM_ID);

        //语音
        rongExtension.getVoiceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommonUtil.onClick() returns true, the click is dropped and no dialog
                // opens.
                if (CommonUtil.onClick()) {
                    return;
                }
                SpeechBottomDialog.Builder builder = new SpeechBottomDialog.Builder();
                builder.setContext(getContext());
                SpeechBottomDialog speechBottomDialog = builder.build();
                speechBottomDialog.setOnSpeakClickListener(new SpeechBottomDialog.OnSpeakEvaluateListener() {
                    @Override
                    public void onSubmitted(String content) {
                        // Empty recognised text sends nothing.
                        if (TextUtils.isEmpty(content)) {
                            return;
                        }

                        TextMessage textMessage = TextMessage.obtain(content);

                        // If a mention is pending in the input, it goes on the message. Unlike
                        // onSendToggleClick, its type is not set to ALL or PART.
                        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
                        if (mentionedInfo != null) {
                            textMessage.setMentionedInfo(mentionedInfo);
                        }

                        // Always a PRIVATE conversation with the stored targetId, whatever type
                        // the open conversation has. No push content and no callback are given, so
                        // a failed send is not reported here.
                        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, textMessage);

                        RongIM.getInstance().sendMessage(message, null, (String) null, (IRongCallback.ISendMessageCallback) null);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                speechBottomDialog.show(getChildFragmentManager(), "speak");
            }
        });

        //图文问诊
        btnTuwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.onClick()) {
                    return;
                }
                // targetId is appended straight after WebUrlConfig.CONSULT and followed by fixed
                // query parameters. The second argument to goWeb is the page title.
                String url = WebUrlConfig.CONSULT + targetId + "&consultType=17&isFeverClinic=undefined";
                AppManager.getInstance().goWeb(getContext(), url, "图文问诊");
            }
        });

        //预约图文
        btnYuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.onClick()) {
                    return;
                }
                String url = WebUrlConfig.DOCTORWORKPERIOD + targetId + "&professionType=101&isFeverClinic=undefined";
                AppManager.getInstance().goWeb(getContext(), url, "预约图文");
            }
        });
    }

    /**
     * Hiding only collapses the input area and does not make it invisible. Passing false only sets
     * it visible.
     */
    public void hideInput(boolean hide) {
        if (hide) {
            rongExtension.collapseExtension();
        } else {
            rongExtension.setVisibility(View.VISIBLE);
        }
    }

    public void showService(boolean show) {
        if (viewService == null) {
            // Before initView has run, the request is only stored in isShowService and nothing is
            // shown yet.
            isShowService = show;
            return;
        }

        if (show) {
            // The input area collapses so the service panel takes its place. The price comes from
            // SPManager at each call and gets a fixed per-30-minute suffix, so a null stored value
            // would show as "null" before the suffix.
            rongExtension.collapseExtension();
            viewService.setVisibility(View.VISIBLE);
            String consultIdAmount = SPManager.sGetString(Constant.SP_CONSULTID_AMOUNT);
            tvTuwenPrice.setText(consultIdAmount + "元/30分钟");
        } else {
            rongExtension.setVisibility(View.VISIBLE);
            viewService.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(RefreshDataEvent event) {
        // Reacts only to the buy-service message with data "1". Every other event is ignored, so
        // this path can show the panel but never hides it.
        if (event.getMsg().equals(Constant.IM_BUY_SERVICE)) {
            if (event.getData().equals("1")) {
                showService(true);
            }
        }
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // Builds the adapter once and returns the same instance on later calls, so list state
        // survives repeated resolution.
        if (mMessageListAdapterEx == null) {
            mMessageListAdapterEx = new MessageListAdapter(context);
        }
        return mMessageListAdapterEx;
    }

    private MessageListAdapter mMessageListAdapterEx;

    @Override
    public void onReadReceiptStateClick(Message message) {
        message.getConversationType();
    }

    @Override
    public void onWarningDialog(String msg) {
        // For a URI whose last segment is "chatroom", the warning is swallowed. All other
        // conversation types get the base dialog.
        if (getUri().getLastPathSegment().equals("chatroom")) {
        } else {
            super.onWarningDialog(msg);
        }
    }

    @Override
    public void onShowStarAndTabletDialog(String s) {

    }

    @Override
    public void onShowAnnounceView(String title, String content) {
        if (onShowAnnounceListener != null) {
            onShowAnnounceListener.onShowAnnounceView(title, content);
        }
    }

    @Override
    public boolean showMoreClickItem() {
        // Always true, so the long-press "more" menu is offered for every message.
        return true;
    }

    @Override
    public List<IClickActions> getMoreClickActions() {
        List<IClickActions> temp = new ArrayList<>();
        temp.addAll(super.getMoreClickActions());
        // Inserted at index 0 so the forward action comes before all base actions.
        temp.add(0, new ForwardClickActions());
        return temp;
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
        if (onExtensionChangeListener != null) {
            onExtensionChangeListener.onPluginToggleClick(v, extensionBoard);
        }
        // Runs after the host is told, and scrolls only when the input area ends up not expanded.
        setMessageListLast();
    }

    @Override
    public void onExtensionExpanded(int h) {
        super.onExtensionExpanded(h);
        if (onExtensionChangeListener != null) {
            onExtensionChangeListener.onExtensionExpanded(h);
        }
    }

    @Override
    public void onExtensionCollapsed() {
        super.onExtensionCollapsed();
        if (onExtensionChangeListener != null) {
            onExtensionChangeListener.onExtensionCollapsed();
        }
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
        setMessageListLast();
    }

    @Override
    public void onSendToggleClick(View v, final String text) {
        // Null, empty and whitespace-only text is not sent and only logs an error.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            TextMessage textMessage = TextMessage.obtain(text);
            if (rongExtension.isFireStatus()) {
                long duration;
                // Burn time grows half a second per character beyond 20. For 20 characters or
                // fewer it is 10. For 30 characters it is round(10 + 0.5 × 10) = 15. For 25
                // characters it is round(12.5) = 13.
                if (text.length() <= 20) {
                    duration = 10L;
                } else {
                    duration = Math.round(10 + 0.5 * (text
                            .length() - 20));
                }

                textMessage.setDestructTime(duration);
            }

            MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
            if (mentionedInfo != null) {
                // A "-1" entry in the mentioned ids marks an @-everyone mention. Any other list is
                // a partial mention.
                if (mentionedInfo.getMentionedUserIdList().contains("-1")) {
                    mentionedInfo.setType(MentionedInfo.MentionedType.ALL);
                } else {
                    mentionedInfo.setType(MentionedInfo.MentionedType.PART);
                }
                textMessage.setMentionedInfo(mentionedInfo);
            }

            Message message = Message.obtain(getTargetId(), getConversationType(), textMessage);

            // In burn mode, the burn string resource is passed as the push content. Otherwise it
            // is null. No send callback is passed.
            RongIM.getInstance().sendMessage(message,
                    rongExtension.isFireStatus() ? getString(R.string.rc_message_content_burn) : null,
                    null,
                    (IRongCallback.ISendMessageCallback) null);
        } else {
            RLog.e("ConversationFragment", "text content must not be null");
        }
    }

    private void setMessageListLast() {
        // When the input area is expanded, nothing is scheduled. Otherwise the scroll waits 100 ms
        // so it runs after the layout change from the toggle.
        if (!rongExtension.isExtensionExpanded()) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    // Selecting position getCount(), one past the last index, is meant to move the
                    // list to its end.
                    listView.setSelection(listView.getCount());
                }
            }, 100);
        }
    }

    public void setOnShowAnnounceBarListener(OnShowAnnounceListener listener) {
        this.onShowAnnounceListener = listener;
    }

    public interface OnShowAnnounceListener {
        void onShowAnnounceView(String title, String content);
    }

    public void setOnExtensionChangeListener(OnExtensionChangeListener listener) {
        onExtensionChangeListener = listener;
    }

    public interface OnExtensionChangeListener {
        void onExtensionExpanded(int height);

        void onExtensionCollapsed();

        void onPluginToggleClick(View view, ViewGroup extensionBoard);

        void onExtensionHeightChange(int height);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must pair with the register in onCreateView. Registering twice without this would make
        // EventBus throw.
        EventBus.getDefault().unregister(this);
    }
}
