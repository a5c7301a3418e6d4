package com.valdadex.hospital.im.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * An online appointment notice; the list shows only its label.
 */
@MessageTag("app:OnlineReserveMsg")
public class OnlineReserveMessage extends MessageContent {
    public OnlineReserveMessage(byte[] data) {
    }

    /**
     * No fields: an empty JSON object.
     */
    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}
