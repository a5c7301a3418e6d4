// Stand-in for JVerification (cn.jiguang.verifysdk.api, a one-tap sign-in service not served by
// any registry): plain stand-in, see JVerificationInterface.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
