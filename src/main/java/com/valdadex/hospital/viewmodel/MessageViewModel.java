/*
 * Exposes IMManager data as LiveData for the UI: an unread system count, a "refresh" signal for
 * each non-null message from the message router, and the extra text of information notification
 * messages. Both mapped streams take the router as source in the constructor;
 * setRefreshNotificationExtra sets a caller-owned message LiveData as the notification stream's
 * source. getSysUnRead sets its source on every call before returning.
 */
package com.valdadex.hospital.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.valdadex.hospital.manager.IMManager;
import com.valdadex.hospital.viewmodel.data.SingleSourceLiveData;
import com.valdadex.hospital.viewmodel.data.SingleSourceMapLiveData;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

public class MessageViewModel extends AndroidViewModel {


    private SingleSourceLiveData<Integer> sysUnRead = new SingleSourceLiveData<>();

    private SingleSourceMapLiveData<Message, String> refreshMesaage = new SingleSourceMapLiveData<>(new Function<Message, String>() {
        @Override
        public String apply(Message input) {
            // Non-null messages all map to the same constant "refresh", so observers learn only
            // that something arrived, not what; a null message maps to null.
            return input != null ? "refresh" : null;
        }
    });

    private SingleSourceMapLiveData<Message, String> refreshNotificationExtra;

    public MessageViewModel(@NonNull Application application) {
        super(application);
        refreshMesaage.setSource(IMManager.getInstance().getMessageRouter());
        refreshNotificationExtra = new SingleSourceMapLiveData<Message, String>(new Function<Message, String>() {
            @Override
            public String apply(Message input) {
                if (input != null) {
                    MessageContent messageContent = input.getContent();
                    if (messageContent instanceof InformationNotificationMessage) {
                        return ((InformationNotificationMessage) messageContent).getExtra();
                    }
                }
                // Null input and every other message type map to an empty string, so observers
                // must read "" as no extra.
                return "";
            }
        });
        refreshNotificationExtra.setSource(IMManager.getInstance().getMessageRouter());
    }

    public SingleSourceMapLiveData<Message, String> getRefreshMesaage() {
        return refreshMesaage;
    }

    public SingleSourceLiveData<Integer> getSysUnRead() {
        // The source is bound here rather than in the constructor, so the count flows only once a
        // caller has asked for it.
        sysUnRead.setSource(IMManager.getInstance().getSysUnRead());
        return sysUnRead;
    }

    public void setRefreshNotificationExtra(MutableLiveData<Message> currentMsg) {
        // Sets the given message LiveData as the notification-extra source, the same call the
        // constructor made with the router.
        refreshNotificationExtra.setSource(currentMsg);
    }

    public SingleSourceMapLiveData<Message, String> getRefreshNotificationExtra() {
        return refreshNotificationExtra;
    }

}
