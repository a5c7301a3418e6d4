/*
 * Shows a web page in an X5 web view inside a pull-to-refresh layout. Construction inflates and
 * binds the layout, pads the status bar, applies web settings, registers two JavaScript bridge
 * handlers and loads mShareUrl. The chrome client's progress drives the number progress bar and
 * ends the refresh spinner once progress reaches 95; pulling to refresh calls the cookie helper
 * and reloads the same URL. The "go" handler parses a JSON message from the page and, for the
 * newShareArticle type, opens a share bottom sheet filled from its desJson fields.
 */
package com.valdadex.hospital.fragment.home;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.effective.android.webview.X5JsWebView;
import com.effective.android.webview.X5WebChromeClient;
import com.effective.android.webview.interfaces.BridgeHandler;
import com.effective.android.webview.interfaces.CallBackFunction;
import com.google.gson.Gson;
import com.valdadex.hospital.MainActivity;
import com.valdadex.hospital.R;
import com.valdadex.hospital.dialog.ShareBottomDialog;
import com.valdadex.hospital.manager.GoHandler;
import com.valdadex.hospital.model.ArticleShareBean;
import com.valdadex.hospital.util.StatusBarUtils;
import com.lib.config.BaseUrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.utils.WebUtil;
import com.lib.view.NumberProgressBar;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class PopularScienceController extends BaseController implements SwipeRefreshLayout.OnRefreshListener {


    @BindView(R.id.pb_art)
    NumberProgressBar mNumberProgressBar;
    @BindView(R.id.wb_art)
    X5JsWebView mWebView;
    /**
     * Set to false when a refresh starts and to true once load progress reaches DEF.
     */
    private boolean isPrepare = false;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.ubar)
    LinearLayout ubar;
    @BindView(R.id.srl_art)
    SwipeRefreshLayout mRefresh;
    /**
     * Progress threshold, in percent, at which the load counts as done.
     */
    private static final int DEF = 95;
    /**
     * Static, so every instance loads and refreshes the same URL.
     */
    private static String mShareUrl = WebUrlConfig.PAGES_POPULARIZE_INDEX;
    private GoHandler mGoHandler;
    private Context mContext;
    private final int REFRESH_LOADING_TIMEOUT = 3;

    public PopularScienceController(Context context) {
        super(context);
        // The context is kept because go casts it to MainActivity to reach its fragment manager,
        // so a share message from a controller built on any other context would throw
        // ClassCastException.
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.popular_layout, this);
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarView(mContext, new View[]{ubar});
        initView();
    }

    private void initView() {
        initWebView();
        initMyJs();
        mRefresh.setOnRefreshListener(this);
        // The back button only steps back through the web view's own history; on the first page it
        // does nothing.
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
    }

    /**
     * The handlers are registered before loadUrl so they exist by the time the page can call them.
     */
    private void initMyJs() {
        mWebView.registerHandler("emit", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });
        mWebView.registerHandler("go", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                go(data, function);
            }
        });
        mWebView.loadUrl(mShareUrl);
    }

    /**
     * Null or empty data returns at once; a message without TYPE leaves type as "", which matches
     * no case, so nothing happens.
     */
    public void go(String data, CallBackFunction function) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject object = JSON.parseObject(data);
        String type = "";
        if (object.containsKey("TYPE")) {
            type = object.getString("TYPE");
        }
        JSONObject des = object.getJSONObject("desJson");
        switch (type) {
            case "newShareArticle":
                // The whole message is parsed again with Gson into a typed bean; the share URL is
                // BaseUrlConfig.WEB_URL with desJson's url appended.
                ArticleShareBean shareBean = new Gson().fromJson(data, ArticleShareBean.class);
                int articleId = shareBean.getDesJson().getArticleId();
                ShareBottomDialog.Builder mBuilder = new ShareBottomDialog.Builder();
                mBuilder.setShareUrl(BaseUrlConfig.WEB_URL + shareBean.getDesJson().getUrl());
                mBuilder.setShareTitle(shareBean.getDesJson().getTitle());
                mBuilder.setShareContent(shareBean.getDesJson().getMessage());
                mBuilder.setPic_url(shareBean.getDesJson().getImg());
                ShareBottomDialog dialog = mBuilder.build();
                dialog.setOnBottomClickListener(new ShareBottomDialog.OnBottomEvaluateListener() {
                    @Override
                    public void onWx() {

                    }

                    @Override
                    public void onCircle() {

                    }
                });
                dialog.show(((MainActivity) mContext).getSupportFragmentManager(), "share");
                break;
        }

    }

    private void initWebView() {
        mWebView.setWebChromeClient(new MyWebChromeClient());
        WebSettings webSettings = mWebView.getSettings();


        // Text zoom is a percentage, so 100 keeps page text at the page's own size.
        webSettings.setTextZoom(100);
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置可以支持缩放
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // 设置多窗口，可以有多个窗口页面
        webSettings.setSupportMultipleWindows(true);


        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE sets no practical limit on the app cache size.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);


        // Third-party cookies are switched on only from Lollipop onwards; earlier versions skip
        // this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);//开启第三方cookie
        }
    }

    /**
     * 进度的实时监听
     */
    private class MyWebChromeClient extends X5WebChromeClient {
        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // For example, progress 60 shows the bar at 60, while 95 or more hides it and stops
            // the refresh spinner, so the spinner ends before the page reports 100.
            if (newProgress >= DEF) {
                mNumberProgressBar.setVisibility(GONE);
                mRefresh.setRefreshing(false);
                isPrepare = true;
            } else {
                // A new load after a finished one starts below DEF again, so the bar that was
                // hidden is shown once more.
                if (mNumberProgressBar.getVisibility() == GONE) {
                    mNumberProgressBar.setVisibility(VISIBLE);
                }
                mNumberProgressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }


    @Override
    public void onRefresh() {
        // Resets the ready flag, then calls WebUtil.syncWebCookie for the same URL before
        // reloading it, so the cookie step runs ahead of the request.
        isPrepare = false;
        WebUtil.syncWebCookie(getContext(), mShareUrl);
        mWebView.loadUrl(mShareUrl);

    }
}
