/*
 * Binds the home page's child views to fields of a HomeController and routes five clickable views
 * to its handler methods, then undoes all of it in unbind. The constructor looks up each view by
 * ID inside the given root, failing if a view is absent or of the wrong type. It keeps the
 * clickable views so unbind can detach their listeners later. unbind may run only once; it nulls
 * the controller's view fields and the kept click views, breaking the links between views,
 * listeners and controller.
 */
package com.valdadex.hospital.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.hospital.R;
import com.lib.roundimageview.RoundedImageView;
import com.lib.utils.RecycerScrollView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class HomeController_ViewBinding implements Unbinder {

    /**
     * Holds the controller until unbind; a null value marks the bindings as already cleared.
     */
    private HomeController target;

    /**
     * The click-view fields keep the exact views that got listeners, so unbind can still reach
     * them after the controller's own fields are nulled.
     */
    private View ivImgClickView;

    private View ccMsgClickView;

    private View rlSearchClickView;

    private View btnMoreJiankangClickView;

    private View btnExpertsRecommendClickView;

    /**
     * Uses the controller itself as the search root, which works because HomeController is a View;
     * every ID below must be found in it or its descendants.
     */
    public HomeController_ViewBinding(HomeController controller) {
        this(controller, controller);
    }

    /**
     * Each clickable view is looked up once, cast for its field, remembered, and given a
     * debouncing listener, so quick repeat clicks are filtered before the handler runs.
     */
    public HomeController_ViewBinding(final HomeController target, View view) {
        this.target = target;
        // The description names both the field and the handler method, so a missing view reports
        // everything that depended on it.
        View ivImgView = Utils.findRequiredView(view, R.id.iv_img, "field 'ivImg' and method 'topImg'");
        target.ivImg = Utils.castView(ivImgView, R.id.iv_img, "field 'ivImg'", RoundedImageView.class);
        this.ivImgClickView = ivImgView;
        // The anonymous listener captures target directly, so it keeps the controller reachable
        // through the view until unbind removes it.
        ivImgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.topImg();
            }
        });
        target.rvModule1 = Utils.findRequiredViewAsType(view, R.id.rv_module1, "field 'rvModule1'", RecyclerView.class);
        target.ivUnread = Utils.findRequiredViewAsType(view, R.id.iv_unread, "field 'ivUnread'", ImageView.class);
        target.tvUnread = Utils.findRequiredViewAsType(view, R.id.tv_unread, "field 'tvUnread'", TextView.class);
        target.tvUnreadPoint = Utils.findRequiredViewAsType(view, R.id.tv_unread_point, "field 'tvUnreadPoint'", TextView.class);
        target.ivArrow = Utils.findRequiredViewAsType(view, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
        View ccMsgView = Utils.findRequiredView(view, R.id.cc_msg, "field 'ccMsg' and method 'clickMsg'");
        target.ccMsg = Utils.castView(ccMsgView, R.id.cc_msg, "field 'ccMsg'", RelativeLayout.class);
        this.ccMsgClickView = ccMsgView;
        ccMsgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickMsg();
            }
        });
        // Field and ID names differ here: rvModule2 comes from rv_outpatient and rvInHos from
        // rv_inHospital, so renaming either ID means changing these lookups.
        target.rvModule2 = Utils.findRequiredViewAsType(view, R.id.rv_outpatient, "field 'rvModule2'", RecyclerView.class);
        target.rvInHos = Utils.findRequiredViewAsType(view, R.id.rv_inHospital, "field 'rvInHos'", RecyclerView.class);
        target.banner = Utils.findRequiredViewAsType(view, R.id.banner, "field 'banner'", Banner.class);
        target.titleZj = Utils.findRequiredViewAsType(view, R.id.title_zj, "field 'titleZj'", TextView.class);
        target.viewZj = Utils.findRequiredViewAsType(view, R.id.view_zj, "field 'viewZj'", QMUIRoundRelativeLayout.class);
        target.rvDoctor = Utils.findRequiredViewAsType(view, R.id.rv_doctor, "field 'rvDoctor'", RecyclerView.class);
        target.titleJiankang = Utils.findRequiredViewAsType(view, R.id.title_jiankang, "field 'titleJiankang'", TextView.class);
        target.viewJk = Utils.findRequiredViewAsType(view, R.id.view_jk, "field 'viewJk'", QMUIRoundRelativeLayout.class);
        target.ivNews = Utils.findRequiredViewAsType(view, R.id.iv_news, "field 'ivNews'", QMUIRadiusImageView.class);
        target.rvNews = Utils.findRequiredViewAsType(view, R.id.rv_news, "field 'rvNews'", RecyclerView.class);
        target.scrollView = Utils.findRequiredViewAsType(view, R.id.scrollView, "field 'scrollView'", RecycerScrollView.class);
        target.refresh = Utils.findRequiredViewAsType(view, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
        target.tbar = Utils.findRequiredViewAsType(view, R.id.tbar, "field 'tbar'", LinearLayout.class);
        target.tvCity = Utils.findRequiredViewAsType(view, R.id.tv_city, "field 'tvCity'", TextView.class);
        View rlSearchView = Utils.findRequiredView(view, R.id.rl_search, "field 'rlSearch' and method 'search'");
        target.rlSearch = Utils.castView(rlSearchView, R.id.rl_search, "field 'rlSearch'", LinearLayout.class);
        this.rlSearchClickView = rlSearchView;
        rlSearchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.search();
            }
        });
        // ivScan is bound as a RelativeLayout, so the layout element with this ID must be that
        // type or a subclass.
        target.ivScan = Utils.findRequiredViewAsType(view, R.id.iv_scan, "field 'ivScan'", RelativeLayout.class);
        target.viewSearchTop = Utils.findRequiredViewAsType(view, R.id.view_search_top, "field 'viewSearchTop'", LinearLayout.class);
        View btnMoreJiankangView = Utils.findRequiredView(view, R.id.btn_more_jiankang, "field 'btnMoreJiankang' and method 'moreJianKang'");
        target.btnMoreJiankang = Utils.castView(btnMoreJiankangView, R.id.btn_more_jiankang, "field 'btnMoreJiankang'", TextView.class);
        this.btnMoreJiankangClickView = btnMoreJiankangView;
        btnMoreJiankangView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.moreJianKang();
            }
        });
        View btnExpertsRecommendView = Utils.findRequiredView(view, R.id.btn_experts_recommend, "field 'btnExpertsRecommend' and method 'expertsRecommend'");
        target.btnExpertsRecommend = Utils.castView(btnExpertsRecommendView, R.id.btn_experts_recommend, "field 'btnExpertsRecommend'", TextView.class);
        this.btnExpertsRecommendClickView = btnExpertsRecommendView;
        btnExpertsRecommendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.expertsRecommend();
            }
        });
    }

    /**
     * Reads and clears this.target first, so a second call fails with IllegalStateException
     * instead of clearing fields twice.
     */
    @Override
    public void unbind() {
        HomeController target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point, any controller code that touches these fields sees null.
        target.ivImg = null;
        target.rvModule1 = null;
        target.ivUnread = null;
        target.tvUnread = null;
        target.tvUnreadPoint = null;
        target.ivArrow = null;
        target.ccMsg = null;
        target.rvModule2 = null;
        target.rvInHos = null;
        target.banner = null;
        target.titleZj = null;
        target.viewZj = null;
        target.rvDoctor = null;
        target.titleJiankang = null;
        target.viewJk = null;
        target.ivNews = null;
        target.rvNews = null;
        target.scrollView = null;
        target.refresh = null;
        target.tbar = null;
        target.tvCity = null;
        target.rlSearch = null;
        target.ivScan = null;
        target.viewSearchTop = null;
        target.btnMoreJiankang = null;
        target.btnExpertsRecommend = null;

        // Listeners are removed before the references are dropped, because each listener still
        // holds the controller and would keep it alive through its view.
        this.ivImgClickView.setOnClickListener(null);
        this.ivImgClickView = null;
        this.ccMsgClickView.setOnClickListener(null);
        this.ccMsgClickView = null;
        this.rlSearchClickView.setOnClickListener(null);
        this.rlSearchClickView = null;
        this.btnMoreJiankangClickView.setOnClickListener(null);
        this.btnMoreJiankangClickView = null;
        this.btnExpertsRecommendClickView.setOnClickListener(null);
        this.btnExpertsRecommendClickView = null;
    }
}
