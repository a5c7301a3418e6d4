package com.valdadex.hospital.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.valdadex.hospital.common.ResultCallback;
import com.valdadex.hospital.im.message.ApplyDrugMessage;
import com.valdadex.hospital.im.message.AppraiseMessage;
import com.valdadex.hospital.im.message.DoctorInfoMessage;
import com.valdadex.hospital.im.message.InquiryMessage;
import com.valdadex.hospital.im.message.InspectMessage;
import com.valdadex.hospital.im.message.OnlineReserveMessage;
import com.valdadex.hospital.im.message.UnifyReportMessage;
import com.valdadex.hospital.im.provider.ApplyDrugMessageProvider;
import com.valdadex.hospital.im.provider.AppraiseMessageProvider;
import com.valdadex.hospital.im.provider.DoctorInfoMessageProvider;
import com.valdadex.hospital.im.provider.InquiryMessageProvider;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;
import com.lib.utils.SPManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's side of the IM service: init with the app's message types and cards, connecting,
 * received messages and unread counts as LiveData and events, the free-message count after each
 * send, and the conversation the user has open.
 */
public class IMManager {
    /**
     * The IM stand-in serves this one app and does not check the key.
     */
    private static final String APP_KEY = "hospital";

    private static volatile IMManager instance;

    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    private IMManager() {
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MutableLiveData<Message> messageRouter = new MessageRouter();
    private final MutableLiveData<Integer> sysUnRead = new MutableLiveData<>();
    /**
     * The total unread count last posted as IM_UN_READ_NUM; null before the first.
     */
    private Integer lastUnread;
    /**
     * The conversation on screen, null when none is.
     */
    private String recordTargetId;
    private Conversation.ConversationType recordType;

    public void init(Context context) {
        RongIM.init(context, APP_KEY);
        RongIMClient.registerMessageType(ApplyDrugMessage.class);
        RongIMClient.registerMessageType(AppraiseMessage.class);
        RongIMClient.registerMessageType(DoctorInfoMessage.class);
        RongIMClient.registerMessageType(InquiryMessage.class);
        RongIMClient.registerMessageType(InspectMessage.class);
        RongIMClient.registerMessageType(OnlineReserveMessage.class);
        RongIMClient.registerMessageType(UnifyReportMessage.class);
        RongIM.registerMessageTemplate(new ApplyDrugMessageProvider());
        RongIM.registerMessageTemplate(new AppraiseMessageProvider());
        RongIM.registerMessageTemplate(new DoctorInfoMessageProvider());
        RongIM.registerMessageTemplate(new InquiryMessageProvider());

        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // A message for the conversation on screen is read as it arrives.
                if (message.getTargetId().equals(recordTargetId) && message.getConversationType() == recordType) {
                    RongIMClient.getInstance().clearMessagesUnreadStatus(recordType, recordTargetId, null);
                }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    messageRouter.setValue(message);
                } else {
                    messageRouter.postValue(message);
                }
                return false;
            }
        });
        RongIM.getInstance().addUnReadMessageCountChangedObserver(new IUnReadMessageObserver() {
            @Override
            public void onCountChanged(int count) {
                refreshUnread();
            }
        }, Conversation.ConversationType.values());
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIMClient.ErrorCode errorCode) {
                // Each message sent uses one of the free messages left, down to 0.
                if (errorCode == null) {
                    int count = Math.max(SPManager.sGetInt(Constant.SP_CONSULTID_COUNT) - 1, 0);
                    SPManager.sPutInt(Constant.SP_CONSULTID_COUNT, count);
                    EventBus.getDefault().post(new RefreshDataEvent(Constant.IM_SEND_COUNT, count + ""));
                }
                return false;
            }
        });
    }

    /**
     * Connects with the user's IM token. newToken true (a sign-in) always connects with it; false
     * keeps a live connection and reports it as it is. The callback gets the user id, or the error
     * code's value.
     */
    public void connectIM(String token, boolean newToken, ResultCallback<String> callback) {
        RongIMClient client = RongIMClient.getInstance();
        if (!newToken && client.getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            callback.onSuccess(client.getCurrentUserId());
            return;
        }
        RongIMClient.connect(token, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String userId) {
                callback.onSuccess(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                callback.onFail(e.getValue());
            }
        });
    }

    /**
     * The conversation now on screen; its messages count as read.
     */
    public void setLastConversationRecord(String targetId, Conversation.ConversationType type) {
        recordTargetId = targetId;
        recordType = type;
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, null);
    }

    /**
     * The conversation with targetId has left the screen; a newer record stays.
     */
    public void clearConversationRecord(String targetId) {
        if (targetId != null && targetId.equals(recordTargetId)) {
            recordTargetId = null;
            recordType = null;
        }
    }

    /**
     * Every received message, in turn.
     */
    public LiveData<Message> getMessageRouter() {
        return messageRouter;
    }

    /**
     * The unread count of the system account's conversation.
     */
    public LiveData<Integer> getSysUnRead() {
        return sysUnRead;
    }

    /**
     * Reads the unread counts after the change being handled, so a screen that subscribes in the
     * same step (HomeFragment registers after connecting) still gets them: the total goes out as
     * IM_UN_READ_NUM when it changed, the system account's into getSysUnRead().
     */
    private void refreshUnread() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer count) {
                        if (!count.equals(lastUnread)) {
                            lastUnread = count;
                            EventBus.getDefault().post(new RefreshDataEvent(Constant.IM_UN_READ_NUM, count + ""));
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
                RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, Constant.SY_SERVICE,
                        new RongIMClient.ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer count) {
                                if (!count.equals(sysUnRead.getValue())) {
                                    sysUnRead.setValue(count);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                            }
                        });
            }
        });
    }

    /**
     * Hands each message to the observers there when it arrives (and to one that was away, on its
     * return), but not the message before it to an observer that first subscribes later: a newly
     * opened screen must not act on an old message again (e.g. a stale evaluation popup).
     */
    private static final class MessageRouter extends MutableLiveData<Message> {
        private final Map<Observer<? super Message>, Integer> firstVersion = new WeakHashMap<>();
        private final Map<Observer<? super Message>, Observer<Message>> wrappers = new HashMap<>();
        private int version;

        @Override
        public void setValue(Message value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super Message> observer) {
            super.observe(owner, wrap(observer));
        }

        @Override
        public void observeForever(@NonNull Observer<? super Message> observer) {
            super.observeForever(wrap(observer));
        }

        @Override
        public void removeObserver(@NonNull Observer<? super Message> observer) {
            Observer<Message> wrapper = wrappers.remove(observer);
            wrappers.values().remove(observer);
            super.removeObserver(wrapper != null ? wrapper : observer);
        }

        private Observer<Message> wrap(Observer<? super Message> observer) {
            if (!firstVersion.containsKey(observer)) {
                firstVersion.put(observer, version);
            }
            final int seen = firstVersion.get(observer);
            Observer<Message> wrapper = new Observer<Message>() {
                @Override
                public void onChanged(Message message) {
                    if (version != seen) {
                        observer.onChanged(message);
                    }
                }
            };
            wrappers.put(observer, wrapper);
            return wrapper;
        }
    }
}
