/*
 * Opens web pages through AppManager.goWeb and drives them as the page and the user would. It
 * covers refused and granted file-input permissions, the loaded url with the session cookie,
 * recreation, title and progress, back through history, gallery and camera answers, and the
 * refresh and close events. The helpers openWeb and page are shared with BridgeJobTest,
 * WeChatJobTest and WebRulesTest. openWeb asserts that goWeb queued a WebActivity start and builds
 * that activity from the very intent it queued.
 */
package com.valdadex.hospital.web;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;


import com.effective.android.webview.X5JsWebView;
import com.lib.config.BaseUrlConfig;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;
import com.lib.view.NumberProgressBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.tencent.smtt.sdk.CookieManager;
import com.valdadex.hospital.R;
import com.valdadex.hospital.TestEnv;
import com.valdadex.hospital.activity.WebActivity;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.manager.AppPreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page opened through AppManager.goWeb, as the page and the user drive it. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.backend();
    }

    /** Opens the activity AppManager.goWeb started for the url. */
    static ActivityController<WebActivity> openWeb(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // The title given here is what the top bar shows until the page reports its own.
        AppManager.getInstance().goWeb(app, url, "预约");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // setup runs the activity to the resumed state, so the page is already loaded when the
        // controller is returned.
        return Robolectric.buildActivity(WebActivity.class, next).setup();
    }

    /** The system web view behind the page's X5 view. */
    static WebView page(Activity activity) {
        X5JsWebView x5 = activity.findViewById(R.id.webview_container);
        // The X5 view is backed by a platform WebView here, which is what Robolectric's shadow
        // reports on.
        return (WebView) x5.getView();
    }

    @Test
    public void pageLoadsWithSessionTitleProgressHistoryChooserAndClose() throws Exception {
        String token = TestEnv.login("13800000001");
        // refused permissions answer the page's file input, so it can ask again
        ActivityController<WebActivity> refusing = openWeb("pages/upload");
        WebView upload = page(refusing.get());
        // The slot starts as an empty array, so a null afterwards proves the callback was called
        // with null.
        Uri[][] refused = {{}};
        shadowOf(upload).getWebChromeClient().onShowFileChooser(upload, value -> refused[0] = value, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(refusing.get()).getLastRequestedPermission();
        // A denial answers the page's callback with null, which leaves the file input free to be
        // opened again.
        refusing.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(refused[0]);
        refusing.pause().stop().destroy();

        ActivityController<WebActivity> controller = openWeb("pages/register?dept=1");
        // A relative url is joined onto the web base url.
        String url = BaseUrlConfig.WEB_URL + "pages/register?dept=1";
        assertEquals(url, shadowOf(page(controller.get())).getLastLoadedUrl());
        // The login token is set as a cookie for the page's url before it loads.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("token=" + token));
        // a recreation (a rotation) keeps the one restored page
        controller.recreate();
        WebActivity activity = controller.get();
        // Only one page fragment exists after recreation; the restored one is reused and not added
        // a second time.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        WebView web = page(activity);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());

        QMUITopBarLayout topBar = activity.findViewById(R.id.topbar);
        assertEquals("预约", topBar.getTitleView().getText().toString());
        WebChromeClient chrome = shadow.getWebChromeClient();
        // The page's own title replaces the one given to goWeb.
        chrome.onReceivedTitle(web, "挂号");
        assertEquals("挂号", topBar.getTitleView().getText().toString());
        View bar = activity.findViewById(R.id.progress_bar);
        // The bar shows below 100 and is hidden at 100.
        chrome.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, ((NumberProgressBar) bar).getProgress());
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // back walks the page's history before it leaves
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(BaseUrlConfig.WEB_URL + "pages/doctor");
        // With two entries in history, back goes to the earlier page and the activity stays open.
        activity.onBackPressed();
        assertEquals(url, web.getUrl());
        assertFalse(activity.isFinishing());

        // the page's file input: granted permissions open the chooser; then a gallery pick, then a
        // photo taken, each answers the page
        Uri[][] answer = new Uri[1][];
        ShadowActivity shadowActivity = shadowOf(activity);
        chrome.onShowFileChooser(web, value -> answer[0] = value, null);
        // Granting the permissions before the result is delivered lets the grant path go on to
        // open the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest ask = shadowActivity.getLastRequestedPermission();
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Intent chooser = shadowActivity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A gallery pick answers with the uri in the result's data.
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, answer[0]);
        chrome.onShowFileChooser(web, value -> answer[0] = value, null);
        chooser = shadowActivity.getNextStartedActivityForResult().intent;
        Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // The chooser's first initial intent is the camera capture, and its output uri is where
        // the photo is written.
        Uri photo = ((Intent) initial[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A result with no intent still answers with the camera's output uri.
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, answer[0]);
        // a camera that answers with an intent but no uri: still the photo taken
        chrome.onShowFileChooser(web, value -> answer[0] = value, null);
        chooser = shadowActivity.getNextStartedActivityForResult().intent;
        photo = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowActivity.receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[]{photo}, answer[0]);

        EventBus.getDefault().post(new RefreshDataEvent(Constant.WEB_REFRESH));
        // WEB_REFRESH reloads the page once.
        assertEquals(1, shadow.getReloadInvocations());

        // the page closes itself; the patient check runs again and stores the server's answer
        AppPreferenceManager.getInstance().setExistPatient(false);
        EventBus.getDefault().post(new RefreshDataEvent(Constant.WEB_CLOSE));
        assertTrue(activity.isFinishing());
        TestEnv.idleUntil(() -> AppPreferenceManager.getInstance().isExistPatient());
        controller.pause().stop().destroy();
    }
}
