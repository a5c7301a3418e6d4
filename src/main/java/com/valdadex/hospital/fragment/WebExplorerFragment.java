/*
 * Shows a web page in an X5 web view, with the title, url, top-bar visibility and flag taken from
 * the fragment arguments. onCreateView binds the views, sets up the top bar and web settings,
 * registers the "emit" and "go" JS bridge handlers and loads the url; it then registers on
 * EventBus, and onDestroyView undoes both. EventBus events call into the page: a successful
 * payment calls the H5 goPaySuccess handler, and a WEB_REFRESH message reloads the page. When the
 * page requests a file, MyWebChromeClient stores the page's callback and opens a gallery-or-camera
 * chooser after permission checks. onActivityResult then answers that callback and clears it.
 */
package com.valdadex.hospital.fragment;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.effective.android.webview.X5JsWebView;
import com.effective.android.webview.X5WebChromeClient;
import com.effective.android.webview.interfaces.BridgeHandler;
import com.effective.android.webview.interfaces.CallBackFunction;
import com.valdadex.hospital.R;
import com.valdadex.hospital.base.BaseFragment;
import com.valdadex.hospital.manager.GoHandler;
import com.valdadex.hospital.model.PayResultEvent;
import com.valdadex.hospital.util.FileSDCardUtil;
import com.lib.config.BaseUrlConfig;
import com.lib.config.Constant;
import com.lib.event.RefreshDataEvent;
import com.lib.utils.Logger;
import com.lib.view.NumberProgressBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

public class WebExplorerFragment extends BaseFragment {
    @BindView(R.id.topbar)
    protected QMUITopBarLayout mTopBarLayout;
    @BindView(R.id.webview_container)
    X5JsWebView mProgressBarWebView;
    @BindView(R.id.progress_bar)
    NumberProgressBar mNumberProgressBar;

    /**
     * Progress threshold: at 95 or more the bar is hidden. For example, 96 hides it, while 40
     * shows it and sets it to 40.
     */
    private static final int DEF = 95;

    /**
     * Argument keys: EXTRA_TITLE and EXTRA_URL feed the title and getUrl, SHOW_TITLE sets top-bar
     * visibility, and WEB_FLAG is read into flag.
     */
    public static String EXTRA_TITLE="EXTRA_TITLE";
    public static String EXTRA_URL="EXTRA_URL";
    public static String SHOW_TITLE="SHOW_TITLE";
    public static String WEB_FLAG="WEB_FLAG";

    private String flag;
    private String mTitle;
    /**
     * Created in initMyJs and handles every "go" call from the page.
     */
    private GoHandler mGoHandler;

    /**
     * Delivered on the main thread. Only a successful payment is passed to the page; other results
     * are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResult(PayResultEvent event){
        if (event.isSuccess()){
            callH5("goPaySuccess", "");
        }
    }

    /**
     * Receives every RefreshDataEvent posted on the default bus, but only a WEB_REFRESH message
     * reloads the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webEvent(RefreshDataEvent event){
        String msg = event.getMsg();
        if (msg.equals(Constant.WEB_REFRESH)){
            mProgressBarWebView.reload();
        }
    }

    /**
     * Calls the named handler in the page with msg; the page's reply is ignored.
     */
    private void callH5(String functionName,String msg){
        mProgressBarWebView.callHandler(functionName, msg, new CallBackFunction(){
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_webview_explorer, null);
        ButterKnife.bind(this, rootView);
        //获取webfragment传过来的参数
        Bundle arguments = getArguments();
        // Without arguments the title stays null and the top bar stays visible.
        if (arguments != null) {
            mTitle = arguments.getString(EXTRA_TITLE);
            flag = arguments.getString(WEB_FLAG,"");
            isShowTopBar = arguments.getBoolean(SHOW_TITLE, true);
        }
        // The top bar is set up before the web view, and the handlers are registered inside
        // initMyJs before the url loads.
        initTopbar();
        initWebview();
        initMyJs(getUrl());
        EventBus.getDefault().register(this);

        return rootView;
    }

    /**
     * Back first walks the web view's own history and closes the fragment only when no earlier
     * page remains.
     */
    protected void initTopbar() {
        mTopBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canReturn()) {
                    mProgressBarWebView.goBack();
                } else {
                    popBackStack();
                }
            }
        });
        // Reads isShowTopBar, which onCreateView has already set from SHOW_TITLE.
        if (!isShowTopBar) {
            mTopBarLayout.setVisibility(View.GONE);
        }
        updateTitle(mTitle);
    }
    /**
     * A missing or empty url falls back to the default address. A url that contains no "http" is
     * treated as a path and prefixed with BaseUrlConfig.WEB_URL, so "page/a" becomes WEB_URL +
     * "page/a". A full http or https url is returned unchanged.
     */
    public String getUrl() {
        String url = getArguments() == null ? null : getArguments().getString(EXTRA_URL, "https://www.portal.example");
        if (TextUtils.isEmpty(url)) {
            url = "https://www.portal.example";
        }
        if (!url.contains("http")){
            url = BaseUrlConfig.WEB_URL + url;
        }
        return url;
    }

    /**
     * Null or empty titles are ignored, so the previous title stays.
     */
    private void updateTitle(String title) {
        if (title!=null&&!title.equals("")){
            mTopBarLayout.setTitle(title);
        }
    }
    /**
     * Defaults to true and is overwritten in onCreateView from the arguments before initTopbar
     * reads it.
     */
    private boolean isShowTopBar = true;

    private void initWebview() {
        // Installs the client that drives the progress bar, the title and the file chooser.
        mProgressBarWebView.setWebChromeClient(new MyWebChromeClient());
        WebSettings webSettings = mProgressBarWebView.getSettings();
        mProgressBarWebView.getSettingsExtension().setDisplayCutoutEnable(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // never load plain http content inside https pages
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Third-party cookies are turned on for this web view on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置为支持第三方Cookie
            CookieManager.getInstance ().setAcceptThirdPartyCookies (mProgressBarWebView, true);
        }
    }

    /**
     * Connects page events to the fragment: load progress, page title and file-input requests.
     */
    class MyWebChromeClient extends X5WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            if (i >= DEF) {
                mNumberProgressBar.setVisibility(View.GONE);
            }else {
                if (mNumberProgressBar.getVisibility() == View.GONE) {
                    mNumberProgressBar.setVisibility(View.VISIBLE);
                }

                mNumberProgressBar.setProgress(i);
            }
            // The base class is called after the bar is updated, for every progress value.
            super.onProgressChanged(webView, i);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A non-empty page title replaces the title that came from the arguments.
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                updateTitle(title);
            }
        }

        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg) {
            // The three openFileChooser variants and onShowFileChooser differ only in the callback
            // type they store. The first three keep a single-uri callback and the last keeps a
            // uri-array callback; all of them then open the same chooser.
            mUploadCallbackBelow = uploadMsg;
            openImageChooserActivity();
        }

        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> valueCallback,
                                    String acceptType) {
            mUploadCallbackBelow = valueCallback;
            openImageChooserActivity();
        }

        @Override
        public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            mUploadCallbackBelow = uploadMsg;
            openImageChooserActivity();
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePathCallback;
            openImageChooserActivity();
            // Returning true means the callback will be answered, either with a result or with
            // null on cancel or refused permission.
            return true;
        }
    }

    private void initMyJs(String url) {

        // The handler is built before the bridge handlers and the page load, so "go" calls made
        // while the page loads find it ready.
        mGoHandler = new GoHandler(mProgressBarWebView,this);

        mProgressBarWebView.registerHandler("emit", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // "emit" is only logged; its callback function is never called.
                Logger.e("aaa WebFragment handler line:123 emit= "+data);
            }
        });

        mProgressBarWebView.registerHandler("go", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.e("aaa WebFragment handler line:123 go= "+data);
                // The handler receives the raw data and the callback, so it can answer the page.
                mGoHandler.go(data, function);
            }
        });
        mProgressBarWebView.loadUrl(url);
    }

    public boolean canReturn(){
        return mProgressBarWebView.canGoBack();
    }

    public void goBack(){
        mProgressBarWebView.goBack();
    }

    /**
     * Hands the back action to the page's controlBack handler; this fragment does not navigate.
     */
    public void controlBack(){
        callH5("controlBack","");
    }

    /**
     * Where a camera capture is written, set again each time the chooser opens. The results and
     * updatePhotos read it.
     */
    private Uri imageUri;
    private void openImageChooserActivity() {
        // The chooser opens only when both camera and storage permission are granted. Each missing
        // permission is requested alone with code 100, and the method returns without opening the
        // chooser; onRequestPermissionsResult goes on from there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.CAMERA}, 100);
                return ;
            }
            if(getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                return ;
            }
        }
        // Timestamped name used only before Android Q. "hh" is the 12-hour clock, so morning and
        // evening captures can share a name pattern.
        String filename =
                "IMG_"
                        + DateFormat.format(
                        "yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                        + ".png";
        // Save the image captured to a predetermined location
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later the target is a new MediaStore row, so filename and the directory
            // choice below are not used.
            imageUri = createImageUri();
        }else {
            String path = "";
            // Before Q the file goes to the public picture dir when external storage is mounted,
            // otherwise to the app's files dir.
            if (android.os.Environment.getExternalStorageState()
                    .equals(android.os.Environment.MEDIA_MOUNTED)) {
                path = FileSDCardUtil.getInstance().getPublickDiskImagePicDir() + File.separator;
            } else {
                path =  context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
            }
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本是否在7.0以上
                // On N and later the uri comes from FileProvider, with an authority of package
                // name plus the rc_authorities_fileprovider string. Older versions get a plain
                // file uri.
                imageUri = FileProvider.getUriForFile(getContext(),
                        getContext().getPackageName()+ getContext().getResources().getString(R.string.rc_authorities_fileprovider),
                        new File(path + filename));//通过FileProvider创建一个content类型的Uri
            } else {
                imageUri = Uri.fromFile(new File(path + filename));
            }
        }

        // Create the camera capture intent.
        final Intent captureIntent =  new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into imageUri, which is why a camera result can come back without a
        // data uri.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // The chooser offers a gallery pick, with the camera capture added as an extra initial
        // option.
        final Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "选择图片");

        // Set the initial intent to the capture intent.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        // Create the intent to show the chooser.
        startActivityForResult(chooserIntent, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant goes on to the chooser (or the next permission); a refusal answers the page with
        // null, as a cancelled chooser does, so its file input can open the chooser again.
        if (requestCode == 100) {
            // Each request asks for one permission, so only the first result is checked. For
            // example, granting the camera runs the chooser again, which may then ask for storage.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImageChooserActivity();
            } else {
                onActivityResult(REQUEST_CODE, RESULT_CANCELED, null);
            }
        }
    }

    /**
     * Inserts an empty image row into external or internal MediaStore storage and returns its uri
     * as the capture target.
     */
    private Uri createImageUri(){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        }else {
            return getContext().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bridge handlers are unregistered and the view is destroyed once, and the field is then
        // nulled.
        if(mProgressBarWebView != null){
            mProgressBarWebView.unregisterHandlers();
            mProgressBarWebView.destroy();
            mProgressBarWebView = null;
        }
        // Matches the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /***************JsWebView 打开图片选择功能  start*****************/
    private int REQUEST_CODE = 1234;
    /**
     * Only one of these two callbacks is set per chooser request, depending on which chrome-client
     * method the page triggered.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. If neither callback is set, the result is dropped.
        if (requestCode == REQUEST_CODE) {
            // The single-uri callback is checked first; only when it is null is the array callback
            // tried.
            if (null != mUploadCallbackBelow) {
                chooseBelow(resultCode, data);
            } else if (null != mUploadCallbackAboveL) {
                chooseAbove(resultCode, data);
            }
        }
    }
    private void chooseBelow(int resultCode, Intent data) {
        Log.e("ChooserLog", "返回调用方法--chooseBelow");
        // A gallery pick carries its uri in data; a camera capture has null data or data without a
        // uri, so imageUri is used.
        if (RESULT_OK == resultCode) {//resultCode ： -1
            updatePhotos();//刷新资源库
            // Null data, or data without a uri, means the photo came from the camera, so imageUri is
            // delivered.
            if (data != null) {
                //从相册中选取照片
                Uri result = data.getData();

                if (result != null) {
                    Log.e("ChooserLog", "系统返回URI：" + result.toString());
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(imageUri);
                }
            } else {
                //拍照获得照片
                Log.e("ChooserLog", "自定义结果：" + imageUri.toString());
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            // Cancel or refusal answers with null, so the page's file input can be used again.
            mUploadCallbackBelow.onReceiveValue(null);
        }
        // Cleared so that the next request stores a fresh callback.
        mUploadCallbackBelow = null;
    }

    /**
     * Same choices as chooseBelow, but each answer is wrapped in an array, and null is sent on
     * cancel.
     */
    private void chooseAbove(int resultCode, Intent data) {
        Log.e("app webview","返回调用方法--chooseAbove");
        if (RESULT_OK == resultCode) {
            updatePhotos();//刷新资源库
            if (data != null) {
                //从相册中选取照片
                Uri result = data.getData();
                if (result != null) {

                    // The array always holds exactly one uri, since only data.getData() is read.
                    Uri[] uriArr = new Uri[]{result};
                    for (int i = 0; i < uriArr.length; i++) {
                        Log.e("app webview","系统返回URI：" + uriArr[i].toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(uriArr);
                } else {
                    // the camera may answer with an intent that carries no uri
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
                }
            } else {
                //拍照获得照片
                Log.e("app webview","自定义结果：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        // Cleared for the same reason as in chooseBelow.
        mUploadCallbackAboveL = null;
    }

    // the following method is for updating gallery
    private void updatePhotos() {
        // Runs on every OK result, even a gallery pick, and always broadcasts imageUri for
        // scanning.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(imageUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }
    /***************JsWebView 打开图片选择功能  end*****************/
}
