// Stand-in for the IM kit's extension bar callbacks (io.rong.imkit.IExtensionClickListener): what
// RongExtension tells the conversation screen.
package io.rong.imkit;

import android.view.View;
import android.view.ViewGroup;

public interface IExtensionClickListener {
    void onSendToggleClick(View v, String text);

    void onPluginToggleClick(View v, ViewGroup extensionBoard);

    void onEmoticonToggleClick(View v, ViewGroup extensionBoard);

    void onExtensionExpanded(int h);

    void onExtensionCollapsed();
}
