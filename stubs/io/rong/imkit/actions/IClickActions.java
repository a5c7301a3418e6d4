// Stand-in for the IM kit's message action (io.rong.imkit.actions.IClickActions): one choice
// offered when a message is long-pressed on the conversation screen.
package io.rong.imkit.actions;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface IClickActions {
    String obtainTitle(Context context);

    /** curFragment is the ConversationFragment. */
    void onClick(Fragment curFragment);
}
