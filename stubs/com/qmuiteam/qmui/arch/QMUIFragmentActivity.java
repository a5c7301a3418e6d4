// Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch.QMUIFragmentActivity, not served by any
// registry): an activity whose content view is one container that hosts a stack of QMUIFragments.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public abstract class QMUIFragmentActivity extends QMUIActivity {
    private static final int CONTAINER_ID = View.generateViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(getContextViewId());
        setContentView(container);
    }

    /**
     * Id of the view that holds the fragments.
     */
    protected int getContextViewId() {
        return CONTAINER_ID;
    }

    /**
     * The fragment on top of the stack, or null.
     */
    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(getContextViewId());
    }

    /**
     * Shows the fragment over the current one and puts it on the back stack.
     */
    public void startFragment(QMUIFragment fragment) {
        QMUIFragment.push(getSupportFragmentManager(), getContextViewId(), getCurrentFragment(), fragment);
    }

    @Override
    protected void doOnBackPressed() {
        Fragment current = getCurrentFragment();
        if (current instanceof QMUIFragment) {
            ((QMUIFragment) current).popBackStack();
        } else {
            super.doOnBackPressed();
        }
    }
}
