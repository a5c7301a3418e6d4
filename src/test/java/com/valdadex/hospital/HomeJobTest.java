/*
 * Drives the home tab end to end under Robolectric. Each test logs a user into TestEnv's backend,
 * starts MainActivity, waits for the home lists to fill, then checks what the screen shows or
 * opens. The static helpers, which HomeRulesTest also uses, read RecyclerView rows after a layout
 * pass, tap views and take the next started activity from the application's shadow. A shadow of
 * AMapLocationClient keeps the app's location listener so a test can deliver a location by hand.
 * Tests share state through TestEnv and AppPreferenceManager, and each test logs in with its own
 * phone number.
 */
package com.valdadex.hospital;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.utils.CommonUtil;
import com.lib.utils.SPManager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valdadex.hospital.activity.HolderActivity;
import com.valdadex.hospital.activity.WebActivity;
import com.valdadex.hospital.dialog.AddPatientDialog;
import com.valdadex.hospital.dialog.HomeGuideDialog;
import com.valdadex.hospital.fragment.ServiceManageFragment;
import com.valdadex.hospital.fragment.WebExplorerFragment;
import com.valdadex.hospital.fragment.im.SystemMsgFragment;
import com.valdadex.hospital.manager.AppPreferenceManager;
import com.valdadex.hospital.model.HomeBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (HomeController and its adapters) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so the grids and lists lay out all their rows.
@Config(qualifiers = "h2000dp", instrumentedPackages = "com.amap.api.location", shadows = HomeJobTest.ShadowLocationClient.class)
public class HomeJobTest {

    /** The device's part of AMap: keeps the listener the app registers, so a test can hand it a location. */
    @Implements(AMapLocationClient.class)
    public static class ShadowLocationClient {
        /**
         * Static, so it holds the listener from the most recent setLocationListener call; tests
         * read it only after startHome has run.
         */
        static AMapLocationListener listener;

        /**
         * Only this method is shadowed; the rest of the client runs as the real class,
         * instrumented through the Config.
         */
        @Implementation
        protected void setLocationListener(AMapLocationListener l) {
            listener = l;
        }
    }

    /**
     * The five outpatient grid cells the backend starts with; the last is the cell that opens
     * module management.
     */
    static final List<String> SEED_GRID = Arrays.asList("图文问诊", "视频问诊", "复诊配药", "电话问诊", "更多");

    /**
     * Runs once, before any test, so every test in the class talks to the same backend.
     */
    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.backend();
    }


    // ---- helpers shared with HomeRulesTest ----

    /** Starts the launcher and waits until the home tab shows its modules, doctors and articles. */
    static ActivityController<MainActivity> startHome() throws Exception {
        // setup() drives create, start, resume and visible, so the home tab has started loading.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Activity a = c.get();
        // Waits on all three lists because they fill independently; reading earlier could find
        // empty adapters.
        TestEnv.idleUntil(() -> count(a, R.id.rv_doctor) > 0 && count(a, R.id.rv_news) > 0 && count(a, R.id.rv_outpatient) > 0);
        return c;
    }

    static int count(Activity a, int rv) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(rv)).getAdapter();
        // Returns 0 while no adapter is attached, so polling can begin before the screen binds
        // one.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The texts the rows of a RecyclerView show in their view `id`, after a layout pass. */
    static List<String> texts(Activity a, int rv, int id) {
        RecyclerView view = a.findViewById(rv);
        // Lays out first so that view holders exist for the rows read below.
        layout();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            // Needs every row to be laid out, which the tall screen set in @Config provides;
            // otherwise row would get no holder and throw.
            out.add(((TextView) row(view, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    static View row(RecyclerView view, int position) {
        layout();
        // Gives null, and so a NullPointerException, for a position that is not currently laid
        // out.
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    static void layout() {
        // Advances the main looper's clock by 50 ms, running the posted work and layout that fall
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A tap past CommonUtil's 500 ms guard. */
    static void tap(View v) throws Exception {
        // Fails the test when TestEnv.tap reports that the click did not go through.
        assertTrue(TestEnv.tap(v));
    }

    static Intent next() {
        // Consumes the intent, so a second call returns the following one, or null when nothing
        // else started; assertNull(next()) relies on that.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The url of the web page the last tap opened. */
    static String nextUrl() {
        Intent i = next();
        // Checks that the tap opened WebActivity before reading its url extra.
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra(WebExplorerFragment.EXTRA_URL);
    }

    /** Opens the activity the last tap asked for. */
    static <T extends Activity> ActivityController<T> follow(Class<T> type) {
        Intent i = next();
        assertEquals(type.getName(), i.getComponent().getClassName());
        // Builds the activity from the started intent itself, so its extras reach the new screen.
        return Robolectric.buildActivity(type, i).setup();
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> data(Activity a, int rv) {
        // Unchecked cast: T must match the adapter's item type, or the caller's own casts fail.
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) a.findViewById(rv)).getAdapter()).getData();
    }

    // ---- jobs ----

    @Test
    public void homeShowsServerDataAndRefreshReloadsIt() throws Exception {
        // Logs in a number no other test uses, so the backend treats it as a new user.
        String token = TestEnv.login("13900020001");
        // Set to true first, so the false checked below can only come from the home load reading
        // the server.
        AppPreferenceManager.getInstance().setExistPatient(true);
        ActivityController<MainActivity> c = startHome();
        MainActivity a = c.get();
        assertEquals(SEED_GRID, texts(a, R.id.rv_outpatient, R.id.tv));
        assertEquals(Arrays.asList("挂号", "在线问诊", "报告查询", "门诊缴费"), texts(a, R.id.rv_module1, R.id.tv));
        assertEquals(Arrays.asList("住院预缴", "每日清单", "出院结算", "病案复印"), texts(a, R.id.rv_inHospital, R.id.tv));
        assertEquals("李明", texts(a, R.id.rv_doctor, R.id.tvName).get(0));
        assertEquals("主任医师", texts(a, R.id.rv_doctor, R.id.tv_type).get(0));
        assertEquals(5, count(a, R.id.rv_news));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_img).getVisibility());
        // The banner's page count is read from the ViewPager that is the banner's first child.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        // the new user has no patient on the server
        assertFalse(AppPreferenceManager.getInstance().isExistPatient());

        // the server's order changes; pull to refresh shows it
        TestEnv.post(UrlConfig.MODULE_CUSTOM, token, com.alibaba.fastjson.JSON.parseObject(
                "{\"moduleUserDtoList\":[{\"moduleId\":12,\"moduleLocation\":2,\"sort\":0},{\"moduleId\":11,\"moduleLocation\":2,\"sort\":1}]}"));
        // Set to true again, so the loop below waits until the refresh has again reported no
        // patient.
        AppPreferenceManager.getInstance().setExistPatient(true);
        ((SmartRefreshLayout) a.findViewById(R.id.refresh)).autoRefresh();
        // Polls up to 200 times, stepping the clock and sleeping 20 ms each round, until the grid
        // has three cells and the patient flag is cleared.
        for (int i = 0; i < 200 && !(count(a, R.id.rv_outpatient) == 3 && !AppPreferenceManager.getInstance().isExistPatient()); i++) {
            layout();   // the pull animation runs on the clock
            Thread.sleep(20);
        }
        // The posted sort values 0 and 1 give the order shown, and the management cell stays last.
        assertEquals(Arrays.asList("电话问诊", "复诊配药", "更多"), texts(a, R.id.rv_outpatient, R.id.tv));
        c.pause().stop().destroy();
    }

    @Test
    public void homeClicksOpenTheirPages() throws Exception {
        TestEnv.login("13900020002");
        ActivityController<MainActivity> c = startHome();
        MainActivity a = c.get();
        tap(a.findViewById(R.id.iv_img));
        assertEquals("pages/hospital/intro", nextUrl());
        // The banner's pages are children of its first child, the ViewPager.
        ViewGroup pager = (ViewGroup) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
        tap(pager.getChildAt(0));
        assertEquals("pages/activity/free-clinic", nextUrl());

        // registration without a stored patient offers to add one
        RecyclerView functions = a.findViewById(R.id.rv_module1);
        tap(row(functions, 0));
        // No page opens; with no stored patient a dialog comes up instead.
        assertNull(next());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddPatientDialog);
        // The dialog's right button leads to the add-patient page.
        tap(dialog.findViewById(R.id.tv_right));
        assertEquals(WebUrlConfig.ADDPATIENTS, nextUrl());
        // With the flag set, the same tap now opens registration.
        AppPreferenceManager.getInstance().setExistPatient(true);
        tap(row(functions, 0));
        assertEquals("pages/register/dept?entryType=1", nextUrl());

        tap(row(a.findViewById(R.id.rv_doctor), 0));
        assertEquals(WebUrlConfig.DOCTOR_HOME + "101", nextUrl());
        tap(row(a.findViewById(R.id.rv_news), 0));
        assertEquals(WebUrlConfig.ARTICLE_DETAIL + "a1", nextUrl());
        tap(a.findViewById(R.id.rl_search));
        assertEquals(WebUrlConfig.SEARCH_HOSPITAL_DOCTOR, nextUrl());
        tap(a.findViewById(R.id.btn_more_jiankang));
        assertEquals(WebUrlConfig.ARTICLELIST, nextUrl());
        tap(a.findViewById(R.id.btn_experts_recommend));
        assertEquals(WebUrlConfig.EXPERTSRECOMMEND, nextUrl());
        tap(a.findViewById(R.id.cc_msg));
        // The message cell opens HolderActivity, whose first fragment must be the system message
        // list.
        ActivityController<HolderActivity> msg = follow(HolderActivity.class);
        assertTrue(msg.get().getSupportFragmentManager().getFragments().get(0) instanceof SystemMsgFragment);
        msg.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    @Test
    public void moreCellManagesModulesAndGridReloads() throws Exception {
        String token = TestEnv.login("13900020003");
        ActivityController<MainActivity> c = startHome();
        MainActivity a = c.get();
        RecyclerView grid = a.findViewById(R.id.rv_outpatient);
        // Row 4 is the last cell, the one that opens module management.
        tap(row(grid, 4));
        ActivityController<HolderActivity> manager = follow(HolderActivity.class);
        HolderActivity h = manager.get();
        assertTrue(h.getSupportFragmentManager().getFragments().get(0) instanceof ServiceManageFragment);
        RecyclerView rows = h.findViewById(R.id.rv);
        // The manager fills its list after the screen opens, so the test waits for the adapter.
        TestEnv.idleUntil(() -> rows.getAdapter() != null);
        // drag 检查预约 (row 5) up over the separator to row 3, then back saves
        HomeRulesTest.move(rows, 5, 3);
        // Leaving by the top bar's back button is what saves the new order to the backend.
        tap(h.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back));
        // Waits for the home grid to reload with five cells and the moved module at position 3.
        TestEnv.idleUntil(() -> data(a, R.id.rv_outpatient).size() == 5
                && "检查预约".equals(((HomeBean.SiteModuleListBean.ModuleListBean) data(a, R.id.rv_outpatient).get(3)).getModuleName()));
        assertEquals(Arrays.asList("图文问诊", "视频问诊", "复诊配药", "检查预约", "更多"), texts(a, R.id.rv_outpatient, R.id.tv));
        // a cell reused from "更多" for a module shows the module's icon
        RecyclerView.Adapter cells = grid.getAdapter();
        // One holder is made for the last cell's view type and then bound to a module, to check
        // that binding a module makes the icon visible again.
        RecyclerView.ViewHolder cell = cells.createViewHolder(grid, cells.getItemViewType(4));
        cells.bindViewHolder(cell, 4);
        cells.bindViewHolder(cell, 0);
        assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.iv).getVisibility());
        // The module ids the backend now lists as shown, in order, after the save.
        assertEquals(Arrays.asList(9, 10, 11, 13), HomeRulesTest.shownIds(token));
        // The back tap also finishes the manager.
        assertTrue(h.isFinishing());
        manager.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    @Test
    public void guideShowsOnceAtTheTwoGrids() throws Exception {
        TestEnv.login("13900020004");
        ActivityController<MainActivity> c = startHome();
        MainActivity a = c.get();
        // the version check's UpdateDialog may come up after it
        Dialog guide = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof HomeGuideDialog).findFirst().get();
        assertTrue(guide.isShowing());
        int[] functions = new int[2];
        int[] services = new int[2];
        a.findViewById(R.id.rv_module1).getLocationOnScreen(functions);
        a.findViewById(R.id.rv_outpatient).getLocationOnScreen(services);
        // The service grid sits lower on screen than the function grid.
        assertTrue(services[1] > functions[1]);
        // Each guide label lines up with its grid's top to within half a pixel.
        assertEquals(functions[1], guide.findViewById(R.id.tv_guide_function).getY(), 0.5);
        assertEquals(services[1], guide.findViewById(R.id.tv_guide_service).getY(), 0.5);
        // The stored flag is what keeps the second start below from showing the guide.
        assertTrue(SPManager.sGetBoolean(Constant.SP_HOME_GUIDE));
        c.pause().stop().destroy();

        ActivityController<MainActivity> again = startHome();
        // The shown-dialog list still holds the first guide, so a count of 1 means the second
        // start added none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof HomeGuideDialog).count());
        again.pause().stop().destroy();
    }

    @Test
    public void locationShowsCityAndStoresIt() throws Exception {
        TestEnv.login("13900020005");
        ActivityController<MainActivity> c = startHome();
        TextView city = c.get().findViewById(R.id.tv_city);
        // A successful location: error code 0, with coordinates and a city.
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        fix.setCity("杭州市");
        // Handed straight to the listener the shadow kept, as the location SDK would deliver it.
        ShadowLocationClient.listener.onLocationChanged(fix);
        assertEquals("杭州市", city.getText().toString());
        // The coordinates are stored as their string forms.
        assertEquals("30.25", AppPreferenceManager.getInstance().getAmapLat());
        assertEquals("120.5", AppPreferenceManager.getInstance().getAmapLng());
        assertTrue(AppPreferenceManager.getInstance().getAmapCode().contains("杭州市"));

        AMapLocation failed = new AMapLocation("gps");
        // A non-zero error code, so this location's city and latitude must be ignored.
        failed.setErrorCode(12);
        failed.setCity("北京市");
        failed.setLatitude(39.9);
        ShadowLocationClient.listener.onLocationChanged(failed);
        // The city text and the stored latitude keep the earlier values.
        assertEquals("杭州市", city.getText().toString());
        assertEquals("30.25", AppPreferenceManager.getInstance().getAmapLat());
        c.pause().stop().destroy();
    }

    @Test
    public void unreadCountShowsOnHomeAndChatTab() throws Exception {
        TestEnv.login("13900020006");
        ActivityController<MainActivity> c = startHome();
        MainActivity a = c.get();
        TextView unread = a.findViewById(R.id.tv_unread);
        QMUITabSegment tabs = a.findViewById(R.id.tabs);
        // An incoming private message from doctor_101 raises the unread count to 1.
        RongIMClient.getInstance().receive(Message.obtain("doctor_101", Conversation.ConversationType.PRIVATE, TextMessage.obtain("您好")));
        // The label updates after the message arrives, so the test polls for it.
        TestEnv.idleUntil(() -> unread.getText().toString().equals("你有1条未读消息"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_unread_point).getVisibility());
        assertTrue(tabs.getTab(1).isRedPointShowing());

        // Clearing this conversation's unread status brings the count back to 0.
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "doctor_101", null);
        TestEnv.idleUntil(() -> unread.getText().toString().equals("暂无消息"));
        assertEquals(View.GONE, a.findViewById(R.id.tv_unread_point).getVisibility());
        // The chat tab at index 1 loses its red point as well.
        assertFalse(tabs.getTab(1).isRedPointShowing());
        c.pause().stop().destroy();
    }
}
