/*
 * Runs both login screens end to end against the test backend that TestEnv.backend starts once per
 * class. Each flow waits with TestEnv.idleUntil until the activity finishes. It then reads the
 * next started activity from the application's shadow and asks the backend, through
 * mobileOfSession, which mobile the stored token belongs to. One-tap login takes its device number
 * from a system property. The phone flow passes the agreement check and the send-code countdown,
 * then signs in with a code read back from the backend, while Events collects the EventBus
 * messages posted during login.
 */
package com.valdadex.hospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.other.UserUtil;
import com.lib.utils.CommonUtil;
import com.valdadex.hospital.activity.LoginActivity;
import com.valdadex.hospital.activity.PhoneLoginActivity;
import com.valdadex.hospital.activity.WebActivity;
import com.valdadex.hospital.common.VerifyCodeHelper;
import com.valdadex.hospital.fragment.WebExplorerFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import static com.valdadex.hospital.TestEnv.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-tap login and phone login, each ending in a session on the backend and MainActivity; the phone login's links. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before any test in this class; every TestEnv.post below depends on it.
        TestEnv.backend();
    }

    @Test
    public void oneTapTradesTheDeviceNumberForASessionOrFallsBackToPhoneLogin() throws Exception {
        // Logs the IM client out first, so the user-id check below reflects this login and not a
        // connection left by an earlier test.
        RongIM.getInstance().logout();
        // The property supplies the device number that one-tap login trades for a session. It is
        // cleared in finally, so the fallback case below runs without it.
        System.setProperty("hospital.phone", "13900010002");
        try {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            TestEnv.idleUntil(login::isFinishing);
            assertEquals(MainActivity.class.getName(), nextStarted());
            assertEquals("13900010002", mobileOfSession());
            // The IM user id is expected to equal the part of the stored IM token before its first
            // colon.
            assertEquals(UserUtil.getInstance().getRToken().split(":")[0], RongIMClient.getInstance().getCurrentUserId());
        } finally {
            System.clearProperty("hospital.phone");
        }
        // Without the property, the activity is already finishing when setup returns and has
        // started phone login, so no idling is needed.
        Activity fallback = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(fallback.isFinishing());
        assertEquals(PhoneLoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void phoneLoginChecksTheFormSendsTheCodeCountsDownAndSignsIn() throws Exception {
        String mobile = "13900010003";
        ActivityController<PhoneLoginActivity> controller = Robolectric.buildActivity(PhoneLoginActivity.class).setup();
        PhoneLoginActivity activity = controller.get();
        EditText phone = activity.findViewById(R.id.ed_phone);
        EditText code = activity.findViewById(R.id.ed_code);
        TextView send = activity.findViewById(R.id.btn_send_code);
        View login = activity.findViewById(R.id.login);
        phone.setText(mobile);
        // Sending without the agreement box ticked only shows the toast and leaves the button
        // enabled.
        tap(send);
        assertEquals("请先勾选同意用户协议和隐私协议", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
        // the keyboard's done key checks as the login button does
        ShadowToast.reset();
        code.setText("123456");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请先勾选同意用户协议和隐私协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.cbx)).setChecked(true);
        tap(send);
        // The send completes asynchronously, so the test waits for the success toast.
        TestEnv.idleUntil(() -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isEnabled());
        // Either 60S or 59S is accepted, since a tick may pass before the check.
        assertTrue(send.getText().toString(), send.getText().toString().matches("60S|59S"));
        // the wall clock can't be run forward: date the send a minute back, the next tick ends the countdown
        VerifyCodeHelper.setCodeTime(VerifyCodeHelper.CODE_LOGIN, System.currentTimeMillis() - 61_000);
        // Advances the main looper by one second so the countdown's pending tick runs and sees the
        // expired time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        // a resend replaces the code on the server; this is the one it now holds
        String sms = TestEnv.post(UrlConfig.SMS_SEND, null, new JSONObject().fluentPut("mobile", mobile))
                .getJSONObject("data").getString("test_code");
        // One digit short keeps login disabled; the full code then enables it.
        code.setText(sms.substring(1));
        assertFalse(login.isEnabled());
        code.setText(sms);
        assertTrue(login.isEnabled());
        Events events = new Events();
        // Registered only around the login tap, and unregistered in finally so the subscriber does
        // not outlive the test.
        EventBus.getDefault().register(events);
        try {
            tap(login);
            TestEnv.idleUntil(activity::isFinishing);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals(MainActivity.class.getName(), nextStarted());
        // Login is expected to post a RefreshDataEvent carrying the finish-login constant.
        assertTrue(events.messages.contains(Constant.SP_FINISH_LOGIN));
        assertEquals(mobile, mobileOfSession());
        // Takes the activity through the rest of its lifecycle.
        controller.pause().stop().destroy();
    }

    @Test
    public void agreementOpensThePrivacyPageAndOneKeyGoesBack() throws Exception {
        ActivityController<PhoneLoginActivity> controller = Robolectric.buildActivity(PhoneLoginActivity.class).setup();
        tap(controller.get().findViewById(R.id.tv_register));
        // The agreement link is expected to open WebActivity with the privacy URL in its extra.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WebUrlConfig.PRIVACY, web.getStringExtra(WebExplorerFragment.EXTRA_URL));
        // The one-key link is expected to start LoginActivity and finish this screen.
        tap(controller.get().findViewById(R.id.login_onekey));
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call gives the next
        // started activity, or null once none are left.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The mobile the backend has for the session the app stored. */
    static String mobileOfSession() throws Exception {
        // Posts to USER_FIND with the stored token and returns the mobile field under data.
        return TestEnv.post(UrlConfig.USER_FIND, UserUtil.getInstance().getToken(), new JSONObject())
                .getJSONObject("data").getString("mobile");
    }

    public static class Events {
        final List<String> messages = new ArrayList<>();

        @Subscribe
        public void on(RefreshDataEvent event) {
            messages.add(event.getMsg());
        }
    }
}
