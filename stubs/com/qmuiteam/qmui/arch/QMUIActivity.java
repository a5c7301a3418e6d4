// Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch.QMUIActivity, not served by any registry):
// an AppCompatActivity whose back press goes through doOnBackPressed() and which, while started, is
// registered with the default QMUISkinManager (it tints the QMUI views, e.g. the top bar's back
// arrow). The swipe-back gesture is not rebuilt; backViewInitOffset() and canDragBack(...) stay as
// the hooks subclasses override.
package com.qmuiteam.qmui.arch;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.skin.QMUISkinManager;

public class QMUIActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        QMUISkinManager.defaultInstance(this).register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QMUISkinManager.defaultInstance(this).unRegister(this);
    }

    /**
     * Offset in px that a back swipe starts from.
     */
    protected int backViewInitOffset() {
        return 0;
    }

    /**
     * Whether a back swipe may start at (downX, downY).
     */
    protected boolean canDragBack(Context context, int downX, int downY) {
        return true;
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /**
     * Back handling; the default is the activity's own back (fragment back stack, then finish).
     */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
