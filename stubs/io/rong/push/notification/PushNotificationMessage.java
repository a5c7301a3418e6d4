// Stand-in for the IM SDK's push payload (io.rong.push.notification.PushNotificationMessage): who a
// push is from; travels in the push broadcast's "message" extra.
package io.rong.push.notification;

import java.io.Serializable;

public class PushNotificationMessage implements Serializable {

    public enum PushSourceType {
        /** A message of a conversation. */
        FROM_MESSAGE,
        /** Sent by the app's administrators from the IM console. */
        FROM_ADMIN
    }

    private final String targetId;
    private final PushSourceType sourceType;

    public PushNotificationMessage(String targetId, PushSourceType sourceType) {
        this.targetId = targetId;
        this.sourceType = sourceType;
    }

    public String getTargetId() {
        return targetId;
    }

    public PushSourceType getSourceType() {
        return sourceType;
    }
}
