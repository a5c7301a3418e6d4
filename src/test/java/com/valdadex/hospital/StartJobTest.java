/*
 * Starts the launcher activity after a login and waits until the home lists show backend data and
 * the update dialog is up. It then checks the four tabs, the offered release notes and that the IM
 * is connected as the logged-in user. The helper `update` searches every shown dialog, and
 * `hasText` searches only visible views.
 */
package com.valdadex.hospital;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.other.UserUtil;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.valdadex.hospital.dialog.UpdateDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher shows HomeFragment's four tabs over the home data, offers the update and connects the IM. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.backend();
    }

    @Test
    public void launcherShowsHomeUpdateAndConnectsIm() throws Exception {
        // Drops any earlier IM session, so the CONNECTED check reflects the connection made by
        // this launch.
        RongIM.getInstance().logout();
        TestEnv.login("13900010001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The module list, the doctor list and the update dialog load on their own schedules, so
        // all three are awaited together.
        TestEnv.idleUntil(() -> hasText(activity.findViewById(R.id.rv_module1), "挂号")
                && hasText(activity.findViewById(R.id.rv_doctor), "李明")
                && update() != null);

        QMUITabSegment tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // the seed's version 1.1.0 is newer than the installed 1.0.0: its notes are offered
        Dialog update = update();
        assertTrue(update.isShowing());
        assertTrue(((TextView) update.findViewById(R.id.tv_content)).getText().toString().contains("新增在线问诊服务"));
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIM.getInstance().getCurrentConnectionStatus());
        // The IM user id is the part of the RToken before the first colon; "u1:abc" would give
        // "u1".
        assertEquals(UserUtil.getInstance().getRToken().split(":")[0], RongIMClient.getInstance().getCurrentUserId());
        // Ends the activity's lifecycle after the checks.
        controller.pause().stop().destroy();
    }

    /**
     * Searches every shown dialog rather than only the latest, so the update dialog is found even
     * if another dialog appeared after it; returns null if none has been shown.
     */
    private static Dialog update() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog) return dialog;
        }
        return null;
    }

    /** Whether a visible TextView under view shows text. */
    static boolean hasText(View view, String text) {
        // A null or non-visible view excludes its whole subtree, so text inside hidden containers
        // never counts.
        if (view == null || view.getVisibility() != View.VISIBLE) return false;
        // contentEquals compares against the CharSequence, so styled text still matches its plain
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
