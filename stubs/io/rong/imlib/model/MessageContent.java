// Stand-in for the IM SDK's message content base (io.rong.imlib.model.MessageContent).
// A content type carries @MessageTag, encodes itself with encode() (JSON text as UTF-8 bytes) and
// is rebuilt from those bytes by its public (byte[]) constructor; RongIMClient.registerMessageType
// makes it known to the in-process service.
package io.rong.imlib.model;

public abstract class MessageContent {

    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();
}
