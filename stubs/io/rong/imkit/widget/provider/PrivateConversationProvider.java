// Stand-in for the IM kit's conversation-list provider (io.rong.imkit.widget.provider): the content
// part of a conversation row (title, latest message summary, time); draws every type without its own.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdadex.hospital.R;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;

@ConversationProviderTag(conversationType = "private")
public class PrivateConversationProvider implements IContainerItemProvider<UIConversation> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_base_conversation, group, false);
    }

    @Override
    public void bindView(View v, int position, UIConversation data) {
        ((TextView) v.findViewById(R.id.rc_conversation_title)).setText(data.getUIConversationTitle());
        ((TextView) v.findViewById(R.id.rc_conversation_content)).setText(data.getConversationContent());
        ((TextView) v.findViewById(R.id.rc_conversation_time)).setText(data.getUIConversationTime() > 0
                ? DateFormat.format("MM-dd HH:mm", data.getUIConversationTime()) : "");
    }
}
