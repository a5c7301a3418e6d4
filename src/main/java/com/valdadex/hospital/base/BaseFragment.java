/*
 * Base fragment that forwards network progress to its host activity and shows error messages as
 * toasts. The progress calls do nothing unless the host is a BaseActivity or a
 * BaseFragmentActivity. context is filled in onViewCreated, so it is null before the view exists.
 */
package com.valdadex.hospital.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valdadex.hospital.fragment.home.HomeFragment;
import com.lib.net.callback.INetHandler;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Map;

public abstract class BaseFragment extends QMUIFragment implements INetHandler {
    protected Context context;
    private int mBindId = -1;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
    }

    @Override
    protected int backViewInitOffset(Context context, int dragDirection, int moveEdge) {
        // no offset when dragging from the top (4) or bottom (8) edge
        return (moveEdge == 4
                || moveEdge == 8) ? 0 : QMUIDisplayHelper.dp2px(context, 100);
    }



    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void update(long total, long current, float percent, String url) {

    }

    @Override
    public Object onLastFragmentFinish() {
        // Returned to QMUI when the last fragment finishes; a fresh HomeFragment is built on each
        // call.
        return new HomeFragment();
    }


    @Override
    public void handleError(com.lib.net.error.Error error, Map<String, String> errorMessage) {
        // A null error is ignored, and an error without a message shows nothing.
        if (error == null) {
            return;
        }
        if (error != null) {
            if (error.getMessage() != null) {
                ToastUtils.showToast(error.getMessage());
            }
        }
    }

    @Override
    public void handleSuccess(Map<String, String> returnData) {

    }

    @Override
    public void showProgress() {
        // Each host type is checked on its own; a host of neither type gets no dialog.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgress();
        }
        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showProgress();
        }
    }

    @Override
    public void stopProgress() {
        // Mirrors showProgress so that the same host dialog is dismissed.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).stopProgress();
        }
        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).stopProgress();
        }
    }

    /**
     * Empty hooks for subclasses; the two overloads cover both QMUI top bar widgets.
     */
    protected void injectDocToTopBar(QMUITopBarLayout topBar) {

    }

    protected void injectDocToTopBar(QMUITopBar topBar) {

    }
}
