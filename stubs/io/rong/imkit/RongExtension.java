// Stand-in for the IM kit's input bar (io.rong.imkit.RongExtension): inflates the app's bar layout
// rc_ext_extension_bar (text field, burn-after-reading switch, emoticon, "+" and send buttons, the
// app's my_voice_toggle, and a board below) and tells its IExtensionClickListener what happens.
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valdadex.hospital.R;

import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    /**
     * The emoticon board offers only these eight, where the kit's board pages through its full
     * emoji set.
     */
    private static final String[] EMOTICONS = {"😀", "😂", "😊", "😍", "😢", "👍", "🙏", "🌹"};

    private final EditText editText;
    private final CompoundButton fireToggle;
    private final ViewGroup board;
    private View boardOwner;
    private IExtensionClickListener listener;
    private Fragment fragment;
    private Conversation.ConversationType conversationType;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rc_ext_extension_bar, this, true);
        editText = findViewById(R.id.rc_edit_text);
        fireToggle = findViewById(R.id.rc_fire_toggle);
        board = findViewById(R.id.rc_extension_board);
        findViewById(R.id.rc_send_toggle).setOnClickListener(v -> {
            String text = editText.getText().toString();
            RongMentionManager.getInstance().setDraft(text);
            if (listener != null) {
                listener.onSendToggleClick(v, text);
            }
            editText.setText("");
        });
        findViewById(R.id.rc_emoticon_toggle).setOnClickListener(v -> {
            toggleBoard(v);
            if (listener != null) {
                listener.onEmoticonToggleClick(v, board);
            }
        });
        findViewById(R.id.rc_plugin_toggle).setOnClickListener(v -> {
            toggleBoard(v);
            if (listener != null) {
                listener.onPluginToggleClick(v, board);
            }
        });
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.listener = listener;
    }

    /** The screen the plugins act on, and its conversation type (which plugins show). */
    public void setConversation(Fragment fragment, Conversation.ConversationType conversationType) {
        this.fragment = fragment;
        this.conversationType = conversationType;
    }

    public boolean isFireStatus() {
        return fireToggle.isChecked();
    }

    public boolean isExtensionExpanded() {
        return board.getVisibility() == VISIBLE;
    }

    public void collapseExtension() {
        if (isExtensionExpanded()) {
            board.setVisibility(GONE);
            boardOwner = null;
            if (listener != null) {
                listener.onExtensionCollapsed();
            }
        }
    }

    /** The emoticon or "+" board: shown for its button, hidden by a second press. */
    private void toggleBoard(View toggle) {
        if (boardOwner == toggle) {
            collapseExtension();
            return;
        }
        board.removeAllViews();
        if (toggle.getId() == R.id.rc_emoticon_toggle) {
            for (final String emoticon : EMOTICONS) {
                addBoardButton(emoticon).setOnClickListener(v ->
                        editText.getText().insert(Math.max(editText.getSelectionStart(), 0), emoticon));
            }
        } else {
            for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
                for (final IPluginModule plugin : module.getPluginModules(conversationType)) {
                    TextView button = addBoardButton(plugin.obtainTitle(getContext()));
                    button.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
                    button.setOnClickListener(v -> plugin.onClick(fragment, this));
                }
            }
        }
        boardOwner = toggle;
        board.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onExtensionExpanded(getResources().getDimensionPixelSize(R.dimen.rc_stub_board_height));
        }
    }

    private TextView addBoardButton(String text) {
        TextView button = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextColor(getResources().getColor(R.color.rc_stub_text));
        board.addView(button);
        return button;
    }
}
