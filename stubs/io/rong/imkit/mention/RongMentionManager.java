// Stand-in for the IM kit's mention manager (io.rong.imkit.mention.RongMentionManager): finds the
// mentions in the text the extension bar is sending: "@所有人" is everyone (id "-1"), "@<name>" a
// user of the user cache by name or id.
package io.rong.imkit.mention;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private static final Pattern MENTION = Pattern.compile("@(\\S+)");
    private String draft;

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    /** RongExtension hands over the text it is about to send. */
    public void setDraft(String text) {
        draft = text;
    }

    /** The mentions of the text being sent, or null for none; the text is used up. */
    public MentionedInfo onSendButtonClick() {
        String text = draft;
        draft = null;
        if (text == null) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        Matcher matcher = MENTION.matcher(text);
        while (matcher.find()) {
            String name = matcher.group(1);
            if (name.equals("所有人")) {
                ids.add("-1");
                continue;
            }
            for (UserInfo user : RongUserInfoManager.getInstance().getAll()) {
                if ((name.equals(user.getName()) || name.equals(user.getUserId())) && !ids.contains(user.getUserId())) {
                    ids.add(user.getUserId());
                }
            }
        }
        return ids.isEmpty() ? null : new MentionedInfo(ids.contains("-1")
                ? MentionedInfo.MentionedType.ALL : MentionedInfo.MentionedType.PART, ids);
    }
}
