// Stand-in for the IM kit's conversation row model (io.rong.imkit.model.UIConversation): one
// conversation as the list shows it, with its title and portrait from the user cache.
package io.rong.imkit.model;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;

import io.rong.imkit.RongContext;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class UIConversation {

    public enum UnreadRemindType {
        REMIND_WITH_COUNTING
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private Uri iconUrl;
    private int unReadMessageCount;
    private boolean top;
    private Spannable content;
    private long time;

    public static UIConversation obtain(Context context, Conversation conversation) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.targetId = conversation.getTargetId();
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(ui.targetId);
        ui.title = info != null && info.getName() != null ? info.getName() : ui.targetId;
        ui.iconUrl = info == null ? null : info.getPortraitUri();
        ui.unReadMessageCount = conversation.getUnreadMessageCount();
        ui.top = conversation.isTop();
        ui.content = RongContext.getInstance().getContentSummary(context, conversation.getLatestMessage());
        ui.time = conversation.getReceivedTime();
        return ui;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public boolean isTop() {
        return top;
    }

    /** Conversations are not muted here, so each unread message is counted. */
    public UnreadRemindType getUnReadType() {
        return UnreadRemindType.REMIND_WITH_COUNTING;
    }

    public Spannable getConversationContent() {
        return content;
    }

    public long getUIConversationTime() {
        return time;
    }
}
