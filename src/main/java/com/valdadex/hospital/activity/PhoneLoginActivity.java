/*
 * Signs a user in with a mobile number and an SMS code. The send-code button checks the agreement
 * checkbox and the number, then posts a request for a code. On success it records the send time
 * under the "login" key in VerifyCodeHelper and counts down on the button once a second through
 * handler until a new code may be requested. A shared TextWatcher re-checks both fields on every
 * edit and enables the login button only when both pass. On login success the returned tokens are
 * stored in UserUtil, then cookies, the push alias and the IM connection are set up, the main
 * screen opens, a refresh event is posted and this screen closes.
 */
package com.valdadex.hospital.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.valdadex.hospital.MainActivity;
import com.valdadex.hospital.R;
import com.valdadex.hospital.base.BaseActivity;
import com.valdadex.hospital.common.ResultCallback;
import com.valdadex.hospital.common.VerifyCodeHelper;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.manager.IMManager;
import com.valdadex.hospital.model.LoginBean;
import com.valdadex.hospital.model.LoginFormState;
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
import com.lib.utils.RxRegTool;
import com.lib.utils.ToastUtils;
import com.lib.utils.WebUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机登陆
 *
 */
public class PhoneLoginActivity extends BaseActivity {


    @BindView(R.id.tv_register2)
    TextView tvRegister2;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    //     登陆按钮
    @BindView(R.id.login)
    QMUIRoundButton loginButton;
    // 发送验证码
    @BindView(R.id.btn_send_code)
    TextView sendCode;
    // 顶部
    @BindView(R.id.toolbar)
    QMUITopBar toolbar;
    //    手机号
    @BindView(R.id.ed_phone)
    EditText phoneEditText;
    //    验证码
    @BindView(R.id.ed_code)
    EditText codeEditText;
    //  同意勾选
    @BindView(R.id.cbx)
    CheckBox cbx;
    @BindView(R.id.no1)
    ImageView no1;
    @BindView(R.id.no2)
    ImageView no2;
    @BindView(R.id.not1)
    TextView not1;
    @BindView(R.id.not2)
    TextView not2;
    @BindView(R.id.cc1)
    ConstraintLayout cc1;
    @BindView(R.id.cc2)
    ConstraintLayout cc2;

    @BindView(R.id.v1)
    TextView v1;

    @BindView(R.id.v2)
    TextView v2;
    @BindView(R.id.line3)
    LinearLayout line3;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.login_onekey)
    TextView login_onekey;

    /**
     * Key under which the last code-send time is stored and read; the send handler and
     * updateCodeStatus both use it.
     */
    private static final String CODE_TYPE = "login";
    private Context context;

    /**
     * Drives the once-per-second countdown; onDestroy clears its pending callbacks.
     */
    protected Handler handler = new Handler();

    /**
     * Returning false for any touch point disallows dragging back on this screen.
     */
    @Override
    protected boolean canDragBack(Context context, int downX, int downY) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and bound before it is set as content, so the
        // fields are ready before initView uses them.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_phone_login, null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initView();
    }

    public void initView() {
        // Stored because the anonymous listeners and callbacks below pass it on to loginPost and
        // ContextCompat.
        context = this;

        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from CommonUtil.onClick is treated as a repeated click, and the
                // tap is ignored.
                if (CommonUtil.onClick()) {
                    return;
                }
                if (!cbx.isChecked()) {
                    ToastUtils.showToast("请先勾选同意用户协议和隐私协议");
                    return;
                }

                // The length check runs before the exact pattern check, so a 10-character entry
                // such as "1380013800" is rejected without calling RxRegTool.
                if (phoneEditText.getText().toString().length() < 11) {
                    ToastUtils.showToast(R.string.invalid_phone);
                    return;
                }

                if (!RxRegTool.isMobileExact(phoneEditText.getText().toString())) {
                    ToastUtils.showToast(R.string.invalid_phone);
                    return;
                }

                // Only the mobile number is sent, as a JSON POST. The countdown starts only after
                // the server confirms, so a failed request leaves the button usable.
                HttpParam httpParam = new HttpParam(UrlConfig.SMS_SEND).param("mobile", phoneEditText.getText().toString()).json(true).post();
                HttpTask.with(PhoneLoginActivity.this)
                        .param(httpParam)
                        .netHandle(PhoneLoginActivity.this)
                        .request(new SimpleCallback<String>() {
                            @Override
                            public void onSuccess(String content, Map<String, String> header) {
                                super.onSuccess(content, header);
                                ToastUtils.showToast("验证码已发送！");
                                // Recording the send time is what makes canGetCode return false,
                                // so updateCodeStatus then disables the button and begins counting
                                // down.
                                VerifyCodeHelper.setCodeTime(CODE_TYPE, System.currentTimeMillis());
                                updateCodeStatus();
                            }

                            @Override
                            public void onError(com.lib.net.error.Error error, Map<String, String> header) {
                                super.onError(error, header);
                                ToastUtils.showToast(error.getMessage());
                            }
                        });
            }
        });
        // One watcher serves both fields and always reads both texts, so editing either one
        // re-checks the whole form.
        TextWatcher afterTextChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                loginDataChanged(phoneEditText.getText().toString(), codeEditText.getText().toString());
            }
        };
        phoneEditText.addTextChangedListener(afterTextChangedListener);
        codeEditText.addTextChangedListener(afterTextChangedListener);
        codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done in the code field runs the same path as tapping the login button;
                // returning false leaves the action unconsumed, so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.performClick();
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks repeat the send-code ones because this handler can also be reached
                // through the keyboard's Done action.
                if (!cbx.isChecked()) {
                    ToastUtils.showToast("请先勾选同意用户协议和隐私协议");
                    return;
                }

                if (phoneEditText.getText().toString().length() < 11) {
                    ToastUtils.showToast(R.string.invalid_phone);
                    return;
                }

                if (!RxRegTool.isMobileExact(phoneEditText.getText().toString())) {
                    ToastUtils.showToast(R.string.invalid_phone);
                    return;
                }

                showProgress();
                // The texts are read at tap time; the code field's text travels as the password
                // argument.
                loginPost(context, phoneEditText.getText().toString(), codeEditText.getText().toString());
            }
        });
    }


    /**
     * While VerifyCodeHelper still forbids a new code, the button stays disabled, shows the
     * remaining-time text and this method re-posts itself after 1000 ms. Once a code is allowed it
     * restores the label, colour and enabled state and stops re-posting.
     */
    private void updateCodeStatus() {
        if (!VerifyCodeHelper.canGetCode(CODE_TYPE)) {
            sendCode.setEnabled(false);
            sendCode.setText(VerifyCodeHelper.getCodeLeftTime(CODE_TYPE));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCodeStatus();
                }
            }, 1000);
        } else {
            sendCode.setText("获取验证码");
            sendCode.setTextColor(ContextCompat.getColor(context, R.color.app_login_text_code));
            sendCode.setEnabled(true);
        }
    }

    /**
     * 用户协议 隐私协议
     */

    @OnClick({R.id.tv_register2, R.id.tv_register})
    void reg() {
        // Both agreement links open the same web page with the same title.
        AppManager.getInstance().goWeb(this, WebUrlConfig.PRIVACY, "用户协议&隐私协议", "", true);
    }

    /**
     * 其他方式登录
     */

    @OnClick({R.id.login_onekey})
    void onekey() {
        // Starts LoginActivity and finishes this one, so pressing back does not return here.
        CommonUtil.startActivity(this, LoginActivity.class);
        finish();
    }

    /**
     * Post登陆
     */
    public void loginPost(final Context context, String account, String password) {
        // The parameter named password carries the SMS code, sent as "code" together with the
        // mobile number and loginType "1".
        HttpParam httpParam = new HttpParam(UrlConfig.LOGIN)
                .param("mobile", account).param("code", password).param("loginType", "1").json(true).post();

        HttpTask.with(this)
                .param(httpParam)
                .netHandle(this)
                .request(new SimpleCallback<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean content, Map<String, String> header) {
                        super.onSuccess(content, header);
                        // Token, IM user id and IM token are saved before login() marks the user
                        // as logged in, so they are already present at that point.
                        UserUtil.getInstance().setToken(content.getToken());
                        UserUtil.getInstance().setRid(content.getUserRcId());
                        UserUtil.getInstance().setRToken(content.getRcToken());
                        UserUtil.getInstance().login();//全局标志变更为已登录
                        // Cookies are synced only after the token has been stored.
                        WebUtil.syncCookie(context);
                        // The push alias is derived from the IM user id through CommonUtil.getUid
                        // and set with sequence 0; push is then resumed.
                        JPushInterface.setAlias(context, 0, CommonUtil.getUid(content.getUserRcId()));
                        JPushInterface.resumePush(context);
                        // The IM connection result is only logged; the navigation below does not
                        // wait for it.
                        IMManager.getInstance().connectIM(content.getRcToken(), true, new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                Logger.e("aaa PhoneLoginActivity onSuccess line:253 融云连接成功 ");
                            }

                            @Override
                            public void onFail(int errorCode) {
                                Logger.e("aaa PhoneLoginActivity onSuccess line:258 融云连接失败 ");
                            }
                        });
                        // MainActivity is started and the finish-login event posted before this
                        // activity finishes.
                        CommonUtil.startActivity(context, MainActivity.class);
                        EventBus.getDefault().post(new RefreshDataEvent(Constant.SP_FINISH_LOGIN));
                        finish();
                    }

                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> header) {
                        super.onError(error, header);
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }


    /**
     * 检验输入框
     */
    public void loginDataChanged(String username, String password) {
        // The phone is checked first, so when both fields are invalid only the phone error is
        // produced. For example, phone "123" with an empty code yields the invalid_phone state.
        if (!isPhoneValid(username)) {
            onChanged(new LoginFormState(R.string.invalid_phone, null));
        } else if (!isPasswordValid(password)) {
            onChanged(new LoginFormState(null, R.string.invalid_code));
        } else {
            onChanged(new LoginFormState(true));
        }
    }

    /**
     * 改变登陆按钮
     */
    public void onChanged(LoginFormState loginFormState) {
        // Only the validity flag is used; the error ids carried in the state are not shown
        // anywhere.
        loginButton.setEnabled(loginFormState.isDataValid());

    }

    /**
     * 输入框是否合法的检验
     */
    private boolean isPhoneValid(String username) {

        // Empty or null input fails without reaching the pattern check.
        if (TextUtils.isEmpty(username)) {
            return false;
        } else {
            return RxRegTool.isMobileExact(username);
        }

    }

    /**
     * 输入框是否合法的检验
     */
    private boolean isPasswordValid(String password) {
        // Needs at least 6 characters after trimming: " 12345 " trims to 5 and fails, while
        // "123456" passes.
        return password != null && password.trim().length() >= 6;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending countdown runnable so it cannot touch the views after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
