/*
 * Checks the rules the home jobs depend on, under Robolectric against the test backend. It covers
 * the module-management screen's drag moves and save, the URL each module cell opens, and
 * UrlFormatter's parameter joining. Drag steps reach ItemTouchHelper's private callback by
 * reflection, and rows are read back as text with "|" for the separator. Saves are checked against
 * the backend's module list rather than the screen. Taps are judged by the next started URL taken
 * from HomeJobTest's helpers, and each test signs in with its own account so the saved layouts do
 * not mix.
 */
package com.valdadex.hospital;

import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.config.UrlConfig;
import com.lib.net.util.UrlFormatter;
import com.valdadex.hospital.activity.HolderActivity;
import com.valdadex.hospital.fragment.ServiceManageFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.valdadex.hospital.HomeJobTest.layout;
import static com.valdadex.hospital.HomeJobTest.next;
import static com.valdadex.hospital.HomeJobTest.nextUrl;
import static com.valdadex.hospital.HomeJobTest.row;
import static com.valdadex.hospital.HomeJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** The rules the home jobs rest on: module management's moves and save, the entryType maps, UrlFormatter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeRulesTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once for the class, so TestEnv.login and TestEnv.post in every test reach the same
        // backend.
        TestEnv.backend();
    }

    static ItemTouchHelper.Callback dragCallback(RecyclerView rv) throws Exception {
        // ItemTouchHelper keeps its callback in a private field, so reflection reads it; the
        // helper must be the RecyclerView's first item decoration, since index 0 is taken.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        return (ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(0));
    }

    /** One drag step from row `from` onto row `to`, as ItemTouchHelper reports it. */
    static void move(RecyclerView rv, int from, int to) throws Exception {
        // findViewHolderForAdapterPosition needs laid-out rows, so layout comes first; the second
        // layout lets the adapter's changes show before rows are read.
        layout();
        // Passes the real holders of both positions with x and y of 0, one onMoved report; the
        // adapter's own move rules decide what, if anything, changes.
        dragCallback(rv).onMoved(rv, rv.findViewHolderForAdapterPosition(from), from,
                rv.findViewHolderForAdapterPosition(to), to, 0, 0);
        layout();
    }

    static List<Integer> shownIds(String token) throws Exception {
        // Reads what the backend stored as shown modules, so a save is checked by its result
        // rather than by the screen.
        JSONArray shown = TestEnv.post(UrlConfig.MODULE_LIST, token, new JSONObject())
                .getJSONObject("data").getJSONArray("showModuleList");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < shown.size(); i++) {
            ids.add(shown.getJSONObject(i).getIntValue("id"));
        }
        return ids;
    }

    static ActivityController<HolderActivity> openManager() throws Exception {
        ActivityController<HolderActivity> c = Robolectric.buildActivity(HolderActivity.class,
                HolderActivity.of(RuntimeEnvironment.getApplication(), ServiceManageFragment.class)).setup();
        // setup() can return before the module list arrives; the adapter being set is the sign
        // that rows can be read.
        TestEnv.idleUntil(() -> ((RecyclerView) c.get().findViewById(R.id.rv)).getAdapter() != null);
        return c;
    }

    /** The rows as shown: module names, "|" for the separator. */
    static List<String> rows(RecyclerView rv) {
        layout();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            // A row whose cc_no view is visible is the separator; every other row reports its
            // tv_name text.
            out.add(v.findViewById(R.id.cc_no).getVisibility() == View.VISIBLE ? "|"
                    : ((TextView) v.findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    @Test
    public void managerMovesKeepTheSeparatorAtRowFour() throws Exception {
        TestEnv.login("13900020101");
        ActivityController<HolderActivity> c = openManager();
        RecyclerView rv = c.get().findViewById(R.id.rv);
        // Starting layout: four shown modules, the separator at row 4, then two below it.
        assertEquals(Arrays.asList("图文问诊", "视频问诊", "复诊配药", "电话问诊", "|", "检查预约", "排队叫号"), rows(rv));
        ItemTouchHelper.Callback drag = dragCallback(rv);
        // The separator gets no movement flags, so it can never be dragged; a module row can.
        assertEquals(0, drag.getMovementFlags(rv, rv.findViewHolderForAdapterPosition(4)));
        assertNotEquals(0, drag.getMovementFlags(rv, rv.findViewHolderForAdapterPosition(3)));

        move(rv, 3, 5);   // down across the separator
        // Moving row 3 to 5 swaps it with the first module below the separator, so four modules
        // stay above and the separator stays at row 4.
        assertEquals(Arrays.asList("图文问诊", "视频问诊", "复诊配药", "检查预约", "|", "电话问诊", "排队叫号"), rows(rv));
        tap(row(rv, 3));  // the row opens the module it shows
        assertEquals("pages/check/list", nextUrl());
        move(rv, 2, 4);   // onto row 4: nothing
        move(rv, 0, 1);   // both above
        move(rv, 5, 6);   // both below
        move(rv, 5, 3);   // up across the separator
        // Traced from the list above: 2 onto 4 changes nothing, 0 and 1 swap, 5 and 6 swap, then 5
        // and 3 swap, bringing the last module up.
        assertEquals(Arrays.asList("视频问诊", "图文问诊", "复诊配药", "排队叫号", "|", "检查预约", "电话问诊"), rows(rv));
        tap(row(rv, 5));
        assertEquals("pages/check/list", nextUrl());
        move(rv, 0, 2);   // two rows in one step, as a quick drag reports it
        // A two-row jump from 0 to 2 moves row 0 down and shifts rows 1 and 2 up rather than
        // swapping the ends.
        assertEquals(Arrays.asList("图文问诊", "复诊配药", "视频问诊", "排队叫号", "|", "检查预约", "电话问诊"), rows(rv));
        tap(row(rv, 0));
        assertEquals("pages/consult/dept?entryType=3", nextUrl());
        c.pause().stop().destroy();
    }

    @Test
    public void managerSavesFirstFourModulesInRowOrder() throws Exception {
        String token = TestEnv.login("13900020103");
        // Stores a custom layout of ids 12 then 10 before the screen opens, so the manager starts
        // with only two rows above the separator.
        TestEnv.post(UrlConfig.MODULE_CUSTOM, token, JSON.parseObject(
                "{\"moduleUserDtoList\":[{\"moduleId\":12,\"moduleLocation\":2,\"sort\":0},{\"moduleId\":10,\"moduleLocation\":2,\"sort\":1}]}"));
        ActivityController<HolderActivity> c = openManager();
        assertEquals(Arrays.asList("电话问诊", "视频问诊", "|", "图文问诊", "复诊配药", "检查预约", "排队叫号"),
                rows(c.get().findViewById(R.id.rv)));
        tap(c.get().findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back));
        TestEnv.idleUntil(() -> c.get().isFinishing());
        // Leaving saves the first four module rows in order, skipping the separator, so two rows
        // from below it are promoted after 12 and 10.
        assertEquals(Arrays.asList(12, 10, 9, 11), shownIds(token));

        // back before the list has arrived leaves and saves nothing
        HolderActivity early;
        // Opening and the back press happen inside a block synchronized on TestEnv.server(), which
        // this test counts on to hold the module list back until both are done.
        synchronized (TestEnv.server()) {
            early = Robolectric.buildActivity(HolderActivity.class,
                    HolderActivity.of(RuntimeEnvironment.getApplication(), ServiceManageFragment.class)).setup().get();
            early.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        }
        TestEnv.idleUntil(early::isFinishing);
        // The ids are unchanged, so the early back saved nothing.
        assertEquals(Arrays.asList(12, 10, 9, 11), shownIds(token));
    }

    @Test
    public void entryTypeMapsByModuleId() throws Exception {
        TestEnv.login("13900020102");
        ActivityController<MainActivity> home = HomeJobTest.startHome();
        MainActivity a = home.get();
        List<String> urls = new ArrayList<>();
        // outpatient cells 0-3, function cells 1-3 (cell 0 is the gated registration), one in-hospital cell
        int[][] cells = {{R.id.rv_outpatient, 0}, {R.id.rv_outpatient, 1}, {R.id.rv_outpatient, 2}, {R.id.rv_outpatient, 3},
                {R.id.rv_module1, 1}, {R.id.rv_module1, 2}, {R.id.rv_inHospital, 0}};
        for (int[] cell : cells) {
            tap(row(a.findViewById(cell[0]), cell[1]));
            urls.add(nextUrl());
        }
        // Outpatient cells carry entryType 3, 6, 4 and 5, the function cells map to entryType 2
        // and the report list, and the in-hospital cell opens the deposit page.
        assertEquals(Arrays.asList(
                "pages/consult/dept?entryType=3", "pages/consult/dept?entryType=6",
                "pages/consult/dept?entryType=4", "pages/consult/dept?entryType=5",
                "pages/consult/dept?entryType=2", "pages/report/list", "pages/inpatient/deposit"), urls);
        home.pause().stop().destroy();

        ActivityController<HolderActivity> c = openManager();
        RecyclerView rv = c.get().findViewById(R.id.rv);
        urls.clear();
        // Row 4 is left out because it is the separator; it is tapped on its own below.
        for (int i : new int[]{0, 1, 2, 3, 5}) {
            tap(row(rv, i));
            urls.add(nextUrl());
        }
        tap(row(rv, 4));
        // Tapping the separator starts no activity.
        assertNull(next());
        assertEquals(Arrays.asList("pages/consult/dept?entryType=3", "pages/consult/dept?entryType=6",
                "pages/consult/dept?entryType=4", "pages/consult/dept?entryType=5", "pages/check/list"), urls);
    }

    @Test
    public void urlFormatterAppendsParams() {
        Map<String, Object> one = new ArrayMap<>();
        one.put("entryType", 2);
        // With no query a "?" is added, with an existing query the parameter follows "&", and a
        // null map leaves the path as it was.
        assertEquals("a/b?entryType=2", UrlFormatter.formatParams("a/b", one));
        assertEquals("a/b?x=1&entryType=2", UrlFormatter.formatParams("a/b?x=1", one));
        assertEquals("a", UrlFormatter.formatParams("a", null));
    }
}
