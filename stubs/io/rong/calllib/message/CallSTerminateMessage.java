// Stand-in for the IM SDK's call summary message (io.rong.calllib.message.CallSTerminateMessage):
// an ended audio or video call, encoded as JSON.
package io.rong.calllib.message;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.calllib.RongCallCommon;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "rc:callsum", flag = MessageTag.ISCOUNTED)
public class CallSTerminateMessage extends MessageContent {
    private RongCallCommon.CallMediaType mediaType;

    public CallSTerminateMessage(byte[] data) {
        try {
            mediaType = RongCallCommon.CallMediaType.valueOf(
                    new JSONObject(new String(data, StandardCharsets.UTF_8)).getString("mediaType"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public byte[] encode() {
        try {
            // Only mediaType is kept; the SDK's call summary also carries fields such as duration
            // and end reason.
            return new JSONObject().put("mediaType", String.valueOf(mediaType)).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }
}
