/*
 * Base fragment-hosting activity with the same lifecycle bookkeeping as BaseActivity. It stays in
 * ActivityTool from onCreate to onDestroy and registers with EventBus when registerEventBus
 * returns true. It also owns the loading dialog that BaseFragment forwards its progress calls to.
 * registerEventBus is read in both onCreate and onDestroy, so an override must return a constant.
 */
package com.valdadex.hospital.base;

import android.content.Context;
import android.os.Bundle;

import com.lib.net.callback.INetHandler;
import com.lib.utils.ActivityTool;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragmentActivity extends QMUIFragmentActivity implements INetHandler {
    protected Context context;

    QMUITipDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityTool.addActivity(this);
        if (registerEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityTool.removeActivity(this);
        if (registerEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 由子类重写来定义注册方式
     */
    protected boolean registerEventBus() {
        return false;
    }

    @Override
    public void update(long total, long current, float percent, String url) {

    }

    @Override
    public void handleError(com.lib.net.error.Error error, Map<String, String> errorMessage) {

    }

    @Override
    public void handleSuccess(Map<String, String> returnData) {

    }


    @Override
    public void showProgress() {
        // Reuses a dialog that is showing; otherwise replaces the field with a new loading dialog
        // and shows it.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在加载")
                    .create();
            dialog.show();
        }
    }

    @Override
    public void stopProgress() {
        // After destruction the dialog is left as it is; otherwise it is dismissed and nulled so
        // showProgress starts over.
        if (!this.isDestroyed() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


}
