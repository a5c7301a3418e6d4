/*
 * A layout view that serves as the base for home-screen panels, which open fragments by handing
 * the request to a HomeControlListener set by the host. It also implements INetHandler with empty
 * methods, so a subclass can pass itself as the net handler of an HttpTask and override only the
 * callbacks it needs. Every startFragment call made before setHomeControlListener, or after it is
 * set to null, is silently dropped.
 */
package com.valdadex.hospital.fragment.home;

import android.content.Context;
import android.os.Bundle;

import com.valdadex.hospital.base.BaseFragment;
import com.lib.net.callback.INetHandler;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

import java.util.Map;

public class BaseController extends QMUIWindowInsetLayout implements INetHandler {

    /**
     * Host-supplied target for fragment navigation. It stays null until setHomeControlListener is
     * called, so each startFragment overload checks it first.
     */
    private HomeControlListener mHomeControlListener;

    public BaseController(Context context) {
        super(context);
    }

    protected void startFragment(BaseFragment fragment) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragment(fragment);
        }
    }

    protected void startFragment(Class<? extends BaseFragment> clazz) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragment(clazz);
        }
    }

    protected void startFragment(Class<? extends BaseFragment> clazz, Bundle bundle) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragment(clazz, bundle);
        }
    }

    public void setHomeControlListener(HomeControlListener homeControlListener) {
        mHomeControlListener = homeControlListener;
    }

    /**
     * Empty INetHandler callbacks: a subclass that passes this as the net handler gets no
     * progress, success or error handling from here unless it overrides them.
     */
    @Override
    public void update(long total, long current, float percent, String filekey) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void stopProgress() {

    }

    @Override
    public void handleSuccess(Map<String, String> extras) {

    }

    @Override
    public void handleError(com.lib.net.error.Error error, Map<String, String> extras) {

    }

    /**
     * Implemented by the host that owns the controllers. Each overload matches one of the
     * protected startFragment methods above, one-to-one.
     */
    public interface HomeControlListener {
        void startFragment(BaseFragment fragment);

        void startFragment(Class<? extends BaseFragment> clazz);

        void startFragment(Class<? extends BaseFragment> clazz, Bundle bundle);
    }
}
