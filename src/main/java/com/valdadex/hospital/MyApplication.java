/*
 * Runs once per process before any activity starts. It first stores the application context in a
 * static field for getContext. It then calls the init of each helper in turn. Last, it registers
 * SmartRefreshLayout's default factories, which build a header and a footer from a plain centred
 * text label.
 */
package com.valdadex.hospital;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.lib.utils.AppInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;
import com.valdadex.hospital.manager.IMManager;
import com.valdadex.hospital.manager.WXManager;
import com.valdadex.hospital.net.HttpHelper;

/**
 * Sets up what every screen expects before it starts: com.lib (context, preferences, version),
 * the request headers and token check, the IM service, WeChat and the file downloader, and the
 * header and footer that pull to refresh and load more need.
 */
public class MyApplication extends Application {
    /**
     * This holds the application context, not an activity, so keeping it static holds no screen in
     * memory. It is null until onCreate has run, so getContext returns null before then.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned before any helper init, so anything those calls do through getContext
        // already finds a context.
        context = getApplicationContext();
        AppInfo.init(this);
        HttpHelper.init();
        IMManager.getInstance().init(this);
        WXManager.getInstance().init(this);
        FileDownloader.setup(this);
        // The library calls this factory with the layout's own context, so each refresh layout
        // gets a new label of its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context c, RefreshLayout layout) {
                return new RefreshHeaderWrapper(label(c, "下拉刷新"));
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context c, RefreshLayout layout) {
                return new RefreshFooterWrapper(label(c, "加载更多"));
            }
        });
    }

    /**
     * The wrappers turn this plain view into a header or footer. Nothing ever changes its text, so
     * it shows the same words in every pull and load state.
     */
    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        return label;
    }
}
