package com.valdadex.hospital;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.config.UrlConfig;
import com.lib.other.UserUtil;
import com.lib.utils.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the backend stand-in on loopback, a session on it, and waiting for the app's
 * callbacks on the main looper.
 */
public final class TestEnv {

    private TestEnv() {
    }

    /**
     * Starts the backend stand-in once per run and points the app's settings at it (the app reads
     * them once). Call it from @BeforeClass, before the app is created.
     */
    public static synchronized String backend() throws Exception {
        String base = System.getProperty("hospital.api");
        if (base == null) {
            BackendServer server = BackendServer.start(0);
            System.getProperties().put("hospital.backend", server);
            base = server.baseUrl();
            System.setProperty("hospital.api", base);
            System.setProperty("hospital.web", base + "/web/");
            System.setProperty("hospital.upload", base);
        }
        return base;
    }

    /**
     * The backend stand-in, which answers only while no one else holds it. It is kept in the JVM's
     * properties, as each Robolectric sandbox has a TestEnv of its own.
     */
    static Object server() {
        return System.getProperties().get("hospital.backend");
    }

    /** Posts a JSON body to the backend stand-in and returns the envelope. */
    public static JSONObject post(String path, String token, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return JSON.parseObject(bytes.toString(StandardCharsets.UTF_8));
    }

    /** Logs a number in on the backend stand-in by SMS code and stores the session as the app does. */
    public static String login(String mobile) throws Exception {
        String code = post(UrlConfig.SMS_SEND, null, JSON.parseObject("{\"mobile\":\"" + mobile + "\"}"))
                .getJSONObject("data").getString("test_code");
        JSONObject data = post(UrlConfig.LOGIN, null, JSON.parseObject(
                "{\"mobile\":\"" + mobile + "\",\"code\":\"" + code + "\",\"loginType\":\"1\"}")).getJSONObject("data");
        UserUtil.getInstance().setToken(data.getString("token"));
        UserUtil.getInstance().setRid(data.getString("userRcId"));
        UserUtil.getInstance().setRToken(data.getString("rcToken"));
        UserUtil.getInstance().login();
        return data.getString("token");
    }

    /**
     * Taps a view as a user would, a while after any earlier tap. The app's double-tap guards
     * (CommonUtil's last-tap time, ButterKnife's debouncing) are static, so they may still hold a
     * tap of an earlier test, whose clock and looper were reset.
     */
    public static boolean tap(View view) throws Exception {
        Field last = CommonUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        boolean handled = view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not reached in 10 s");
    }
}
