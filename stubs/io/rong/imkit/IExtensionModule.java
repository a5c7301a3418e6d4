// Stand-in for the IM kit's extension module (io.rong.imkit.IExtensionModule): brings plugins to
// the extension bar's "+" board.
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
