// Stand-in for JVerification's cn.jiguang.verifysdk.api.JVerificationInterface (a one-tap sign-in
// service, not served by any registry): plain stand-in without a carrier or a sign-in page.
// This device's number comes from the system property hospital.phone (unset: one-tap sign-in is
// not available). loginAuth answers 6000 with the token "jv:" + that number, which the backend
// stand-in trades for the number at LOGIN with loginType 2.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class JVerificationInterface {
    /** Token prefix the backend stand-in recognises. */
    private static final String TOKEN_PREFIX = "jv:";

    public static boolean checkVerifyEnable(Context context) {
        return !TextUtils.isEmpty(System.getProperty("hospital.phone"));
    }

    /**
     * Answers on the main thread: 6000 with the token, or 6001 when no number is available.
     */
    public static void loginAuth(Context context, LoginSettings settings, final VerifyListener listener) {
        final String phone = System.getProperty("hospital.phone");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(phone)) {
                    listener.onResult(6001, "no number on this device", null);
                } else {
                    listener.onResult(6000, TOKEN_PREFIX + phone, "local");
                }
            }
        });
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    /**
     * No sign-in page is shown here, so there is none to close.
     */
    public static void dismissLoginAuthActivity() {
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(0, "no sign-in page open");
        }
    }
}
