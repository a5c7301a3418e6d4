package com.valdadex.hospital.im.extension;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The patient's extension module of a conversation, built from the screen's button list and
 * consultation id. The app defines no plugin of its own (and the screen's button list stays
 * empty), so the "+" board gets none from it.
 */
public class PatientExtensionModule implements IExtensionModule {

    public PatientExtensionModule(List<Integer> buttons, String consultId) {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
