// Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch.QMUIFragment, not served by any
// registry): an androidx Fragment whose view comes from onCreateView(), with a fragment stack
// (startFragment / popBackStack). The swipe-back gesture is not rebuilt; canDragBack() and
// backViewInitOffset(...) stay as the hooks subclasses override.
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class QMUIFragment extends Fragment {

    /**
     * The fragment's content view.
     */
    protected abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView();
    }

    /**
     * Shows the fragment over this one, on the back stack of the same container.
     */
    public void startFragment(QMUIFragment fragment) {
        FragmentActivity activity = getActivity();
        if (activity instanceof QMUIFragmentActivity) {
            ((QMUIFragmentActivity) activity).startFragment(fragment);
        } else {
            push(getParentFragmentManager(), getId(), this, fragment);
        }
    }

    static void push(FragmentManager fm, int containerId, Fragment current, QMUIFragment fragment) {
        FragmentTransaction transaction = fm.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        String tag = fragment.getClass().getSimpleName();
        transaction.add(containerId, fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * Leaves this fragment. When it is the last one, what onLastFragmentFinish() returns is
     * started in its place (a QMUIFragment, in a QMUIFragmentActivity); otherwise the activity
     * finishes.
     */
    public void popBackStack() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fm = getParentFragmentManager();
        boolean last = true;
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != this && fragment.getId() == getId()) {
                last = false;
            }
        }
        if (!last && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return;
        }
        Object next = onLastFragmentFinish();
        if (next instanceof QMUIFragment && activity instanceof QMUIFragmentActivity) {
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                fm.beginTransaction().remove(this).commit();
            }
            push(fm, getId(), null, (QMUIFragment) next);
        } else {
            activity.finish();
        }
    }

    /**
     * What to start when the last fragment leaves: a QMUIFragment, or null to finish.
     */
    public Object onLastFragmentFinish() {
        return null;
    }

    /**
     * Whether a back swipe may start.
     */
    protected boolean canDragBack() {
        return true;
    }

    /**
     * Offset in px that a back swipe starts from.
     */
    protected int backViewInitOffset(Context context, int dragDirection, int moveEdge) {
        return 0;
    }
}
