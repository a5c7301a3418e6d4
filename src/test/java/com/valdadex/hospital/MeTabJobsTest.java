/*
 * Drives the launcher activity in Robolectric onto its article tab (index 2) and its me tab (index
 * 3), then checks what the user sees and where each tap goes. On the article tab, a share message
 * sent through the web view's JavaScript bridge opens a share dialog. Back navigation walks the
 * web history, and pull-to-refresh reloads the index page with the login token set as a cookie. On
 * the me tab the test checks the user's counts, the module grids, the permission round-trip for
 * the phone call and the pages each entry opens. The static helpers `started`, `field` and `onTab`
 * are also reused by the settings tests.
 */
package com.valdadex.hospital;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.effective.android.webview.X5JsWebView;
import com.lib.config.BaseUrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.utils.CommonUtil;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.tencent.smtt.sdk.CookieManager;
import com.valdadex.hospital.activity.SettingActivity;
import com.valdadex.hospital.activity.WebActivity;
import com.valdadex.hospital.dialog.ShareBottomDialog;
import com.valdadex.hospital.fragment.WebExplorerFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;

import static com.valdadex.hospital.TestEnv.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The popular science tab and the me tab, on MainActivity's HomeFragment. */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobsTest {

    /**
     * Runs once before any test in the class; every test here talks to that backend.
     */
    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.backend();
    }

    /** The activity the tap starts. */
    static Intent started(View v) throws Exception {
        // Pending start requests are cleared first, so the intent returned is the one this tap
        // caused and not a leftover from earlier; it is null when the tap starts nothing.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        tap(v);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Uses getDeclaredField, so `c` must be the class that declares the field, not a subclass; a
     * wrong name throws NoSuchFieldException and fails the test.
     */
    static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Builds the activity through its full start-up before selecting a tab; the tests pass 2 and
     * 3.
     */
    static MainActivity onTab(int index) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the clock one second lets delayed start-up work on the main looper run before
        // the tab switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((QMUITabSegment) a.findViewById(R.id.tabs)).selectTab(index);
        // Runs the work the tab switch posts, so the selected page has loaded or started loading
        // when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void popularScienceSharesArticleGoesBackAndRefreshesWithCookie() throws Exception {
        // The returned token is kept to check, at the end, that the refresh wrote it into the
        // cookie.
        String token = TestEnv.login("13900040001");
        MainActivity a = onTab(2);
        X5JsWebView web = a.findViewById(R.id.wb_art);
        // The X5 view's inner view is cast to the platform WebView so Robolectric's shadow can
        // report loaded URLs, JavaScript interfaces, history and the chrome client.
        ShadowWebView page = shadowOf((android.webkit.WebView) web.getView());
        String index = WebUrlConfig.PAGES_POPULARIZE_INDEX;
        // Selecting the tab loads the article index first.
        assertEquals(index, page.getLastLoadedUrl());

        ((X5JsWebView.JsBridge) page.getJavascriptInterface(X5JsWebView.BRIDGE_NAME)).send("go",
                "{\"TYPE\":\"newShareArticle\",\"desJson\":{\"articleId\":3,\"url\":\"pages/article/detail?id=a3\","
                        + "\"title\":\"儿童发热家庭护理\",\"message\":\"m\",\"img\":\"\"}}", "1");
        // The dialog is added asynchronously under the tag "share", so the test polls for it.
        TestEnv.idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("share") != null);
        ShareBottomDialog share = (ShareBottomDialog) a.getSupportFragmentManager().findFragmentByTag("share");
        // The relative URL from desJson is joined to BaseUrlConfig.WEB_URL, so
        // "pages/article/detail?id=a3" becomes WEB_URL followed by that path.
        assertEquals(BaseUrlConfig.WEB_URL + "pages/article/detail?id=a3", field(share, ShareBottomDialog.class, "shareUrl"));
        assertEquals("儿童发热家庭护理", field(share, ShareBottomDialog.class, "shareTitle"));
        share.dismiss();

        // Two history entries are set up, index then article, so that a back tap has one step to
        // go back.
        page.pushEntryToHistory(index);
        page.pushEntryToHistory(BaseUrlConfig.WEB_URL + "pages/article/detail?id=a3");
        tap(a.findViewById(R.id.iv_back));
        // The back button moves the web view one step back, to the index, rather than leaving the
        // tab.
        assertEquals(index, web.getUrl());

        web.loadUrl(BaseUrlConfig.WEB_URL + "pages/article/detail?id=a3");
        // Cookies are wiped here, so the later cookie assertion can only pass if the refresh set
        // the token again.
        CookieManager.getInstance().removeAllCookie();
        SwipeRefreshLayout refresh = a.findViewById(R.id.srl_art);
        // Calling the listener directly stands in for a swipe gesture; setRefreshing(true) puts
        // the layout in the state a swipe would leave.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, SwipeRefreshLayout.class, "mListener")).onRefresh();
        // A refresh reloads the index page, not the article that was open.
        assertEquals(index, page.getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(index).contains("token=" + token));
        // Reporting 100% progress is what ends the refresh spinner.
        page.getWebChromeClient().onProgressChanged((android.webkit.WebView) web.getView(), 100);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void meTabShowsUserCountsModulesAndOpensPages() throws Exception {
        // The name and counts asserted below are what the backend holds for this mobile number.
        TestEnv.login("13800000001");
        MainActivity a = onTab(3);
        TestEnv.idleUntil(() -> ((TextView) a.findViewById(R.id.me_user_name)).getText().toString().equals("张三"));
        // Counts are rendered as number, newline, label, for example "2\n就诊人".
        TestEnv.idleUntil(() -> ((TextView) a.findViewById(R.id.tv_me_patient)).getText().toString().equals("2\n就诊人"));
        assertEquals("2\n我的医生", ((TextView) a.findViewById(R.id.tv_me_doctor)).getText().toString());
        // The sex icon is checked through the resource id that its background drawable was created
        // from.
        assertEquals(R.drawable.ic_me_sex_man,
                shadowOf(a.findViewById(R.id.me_sex_status_img).getBackground()).getCreatedFromResId());

        RecyclerView first = a.findViewById(R.id.me_rv_moudles_first);
        RecyclerView second = a.findViewById(R.id.me_rv_moudles_second);
        // Each grid holds four modules, so position 3 of the second grid is its last item.
        assertEquals(4, first.getAdapter().getItemCount());
        assertEquals(4, second.getAdapter().getItemCount());
        View service = second.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("联系客服", ((TextView) service.findViewById(R.id.me_rv_first_item_name)).getText().toString());
        tap(service);
        // The service tap asks for the call permission with request code 101 instead of dialling
        // at once.
        assertEquals(101, shadowOf(a).getLastRequestedPermission().requestCode);
        // The permission is granted in the shadow before the result is delivered, so the app's
        // permission state agrees with the grant that is reported.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Robolectric does not answer permission requests, so the grant is delivered by calling
        // the callback directly.
        a.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The call is made through ACTION_DIAL with a tel: URI.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-12345678", dial.getDataString());

        // The second item of the first grid opens WebActivity with a relative page path as its URL
        // extra.
        Intent web = started(first.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("pages/consult/myConsult", web.getStringExtra(WebExplorerFragment.EXTRA_URL));
        web = started(a.findViewById(R.id.tv_me_patient));
        // Tapping the patient count opens the visit-selection page.
        assertEquals(WebUrlConfig.SELECT_VISITS, web.getStringExtra(WebExplorerFragment.EXTRA_URL));
        assertEquals(SettingActivity.class.getName(), started(a.findViewById(R.id.me_info_set)).getComponent().getClassName());
    }
}
