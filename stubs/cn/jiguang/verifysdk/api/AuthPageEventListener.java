// Stand-in for JVerification (cn.jiguang.verifysdk.api, a one-tap sign-in service not served by
// any registry): plain stand-in, see JVerificationInterface.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
