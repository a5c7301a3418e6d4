package com.valdadex.hospital.web;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.effective.android.webview.X5JsWebView;
import com.lib.config.AppConfig;
import com.lib.utils.AppInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.valdadex.hospital.MainActivity;
import com.valdadex.hospital.R;
import com.valdadex.hospital.TestEnv;
import com.valdadex.hospital.activity.LoginActivity;
import com.valdadex.hospital.activity.WebActivity;
import com.valdadex.hospital.fragment.WebExplorerFragment;
import com.valdadex.hospital.manager.AppPreferenceManager;

import org.json.JSONTokener;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's bridge calls "go" through the web view's JavascriptInterface. */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobTest {

    @BeforeClass
    public static void backend() throws Exception {
        // The backend must be up before the app is created, since the app reads its settings once.
        TestEnv.backend();
    }

    /** The page calls window.X5JsBridge.send("go", data, id); returns the script that answered it. */
    static String go(WebView web, String data) {
        // The interface is looked up on the shadow web view by the bridge's name; "cb" is the
        // callback id the answer is keyed by.
        X5JsWebView.JsBridge bridge = (X5JsWebView.JsBridge) shadowOf(web).getJavascriptInterface(X5JsWebView.BRIDGE_NAME);
        bridge.send("go", data, "cb");
        // The handler answers through the main looper, so it is idled before the last evaluated
        // script is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** The answer the bridge handed back to the page's callback. */
    static String answer(WebView web, String data) throws Exception {
        String script = go(web, data);
        String head = "X5JsBridgeCallback(\"cb\", ";
        // The script has the form X5JsBridgeCallback("cb", "330100"). Dropping the head and the
        // final closing bracket leaves "330100", which JSONTokener reads as the JSON string
        // 330100.
        return (String) new JSONTokener(script.substring(script.indexOf(head) + head.length(), script.length() - 1)).nextValue();
    }

    /** The last activity started since the previous look, or null. */
    static Intent next() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        Intent last = null;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) last = intent;
        return last;
    }

    static WebExplorerFragment fragment(WebActivity activity) {
        // The page's fragment is added under its class name as tag, so its child fragment manager
        // can be searched for the dialogs the bridge opens.
        return (WebExplorerFragment) activity.getSupportFragmentManager().findFragmentByTag(WebExplorerFragment.class.getName());
    }

    @Test
    public void bridgeAnswersThePageAndOpensTheAppsScreens() throws Exception {
        TestEnv.login("13900050002");
        ActivityController<WebActivity> controller = WebPageJobTest.openWeb("pages/service");
        WebActivity activity = controller.get();
        WebView web = WebPageJobTest.page(activity);
        AppPreferenceManager prefs = AppPreferenceManager.getInstance();
        // The stored city code and coordinates are what the amap_data and getLocation answers are
        // read from.
        prefs.setAmapCode("330100");
        prefs.setAmapLat("30.27");
        prefs.setAmapLng("120.15");

        assertEquals("330100", answer(web, "{\"TYPE\":\"amap_data\"}"));
        JSONObject location = JSON.parseObject(answer(web, "{\"TYPE\":\"getLocation\"}"));
        assertEquals("30.27", location.getString("lat"));
        assertEquals("120.15", location.getString("lng"));
        // aboutUs answers a JSON object whose version is the app's versionName.
        assertEquals(AppInfo.versionName, JSON.parseObject(answer(web, "{\"TYPE\":\"aboutUs\"}")).getString("version"));

        go(web, "{\"TYPE\":\"login\"}");
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        go(web, "{\"TYPE\":\"goHome\"}");
        Intent home = next();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // goHome must bring back MainActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        go(web, "{\"TYPE\":\"newWeb\",\"desJson\":{\"url\":\"pages/doctor?id=3\"}}");
        // newWeb passes the page's url on unchanged in the fragment's url extra.
        assertEquals("pages/doctor?id=3", next().getStringExtra(WebExplorerFragment.EXTRA_URL));
        go(web, "{\"TYPE\":\"goIM\",\"desJson\":{\"targetId\":\"d7\",\"targetName\":\"李明\"}}");
        // The started uri percent-encodes the target name, so its encoded form is swapped back for
        // the name before comparing.
        assertEquals("rong://com.valdadex.hospital/conversation/private?targetId=d7&title=李明",
                next().getData().toString().replace("%E6%9D%8E%E6%98%8E", "李明"));
        go(web, "{\"TYPE\":\"share\",\"desJson\":{\"url\":\"http://h.example/invite\"}}");
        Fragment share = fragment(activity).getChildFragmentManager().findFragmentByTag("share11");
        // share shows a dialog fragment tagged share11 in the page fragment's child manager.
        assertTrue(((DialogFragment) share).getDialog().isShowing());

        // voice input: what the recognizer hears goes to the page's voiceRecord handler
        Application app = RuntimeEnvironment.getApplication();
        // The recognizer is only created when RECORD_AUDIO is granted and a service answering
        // RecognitionService's interface is installed, so both are set up before the call.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Service");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        go(web, "{\"TYPE\":\"voiceDialog\",\"desJson\":{\"name\":\"symptom\"}}");
        DialogFragment voice = (DialogFragment) fragment(activity).getChildFragmentManager().findFragmentByTag("voice_dialog");
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("头痛三天")));
        // The recognizer's results are fed in directly; the first result fills the dialog's text
        // field.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertEquals("头痛三天", ((EditText) voice.getDialog().findViewById(R.id.et_text)).getText().toString());
        // Submitting hands the text to the page; the evaluated script names the voiceRecord
        // handler, the heard text and the name given in desJson.
        voice.getDialog().findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // The script is the failure message, so a miss shows what was actually evaluated.
        assertTrue(script, script.contains("voiceRecord") && script.contains("头痛三天") && script.contains("symptom"));
        controller.pause().stop().destroy();
    }

    @Test
    public void wxPaySaveToAlbumAndWebClose() throws Exception {
        TestEnv.login("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        // a WeChat on the device that takes pay requests at its pay entry
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // This metadata names the activity the WeChat SDK starts for a pay request; the intent
        // checked below must target it.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ActivityController<WebActivity> controller = WebPageJobTest.openWeb("pages/order?no=O202612010001");
        WebActivity activity = controller.get();
        WebView web = WebPageJobTest.page(activity);

        go(web, "{\"TYPE\":\"wxPay\",\"desJson\":{\"orderNo\":\"O202612010001\"}}");
        TestEnv.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent pay = next();
        assertEquals("com.tencent.mm.PayEntry", pay.getComponent().getClassName());
        PayReq req = new PayReq();
        // The extras are read back into a PayReq to check the fields the backend supplied.
        req.fromBundle(pay.getExtras());
        assertEquals(AppConfig.APP_ID, req.appId);
        assertEquals("1900000109", req.partnerId);
        assertTrue(req.prepayId.startsWith("wx") && !req.sign.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        go(web, "{\"TYPE\":\"saveToAlbum\",\"desJson\":{\"qrcodeimage\":\"" + TestEnv.backend()
                + "/img/qr.png\",\"url\":\"http://h.example/invite\"}}");
        assertNotNull(fragment(activity).getChildFragmentManager().findFragmentByTag("share11"));
        TestEnv.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // The flag is cleared first so that the wait below proves webClose ran a fresh patient
        // check.
        AppPreferenceManager.getInstance().setExistPatient(false);
        go(web, "{\"TYPE\":\"webClose\"}");
        // The activity is finishing at once, while the patient check completes later.
        assertTrue(activity.isFinishing());
        TestEnv.idleUntil(() -> AppPreferenceManager.getInstance().isExistPatient());
        controller.pause().stop().destroy();
    }
}
