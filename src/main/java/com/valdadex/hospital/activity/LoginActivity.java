/*
 * Runs a one-tap phone-number login and falls back to PhoneLoginActivity whenever that path is
 * unavailable or fails. onCreate shows a progress indicator and calls goLogin, which opens the
 * verification SDK's authorization page through eLogin only when the SDK reports it can be used.
 * eLogin first applies the custom page layout built by getPortraitConfig, then starts loginAuth. A
 * successful result hands the returned token to eloginPost, which posts it to the login endpoint.
 * On success it stores the session values, sets up push and the IM connection, starts MainActivity
 * and closes both the SDK page and this activity.
 */
package com.valdadex.hospital.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jpush.android.api.JPushInterface;

import com.valdadex.hospital.MainActivity;
import com.valdadex.hospital.R;
import com.valdadex.hospital.base.BaseActivity;
import com.valdadex.hospital.common.ResultCallback;
import com.valdadex.hospital.manager.AppPreferenceManager;
import com.valdadex.hospital.manager.IMManager;
import com.valdadex.hospital.model.LoginBean;
import com.valdadex.hospital.net.SimpleNetHandler;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.other.UserUtil;
import com.lib.utils.CommonUtil;
import com.lib.utils.Logger;
import com.lib.utils.ScreenUtil;
import com.lib.utils.ToastUtils;
import com.lib.utils.WebUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // The indicator shown here is stopped only in eLogin's fallback branch and in eloginPost's
        // success and error callbacks.
        showProgress();
        goLogin();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN. Only an event whose message equals
     * SP_FINISH_LOGIN closes this screen; every other RefreshDataEvent is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDataEvent event) {
        if (event.getMsg().equals(Constant.SP_FINISH_LOGIN)) {
            finish();
        }
    }


    public void goLogin() {
        // When checkVerifyEnable returns false, no authorization page is shown and this activity
        // is replaced by the manual phone-login screen.
        boolean loginAuth = JVerificationInterface.checkVerifyEnable(this);
        if (loginAuth) {
            eLogin(this);
        } else {
            CommonUtil.startActivity(this, PhoneLoginActivity.class);
            finish();
        }
    }

    public void eLogin(final Context context) {
        // The custom UI is set before loginAuth so that the page opened by that call already uses
        // the layout from getPortraitConfig.
        setUIConfig(context);
        LoginSettings settings = new LoginSettings();
        // With auto-finish off, the SDK page stays open after a result and has to be closed
        // explicitly. This happens through dismissLoginAuthActivity in eloginPost's success path
        // or in the phone-login button handler.
        settings.setAutoFinish(false);
        //设置超时时间，单位毫秒
        settings.setTimeout(10 * 1000);
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                // Event code 2 closes this activity. Every event, including that one, is then
                // logged with its code and message.
                if (cmd == 2) {
                    finish();
                }
                Logger.d("aaa LoginActivity onEvent line:122  " + cmd + " " + msg);
            }
        });
        JVerificationInterface.loginAuth(context, settings, new VerifyListener() {
            @Override
            public void onResult(int code, final String content, String operator) {
                Logger.d("aaa LoginActivity onResult line:86  " + code + " " + operator);
                // The content string is the login token and goes straight to the server. The
                // progress indicator keeps showing until eloginPost's callbacks stop it.
                if (code == 6000) {//登录成功
                    eloginPost(LoginActivity.this, content);
                } else if (code == 6002) {
                } else {
                    // Reached for every code other than 6000 and 6002. Code 6002 does nothing, so
                    // the screen and its progress indicator stay as they are.
                    stopProgress();
                    CommonUtil.startActivity(LoginActivity.this, PhoneLoginActivity.class);
                    finish();
                }

            }
        });

    }

    public void eloginPost(final Context context, String loginToken) {
        // Sends a JSON POST whose body holds loginType "2" and the token the SDK returned.
        HttpParam request = new HttpParam(UrlConfig.LOGIN).
                param("loginType", "2").
                param("loginToken", loginToken).
                json(true).post();
        HttpTask.with("login")
                .param(request)
                .netHandle(new SimpleNetHandler())
                .request(new SimpleCallback<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean loginBean, Map<String, String> headers) {
                        super.onSuccess(loginBean, headers);
                        // The session token, the user's IM id and the IM token from the response
                        // are stored on the UserUtil singleton before login() is called.
                        UserUtil.getInstance().setToken(loginBean.getToken());
                        UserUtil.getInstance().setRid(loginBean.getUserRcId());
                        UserUtil.getInstance().setRToken(loginBean.getRcToken());
                        UserUtil.getInstance().login();
                        WebUtil.syncCookie(context);
                        // The user's IM id becomes the push alias, with sequence 0, and resumePush
                        // turns push delivery back on for this device.
                        JPushInterface.setAlias(context,0,loginBean.getUserRcId());
                        JPushInterface.resumePush(context);
                        // Navigation below does not depend on this call's outcome: both callbacks
                        // only log, so a failed IM connection still lets the user reach
                        // MainActivity.
                        IMManager.getInstance().connectIM(loginBean.getRcToken(), true, new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String obj) {
                                Logger.e("aaa  LoginActivity onSuccess line:137  融云连接成功");
                            }

                            @Override
                            public void onFail(int errorCode) {
                                Logger.e("aaa  LoginActivity onFail line:142  融云连接失败");
                            }
                        });
                        UserUtil.getInstance().login();
                        CommonUtil.startActivity(context, MainActivity.class);
                        // Closes the SDK page left open by setAutoFinish(false). The result code
                        // and content are only logged.
                        JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
                            @Override
                            public void onResult(int code, String content) {
                                Logger.d("aaa LoginActivity onResult line:108  " + code + " " + content);
                            }
                        });
                        stopProgress();
                        finish();
                    }

                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                        // Nothing here dismisses the SDK page, so it stays open after the progress
                        // indicator stops and the error message is toasted.
                        super.onError(error, headers);
                        stopProgress();
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    /**
     * Converts dp to pixels with half-up rounding. For example, 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28.0, which becomes 28. If reading the display metrics throws, the dp value is
     * returned unscaled.
     */
    private int dp2Pix(Context context, float dp) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;

            return (int) (dp * scale + 0.5f);
        } catch (Exception e) {
            return (int) dp;
        }
    }

    private void setUIConfig(final Context context) {
        //竖屏
        JVerificationInterface.setCustomUIWithConfig(getPortraitConfig(context));
    }

    /**
     * Builds the SDK page as a list of builder settings plus two custom views, a hospital-name
     * label and a phone-login button. Both custom views are positioned with RelativeLayout rules
     * measured from the bottom of the page.
     */
    private JVerifyUIConfig getPortraitConfig(Context context) {
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();

        TextView tvHospitalName = new TextView(context);
        tvHospitalName.setTextColor(context.getResources().getColor(R.color.app_text_color));
        tvHospitalName.setTextSize(18);
        tvHospitalName.setTypeface(Typeface.DEFAULT_BOLD);
        // The label text comes from the stored hospital preference. The view sits horizontally
        // centred, 440 dp above the page bottom.
        tvHospitalName.setText(AppPreferenceManager.getHospital());
        RelativeLayout.LayoutParams tvWelcomeLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvWelcomeLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        tvWelcomeLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tvWelcomeLp.setMargins(0, 0, 0, dp2Pix(context, 440f));
        tvHospitalName.setLayoutParams(tvWelcomeLp);

        QMUIRoundButton btnPhoneLogin = new QMUIRoundButton(context);
        // The width is 315 dp, the same number passed to setLogBtnWidth below, so both buttons are
        // the same width. This width goes through ScreenUtil.dip2px, while the margins use dp2Pix.
        btnPhoneLogin.setWidth(ScreenUtil.dip2px(context, 315f));
        btnPhoneLogin.setStrokeData(1,
                ContextCompat.getColorStateList(context, R.color.s_login_btn_color_white));
        btnPhoneLogin.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        btnPhoneLogin.setText("手机号登录");
        btnPhoneLogin.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
        btnPhoneLogin.setTextSize(16f);
        ((QMUIRoundButtonDrawable) btnPhoneLogin.getBackground()).setIsRadiusAdjustBounds(true);
        RelativeLayout.LayoutParams btnPhoneLoginLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnPhoneLoginLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        btnPhoneLoginLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Places the phone-login button 204 dp above the page bottom, centred horizontally.
        btnPhoneLoginLp.setMargins(0, 0, 0, dp2Pix(context, 204f));
        btnPhoneLogin.setLayoutParams(btnPhoneLoginLp);

        // Back arrow for the privacy page's navigation bar, 10 by 16 dp with a 14 dp left and 18
        // dp top margin. It uses LinearLayout parameters rather than the RelativeLayout ones used
        // for the custom views.
        ImageView ivPrivacyBack = new ImageView(context);
        ivPrivacyBack.setImageResource(R.mipmap.ic_black_back);
        LinearLayout.LayoutParams privacyBackLp = new LinearLayout.LayoutParams(
                dp2Pix(context, 10f),
                dp2Pix(context, 16f));
        privacyBackLp.setMargins(dp2Pix(context, 14f), dp2Pix(context, 18f), 0, 0);
        ivPrivacyBack.setLayoutParams(privacyBackLp);

        // Image settings such as the logo, button background and checkboxes take drawable names as
        // strings rather than resource ids. Text colours are given as ARGB ints, for example
        // 0xFF333333.
        builder.setNavColor(Color.WHITE)
                .setStatusBarColorWithNav(true)
                .setVirtualButtonTransparent(true)
                .setNavText("登录").setNavTextColor(Color.WHITE)
                .setLogoWidth(74).setLogoHeight(74)
                .setLogoOffsetBottomY(485)
                .setLogoImgPath("ic_logo_circle")
                .setStatusBarDarkMode(true)
                .setNavHidden(true)
                .setSloganHidden(true)
                .setLogoHidden(false)
                .setNumberColor(0xFF333333)
                .setNumberSize(23)
                .setNumberFieldOffsetBottomY(330)
                .setNavReturnBtnHidden(false)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextSize(16)
                .setLogBtnWidth(315)
                .setLogBtnBottomOffsetY(270)
                .setLogBtnTextColor(Color.WHITE)
                .setPrivacyText("使用手机号码一键登入即代表您已同意", "和", "、", "并使用本机号码登入")
                .setLogBtnImgPath("umcsdk_login_btn_bg2")
                .setLogBtnHeight(44)
                .setAppPrivacyOne("用户协议&隐私协议", WebUrlConfig.PRIVACY)
                .setAppPrivacyColor(0xFF333333, context.getResources().getColor(R.color.theme_color))
                .setPrivacyNavColor(Color.WHITE)
                .setAppPrivacyNavTitle1("用户协议&隐私政策")
                .setPrivacyNavTitleTextColor(0xFF333333)
                .setUncheckedImgPath("ic_check_false")
                .setCheckedImgPath("ic_check_true")
                .setSloganTextColor(0xFF999999)
                .setSloganOffsetY(220)
                .setNavTransparent(true)
                .setPrivacyOffsetY(35)
                .setPrivacyTextSize(12)
                .setPrivacyTextWidth(300)
                .setPrivacyNavReturnBtn(ivPrivacyBack)
                .setPrivacyStatusBarDarkMode(true)
                .setPrivacyStatusBarTransparent(true)
                .setPrivacyStatusBarColorWithNav(true)
                .setPrivacyVirtualButtonTransparent(true)
                .setPrivacyCheckboxSize(12)
                .addCustomView(btnPhoneLogin, false, new JVerifyUIClickCallback() {
                    // Opens the manual phone-login screen, closes the SDK page, which auto-finish
                    // would not close, and then closes this activity.
                    @Override
                    public void onClicked(Context context, View view) {
                        CommonUtil.startActivity(LoginActivity.this, PhoneLoginActivity.class);
                        JVerificationInterface.dismissLoginAuthActivity();
                        finish();
                    }
                })
                .addCustomView(tvHospitalName, false, new JVerifyUIClickCallback() {
                    @Override
                    public void onClicked(Context context, View view) {
                    }
                });
        return builder.build();
    }

    @Override
    protected boolean registerEventBus() {
        return true;
    }
}
