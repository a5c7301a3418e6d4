/*
 * Shows the settings screen and routes each tapped row to its action: profile editing, clearing
 * the cache, checking for a new version, opening web pages, dialing customer service, or logging
 * out. The layout is inflated and bound to the annotated fields before initView runs, because
 * initView uses the bound top bar. A version check posts to the server and compares the returned
 * version with the installed one. Dialing goes through a runtime CALL_PHONE check, and
 * onRequestPermissionsResult finishes that path once the user answers the system prompt.
 */
package com.valdadex.hospital.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdadex.hospital.R;
import com.valdadex.hospital.base.BaseActivity;
import com.valdadex.hospital.dialog.CenterAlertDialog;
import com.valdadex.hospital.dialog.UpdateDialog;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.model.VersionInfoBean;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.other.UserUtil;
import com.lib.utils.ActivityTool;
import com.lib.utils.AppInfo;
import com.lib.utils.CacheUtil;
import com.lib.utils.CommonUtil;
import com.lib.utils.ToastUtils;
import com.lib.utils.VersionUtil;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.Map;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.set_btn_account)
    LinearLayout setBtnAccount;
    @BindView(R.id.set_btn_clear_cache)
    LinearLayout setBtnClearCache;
    @BindView(R.id.set_btn_about)
    LinearLayout setBtnAbout;
    @BindView(R.id.set_btn_xieyi)
    LinearLayout setBtnXieyi;
    @BindView(R.id.set_btn_service)
    LinearLayout setBtnService;
    @BindView(R.id.set_btn_update)
    LinearLayout setBtnUpdate;
    @BindView(R.id.set_version)
    TextView setVersion;
    @BindView(R.id.set_btn_exit)
    TextView setBtnExit;
    @BindView(R.id.set_topbar)
    QMUITopBarLayout setTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View parent = LayoutInflater.from(this).inflate(R.layout.activity_setting, null);
        setContentView(parent);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // The inflated root is passed as the view source, so every @BindView field is filled here;
        // initView on the next line needs setTopBar to be non-null.
        ButterKnife.bind(this, parent);
        initView();
    }

    @OnClick({R.id.set_btn_account, R.id.set_btn_clear_cache,R.id.set_btn_update, R.id.set_btn_about, R.id.set_btn_exit, R.id.set_btn_service,R.id.set_btn_xieyi})
    public void onViewClicked(View view) {
        // All seven clickable rows share this handler and are told apart by view id; the version
        // and top bar views have no click action.
        switch (view.getId()) {
            case R.id.set_btn_account:
                CommonUtil.startActivity(context, PersonalInfoSetActivity.class);
                break;
            case R.id.set_btn_clear_cache:
                showProgress();
                try {
                    // The cache size is read before clearAllCache runs, so the toast reports the
                    // amount about to be removed, not the near-empty size left afterwards.
                    Toast.makeText(context, "已清理缓存" + CacheUtil.getTotalCacheSize(context), Toast.LENGTH_SHORT).show();
                    CacheUtil.clearAllCache(context);
                    stopProgress();
                }catch (Exception ex){
                    ex.printStackTrace();
                    stopProgress();
                }
                break;
            case R.id.set_btn_update:
                initUpdate();
                break;
            case R.id.set_btn_about:
                AppManager.getInstance().goWeb(context, WebUrlConfig.ABOUT_US,"关于我们","",true);
                break;
            case R.id.set_btn_xieyi:
                AppManager.getInstance().goWeb(context, WebUrlConfig.PRIVACY,"用户协议&隐私协议","",true);
                break;
            case R.id.set_btn_service:
                checkPermission();
                break;
            case R.id.set_btn_exit:
                // A two-action confirm dialog: "cancel" only dismisses it, while the
                // negative-styled "exit" action does the logout.
                final QMUIDialog cancelDialog = new QMUIDialog.MessageDialogBuilder(context)
                        .setMessage("是否退出登录?")
                        .setSkinManager(QMUISkinManager.defaultInstance(context))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "退出", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                // Order matters: the login state is cleared first, then the
                                // activity stack is emptied, then the login screen is opened, and
                                // this screen finishes last so nothing behind the login page
                                // survives.
                                UserUtil.getInstance().outLogin(context);
                                ActivityTool.removeAll();
                                AppManager.getInstance().goLogin(context);
                                finish();
                            }
                        })
                        .create(R.style.QMUI_Dialog);
                cancelDialog.show();

                break;
        }
    }

    /**
     * 初始化设置页相关数据
     */
    public void initView(){
        // The back arrow only closes this screen and returns to whatever activity launched it.
        setTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTopBar.setTitle("设置");
    }

    /**
     * 检查版本更新
     */
    private void initUpdate(){
        // Sends appType 2 and platform "android" as a JSON POST body to the version-check
        // endpoint.
        HttpParam param = new HttpParam(UrlConfig.CHECK_VERSION)
                .param("appType", 2)
                .param("platform", "android")
                .json(true)
                .post();

        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<VersionInfoBean>() {
            @Override
            public void onSuccess(VersionInfoBean result, Map<String, String> headers) {
                super.onSuccess(result, headers);

                // A null result ends the check with no dialog and no toast.
                if(result!=null){
                    // Compares the installed versionName with the server's version; only when the
                    // server's is newer is the update dialog shown, with the server's description,
                    // download path, and app name joined directly to the version string.
                    if(VersionUtil.isNewVersionName(AppInfo.versionName, result.getVersion())){
                        new UpdateDialog(context, false, result.getDescription(), result.getDownloadPath(), result.getAppName() + result.getVersion()).show();
                    }else{
                        ToastUtils.showToast("暂无新版本");
                    }
                }
            }

            @Override
            public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                super.onError(error, headers);
                // Failures show the error's own message as a toast instead of a fixed text.
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /**
     * The request code that ties the CALL_PHONE request to its answer in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_CONTACT = 101;

    /**
     * Below Android 6.0 (M) the permission is granted at install, so the dial screen opens at once.
     */
    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //判断当前系统的版本
            String[] permissions = { //设置需要请求的权限
                    Manifest.permission.CALL_PHONE
            };
            // The array holds only CALL_PHONE, so the loop runs once: it either starts the system
            // request and returns, or dials straight away.
            for (int i = 0; i < permissions.length; i++) {
                //使用checkSelfPermission()获取权限
                int hasPermiss = checkSelfPermission(permissions[i]);
                //PERMISSION_GRANTED表示权限已授予
                if (hasPermiss != PackageManager.PERMISSION_GRANTED) {
                    //如果有没有被允许的权限，就去申请
                    requestPermissions(permissions, REQUEST_CODE_CONTACT);
                    return;
                }else {
                    // Granted already or freshly, the same configured number is dialed.
                    callPhone(getResources().getString(R.string.set_customer_service));
                }
            }
        } else {
            callPhone(getResources().getString(R.string.set_customer_service));
        }
    }

    /**
     * 执行打电话操作
     * @param phone 电话
     */
    public void callPhone(String phone){
        // ACTION_DIAL opens the dialer with the number filled in and leaves the user to place the
        // call, so the call itself does not happen here.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to the CALL_PHONE request are handled; other request codes are left to the
        // base class call above.
        if (requestCode == REQUEST_CODE_CONTACT) {
            // When the first permission is refused, an explanation dialog is shown instead of
            // dialing.
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new CenterAlertDialog.Builder(this)
                        .setMsg("拨打电话权限已被禁止，您需要获取此权限后才能打电话")
                        .setLeftBtnStr("取消")
                        .setRightBtnStr("获取权限")
                        .setListener(new CenterAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onLeftClick() {
                                // Cancelling just closes the dialog, without dialing and without
                                // asking again.
                                return;
                            }

                            @Override
                            public void onRightClick() {
                                // Re-runs the whole check, so the system permission prompt appears
                                // again if the permission is still not granted.
                                checkPermission();
                            }
                        }).build().show();
            }
            else {
                callPhone(getResources().getString(R.string.set_customer_service));
            }
        }
    }
}
