/*
 * Checks where the app goes when a session ends or a push notification is clicked. Two tests end
 * the session from the launcher activity: once because the server rejects the token, and once
 * because the IM connection is kicked offline. Both must end logged out, with a toast and
 * LoginActivity started. A third test calls the push receiver directly with several sources and
 * targets, then sends the push SDK's click broadcast to see which activity opens.
 */
package com.valdadex.hospital;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lib.config.Constant;
import com.lib.other.UserUtil;
import com.valdadex.hospital.activity.LoginActivity;
import com.valdadex.hospital.rongpush.RongNotificationReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.notification.PushNotificationMessage.PushSourceType;

import static com.valdadex.hospital.LoginJobTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Token expiry, being kicked offline and push clicks: where the app goes next. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.backend();
    }

    @Test
    public void unknownTokenLogsOutToLogin() throws Exception {
        // The token is set and the user marked logged in without a real login, so the server does
        // not recognise it.
        UserUtil.getInstance().setToken("expired-token");
        UserUtil.getInstance().login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity's start-up requests get the token rejected; the test waits until that has
        // logged the user out.
        TestEnv.idleUntil(() -> !UserUtil.getInstance().isLogin());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // The launcher finishes itself and LoginActivity is started in its place.
        assertTrue(controller.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted());
        // Ends the activity's lifecycle so it does not keep running into later tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void kickedOfflineLogsOutToLogin() throws Exception {
        // Any earlier IM session is dropped, so the CONNECTED wait below can only pass on the
        // connection made by this login.
        RongIM.getInstance().logout();
        TestEnv.login("13900010005");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestEnv.idleUntil(() -> RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
        // Triggers the kicked-offline path on the IM client.
        RongIMClient.getInstance().kickOffline();
        // Runs the work the connection listener posts, so the toast, the logout and the new
        // activity have all happened by the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("在其他设备上登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserUtil.getInstance().isLogin());
        // Logging out also disconnects the IM.
        assertEquals(ConnectionStatus.UNCONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        assertEquals(LoginActivity.class.getName(), nextStarted());
        controller.pause().stop().destroy();
    }

    @Test
    public void pushClicksOpenOnlyWhatTheyShould() {
        // an admin push is left to the push SDK; the three system targets are consumed
        RongNotificationReceiver receiver = new RongNotificationReceiver();
        Context app = RuntimeEnvironment.getApplication();
        // With FROM_ADMIN the receiver returns false, so the click is not consumed.
        assertFalse(receiver.onNotificationMessageClicked(app, PushType.RONG,
                new PushNotificationMessage(Constant.SY_XIAOZHU, PushSourceType.FROM_ADMIN)));
        // Each of the three system targets, coming from a message, is consumed: the call returns
        // true.
        for (String system : new String[]{Constant.SY_XIAOZHU, Constant.SY_SERVICE, Constant.SY_BAODAO}) {
            assertTrue(system, receiver.onNotificationMessageClicked(app, PushType.RONG,
                    new PushNotificationMessage(system, PushSourceType.FROM_MESSAGE)));
        }
        // Consumed clicks start no activity here.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A target that is none of the system ones, sent through the SDK broadcast, opens the
        // launcher activity.
        assertEquals(MainActivity.class.getName(), click("", PushSourceType.FROM_MESSAGE).getComponent().getClassName());
    }

    /** Sends the push SDK's click broadcast; returns the activity it opened, if any. */
    private static Intent click(String targetId, PushSourceType source) {
        // setPackage limits the broadcast to the app's own receivers; after idling, the returned
        // intent is null when no activity was started.
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_CLICKED).setPackage(app.getPackageName())
                .putExtra("message", new PushNotificationMessage(targetId, source)));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
