/*
 * Exercises the settings screen, the update dialog and its download, the profile avatar upload and
 * the health knowledge list against the test backend. The settings test walks the screen's buttons
 * in order: clear cache, update check, web pages, the service call and logout. The update test
 * covers "later", a full APK download ending in an install request, and a forced update whose
 * download fails. Shared helpers find a clickable view by its text in the latest dialog, poll
 * while advancing the clock in 100 ms steps, and fetch raw bytes from a URL for comparison with
 * files on disk.
 */
package com.valdadex.hospital;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.other.UserUtil;
import com.lib.utils.AppInfo;
import com.lib.utils.SPManager;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valdadex.hospital.activity.HolderActivity;
import com.valdadex.hospital.activity.LoginActivity;
import com.valdadex.hospital.activity.PersonalInfoSetActivity;
import com.valdadex.hospital.activity.SettingActivity;
import com.valdadex.hospital.dialog.CenterAlertDialog;
import com.valdadex.hospital.dialog.UpdateDialog;
import com.valdadex.hospital.fragment.HealthKnowledgeFragment;
import com.valdadex.hospital.fragment.WebExplorerFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static com.valdadex.hospital.MeTabJobsTest.started;
import static com.valdadex.hospital.TestEnv.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the update download, the profile and health knowledge. */
@RunWith(RobolectricTestRunner.class)
public class SettingProfileJobsTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.backend();
    }

    /** The clickable view holding the text, in the latest dialog. */
    static View inDialog(String text) {
        // The text must appear in the latest dialog, and the view or one of its ancestors must
        // have a click listener; the loop climbs to the nearest one that does.
        View v = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * `text`, or null.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the looper with the clock going until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A plain idle runs only tasks that are already due; moving the clock 100 ms on each check
        // lets delayed and timed work, such as download progress, come due.
        TestEnv.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Reads the whole response into memory; used to compare served files byte for byte.
     */
    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void settingsClearCacheCheckUpdatePagesServiceAndLogout() throws Exception {
        TestEnv.login("13900040002");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A 2048-byte file gives a known cache size: 2048 / 1024 is shown as "2.00KB" in the
        // toast.
        Files.write(new File(a.getCacheDir(), "old.bin").toPath(), new byte[2048]);
        tap(a.findViewById(R.id.set_btn_clear_cache));
        assertEquals("已清理缓存2.00KB", ShadowToast.getTextOfLatestToast());
        // Clearing empties the cache directory entirely.
        assertEquals(0, a.getCacheDir().list().length);

        // The update check opens UpdateDialog with the release notes from the backend.
        tap(a.findViewById(R.id.set_btn_update));
        TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals("1. 新增在线问诊服务\n2. 修复已知问题",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // The static version is set to 1.1.0, the same as the offered version, so no newer one
        // exists; the finally block restores it so later tests see the installed version.
        String installed = AppInfo.versionName;
        AppInfo.versionName = "1.1.0";
        try {
            tap(a.findViewById(R.id.set_btn_update));
            TestEnv.idleUntil(() -> "暂无新版本".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppInfo.versionName = installed;
        }

        // The about and privacy buttons each open the web page for their URL constant.
        assertEquals(WebUrlConfig.ABOUT_US, started(a.findViewById(R.id.set_btn_about)).getStringExtra(WebExplorerFragment.EXTRA_URL));
        assertEquals(WebUrlConfig.PRIVACY, started(a.findViewById(R.id.set_btn_xieyi)).getStringExtra(WebExplorerFragment.EXTRA_URL));

        tap(a.findViewById(R.id.set_btn_service));
        // Like the me tab, the service button requests the call permission with code 101.
        assertEquals(101, shadowOf(a).getLastRequestedPermission().requestCode);
        // A denial is answered with an alert dialog rather than a call.
        a.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof CenterAlertDialog);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is already granted, the tap dials at once, with no request
        // round-trip.
        assertEquals("tel:000-12345678", started(a.findViewById(R.id.set_btn_service)).getDataString());

        tap(a.findViewById(R.id.set_btn_exit));
        // Logout goes through a confirm dialog; its "退出" item starts LoginActivity.
        Intent next = started(inDialog("退出"));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserUtil.getInstance().isLogin());
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateLaterStoresDayAndUpdateDownloadsAndInstallsTheApk() throws Exception {
        TestEnv.login("13900040004");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(a.findViewById(R.id.set_btn_update));
        TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // The left button stores today's date as yyyyMMdd under remind_later.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_left_text));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), SPManager.sGetString("remind_later"));

        tap(a.findViewById(R.id.set_btn_update));
        // Waits until a dialog is showing again after the reminder was stored.
        TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        Intent install = download(update);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.valdadex.hospital.FileProvider", install.getData().getAuthority());
        // The path the dialog downloaded to is read from its private field; the file's bytes must
        // match what the backend serves at /apk/app.apk.
        File apk = new File((String) MeTabJobsTest.field(update, UpdateDialog.class, "downloadUpdateApkFilePath"));
        assertEquals(apk.getName(), install.getData().getLastPathSegment());
        assertArrayEquals(get(TestEnv.backend() + "/apk/app.apk"), Files.readAllBytes(apk.toPath()));
        // The progress label reaches "100%" when the download completes.
        assertEquals("100%", ((TextView) update.findViewById(R.id.tv_cur_progress)).getText().toString());

        // a forced update whose both downloads fail shows the update button again
        UpdateDialog forced = new UpdateDialog(a, true, "x", TestEnv.backend() + "/apk/missing.apk", "update");
        // A forced dialog (second argument true) hides the left "later" button, so the update
        // cannot be put off.
        assertEquals(View.GONE, forced.findViewById(R.id.tv_left_text).getVisibility());
        forced.show();
        tap(forced.findViewById(R.id.tv_right_text));
        waitFor(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the normal buttons return and the progress row is hidden, so the user
        // can retry.
        assertEquals(View.VISIBLE, forced.findViewById(R.id.ll_normal).getVisibility());
        assertEquals(View.GONE, forced.findViewById(R.id.ll_progress).getVisibility());
    }

    /** Taps "update" with storage granted and returns the install request that follows. */
    static Intent download(Dialog update) throws Exception {
        // Storage permissions are granted up front, so the download starts without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The system's part: binding FileDownloader's service (declared in the manifest) reaches it.
        Intent service = new Intent(update.getContext(), FileDownloadService.SeparateProcessService.class);
        // Makes a bindService call for that component deliver the binder of a service built in the
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service).create().get().onBind(service));
        // Cleared so the peek below sees only the install request.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(update.findViewById(R.id.tv_right_text));
        // peek leaves the intent queued, so the following get returns the same intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilePicksPictureUploadsItAndShowsTheNewAvatar() throws Exception {
        String token = TestEnv.login("13900040003");
        // The me tab is opened first, so its avatar can later be checked for the new picture.
        MainActivity main = MeTabJobsTest.onTab(3);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Intent profile = started(settings.findViewById(R.id.set_btn_account));
        assertEquals(PersonalInfoSetActivity.class.getName(), profile.getComponent().getClassName());
        // The intent from the settings tap is used to build the profile activity itself.
        PersonalInfoSetActivity a = Robolectric.buildActivity(PersonalInfoSetActivity.class, profile).setup().get();
        // The phone, nickname and marital status fields are filled from the backend's record for
        // this account.
        TestEnv.idleUntil(() -> ((TextView) a.findViewById(R.id.tv_personal_phone)).getText().toString().equals("13900040003"));
        assertEquals("用户0003", ((TextView) a.findViewById(R.id.tv_personal_nickname)).getText().toString());
        assertEquals("未说明的婚姻状况", ((TextView) a.findViewById(R.id.tv_personal_is_married)).getText().toString());

        File picture = new File(a.getCacheDir(), "red.png");
        // An 8 by 8 image filled with solid red, so any pixel, such as (4, 4), is expected to read
        // back as red.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(a.findViewById(R.id.ll_btn_personal_head));
        tap(inDialog("图库"));
        // The gallery item asks for a picture with ACTION_PICK, expecting a result.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // a picked uri that resolves to no file uploads nothing
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        // The pick is repeated, this time with a file that exists.
        tap(a.findViewById(R.id.ll_btn_personal_head));
        tap(inDialog("图库"));
        pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // A one-element array lets the polling lambda hand out the last user record it fetched;
        // request failures are rethrown as an unchecked AssertionError.
        JSONObject[] user = new JSONObject[1];
        TestEnv.idleUntil(() -> {
            try {
                user[0] = TestEnv.post(UrlConfig.USER_FIND, token, new JSONObject()).getJSONObject("data");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Polling stops once the server's record has a non-empty avatar URL.
            return !user[0].getString("avatar").isEmpty();
        });
        // The uploaded avatar, fetched back from its URL, has exactly the bytes of the picked
        // file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), get(user[0].getString("avatar")));
        // The new avatar must show both on the profile screen and on the me tab that was opened
        // earlier.
        for (ImageView shown : new ImageView[]{a.findViewById(R.id.iv_personal_head), main.findViewById(R.id.me_user_img)}) {
            waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(4, 4) == Color.RED);
        }
    }

    @Test
    public void healthKnowledgePagesArticlesWithRefreshAndLoadMore() throws Exception {
        TestEnv.login("13900040005");
        // HolderActivity.of builds the intent that hosts the fragment class.
        HolderActivity a = Robolectric.buildActivity(HolderActivity.class,
                HolderActivity.of(RuntimeEnvironment.getApplication(), HealthKnowledgeFragment.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.rv);
        // The first page holds 10 articles.
        TestEnv.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout fresh = a.findViewById(R.id.fresh);
        fresh.autoLoadMore();
        // Loading more appends 2 articles: 10 + 2 = 12.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Two seconds of clock let the delayed work left by the load-more run out before the
        // refresh starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        fresh.autoRefresh();
        // A refresh reloads only the first page, so the count drops back to 10.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }
}
