// Stand-in for the IM kit's message list adapter (io.rong.imkit.widget.adapter.MessageListAdapter):
// each message in a row drawn by its registered provider, laid out by the provider's @ProviderTag
// (portrait beside it or centred), with the send state under sent messages.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdadex.hospital.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter<UIMessage> {

    /** The conversation screen's part in a row's clicks. */
    public interface OnItemHandlerListener {
        void onReadReceiptStateClick(Message message);

        boolean onMessageLongClick(Message message);
    }

    private OnItemHandlerListener listener;

    public MessageListAdapter(Context context) {
        super(context);
    }

    public void setOnItemHandlerListener(OnItemHandlerListener listener) {
        this.listener = listener;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_message, group, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindView(View view, int position, final UIMessage data) {
        final Message message = data.getMessage();
        final IContainerItemProvider.MessageProvider provider = RongContext.getInstance()
                .getMessageTemplate(message.getContent().getClass());
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        boolean send = message.getMessageDirection() == Message.MessageDirection.SEND;
        ((LinearLayout) view).setGravity(tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL
                : send ? Gravity.END : Gravity.START);

        boolean portrait = tag.showPortrait() && !tag.centerInHorizontal();
        AsyncImageView left = (AsyncImageView) view.findViewById(R.id.rc_left_portrait);
        AsyncImageView right = (AsyncImageView) view.findViewById(R.id.rc_right_portrait);
        left.setVisibility(portrait && !send ? View.VISIBLE : View.GONE);
        right.setVisibility(portrait && send ? View.VISIBLE : View.GONE);
        if (portrait) {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            (send ? right : left).setAvatar(info == null || info.getPortraitUri() == null ? null
                    : info.getPortraitUri().toString(), R.drawable.rc_default_portrait);
        }

        View content = ((ProviderContainerView) view.findViewById(R.id.rc_content)).inflate(provider);
        provider.bindView(content, position, data);
        content.setOnClickListener(v -> provider.onItemClick(v, position, message.getContent(), data));
        content.setOnLongClickListener(v -> listener != null && listener.onMessageLongClick(message));

        TextView state = (TextView) view.findViewById(R.id.rc_sent_status);
        Message.SentStatus sentStatus = message.getSentStatus();
        state.setVisibility(send && (sentStatus != Message.SentStatus.SENDING || tag.showProgress())
                ? View.VISIBLE : View.GONE);
        state.setText(sentStatus == Message.SentStatus.SENDING ? R.string.rc_stub_sending
                : sentStatus == Message.SentStatus.FAILED ? R.string.rc_stub_failed : R.string.rc_stub_sent);
        state.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReadReceiptStateClick(message);
            }
        });
    }
}
