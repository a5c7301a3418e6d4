// Stand-in for the IM SDK's conversation (io.rong.imlib.model.Conversation): a snapshot of one
// conversation kept by the in-process RongIMClient.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        /**
         * Only four types exist in this stub; the SDK's ConversationType has more, such as
         * CHATROOM and SYSTEM.
         */
        PRIVATE("private"), GROUP("group"), DISCUSSION("discussion"), CUSTOMER_SERVICE("customer_service");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        /** The lower-case name used in conversation uris and provider tags. */
        public String getName() {
            return name;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final Message latest;
    private final int unreadMessageCount;
    private final boolean top;

    public Conversation(ConversationType conversationType, String targetId, Message latest,
                        int unreadMessageCount, boolean top) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latest = latest;
        this.unreadMessageCount = unreadMessageCount;
        this.top = top;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getLatestMessage() {
        return latest == null ? null : latest.getContent();
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public boolean isTop() {
        return top;
    }

    /**
     * Here the time comes from the latest message, or 0 when there is none, while the SDK's
     * Conversation keeps its own time fields.
     */
    public long getReceivedTime() {
        return latest == null ? 0 : latest.getReceivedTime();
    }

    public long getSentTime() {
        return latest == null ? 0 : latest.getSentTime();
    }
}
