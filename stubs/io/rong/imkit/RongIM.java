// Stand-in for the IM kit's entry (io.rong.imkit.RongIM): the UI side over the in-process
// RongIMClient: kit init, the kit's connection status listener, message providers, the sending
// listener, the user cache and opening a private chat.
//
// API for the app (IMManager), besides RongIMClient's (see the top of that file):
//   RongIM.init(context, appKey)                       initialises the client too
//   RongIM.registerMessageTemplate(provider)           a MessageProvider, by its @ProviderTag
//   RongIM.setConnectionStatusListener(listener)       the kit's slot (the screens use it); the
//                                                      client's own slot stays free for IMManager
//   RongIM.getInstance().setSendMessageListener(l)     onSend before each send through RongIM,
//                                                      onSent after it (errorCode null: sent)
//   RongIM.getInstance().addUnReadMessageCountChangedObserver(observer, types...)
//                                                      told those types' unread count on each change
//   RongIM.getInstance().refreshUserInfoCache(info), startPrivateChat(context, targetId, title)
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Keeps one shared instance whose static block registers a single watcher with RongIMClient, so
 * each connection change goes to the kit's listener slot, and each connection change or incoming
 * message makes every unread observer recount. A recount fetches the whole conversation list and,
 * for each observer, sums the unread counts of the conversations whose type it registered, looping
 * over a copy of the observer map; a failed fetch tells no observer. sendMessage runs the send
 * listener's onSend first, drops the send when it returns null, and reports the outcome to that
 * listener before the caller's callback.
 */
public class RongIM {

    public interface OnSendMessageListener {
        /** Before sending: the message to send (it may be changed), or null to send nothing. */
        Message onSend(Message message);

        /** After sending: errorCode is null when it was sent. */
        boolean onSent(Message message, RongIMClient.ErrorCode errorCode);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static RongIMClient.ConnectionStatusListener sStatusListener;
    private OnSendMessageListener sendListener;
    private final Map<IUnReadMessageObserver, List<Conversation.ConversationType>> unreadObservers = new LinkedHashMap<>();

    static {
        RongIMClient.getInstance().addWatcher(new RongIMClient.Watcher() {
            @Override
            public void onChanged(ConnectionStatus status) {
                if (sStatusListener != null) {
                    sStatusListener.onChanged(status);
                }
                INSTANCE.tellUnread();
            }

            @Override
            public void onMessage(Message message) {
                INSTANCE.tellUnread();
            }
        });
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
        RongIMClient.init(context, appKey);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... types) {
        unreadObservers.put(observer, Arrays.asList(types));
    }

    private void tellUnread() {
        getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Map.Entry<IUnReadMessageObserver, List<Conversation.ConversationType>> entry
                        : new LinkedHashMap<>(unreadObservers).entrySet()) {
                    int count = 0;
                    for (Conversation conversation : conversations) {
                        if (entry.getValue().contains(conversation.getConversationType())) {
                            count += conversation.getUnreadMessageCount();
                        }
                    }
                    entry.getKey().onCountChanged(count);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        Message toSend = sendListener != null ? sendListener.onSend(message) : message;
        if (toSend == null) {
            return;
        }
        RongIMClient.getInstance().sendMessage(toSend, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                if (sendListener != null) {
                    sendListener.onSent(message, null);
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (sendListener != null) {
                    sendListener.onSent(message, errorCode);
                }
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }
        });
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(callback);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getLatestMessages(type, targetId, count, callback);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, callback);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    /** Opens rong://<package>/conversation/private?targetId=..&title=.. with ACTION_VIEW. */
    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
