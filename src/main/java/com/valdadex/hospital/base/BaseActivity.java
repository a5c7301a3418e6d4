/*
 * Base activity that records itself with ActivityTool for its lifetime, can join the default
 * EventBus, and shows a single loading dialog during network calls. Subclasses opt into EventBus
 * by overriding registerEventBus. That method is asked again in onDestroy, so it must give the
 * same answer both times for register and unregister to pair. The network callbacks other than
 * progress do nothing unless a subclass overrides them.
 */
package com.valdadex.hospital.base;

import android.content.Context;
import android.os.Bundle;

import com.valdadex.hospital.MyApplication;
import com.lib.net.callback.INetHandler;
import com.lib.utils.ActivityTool;
import com.lib.utils.Logger;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends QMUIActivity implements INetHandler {
    protected Context context;

    @Override
    protected int backViewInitOffset() {
        // Returns 100 dp, converted to pixels, as the back view's initial offset.
        return QMUIDisplayHelper.dp2px(MyApplication.getContext(), 100);
    }

    QMUITipDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Logger.e("当前activity" + this.getClass().getSimpleName());
        ActivityTool.addActivity(this);
        if (registerEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // A new dialog is built only when none is showing, so repeated calls while loading keep
        // one dialog on screen.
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
        // Skipped once the activity is destroyed; otherwise the dialog is dismissed and cleared so
        // the next showProgress builds a fresh one.
        if (!this.isDestroyed() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
