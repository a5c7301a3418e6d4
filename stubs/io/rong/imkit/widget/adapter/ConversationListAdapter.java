// Stand-in for the IM kit's conversation list adapter (io.rong.imkit.widget.adapter): rows drawn by
// the conversation providers of RongContext.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdadex.hospital.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;

public class ConversationListAdapter extends BaseAdapter<UIConversation> {

    public ConversationListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_conversation_my, group, false);
    }

    @Override
    protected void bindView(View view, int position, UIConversation data) {
        IContainerItemProvider<UIConversation> provider = RongContext.getInstance()
                .getConversationTemplate(data.getConversationType().getName());
        provider.bindView(((ProviderContainerView) view.findViewById(R.id.rc_content)).inflate(provider), position, data);
    }
}
