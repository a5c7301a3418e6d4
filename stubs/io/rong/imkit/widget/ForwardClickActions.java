// Stand-in for the IM kit's forward action (io.rong.imkit.widget.ForwardClickActions): sends the
// chosen messages again into a conversation picked from the conversation list.
package io.rong.imkit.widget;

import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.valdadex.hospital.R;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ForwardClickActions implements IClickActions {

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_stub_forward);
    }

    @Override
    public void onClick(Fragment curFragment) {
        final List<Message> messages = ((ConversationFragment) curFragment).getCheckedMessages();
        final Context context = curFragment.requireContext();
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(final List<Conversation> conversations) {
                String[] names = new String[conversations.size()];
                for (int i = 0; i < names.length; i++) {
                    UserInfo info = RongUserInfoManager.getInstance().getUserInfo(conversations.get(i).getTargetId());
                    names[i] = info != null && info.getName() != null ? info.getName() : conversations.get(i).getTargetId();
                }
                new AlertDialog.Builder(context)
                        .setTitle(R.string.rc_stub_forward)
                        .setItems(names, (dialog, which) -> {
                            Conversation target = conversations.get(which);
                            for (Message message : messages) {
                                RongIM.getInstance().sendMessage(Message.obtain(target.getTargetId(),
                                        target.getConversationType(), message.getContent()), null, null, null);
                            }
                        })
                        .show();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }
}
