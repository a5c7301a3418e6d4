// Stand-in for the IM SDK's text message (io.rong.message.TextMessage): text, extra, burn-after-
// reading time and mentions, encoded as JSON.
package io.rong.message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "rc:text", flag = MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {
    private String content;
    private String extra;
    private long destructTime;
    private MentionedInfo mentionedInfo;

    public static TextMessage obtain(String content) {
        TextMessage message = new TextMessage();
        message.content = content;
        return message;
    }

    private TextMessage() {
    }

    public TextMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content", null);
            extra = json.optString("extra", null);
            destructTime = json.optLong("destructTime");
            JSONObject mention = json.optJSONObject("mentionedInfo");
            if (mention != null) {
                List<String> ids = new ArrayList<>();
                JSONArray array = mention.getJSONArray("userIdList");
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.getString(i));
                }
                mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.valueOf(mention.getString("type")), ids);
            }
        } catch (JSONException e) {
            // Bad JSON or a missing mention field throws here, whereas the SDK's TextMessage logs
            // the decoding error instead of throwing.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject json = new JSONObject();
            json.put("content", content);
            json.put("extra", extra);
            if (destructTime > 0) {
                json.put("destructTime", destructTime);
            }
            if (mentionedInfo != null) {
                JSONObject mention = new JSONObject();
                mention.put("type", String.valueOf(mentionedInfo.getType()));
                mention.put("userIdList", new JSONArray(mentionedInfo.getMentionedUserIdList()));
                json.put("mentionedInfo", mention);
            }
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** Seconds the receiver keeps the text after reading it; 0 keeps it. */
    public void setDestructTime(long destructTime) {
        this.destructTime = destructTime;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }
}
