// Stand-in for the IM kit's context (io.rong.imkit.RongContext): the registry of message providers
// (by content type) and conversation-list providers (by conversation type name).
package io.rong.imkit;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.MessageContent;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();

    private final Map<Class<?>, IContainerItemProvider.MessageProvider> messageProviders = new HashMap<>();
    private final IContainerItemProvider.MessageProvider defaultMessageProvider = new TextMessageItemProvider();
    private final Map<String, IContainerItemProvider<UIConversation>> conversationProviders = new HashMap<>();
    private final IContainerItemProvider<UIConversation> defaultConversationProvider = new PrivateConversationProvider();

    private RongContext() {
        // Only the text provider and the private conversation provider are registered at start;
        // the kit's RongContext also registers providers for its other built-in message and
        // conversation types.
        registerMessageTemplate(defaultMessageProvider);
        conversationProviders.put(defaultConversationProvider.getClass()
                .getAnnotation(ConversationProviderTag.class).conversationType(), defaultConversationProvider);
    }

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        messageProviders.put(tag.messageContent(), provider);
    }

    /** The provider registered for the content's type, else the text provider. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> contentType) {
        IContainerItemProvider.MessageProvider provider = messageProviders.get(contentType);
        return provider != null ? provider : defaultMessageProvider;
    }

    public IContainerItemProvider<UIConversation> getConversationTemplate(String conversationType) {
        IContainerItemProvider<UIConversation> provider = conversationProviders.get(conversationType);
        return provider != null ? provider : defaultConversationProvider;
    }

    public ConversationProviderTag getConversationProviderTag(String conversationType) {
        return getConversationTemplate(conversationType).getClass().getAnnotation(ConversationProviderTag.class);
    }

    /** The conversation list's text for a content: its provider's summary, else the text provider's. */
    @SuppressWarnings("unchecked")
    public Spannable getContentSummary(Context context, MessageContent content) {
        if (content == null) {
            return new SpannableString("");
        }
        Spannable summary = getMessageTemplate(content.getClass()).getContentSummary(context, content);
        return summary != null ? summary : defaultMessageProvider.getContentSummary(context, content);
    }
}
