// Stand-in for JVerification (cn.jiguang.verifysdk.api, a one-tap sign-in service not served by
// any registry): plain stand-in, see JVerificationInterface.
package cn.jiguang.verifysdk.api;

/**
 * Options of one loginAuth call. No sign-in page is shown here, so none of them has an effect.
 */
public class LoginSettings {

    public void setAutoFinish(boolean autoFinish) {
    }

    public void setTimeout(int timeout) {
    }

    public void setAuthPageEventListener(AuthPageEventListener authPageEventListener) {
    }
}
