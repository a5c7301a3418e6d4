/*
 * Sends real requests through com.lib.net's HttpTask to the test backend, with the app's own net
 * handler and callbacks, and records what comes back. Two atomic slots hold the callback's result
 * and the handler's error. `send` starts a request and then polls until the result slot is filled,
 * so every callback used with it must write that slot, on success or on error. The tests cover how
 * typed and raw success bodies arrive, how business and HTTP errors reach both the handler and the
 * callback, and how a missing token is intercepted before either one sees it.
 */
package com.valdadex.hospital;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.other.UserUtil;
import com.valdadex.hospital.common.VerifyCodeHelper;
import com.valdadex.hospital.model.UserInfoBean;
import com.valdadex.hospital.net.ResponseIntercept;
import com.valdadex.hospital.net.SimpleNetHandler;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** com.lib.net with the app's HttpHelper setup against the backend: envelope, errors, token interception, headers. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    /**
     * Holds either the success data or the Error from the callback; JUnit creates a fresh instance
     * for each test, so every test starts with this empty.
     */
    private final AtomicReference<Object> got = new AtomicReference<>();
    /**
     * Set only by handler()'s handleError.
     */
    private final AtomicReference<Error> handled = new AtomicReference<>();

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.backend();
    }

    @Test
    public void successDataBecomesTheCallbacksTypeForJsonAndFormBodies() throws Exception {
        // Without json(true) the parameters go as a form body; the typed callback gets the data
        // already parsed into CodeBean.
        HttpParam form = new HttpParam(UrlConfig.SMS_SEND).param("mobile", "13900010006").post();
        send(form, new SimpleCallback<VerifyCodeHelper.CodeBean>() {
            @Override
            public void onSuccess(VerifyCodeHelper.CodeBean bean, Map<String, String> headers) {
                got.set(bean);
            }
        });
        assertTrue(((VerifyCodeHelper.CodeBean) got.get()).test_code.matches("\\d{6}"));

        // Cleared so that send's wait ends on this request's result, not on the previous one.
        got.set(null);
        send(new HttpParam(UrlConfig.SMS_SEND).param("mobile", "13900010006").json(true).post(), text());
        // With a String callback, the data arrives as raw JSON text; its sms_ticket is 16
        // characters long.
        assertEquals(16, JSON.parseObject((String) got.get()).getString("sms_ticket").length());
    }

    @Test
    public void businessAndHttpErrorsReachHandlerAndCallback() throws Exception {
        // Logging in without first requesting a code for this number gets a business error from
        // the server.
        send(new HttpParam(UrlConfig.LOGIN).param("mobile", "13900010007").param("code", "000000")
                .param("loginType", "1").json(true).post(), text());
        // A business error is not flagged as an HTTP-code error; its message is the server's text
        // and its data is the raw body, code included.
        Error business = (Error) got.get();
        assertFalse(business.isHttpCodeError());
        assertEquals("请先获取验证码", business.getMessage());
        assertTrue(business.getData().contains("\"code\":10002"));
        // The handler and the callback receive the same Error instance.
        assertSame(business, handled.get());

        got.set(null);
        // An unknown path is answered with 404, which arrives as an HTTP-code error carrying the
        // response body.
        send(new HttpParam("/api/no/such/path").json(true).post(), text());
        Error http = (Error) got.get();
        assertTrue(http.isHttpCodeError());
        assertTrue(http.getMessage(), http.getMessage().contains("404"));
        assertTrue(http.getData().contains("no such path"));
    }

    @Test
    public void missingTokenIsInterceptedAndTheSessionTokenReachesTheServer() throws Exception {
        LoginJobTest.Events events = new LoginJobTest.Events();
        // The receiver is unregistered in finally, so a failed wait does not leave it on the
        // shared default bus.
        EventBus.getDefault().register(events);
        try {
            // HttpTask is used directly rather than through send, because send would wait for
            // `got`, which stays empty when the request is intercepted.
            HttpTask.with(this).param(new HttpParam(UrlConfig.USER_FIND).json(true).post())
                    .netHandle(handler()).request(text());
            TestEnv.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
            // Runs any work still posted after the toast, so all bus messages have been delivered
            // before they are checked.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // Interception posts TOKEN_OUT and consumes the error: neither the callback nor the
        // handler is called.
        assertTrue(events.messages.contains(Constant.TOKEN_OUT));
        assertNull(got.get());
        assertNull(handled.get());

        TestEnv.login("13900010008");
        send(new HttpParam(UrlConfig.USER_FIND).json(true).post(), new SimpleCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean user, Map<String, String> headers) {
                got.set(user);
            }
        });
        // After login the session token is sent with the request, and the server answers with that
        // account's user record.
        assertEquals("13900010008", ((UserInfoBean) got.get()).getMobile());
    }

    @Test
    public void onlyBusinessAnswersWithATokenCodeAreIntercepted() {
        ResponseIntercept intercept = new ResponseIntercept();
        Map<String, String> headers = new HashMap<>();
        // The HTTP flag alone rules interception out, whatever code the body carries.
        assertFalse(intercept.shouldIntercept(headers, new Error(true, "HTTP 500", "{\"code\":10009}")));
        // A body with no code is not intercepted, and neither is the business code 10002.
        assertFalse(intercept.shouldIntercept(headers, new Error(false, "x", "{\"msg\":\"x\"}")));
        assertFalse(intercept.shouldIntercept(headers, new Error(false, "x", "{\"code\":10002}")));
    }

    /**
     * Blocks until the callback fills `got`, which is how a test waits for a response.
     */
    private <T> void send(HttpParam param, SimpleCallback<T> callback) throws Exception {
        HttpTask.with(this).param(param).netHandle(handler()).request(callback);
        TestEnv.idleUntil(() -> got.get() != null);
    }

    /**
     * Only handleError is overridden, so the handler just records the error it receives.
     */
    private SimpleNetHandler handler() {
        return new SimpleNetHandler() {
            @Override
            public void handleError(Error error, Map<String, String> headers) {
                handled.set(error);
            }
        };
    }

    /**
     * Records the data on success and the Error on failure in the same slot, so send's wait ends
     * either way.
     */
    private SimpleCallback<String> text() {
        return new SimpleCallback<String>() {
            @Override
            public void onSuccess(String data, Map<String, String> headers) {
                got.set(data);
            }

            @Override
            public void onError(Error error, Map<String, String> headers) {
                got.set(error);
            }
        };
    }
}
