/*
 * Checks the rules behind web pages and their bridge. First it checks how a page's url is chosen:
 * absolute, missing, or from HolderActivity. Then it checks that the bridge ignores calls with
 * unknown, missing or empty names. Last, it checks how goMap picks an installed map app over the
 * web map, installing packages one at a time. Every case opens a WebActivity and destroys it when
 * done.
 */
package com.valdadex.hospital.web;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.lib.config.BaseUrlConfig;
import com.valdadex.hospital.TestEnv;
import com.valdadex.hospital.activity.HolderActivity;
import com.valdadex.hospital.activity.WebActivity;
import com.valdadex.hospital.fragment.WebExplorerFragment;
import com.valdadex.hospital.manager.AppPreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules web pages and their bridge rest on: the web url joining, the bridge's dispatch by name, goMap's choice. */
@RunWith(RobolectricTestRunner.class)
public class WebRulesTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.backend();
    }

    @Test
    public void absoluteUrlIsKeptAndNoUrlOpensTheWebBase() {
        // An absolute url is loaded as given, not joined onto the web base.
        ActivityController<WebActivity> absolute = WebPageJobTest.openWeb("https://h.example/a?b=1");
        assertEquals("https://h.example/a?b=1", shadowOf(WebPageJobTest.page(absolute.get())).getLastLoadedUrl());
        // Without an intent the activity loads the web base url itself.
        ActivityController<WebActivity> bare = Robolectric.buildActivity(WebActivity.class).setup();
        assertEquals(BaseUrlConfig.WEB_URL, shadowOf(WebPageJobTest.page(bare.get())).getLastLoadedUrl());
        absolute.pause().stop().destroy();
        bare.pause().stop().destroy();
        ActivityController<HolderActivity> held = Robolectric.buildActivity(HolderActivity.class,
                HolderActivity.of(RuntimeEnvironment.getApplication(), WebExplorerFragment.class)).setup();
        // The fragment hosted by HolderActivity, given no url, loads this portal address.
        assertEquals("https://www.portal.example", shadowOf(WebPageJobTest.page(held.get())).getLastLoadedUrl());
        held.pause().stop().destroy();
    }

    @Test
    public void bridgeIgnoresUnknownOrMissingNames() {
        ActivityController<WebActivity> controller = WebPageJobTest.openWeb("pages/a");
        WebView web = WebPageJobTest.page(controller.get());
        // This sends an unknown TYPE, then no TYPE at all, then an empty body.
        BridgeJobTest.go(web, "{\"TYPE\":\"dance\"}");
        BridgeJobTest.go(web, "{\"desJson\":{}}");
        BridgeJobTest.go(web, "");
        assertNull(BridgeJobTest.next());
        // Null means no script was ever evaluated, so none of the three calls was answered.
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        controller.pause().stop().destroy();
    }

    @Test
    public void goMapPrefersAMapThenBaiduThenTheWebMap() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ActivityController<WebActivity> controller = WebPageJobTest.openWeb("pages/hospital");
        WebView web = WebPageJobTest.page(controller.get());
        String goMap = "{\"TYPE\":\"goMap\",\"desJson\":{\"address\":\"院区\",\"lat\":\"30.27\",\"lng\":\"120.15\"}}";

        // no location stored yet: the route starts at the default point, on the web map
        BridgeJobTest.go(web, goMap);
        // With no stored location the route starts from this default point, and with no map app
        // installed it opens the web map.
        assertEquals("http://m.amap.com/?from=39.909187,116.397451(from)&to=30.27,120.15(to)&type=0&opt=0",
                BridgeJobTest.next().getData().toString());

        AppPreferenceManager.getInstance().setAmapLat("30.25");
        AppPreferenceManager.getInstance().setAmapLng("120.16");
        // The stored location is set and Baidu Map is installed, but AMap is not yet.
        packages.installPackage(info("com.baidu.BaiduMap"));
        BridgeJobTest.go(web, goMap);
        Uri baidu = BridgeJobTest.next().getData();
        assertEquals("baidumap", baidu.getScheme());
        String[] to = baidu.getQueryParameter("destination").split(",");
        // The destination Baidu receives is not the page's 30.27,120.15 but shifted values,
        // checked to within 1e-5.
        assertEquals(30.27600, Double.parseDouble(to[0]), 1e-5);
        assertEquals(120.15652, Double.parseDouble(to[1]), 1e-5);

        // Once AMap is installed it is chosen, even though Baidu Map is still present.
        packages.installPackage(info("com.autonavi.minimap"));
        BridgeJobTest.go(web, goMap);
        Intent amap = BridgeJobTest.next();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        Uri route = amap.getData();
        assertTrue(route.toString().startsWith("amapuri://route/plan?"));
        // In AMap's route the start latitude sla comes from the stored location, while the
        // destination and its name come from the page.
        assertEquals("30.25", route.getQueryParameter("sla"));
        assertEquals("30.27", route.getQueryParameter("dlat"));
        assertEquals("院区", route.getQueryParameter("dname"));
        controller.pause().stop().destroy();
    }

    private static PackageInfo info(String name) {
        // A package name alone is enough for the map apps to count as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }
}
