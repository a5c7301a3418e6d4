/*
 * Builds the personal-profile view: it inflates a layout, binds its views and sets up two
 * four-column grids of menu entries. Each onResume call refreshes the page from three sources in
 * turn: a profile request, a module list parsed from a bundled JSON asset, and a count request.
 * The two requests are asynchronous, and nothing here orders their callbacks. The profile callback
 * caches the user in UserInfoCenter, which updateInfo reads to redraw the avatar without a new
 * request. Clicks on the settings button, the user header and the two count labels open the
 * settings activity or web pages through AppManager.
 */
package com.valdadex.hospital.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdadex.hospital.R;
import com.valdadex.hospital.activity.SettingActivity;
import com.valdadex.hospital.adaptor.MeFirstModuleAdapter;
import com.valdadex.hospital.adaptor.MeSecondMoudleAdapter;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.model.PersonalCenterListBean;
import com.valdadex.hospital.model.UserInfoBean;
import com.valdadex.hospital.model.UserInfoCenter;
import com.valdadex.hospital.model.UserNumBean;
import com.valdadex.hospital.util.JsonUtils;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.image.ImageLoader;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.other.GridItemDecoration;
import com.lib.roundview.RoundLinearLayout;
import com.lib.utils.CommonUtil;
import com.lib.utils.GsonUtils;
import com.lib.utils.RecycerScrollView;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUIFontFitTextView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeController extends BaseController {


    @BindView(R.id.me_info_set)
    ImageButton meInfoSet;
    @BindView(R.id.me_user_name)
    QMUIFontFitTextView meUserName;
    @BindView(R.id.me_user_img)
    QMUIRadiusImageView meUserImg;
    @BindView(R.id.scrollView)
    RecycerScrollView scrollView;
    @BindView(R.id.me_rv_moudles_first)
    RecyclerView meRvMoudlesFirst;
    @BindView(R.id.me_rv_moudles_second)
    RecyclerView meRvMoudlesSecond;
    @BindView(R.id.me_sex)
    RoundLinearLayout meSex;
    @BindView(R.id.me_sex_status_img)
    ImageView meSexStatusImg;
    @BindView(R.id.tv_me_patient)
    TextView tvPatient;
    @BindView(R.id.tv_me_doctor)
    TextView tvDoctor;
    /**
     * Reused on every initList call: it is cleared, refilled from the asset's settings modules,
     * given one extra entry with id -1 at the end, and handed to the second adapter.
     */
    List<PersonalCenterListBean.SettingModuleListBean> settingModuleList = new ArrayList<>();
    private MeFirstModuleAdapter mMeFirstModuleAdapter;
    private MeSecondMoudleAdapter mMeSecondMoudleAdapter;
    /**
     * Replaced by a fresh parse on every initList call, so the initial empty instance is
     * overwritten on the first onResume.
     */
    PersonalCenterListBean personalBean = new PersonalCenterListBean();

    /**
     * Order matters: the layout is inflated into this view first so ButterKnife.bind can find the
     * views by id, and initView then needs the bound RecyclerViews.
     */
    public MeController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.me_layout, this);
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        GridItemDecoration itemDecoration = new GridItemDecoration.Builder(getContext()).setColorResource(R.color.white).setShowLastLine(false).build();
        meRvMoudlesFirst.addItemDecoration(itemDecoration);
        meRvMoudlesFirst.setLayoutManager(gridLayoutManager);
        // Both adapters start with no data, so the grids stay empty until onResume runs initList.
        mMeFirstModuleAdapter = new MeFirstModuleAdapter(null);
        meRvMoudlesFirst.setAdapter(mMeFirstModuleAdapter);


        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getContext(), 4);
        // The second grid differs from the first only in its vertical spacing, taken from
        // item_pspace20.
        GridItemDecoration itemDecoration1 = new GridItemDecoration.Builder(getContext()).setVerticalSpan(R.dimen.item_pspace20).setColorResource(R.color.white).setShowLastLine(false).build();
        meRvMoudlesSecond.addItemDecoration(itemDecoration1);
        meRvMoudlesSecond.setLayoutManager(gridLayoutManager1);
        mMeSecondMoudleAdapter = new MeSecondMoudleAdapter(null);
        meRvMoudlesSecond.setAdapter(mMeSecondMoudleAdapter);
    }

    /**
     * Called from outside on every resume; it rereads the asset and sends both requests again each
     * time, so the page shows current data after returning from settings or a web page.
     */
    public void onResume() {
        initInfo();
        initList();
        initNum();
    }

    private void initNum() {
        // Posts a JSON request to USER_NUM; on success the two counts are formatted into the
        // me_user_my_num and me_user_my_doc string resources, and on error only a toast is shown,
        // so the labels keep their earlier text.
        HttpParam param = new HttpParam(UrlConfig.USER_NUM).json(true).post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<UserNumBean>() {
                    @Override
                    public void onSuccess(UserNumBean bean, Map<String, String> headers) {
                        super.onSuccess(bean, headers);
                        tvPatient.setText(String.format(getResources().getString(R.string.me_user_my_num), bean.getPatientCount()));
                        tvDoctor.setText(String.format(getResources().getString(R.string.me_user_my_doc), bean.getDoctorCount()));
                    }

                    @Override
                    public void onError(
                            com.lib.net.error.Error error,
                            Map<String, String> headers) {
                        super.onError(error, headers);
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    /**
     * Redraws only the avatar from the bean cached in UserInfoCenter, so it depends on a profile
     * having been stored there before, for example by initInfo's success callback.
     */
    public void updateInfo(){
        ImageLoader.getInstance().displayImage(meUserImg, UserInfoCenter.getInstance().getUserInfoBean().getAvatar(), R.mipmap.ic_touxiang);
    }

    private void initInfo() {
        HttpParam param = new HttpParam(UrlConfig.USER_FIND).json(true).post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean bean, Map<String, String> headers) {
                        super.onSuccess(bean, headers);
                        // The bean is cached before any view is touched, so a later updateInfo
                        // call sees this newest profile.
                        UserInfoCenter.getInstance().setUserInfoBean(bean);
                        ImageLoader.getInstance().displayImage(meUserImg, bean.getAvatar(), R.mipmap.ic_touxiang);
                        meUserName.setText(bean.getNickname());
                        // Gender 1 and 2 pick the badge colour and icon; any other value changes
                        // neither, so the badge keeps whatever an earlier response set.
                        if (bean.getGender() == 1) {
                            meSex.getDelegate().setBackgroundColor(getContext().getResources().getColor(R.color.me_sex_bg_man));
                            meSexStatusImg.setBackgroundResource(R.drawable.ic_me_sex_man);
                        } else if (bean.getGender() == 2) {
                            meSex.getDelegate().setBackgroundColor(getContext().getResources().getColor(R.color.me_sex_bg_women));
                            meSexStatusImg.setBackgroundResource(R.drawable.ic_me_sex_women);
                        }
                    }

                    @Override
                    public void onError(
                            com.lib.net.error.Error error,
                            Map<String, String> headers) {
                        super.onError(error, headers);
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    private void initList() {
        // Parses PersonalBean.json from the app's assets on every call; the function modules go
        // straight into the first grid, while the settings modules are copied into
        // settingModuleList.
        personalBean = GsonUtils.fromJsonString(JsonUtils.getJson("PersonalBean.json", getContext()), PersonalCenterListBean.class);
        mMeFirstModuleAdapter.setNewInstance(personalBean.getFunctionModuleList());
        // Clearing first keeps repeated resumes from piling up entries: with three settings
        // modules in the JSON, every resume shows four items, not four, then eight, then twelve.
        settingModuleList.clear();
        settingModuleList.addAll(personalBean.getSettingModuleList());
        // This entry is built in code rather than read from the JSON; its id -1 sets it apart from
        // the ids the asset supplies.
        PersonalCenterListBean.SettingModuleListBean settingModuleListBean = new PersonalCenterListBean.SettingModuleListBean();
        settingModuleListBean.setId(-1);
        settingModuleListBean.setModuleName("联系客服");
        settingModuleList.add(settingModuleListBean);
        mMeSecondMoudleAdapter.setNewInstance(settingModuleList);
    }

    /**
     * The four ids here match the views that get click listeners in the binding class;
     * fl_user_info has no field, only this click binding.
     */
    @OnClick({R.id.me_info_set, R.id.fl_user_info,R.id.tv_me_patient,R.id.tv_me_doctor})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.me_info_set:
                CommonUtil.startActivity(getContext(), SettingActivity.class);
                break;
            case R.id.fl_user_info:
                // The three web entries all pass a page title, an empty string and true to goWeb
                // and differ only in the target URL and title.
                AppManager.getInstance().goWeb(getContext(), WebUrlConfig.PERSON_INFO, "个人账号", "", true);
                break;
            case R.id.tv_me_patient:
                AppManager.getInstance().goWeb(getContext(), WebUrlConfig.SELECT_VISITS, "就诊人", "", true);
                break;
            case R.id.tv_me_doctor:
                AppManager.getInstance().goWeb(getContext(), WebUrlConfig.COLLECTION, "我的医生", "", true);
                break;
            default:
                break;
        }
    }
}
