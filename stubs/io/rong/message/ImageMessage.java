// Stand-in for the IM SDK's image message (io.rong.message.ImageMessage): the picture's url,
// encoded as JSON.
package io.rong.message;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Only the remote url is kept, with no obtain or getter; the SDK's ImageMessage also carries a
 * thumbnail and a local uri.
 */
@MessageTag(value = "rc:image", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private String imageUri;

    public ImageMessage(byte[] data) {
        try {
            imageUri = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("imageUri", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("imageUri", imageUri).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
