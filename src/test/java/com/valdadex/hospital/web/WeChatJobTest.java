/*
 * Opens a page, shares from its share sheet, then sends WeChat pay results to the pay entry
 * activity. It checks that the page's script is only evaluated for a successful payment. The pay
 * entry activity is built on its own, and it reaches the web view already open in the page.
 */
package com.valdadex.hospital.web;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valdadex.hospital.R;
import com.valdadex.hospital.TestEnv;
import com.valdadex.hospital.activity.WebActivity;
import com.valdadex.hospital.wxapi.WXPayEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing to WeChat from the share sheet, and WeChat's pay result reaching the page. */
@RunWith(RobolectricTestRunner.class)
public class WeChatJobTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.backend();
    }

    @Test
    public void shareSheetSharesAndClosesAndOnlyAPaidOrderTellsThePage() throws Exception {
        TestEnv.login("13900050003");
        ActivityController<WebActivity> controller = WebPageJobTest.openWeb("pages/order");
        WebActivity activity = controller.get();
        WebView web = WebPageJobTest.page(activity);

        BridgeJobTest.go(web, "{\"TYPE\":\"share\",\"desJson\":{\"url\":\"http://h.example/invite\"}}");
        DialogFragment share = (DialogFragment) BridgeJobTest.fragment(activity).getChildFragmentManager().findFragmentByTag("share11");
        // Picking the friends' circle shares and dismisses the sheet, so the fragment is no longer
        // added.
        share.getDialog().findViewById(R.id.tv_circle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.isAdded());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A user cancel must not call the page's success handler.
        entry.onResp(cancelled);
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf covers the case where no script has been evaluated yet and the last
        // script is null.
        assertFalse(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("goPaySuccess"));
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(paid);
        shadowOf(Looper.getMainLooper()).idle();
        // Only ERR_OK makes the bridge call the page's goPaySuccess handler.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.X5JsBridgeHandlers[\"goPaySuccess\"]"));
        // The entry activity finishes after handling a result.
        assertTrue(entry.isFinishing());
        controller.pause().stop().destroy();
    }
}
