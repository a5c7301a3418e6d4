/*
 * Replaces the row view of the RongCloud IM kit's conversation list with the app's
 * rc_item_conversation_my layout. newView inflates a row and caches its subviews in a ViewHolder
 * stored as the view tag. bindView relies on that tag: it fills the content through the kit's
 * provider for the conversation type, then sets the pinned background, the fallback portrait and
 * the unread badge. Item ids come from each UIConversation's hashCode.
 */
package com.valdadex.hospital.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valdadex.hospital.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

/**
 * 会话列表界面适配器
 */
public class MyConversationListAdapter extends ConversationListAdapter {
    /**
     * The context is kept to read colors in bindView; mInflater is created from it once, in the
     * constructor.
     */
    Context mContext;
    LayoutInflater mInflater;


    public MyConversationListAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public long getItemId(int position) {
        // A null item maps to id 0. Otherwise the int hash is widened to long, so two
        // conversations with equal hashes share an id.
        UIConversation conversation = getItem(position);
        return conversation == null ? 0 : conversation.hashCode();
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // attachToRoot is false, so attaching the row is left to the list. The layout must contain
        // rc_item_conversation, rc_left, rc_content and rc_unread_message_icon for the casts below
        // to succeed.
        View result = mInflater.inflate(R.layout.rc_item_conversation_my, group, false);

        ViewHolder holder = new ViewHolder();
        holder.layout = findViewById(result, R.id.rc_item_conversation);
        holder.leftImageView = (AsyncImageView) findViewById(result, R.id.rc_left);
        holder.contentView = (ProviderContainerView) findViewById(result, R.id.rc_content);
        holder.unReadMsgCountIcon = (ImageView) findViewById(result, R.id.rc_unread_message_icon);

        result.setTag(holder);

        return result;
    }

    @Override
    protected void bindView(View view, int position, UIConversation data) {
        // The tag must be the ViewHolder set in newView; a view built any other way would fail
        // this cast.
        ViewHolder holder = (ViewHolder) view.getTag();

        String t = data.getConversationType().getName();
        // The template is looked up by the conversation type's name. contentView.inflate(provider)
        // yields the view that the provider then binds with this position and data.
        final IContainerItemProvider provider = RongContext.getInstance()
                .getConversationTemplate(t);
        View v = holder.contentView.inflate(provider);
        provider.bindView(v, position, data);

        // Both branches set a color so that a recycled row that was pinned does not keep the
        // pinned background.
        if (data.isTop()) {
            holder.layout.setBackgroundColor(mContext.getResources().getColor(
                    R.color.rc_conversation_top_bg));
        } else {
            holder.layout.setBackgroundColor(mContext.getResources().getColor(
                    R.color.rc_text_color_primary_inverse));
        }

        RongContext.getInstance().getConversationProviderTag(data.getConversationType().getName());

        // The fallback portrait depends on the type: group and discussion conversations get their
        // own drawables, and every other type gets the plain portrait.
        int defaultId = R.drawable.rc_default_portrait;
        if (data.getConversationType() == Conversation.ConversationType.GROUP)
            defaultId = R.drawable.rc_default_group_portrait;
        else if (data.getConversationType() == Conversation.ConversationType.DISCUSSION)
            defaultId = R.drawable.rc_default_discussion_portrait;

        // Without an icon URL, setAvatar is called with a null string together with the fallback
        // id chosen above.
        if (data.getIconUrl() != null) {
            holder.leftImageView.setAvatar(data.getIconUrl().toString(), defaultId);
        } else {
            holder.leftImageView.setAvatar((String) null, defaultId);
        }

        int unreadCount = data.getUnReadMessageCount();

        // A count of zero or less hides the badge, so recycled rows drop a badge left over from an
        // earlier conversation.
        if (unreadCount > 0) {
            holder.unReadMsgCountIcon.setVisibility(View.VISIBLE);

            // REMIND_WITH_COUNTING selects the counting badge drawable; any other remind type gets
            // the badge without a count.
            if (data.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {
                holder.unReadMsgCountIcon.setImageResource(R.drawable.rc_unread_count_bg);
            } else {
                holder.unReadMsgCountIcon.setImageResource(R.drawable.rc_unread_remind_without_count);
            }
        } else {
            holder.unReadMsgCountIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the subviews found once in newView so that bindView can reach them without repeated
     * lookups.
     */
    class ViewHolder {

        View layout;
        AsyncImageView leftImageView;
        ProviderContainerView contentView;
        ImageView unReadMsgCountIcon;
    }

}
