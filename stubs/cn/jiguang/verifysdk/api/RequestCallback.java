// Stand-in for JVerification (cn.jiguang.verifysdk.api, a one-tap sign-in service not served by
// any registry): plain stand-in, see JVerificationInterface.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T content);
}
