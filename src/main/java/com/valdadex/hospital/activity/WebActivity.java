/*
 * Hosts a single web page fragment for a URL, title, flag and title-visibility option passed in
 * the launching intent. A relative URL is prefixed with the web base address, cookies are synced
 * for the final address, and then the fragment is added under its class name as tag. When an event
 * asks to close the web page, the screen finishes, and a check for an existing patient is sent
 * first if none is recorded yet. Back presses go to the page's own history before the screen
 * closes.
 */
package com.valdadex.hospital.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valdadex.hospital.R;
import com.valdadex.hospital.base.BaseActivity;
import com.valdadex.hospital.fragment.WebExplorerFragment;
import com.valdadex.hospital.manager.AppPreferenceManager;
import com.valdadex.hospital.model.ExistPatientBean;
import com.lib.config.BaseUrlConfig;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.ToastUtils;
import com.lib.utils.WebUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebActivity extends BaseActivity {

    private FragmentManager mFragmentManager;
    private WebExplorerFragment mWebFragment;

    /**
     * Defaults used when the intent has no extras: an empty path, which resolves to the web base
     * address itself, and a visible title.
     */
    private String url = "";
    private String title = "";
    private boolean show_title = true;
    private String flag = "";

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        QMUIStatusBarHelper.setStatusBarLightMode(this);
        mFragmentManager = getSupportFragmentManager();
        if (getIntent().getExtras() != null) {
            url = getIntent().getStringExtra(WebExplorerFragment.EXTRA_URL);
            title = getIntent().getStringExtra(WebExplorerFragment.EXTRA_TITLE);
            flag = getIntent().getStringExtra(WebExplorerFragment.WEB_FLAG);
            show_title = getIntent().getBooleanExtra(WebExplorerFragment.SHOW_TITLE, true);
        }

        String appendUrl;
        // Any URL containing "http" is used as given; anything else is treated as a path, so
        // "/page/a" becomes the base web address followed by "/page/a".
        if (this.url.contains("http")) {
            appendUrl = this.url;
        } else {
            appendUrl = BaseUrlConfig.WEB_URL + this.url;
        }

        // Cookies are synced for the final address before the fragment is created, so the first
        // page load already carries them.
        WebUtil.syncWebCookie(context, appendUrl);

        // After a recreation the fragment manager has restored the page fragment already.
        if (savedInstanceState == null) {
            openFragment(appendUrl);
        } else {
            // The tag given in openFragment is what lets the restored fragment be found again, so
            // back handling keeps working after recreation.
            mWebFragment = (WebExplorerFragment) mFragmentManager.findFragmentByTag(WebExplorerFragment.class.getName());
        }
    }

    private void openFragment(String url) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        //创建要传递的参数
        Bundle bundle = new Bundle();
        bundle.putString(WebExplorerFragment.EXTRA_URL, url);
        bundle.putString(WebExplorerFragment.EXTRA_TITLE, title);
        bundle.putString(WebExplorerFragment.WEB_FLAG, flag);
        bundle.putBoolean(WebExplorerFragment.SHOW_TITLE, show_title);
        mWebFragment = new WebExplorerFragment();
        mWebFragment.setArguments(bundle);//fragment传值
        // The fragment's class name is used as its tag, and the same tag is used for the lookup in
        // onCreate.
        fragmentTransaction.add(R.id.container_framelayout, mWebFragment,WebExplorerFragment.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * 收到关闭网页事件时结束页面，必要时刷新就诊人状态
     *
     * @param refreshDataEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDataEvent refreshDataEvent) {
        // Only the WEB_CLOSE message closes this screen; any other refresh message is ignored
        // here.
        if (refreshDataEvent.getMsg().equals(Constant.WEB_CLOSE)) {
            // The patient check runs only while no patient is recorded; finish runs right after
            // the request is started, without waiting for its answer.
            if (!AppPreferenceManager.getInstance().isExistPatient()) {
                initPatient();
            }
            finish();
        }
    }

    private void initPatient() {
        HttpParam param = new HttpParam("/api/core/patient/existPatient")
                .json(true)
                .post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<ExistPatientBean>() {
                    @Override
                    public void onSuccess(ExistPatientBean result, Map<String, String> headers) {
                        super.onSuccess(result, headers);
                        // Stores the server's answer, so later closes of a web page skip the check
                        // once it has returned true.
                        if (result.isExistPatient()) {
                            AppPreferenceManager.getInstance().setExistPatient(true);
                        } else {
                            AppPreferenceManager.getInstance().setExistPatient(false);
                        }
                    }

                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    @Override
    protected void doOnBackPressed() {
        // While the web page has history, a back press moves back one page; only when it cannot go
        // back does the base handling close the screen.
        if (mWebFragment.canReturn()) {
            mWebFragment.goBack();

        } else {
            super.doOnBackPressed();
        }
    }

}
