// Stand-in for the IM kit's conversation screen (io.rong.imkit.fragment.ConversationFragment): reads
// its conversation from the activity's rong://<package>/conversation/<type>?targetId=..&title=..
// uri, inflates the app's rc_fr_conversation, lists the conversation's messages through the adapter
// from onResolveAdapter (kept up to date, unread cleared while shown), hands the extension bar's
// events to the IExtensionClickListener methods, and calls the other overridable callbacks when
// their event happens: onWarningDialog (signed in elsewhere), onShowAnnounceView (an incoming
// information notice), onReadReceiptStateClick (a sent message's state tapped), showMoreClickItem /
// getMoreClickActions (a message long-pressed), onShowStarAndTabletDialog (leaving a customer
// service conversation through onBackPressed).
package io.rong.imkit.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valdadex.hospital.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements IExtensionClickListener,
        RongIMClient.Watcher, MessageListAdapter.OnItemHandlerListener {

    private Uri uri;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private ListView listView;
    private MessageListAdapter adapter;
    private boolean shown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        uri = requireActivity().getIntent().getData();
        targetId = uri.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));

        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        RongExtension extension = findViewById(view, R.id.rc_extension);
        extension.setExtensionClickListener(this);
        extension.setConversation(this, conversationType);
        listView = findViewById(view, R.id.rc_list);
        adapter = onResolveAdapter(requireContext());
        adapter.setOnItemHandlerListener(this);
        listView.setAdapter(adapter);
        RongIMClient.getInstance().addWatcher(this);
        refresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        shown = true;
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        shown = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongIMClient.getInstance().removeWatcher(this);
    }

    public Uri getUri() {
        return uri;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    protected <T extends View> T findViewById(View view, int id) {
        return view.findViewById(id);
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    /** True when it handled the back press itself. */
    public boolean onBackPressed() {
        if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE) {
            onShowStarAndTabletDialog(targetId);
            return true;
        }
        return false;
    }

    /** No rating service runs here: leaving a customer service conversation just closes it. */
    public void onShowStarAndTabletDialog(String dialogId) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** The conversation can't go on: the message, and the screen closes on confirm. */
    public void onWarningDialog(String msg) {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                })
                .show();
    }

    public void onShowAnnounceView(String title, String content) {
    }

    @Override
    public void onReadReceiptStateClick(Message message) {
    }

    public boolean showMoreClickItem() {
        return false;
    }

    /** The kit's own actions (delete and the like) are not rebuilt: none by default. */
    public List<IClickActions> getMoreClickActions() {
        return new ArrayList<>();
    }

    @Override
    public boolean onMessageLongClick(Message message) {
        if (!showMoreClickItem() || getActivity() == null) {
            return false;
        }
        final List<IClickActions> actions = getMoreClickActions();
        String[] titles = new String[actions.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = actions.get(i).obtainTitle(getActivity());
        }
        new AlertDialog.Builder(getActivity())
                .setItems(titles, (dialog, which) -> actions.get(which).onClick(this))
                .show();
        return true;
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)),
                    null, null, null);
        }
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
    }

    @Override
    public void onExtensionExpanded(int h) {
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onExtensionCollapsed() {
    }

    @Override
    public void onChanged(ConnectionStatus status) {
        if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT && isAdded()) {
            onWarningDialog(getString(R.string.rc_stub_kicked));
        }
    }

    @Override
    public void onMessage(Message message) {
        if (message != null && (message.getConversationType() != conversationType
                || !message.getTargetId().equals(targetId))) {
            return;
        }
        refresh();
        if (message != null && message.getMessageDirection() == Message.MessageDirection.RECEIVE
                && message.getContent() instanceof InformationNotificationMessage) {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(targetId);
            onShowAnnounceView(info == null ? "" : info.getName(),
                    ((InformationNotificationMessage) message.getContent()).getMessage());
        }
    }

    private void refresh() {
        // Every stored message of the conversation is reloaded on each refresh, whereas the kit's
        // screen loads history a page at a time as the list scrolls.
        RongIMClient.getInstance().getLatestMessages(conversationType, targetId, Integer.MAX_VALUE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        adapter.clear();
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            adapter.add(UIMessage.obtain(messages.get(i)));
                        }
                        adapter.notifyDataSetChanged();
                        listView.setSelection(adapter.getCount() - 1);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        if (shown) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        }
    }
}
