package com.valdadex.hospital;

import android.widget.TextView;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** J1: the launcher shows HomeFragment's four tabs over the home data of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.backend();
    }

    @Test
    public void launcherShowsHomeWithFourTabs() throws Exception {
        TestEnv.login("13900000101");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        QMUITabSegment tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        TextView city = activity.findViewById(R.id.tv_city);
        TestEnv.idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_unread)).getText().length() > 0);
    }
}
