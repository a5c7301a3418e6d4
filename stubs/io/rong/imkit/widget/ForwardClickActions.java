// Stand-in for the IM kit's forward action (io.rong.imkit.widget.ForwardClickActions): plain
// stand-in that offers "转发" on a long-pressed message; the kit's own picker and resend are not
// rebuilt, so choosing it does nothing here.
package io.rong.imkit.widget;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.valdadex.hospital.R;

import io.rong.imkit.actions.IClickActions;

public class ForwardClickActions implements IClickActions {

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_stub_forward);
    }

    @Override
    public void onClick(Fragment curFragment) {
    }
}
