// Stand-in for the IM SDK's client (io.rong.imlib.RongIMClient): an in-process IM service that
// keeps the connection state, each user's conversations and messages and their unread counts in
// memory. Its "server" is this process: what another user sends comes in through receive(Message).
//
// API for the app (IMManager); callbacks and listeners run on the calling thread (receive and
// kickOffline: the main thread):
//   RongIMClient.init(context, appKey)                      once, before anything else
//   RongIMClient.registerMessageType(Class)                 each custom MessageContent (@MessageTag,
//                                                           encode(), public (byte[]) constructor);
//                                                           text, image, information and call
//                                                           messages are known already
//   RongIMClient.connect(token, ResultCallback<String>)     onSuccess(user id: the token's text
//                                                           before its first ':', or the whole
//                                                           token); an empty token fails with
//                                                           TOKEN_INCORRECT. Status -> CONNECTED.
//   RongIMClient.setConnectionStatusListener(listener)      told of every status change
//   RongIMClient.setOnReceiveMessageListener(listener)      told of every incoming message
//   getInstance().addWatcher(watcher)                       the kit's own hook, not for the app:
//                                                           told of status and store changes
//   getInstance().getTotalUnreadCount(cb), getUnreadCount(type, targetId, cb),
//   getInstance().clearMessagesUnreadStatus(type, targetId, cb),
//   getConversationList(cb) (newest first), getLatestMessages(type, id, n, cb)
//   (newest first), sendMessage(...), getCurrentConnectionStatus(), logout().
//
// The server's part (tests, the start example):
//   RongIMClient.getInstance().receive(Message)   THE one entry for an incoming message: build it
//       with Message.obtain(targetId, type, content) (sender defaults to targetId, sent time to
//       now). The content goes over the "wire": encoded and decoded again by its registered type
//       (an unregistered tag is dropped). Stored (by its tag's flag), counted as unread, then the
//       receive listener and the watchers are told. While not connected it waits and is delivered
//       on the next connect.
//   RongIMClient.getInstance().kickOffline()      the same user signed in on another device:
//       status -> KICKED_OFFLINE_BY_OTHER_CLIENT.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.common.RLog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

public class RongIMClient {

    public enum ErrorCode {
        NOT_CONNECTED(1, "not connected"),
        TOKEN_INCORRECT(2, "token incorrect"),
        PARAMETER_ERROR(3, "unregistered or untagged message type");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            UNCONNECTED, CONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more are waiting in this delivery (offline messages on connect). */
        boolean onReceived(Message message, int left);
    }

    /** Told of every status change and of every change to stored messages or unread counts. */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public interface Watcher extends ConnectionStatusListener {
        /** The message stored, received or updated; null when several changed. */
        void onMessage(Message message);
    }

    private static final String TAG = "RongIMClient";
    private static final Map<String, Class<? extends MessageContent>> sTypes = new HashMap<>();
    private static RongIMClient sInstance;
    private static ConnectionStatusListener sStatusListener;
    private static OnReceiveMessageListener sReceiveListener;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(InformationNotificationMessage.class);
        registerMessageType(CallSTerminateMessage.class);
    }

    /** One user's data: messages per conversation (oldest first) and unread counts. */
    private static class Store {
        final Map<String, List<Message>> messages = new LinkedHashMap<>();
        final Map<String, Integer> unread = new HashMap<>();
    }

    private final Map<String, Store> stores = new HashMap<>();
    private final List<Message> offline = new ArrayList<>();
    private final List<Watcher> watchers = new ArrayList<>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private String userId;
    private int nextMessageId = 1;

    public static synchronized RongIMClient getInstance() {
        if (sInstance == null) {
            sInstance = new RongIMClient();
        }
        return sInstance;
    }

    /** The service runs in this process for this one app: there is nothing to set up. */
    public static void init(Context context, String appKey) {
        getInstance();
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        sTypes.put(tag.value(), type);
    }

    public static void connect(String token, ResultCallback<String> callback) {
        RongIMClient client = getInstance();
        if (token == null || token.isEmpty()) {
            if (callback != null) {
                callback.onError(ErrorCode.TOKEN_INCORRECT);
            }
            return;
        }
        int colon = token.indexOf(':');
        client.userId = colon < 0 ? token : token.substring(0, colon);
        client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.onSuccess(client.userId);
        }
        List<Message> pending = new ArrayList<>(client.offline);
        client.offline.clear();
        for (int i = 0; i < pending.size(); i++) {
            client.deliver(pending.get(i), pending.size() - 1 - i);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public void logout() {
        userId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public void addWatcher(Watcher watcher) {
        watchers.add(watcher);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public void removeWatcher(Watcher watcher) {
        watchers.remove(watcher);
    }

    /**
     * Stores the message as this user's (a type without @MessageTag or not registered fails with
     * PARAMETER_ERROR and is not stored); not connected, it is stored as FAILED (NOT_CONNECTED).
     * pushContent and pushData are what the receiver's notification would show; no receiver runs
     * in this process, so they are not kept.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        String tag = message.getObjectName();
        if (tag == null || sTypes.get(tag) != message.getContent().getClass()) {
            if (callback != null) {
                callback.onError(message, ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        long now = System.currentTimeMillis();
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(userId);
        message.setSentTime(now);
        message.setReceivedTime(now);
        message.setSentStatus(Message.SentStatus.SENDING);
        if (flagOf(message.getContent().getClass()) != MessageTag.NONE) {
            store(message, false);
        }
        if (callback != null) {
            callback.onAttached(message);
        }
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            message.setSentStatus(Message.SentStatus.FAILED);
            tellWatchers(message);
            if (callback != null) {
                callback.onError(message, ErrorCode.NOT_CONNECTED);
            }
            return;
        }
        message.getContent().encode();
        message.setSentStatus(Message.SentStatus.SENT);
        tellWatchers(message);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /** The server's part: a message from another user arrives. See the top of this file. */
    public void receive(final Message message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    offline.add(message);
                } else {
                    deliver(message, 0);
                }
            }
        });
    }

    /** The server's part: this user signed in on another device. */
    public void kickOffline() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                }
            }
        });
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        final Store store = store();
        List<Conversation> list = new ArrayList<>();
        for (Map.Entry<String, List<Message>> entry : store.messages.entrySet()) {
            List<Message> messages = entry.getValue();
            Message latest = messages.get(messages.size() - 1);
            list.add(new Conversation(latest.getConversationType(), latest.getTargetId(), latest,
                    unreadOf(store, entry.getKey()), false));
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getReceivedTime(), a.getReceivedTime()));
        callback.onSuccess(list);
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        List<Message> messages = store().messages.get(key(type, targetId));
        List<Message> result = new ArrayList<>();
        for (int i = messages == null ? -1 : messages.size() - 1; i >= 0 && result.size() < count; i--) {
            result.add(messages.get(i));
        }
        callback.onSuccess(result);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        callback.onSuccess(unreadOf(store(), key(type, targetId)));
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int total = 0;
        for (Integer count : store().unread.values()) {
            total += count;
        }
        callback.onSuccess(total);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        Integer old = store().unread.remove(key(type, targetId));
        if (old != null && old > 0) {
            tellWatchers(null);
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    private void deliver(Message incoming, int left) {
        String tag = incoming.getObjectName();
        Class<? extends MessageContent> type = tag == null ? null : sTypes.get(tag);
        if (type == null) {
            RLog.e(TAG, "dropped a message of unregistered type " + tag);
            return;
        }
        MessageContent content;
        try {
            content = type.getConstructor(byte[].class).newInstance((Object) incoming.getContent().encode());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " can't be decoded", e);
        }
        long now = System.currentTimeMillis();
        Message message = Message.obtain(incoming.getTargetId(), incoming.getConversationType(), content);
        message.setSenderUserId(incoming.getSenderUserId() != null ? incoming.getSenderUserId() : incoming.getTargetId());
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setSentTime(incoming.getSentTime() > 0 ? incoming.getSentTime() : now);
        message.setReceivedTime(now);
        int flag = flagOf(type);
        if (flag != MessageTag.NONE) {
            store(message, flag == MessageTag.ISCOUNTED);
        }
        if (sReceiveListener != null) {
            sReceiveListener.onReceived(message, left);
        }
        tellWatchers(message);
    }

    private void store(Message message, boolean counted) {
        Store store = store();
        String key = key(message.getConversationType(), message.getTargetId());
        message.setMessageId(nextMessageId++);
        List<Message> messages = store.messages.get(key);
        if (messages == null) {
            messages = new ArrayList<>();
            store.messages.put(key, messages);
        }
        messages.add(message);
        if (counted) {
            store.unread.put(key, unreadOf(store, key) + 1);
        }
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        if (sStatusListener != null) {
            sStatusListener.onChanged(newStatus);
        }
        for (Watcher watcher : new ArrayList<>(watchers)) {
            watcher.onChanged(newStatus);
        }
    }

    private void tellWatchers(Message message) {
        for (Watcher watcher : new ArrayList<>(watchers)) {
            watcher.onMessage(message);
        }
    }

    private Store store() {
        String user = userId == null ? "" : userId;
        Store store = stores.get(user);
        if (store == null) {
            store = new Store();
            stores.put(user, store);
        }
        return store;
    }

    private static int unreadOf(Store store, String key) {
        Integer count = store.unread.get(key);
        return count == null ? 0 : count;
    }

    private static int flagOf(Class<? extends MessageContent> type) {
        return type.getAnnotation(MessageTag.class).flag();
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
