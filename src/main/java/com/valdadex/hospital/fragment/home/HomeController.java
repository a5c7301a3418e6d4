/*
 * Builds the home screen. It inflates and binds the layout, then sets up six adapter-backed lists,
 * the top banners and the unread-message row. The constructor calls the `init` methods in a fixed
 * order. `initView` creates the adapters that later network callbacks fill, so it must run before
 * `initData` and `initNews` deliver. Three HTTP requests load the screen: patient existence, home
 * content and the first page of articles. Pull-to-refresh repeats all three. An AMap location
 * client reports back to this class through `onLocationChanged`, which shows the city and stores
 * the coordinates in preferences. The host must call `onStart` and `onStop` to start and stop
 * banner autoplay.
 */
package com.valdadex.hospital.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.valdadex.hospital.R;
import com.valdadex.hospital.activity.HolderActivity;
import com.valdadex.hospital.adaptor.ArticlesAdapter;
import com.valdadex.hospital.adaptor.HomeDoctorAdapter;
import com.valdadex.hospital.adaptor.HomeFirstModuleAdapter;
import com.valdadex.hospital.adaptor.HomeServiceModuleAdapter;
import com.valdadex.hospital.dialog.HomeGuideDialog;
import com.valdadex.hospital.fragment.im.SystemMsgFragment;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.manager.AppPreferenceManager;
import com.valdadex.hospital.model.ArticlesBean;
import com.valdadex.hospital.model.ExistPatientBean;
import com.valdadex.hospital.model.HomeBean;
import com.valdadex.hospital.util.StatusBarUtils;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.image.ImageLoader;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.other.GlideImageLoader;
import com.lib.other.GridItemDecoration;
import com.lib.roundimageview.RoundedImageView;
import com.lib.utils.DataUtil;
import com.lib.utils.GsonUtils;
import com.lib.utils.Logger;
import com.lib.utils.RecycerScrollView;
import com.lib.utils.SPManager;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements AMapLocationListener so this view receives the fixes from the client it creates in
 * initLoc.
 */
public class HomeController extends BaseController implements AMapLocationListener {
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.iv_news)
    QMUIRadiusImageView ivNews;
    @BindView(R.id.rv_news)
    RecyclerView rvNews;
    @BindView(R.id.rv_module1)
    RecyclerView rvModule1;
    @BindView(R.id.rv_outpatient)
    RecyclerView rvModule2;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.view_search_top)
    LinearLayout viewSearchTop;
    @BindView(R.id.tbar)
    LinearLayout tbar;
    @BindView(R.id.rv_inHospital)
    RecyclerView rvInHos;
    /**
     * Feeds the two-column function grid; it is replaced wholesale by each successful home
     * response.
     */
    private HomeFirstModuleAdapter mFirstModuleAdapter;
    @BindView(R.id.refresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.iv_img)
    RoundedImageView ivImg;
    @BindView(R.id.scrollView)
    RecycerScrollView scrollView;
    @BindView(R.id.iv_unread)
    ImageView ivUnread;
    @BindView(R.id.tv_unread)
    TextView tvUnread;
    @BindView(R.id.rv_doctor)
    RecyclerView rvDoctor;
    @BindView(R.id.view_jk)
    QMUIRoundRelativeLayout viewJk;
    @BindView(R.id.view_zj)
    QMUIRoundRelativeLayout viewZj;
    @BindView(R.id.title_zj)
    TextView titleZj;
    @BindView(R.id.title_jiankang)
    TextView titleJiankang;
    @BindView(R.id.tv_unread_point)
    TextView tvUnreadPoint;
    @BindView(R.id.iv_scan)
    RelativeLayout ivScan;
    @BindView(R.id.btn_more_jiankang)
    TextView btnMoreJiankang;
    @BindView(R.id.cc_msg)
    RelativeLayout ccMsg;
    @BindView(R.id.btn_experts_recommend)
    TextView btnExpertsRecommend;
    @BindView(R.id.rl_search)
    LinearLayout rlSearch;
    /**
     * Created and started once in initLoc; it keeps delivering fixes at the configured interval.
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * lat, lng and city are written only by a successful fix in onLocationChanged.
     */
    private double lat;
    private double lng;
    private String city;
    /**
     * Feeds the outpatient grid; it is filled from the home response and may be overwritten by
     * initServiceModuleData.
     */
    private HomeServiceModuleAdapter mSecondModuleAdapter;
    private HomeDoctorAdapter mHomeDoctorAdapter;
    private ArticlesAdapter mArticlesAdapter;
    /**
     * A separate HomeServiceModuleAdapter instance for the in-hospital grid, so the two grids
     * never share item lists.
     */
    private HomeServiceModuleAdapter mSecondAdapter;
    /**
     * Set to 1 here and in onRefresh and nowhere else in this class, so the page == 1 branches in
     * the callbacks are the ones that run.
     */
    private int page = 1;
    /**
     * Starts as an empty HomeBean so topImg has an object to read before the first response
     * arrives; afterwards it holds the latest home response.
     */
    HomeBean mHomeBean = new HomeBean();


    public HomeController(Context context) {
        super(context);
        // Inflates with this as the root, so the bound views become children of the controller;
        // ButterKnife.bind must follow or the fields stay null.
        LayoutInflater.from(context).inflate(R.layout.home_layout, this);
        ButterKnife.bind(this);
        initTopBar();
        initView();
        initData();
        initNews();
        initGuide();
        initPatient();
        initLoc();
    }
    private void initGuide(){
        // The guide shows only while the stored flag is false; nothing in this class sets the
        // flag.
        boolean homeGuide = SPManager.sGetBoolean(Constant.SP_HOME_GUIDE);
        if(!homeGuide){
            // Posting defers the measurement until after layout, so getLocationOnScreen returns
            // real positions for the dialog to point at.
            rvModule1.post(new Runnable() {
                @Override
                public void run() {
                    //控件坐标
                    int[] location1= new int[2];
                    int[] location2 = new int[2];
                    rvModule1.getLocationOnScreen(location1);
                    rvModule2.getLocationOnScreen(location2);
                    HomeGuideDialog.Builder builder = new HomeGuideDialog.Builder(getContext());
                    builder.setLocation(location1,location2);
                    builder.build().show();
                }
            });

        }
    }
    private void initPatient() {
        // The response is cached as a boolean in AppPreferenceManager rather than kept in a field.
        HttpParam param = new HttpParam("/api/core/patient/existPatient").json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<ExistPatientBean>() {
            @Override
            public void onSuccess(ExistPatientBean bean, Map<String, String> info) {
                super.onSuccess(bean, info);
                if (bean.isExistPatient()) {
                    AppPreferenceManager.getInstance().setExistPatient(true);
                } else {
                    AppPreferenceManager.getInstance().setExistPatient(false);
                }
            }

            @Override
            public void onError(com.lib.net.error.Error error, Map<String, String> info) {
                super.onError(error, info);
                // Failures here are shown to the user as a toast, whereas initData only logs its
                // errors.
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    /**
     * Public hook that re-fetches only the outpatient grid without touching the rest of the
     * screen.
     */
    public void refreshServiceModule(){
        initServiceModuleData();
    }

    public void refreshSystemUnReadNum(Integer count) {
        // count is unboxed for the comparison, so it must not be null. For example, 3 gives
        // "你有3条未读消息" and shows the dot, while 0 or a negative value shows "暂无消息" and hides it.
        if(count>0){
            String s = "你有" + count + "条未读消息";
            tvUnread.setText(s);
            tvUnreadPoint.setVisibility(VISIBLE);
        }else{
            tvUnread.setText("暂无消息");
            tvUnreadPoint.setVisibility(GONE);
        }
    }

    private void initView() {
        // Only pull-down refresh is used; the load-more callback below is left empty.
        refresh.setEnableLoadMore(false);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        // Draws line-coloured separators between the two-column cells and leaves out the last
        // row's line.
        GridItemDecoration decoration =
                new GridItemDecoration.Builder(getContext())
                        .setHorizontalSpan(R.dimen.app_line)
                        .setVerticalSpan(R.dimen.app_line)
                        .setColorResource(R.color.app_color_line)
                        .setShowLastLine(false)
                        .build();
        rvModule1.addItemDecoration(decoration);
        rvModule1.setLayoutManager(manager);
        mFirstModuleAdapter = new HomeFirstModuleAdapter(null);
        rvModule1.setAdapter(mFirstModuleAdapter);

        // Adds white vertical gaps only, giving row spacing in the four-column outpatient grid.
        GridItemDecoration decoration2 =
                new GridItemDecoration.Builder(getContext())
                        .setVerticalSpan(R.dimen.item_pspace20)
                        .setColorResource(R.color.white)
                        .setShowLastLine(false)
                        .build();
        rvModule2.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvModule2.addItemDecoration(decoration2);
        mSecondModuleAdapter = new HomeServiceModuleAdapter(null);
        rvModule2.setAdapter(mSecondModuleAdapter);

        rvInHos.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mSecondAdapter = new HomeServiceModuleAdapter(null);
        rvInHos.setAdapter(mSecondAdapter);

        // The doctor list scrolls sideways.
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        //设置布局管理器
        lm.setOrientation(RecyclerView.HORIZONTAL);
        rvDoctor.setLayoutManager(lm);
        mHomeDoctorAdapter = new HomeDoctorAdapter(null);
        rvDoctor.setAdapter(mHomeDoctorAdapter);

        rvNews.setLayoutManager(new LinearLayoutManager(getContext()));
        mArticlesAdapter = new ArticlesAdapter(null);
        rvNews.setAdapter(mArticlesAdapter);

        scrollView.setScrollViewListener(new RecycerScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(RecycerScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The fade starts at scroll 0 and runs over maxTop - minTop (80dp); minTop only
                // sets that width. At 3x density the range is 240px, so y = 120 gives p = 0.5 and
                // alpha 127. A y of 240 or more gives alpha 255.
                int minTop = QMUIDisplayHelper.dp2px(getContext(), 50);
                int maxTop = QMUIDisplayHelper.dp2px(getContext(), 130);
                float ratio = (maxTop - minTop);
                float p = Math.max((ratio - y) / ratio, 0.0f);
                int alpha = (int) ((1.0F - p) * 255.0F);
                int color = ContextCompat.getColor(getContext(), R.color.theme_color);
                // Overscroll makes y negative, which pushes p above 1 and alpha below 0. Math.abs
                // folds that back, so y = -120 also gives 127.
                viewSearchTop.setBackgroundColor(ColorUtils.setAlphaComponent(color, Math.abs(alpha)));
            }
        });

        // Both initData and initNews call finishRefresh, so the header closes when the first of
        // them answers.
        refresh.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                initPatient();
                initData();
                initNews();
            }
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // The percent is capped at 1 so the alpha never goes negative; a 40% drag leaves
                // the search bar at 0.6 opacity.
                viewSearchTop.setAlpha(1.0F - Math.min(percent, 1.0f));
            }
        });
    }

    private void initData() {
        // Sent as a plain POST, without the json(true) flag that the other requests use.
        HttpParam param = new HttpParam(UrlConfig.HOME).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<HomeBean>() {
            @Override
            public void onSuccess(HomeBean bean, Map<String, String> info) {
                super.onSuccess(bean, info);
                // The field is replaced before the UI steps, so topImg sees the new data even if a
                // later step throws.
                mHomeBean = bean;
                refresh.finishRefresh();
                try {
                    if (page == 1) {
                        // Only the first index banner's image is shown; topImg opens the URL of
                        // that same first entry.
                        if(DataUtil.getSize2(mHomeBean.getIndexBannerList())){
                            ivImg.setVisibility(VISIBLE);
                            Glide.with(getContext()).load(mHomeBean.getIndexBannerList().get(0).getBannerImage()).into(ivImg);
                        }else{
                            ivImg.setVisibility(GONE);
                        }
                        if(DataUtil.getSize2(mHomeBean.getSiteBannerList())){
                            banner.setVisibility(VISIBLE);
                            initBanner(mHomeBean.getSiteBannerList());
                        }else{
                            banner.setVisibility(GONE);
                        }

                        // The function list is applied without a check, while the site sections
                        // below are guarded.
                        mFirstModuleAdapter.setNewInstance(mHomeBean.getFunctionModuleList());
                        // A null getSiteModuleList() or getSiteDoctorList() throws here and lands
                        // in the catch, skipping every step after it. Steps already applied stay
                        // on screen.
                        if (DataUtil.idNotNull(mHomeBean.getSiteModuleList().getModuleList()))
                            mSecondModuleAdapter.setNewInstance(mHomeBean.getSiteModuleList().getModuleList());
                        if (DataUtil.idNotNull(mHomeBean.getSiteModuleList().getHospitalModuleList())) {
                            mSecondAdapter.setNewInstance(mHomeBean.getSiteModuleList().getHospitalModuleList());
                        }
                        // An empty title leaves the layout's default heading for the experts
                        // section.
                        if (!TextUtils.isEmpty(mHomeBean.getSiteDoctorList().getSite().getTitle()))
                            titleZj.setText(mHomeBean.getSiteDoctorList().getSite().getTitle());
                        mHomeDoctorAdapter.setNewInstance(mHomeBean.getSiteDoctorList().getDoctorList());
                    }
                } catch (NullPointerException e) {

                } catch (IllegalStateException e) {

                }
            }

            @Override
            public void onError(com.lib.net.error.Error error, Map<String, String> info) {
                super.onError(error, info);
                // The header is closed on failure too, so a failed request never leaves the
                // spinner running.
                refresh.finishRefresh();
                Logger.e("aaa HomeController onError line:289  "+error.getMessage());
            }
        });
    }

    /**
     * URLs are collected in list order, so the position passed to a click maps back to the same
     * bean.
     */
    private void initBanner(List<HomeBean.SiteBannerListBean> bannerListBeans) {
        List<String> images = new ArrayList<>();
        for(int i = 0;i<bannerListBeans.size();i++){
            images.add(bannerListBeans.get(i).getBannerImage());
        }
        banner
                .setImages(images)
                .setDelayTime(3000)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Banners with an empty URL do nothing on click.
                        if (!TextUtils.isEmpty(bannerListBeans.get(position).getBannerUrl())) {
                            String url = bannerListBeans.get(position).getBannerUrl();
                            String title = bannerListBeans.get(position).getBannerTitle();
                            AppManager.getInstance().goWeb(getContext(), url, title);
                        }
                    }
                })
                .start();
    }

    private void initNews() {
        // Always asks for page 1 with 5 items, whatever the page field holds.
        HttpParam param = new HttpParam(UrlConfig.INDEXARTICLE).param("pageNum", 1).param("pageSize", 5).json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<ArticlesBean>() {
            @Override
            public void onSuccess(ArticlesBean bean, Map<String, String> info) {
                super.onSuccess(bean, info);
                // Both finish calls run so whichever indicator is active gets closed.
                refresh.finishLoadMore();
                refresh.finishRefresh();
                try {
                    List<ArticlesBean.PageListBean.ListBean> list = bean.getPageList().getList();
                    // An empty or null article list leaves the current articles, image and title
                    // unchanged.
                    if (DataUtil.getSize2(list)) {
                        if (page == 1){
                            // The section image is hidden when the site supplies no URL.
                            if(!TextUtils.isEmpty(bean.getSite().getImgUrl())){
                                ivNews.setVisibility(VISIBLE);
                                ImageLoader.getInstance().displayImage(ivNews, bean.getSite().getImgUrl());
                            }else{
                                ivNews.setVisibility(GONE);
                            }
                            if(!TextUtils.isEmpty(bean.getSite().getTitle()))
                            titleJiankang.setText(bean.getSite().getTitle());
                            // On page 1 the list replaces the current articles; on any other page
                            // it would be appended after them.
                            mArticlesAdapter.setNewInstance(list);
                        }
                        else
                            mArticlesAdapter.addData(list);
                    }
                } catch (NullPointerException e) {

                }
            }
        });
    }


    public void initServiceModuleData() {
        HttpParam param = new HttpParam(UrlConfig.SITEMODULELIST).post();
        // There is no onError override here, so failures get only SimpleCallback's default
        // handling.
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<List<HomeBean.SiteModuleListBean.ModuleListBean>>() {
            @Override
            public void onSuccess(List<HomeBean.SiteModuleListBean.ModuleListBean> moduleListBeans, Map<String, String> info) {
                super.onSuccess(moduleListBeans, info);
                try {
                    // An empty result leaves the outpatient grid as it was.
                    if (DataUtil.getSize2(moduleListBeans)){
                        // The list is copied so the extra entry is not added to the response list
                        // itself. For example, 7 modules become 8 items, which fill two full rows
                        // of the four-column grid.
                        List<HomeBean.SiteModuleListBean.ModuleListBean> mOutpatientBeans = new ArrayList<>();
                        mOutpatientBeans.addAll(moduleListBeans);
                        HomeBean.SiteModuleListBean.ModuleListBean sModuleListBean = new HomeBean.SiteModuleListBean.ModuleListBean();
                        sModuleListBean.setModuleName("更多");
                        // Id -1 marks this synthetic "更多" entry, which the response never
                        // supplies; it always sits last.
                        sModuleListBean.setId(-1);
                        mOutpatientBeans.add(sModuleListBean);
                        mSecondModuleAdapter.setNewInstance(mOutpatientBeans);
                    }
                } catch (NullPointerException e) {

                }
            }
        });
    }


    private void initLoc() {
        mLocationClient = new AMapLocationClient(getContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // The listener is registered before startLocation so the first fix is not missed.
        mLocationClient.setLocationListener(this);
//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置定位间隔,单位毫秒
        option.setInterval(1000 * 20);
//打开wifi的情况下，是否允许wifi主动扫描用于精度更高的定位结果
        option.setWifiActiveScan(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location is ignored.
        if (location != null) {
            // An error code of 0 means success; any other code is logged with its info and leaves
            // the stored values as they were.
            if (location.getErrorCode() == 0) {
                lat = location.getLatitude();
                lng = location.getLongitude();
                city = location.getCity();
                // The concatenation shows a null city as the text "null" instead of throwing.
                tvCity.setText("" + city);
                AppPreferenceManager.getInstance().setAmapLat(lat + "");
                AppPreferenceManager.getInstance().setAmapLng(lng + "");
                // Besides the coordinates as strings, the whole fix is kept as a JSON string.
                AppPreferenceManager.getInstance().setAmapCode(GsonUtils.toJsonString(location));
            }else{
                Logger.e("aaa HomeController onLocationChanged line:380  " + location.getErrorCode() + " " + location.getErrorInfo());
            }
        }
    }

    private void initTopBar() {
        // Called first in the constructor so the top bar is adjusted before the other views are
        // set up.
        StatusBarUtils.setStatusBarView(getContext(), new View[]{tbar});
    }

    @OnClick(R.id.iv_img)
    void topImg() {
        // The guard requires a non-null list and a non-empty first-entry URL; otherwise the tap
        // does nothing.
        if(DataUtil.idNotNull(mHomeBean.getIndexBannerList()) && !TextUtils.isEmpty(mHomeBean.getIndexBannerList().get(0).getBannerUrl())){
            String url = mHomeBean.getIndexBannerList().get(0).getBannerUrl();
            String title = mHomeBean.getIndexBannerList().get(0).getBannerTitle();
            AppManager.getInstance().goWeb(getContext(), url, title);
        }
    }

    @OnClick(R.id.rl_search)
    void search() {
        // Opens the hospital and doctor search page in the app's web view through AppManager.
        AppManager.getInstance().goWeb(getContext(), WebUrlConfig.SEARCH_HOSPITAL_DOCTOR);
    }

    @OnClick(R.id.btn_more_jiankang)
    void moreJianKang() {
        String url = WebUrlConfig.ARTICLELIST;
        AppManager.getInstance().goWeb(getContext(), url);
    }

    @OnClick(R.id.btn_experts_recommend)
    void expertsRecommend() {
        AppManager.getInstance().goWeb(getContext(), WebUrlConfig.EXPERTSRECOMMEND);
    }

    /**
     * Opens system messages in a HolderActivity that hosts SystemMsgFragment.
     */
    @OnClick(R.id.cc_msg)
    void clickMsg() {
        Intent intent = HolderActivity.of(getContext(), SystemMsgFragment.class);
        getContext().startActivity(intent);
    }

    /**
     * These are plain methods, not framework callbacks; autoplay runs only while the owner calls
     * them in pairs.
     */
    public void onStart(){
        banner.startAutoPlay();
    }

    public void onStop(){
        banner.stopAutoPlay();
    }

}
