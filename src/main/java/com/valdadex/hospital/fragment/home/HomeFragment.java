/*
 * Hosts the four-tab main screen, where a bottom QMUI tab bar drives a ViewPager whose pages are
 * four controller views built once and kept in a map. onCreateView binds views, builds tabs, then
 * pages, checks for an update, wires message observers and IM connection monitoring, and registers
 * for EventBus. The tabs must exist before the pager is attached, and the pages before the
 * observers, which call chatController. Events handled on the main thread update the chat tab's
 * red point, switch pages, refresh controllers or force a logout.
 */
package com.valdadex.hospital.fragment.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdadex.hospital.R;
import com.valdadex.hospital.activity.LoginActivity;
import com.valdadex.hospital.base.BaseFragment;
import com.valdadex.hospital.common.ResultCallback;
import com.valdadex.hospital.dialog.UpdateDialog;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.manager.IMManager;
import com.valdadex.hospital.model.VersionInfoBean;
import com.valdadex.hospital.viewmodel.MessageViewModel;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.other.UserUtil;
import com.lib.utils.ActivityTool;
import com.lib.utils.AppInfo;
import com.lib.utils.CommonUtil;
import com.lib.utils.Log;
import com.lib.utils.ToastUtils;
import com.lib.utils.VersionUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    private static final String TAG = HomeFragment.class.getSimpleName();

    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.tabs)
    QMUITabSegment mTabSegment;

    /**
     * Maps each page key to its controller, which is itself the page's view; the adapter reads
     * this map, so it must be filled before setAdapter.
     */
    private HashMap<Pager, QMUIWindowInsetLayout> mPages;
    private HomeController homeController;
    private ChatController chatController;
    private MeController meController;
    private PopularScienceController popularController;

    private MessageViewModel mMessageViewModel;

    @Override
    protected View onCreateView() {
        FrameLayout contentView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_home, null, false);
        // Binding must come first, because initTabs and initPagers use mTabSegment and mViewPager.
        ButterKnife.bind(this, contentView);
        initTabs();
        initPagers();
        initUpdate();
        initView();
        initIM();
        // Paired with unregister in onDestroyView, because EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this);
        return contentView;
    }

    private void initView() {
        mMessageViewModel = new ViewModelProvider(this).get(MessageViewModel.class);
        // These observers are bound to this fragment's view, so a recreated view does not leave
        // the old ones behind.
        mMessageViewModel.getSysUnRead().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                Log.se("initView onChanged " + s);
                // chatController already exists here, because onCreateView runs initPagers before
                // initView.
                chatController.refreshSystemUnReadNum(s);
            }
        });
        mMessageViewModel.getRefreshMesaage().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // TextUtils.isEmpty skips both null and empty strings; any other value triggers a
                // refresh, whatever its text.
                if (!TextUtils.isEmpty(s)) {
                    chatController.onRefreshView();
                }
            }
        });

    }

    /**
     * 初始化会话窗口
     */
    private void initIM() {
        //加载会话界面时如果检测到未连接IM，需要连接服务器
        if (UserUtil.getInstance().isLogin()) {
            // Connects only for a logged-in user whose IM link is not already CONNECTED; both
            // callbacks are empty, so the outcome is not acted on here.
            if (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                IMManager.getInstance().connectIM(UserUtil.getInstance().getRToken(), false, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onFail(int errorCode) {

                    }
                });
            }
        }
        // 监控连接状态
        RongIM.setConnectionStatusListener(status -> {
            // This listener is installed whether or not the user is logged in, and it acts only on
            // being kicked off by another client. In that case it shows a toast, closes the IM
            // session, clears local login state and opens the login screen.
            if (status.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
                ToastUtils.showToast("在其他设备上登录");
                RongIM.getInstance().logout();
                UserUtil.getInstance().outLogin(context);
                CommonUtil.startActivity(context, LoginActivity.class);
            }
        });

    }

    private void initTabs() {
        /* 初始化底部的 TabSegment */
        QMUITabBuilder builder = mTabSegment.tabBuilder();
        // The builder is reused for all four tabs, so this text size and the fixed icon colours
        // carry over while each chain below replaces the drawables and text.
        builder.setTextSize(QMUIDisplayHelper.sp2px(getContext(), 10), QMUIDisplayHelper.sp2px(getContext(), 10))
                .setDynamicChangeIconColor(false);
        QMUITab home = builder
                .setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_tab_home_default))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_tab_home_green))
                .setText("首页")
                .build(getContext());
        QMUITab chat = builder
                .setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_tab_chat_default))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_tab_chat_green))
                .setText("医友消息")
                .build(getContext());
        QMUITab article = builder
                .setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_tab_article_default))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_tab_article))
                .setText("科普")
                .build(getContext());
        QMUITab me = builder
                .setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_tab_me_default))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_tab_me_green))
                .setText("我的")
                .build(getContext());
        // The order of adding fixes the tab indices (0 home, 1 chat, 2 article, 3 me), which
        // onTabSelected, onEvent and Pager.getPagerFromPositon depend on.
        mTabSegment.addTab(home)
                .addTab(chat)
                .addTab(article)
                .addTab(me);
    }

    private void initPagers() {
        // One listener is shared by all controllers, so any page can open a fragment through this
        // fragment's startFragment.
        final BaseController.HomeControlListener listener = new BaseController.HomeControlListener() {
            @Override
            public void startFragment(BaseFragment fragment) {
                HomeFragment.this.startFragment(fragment);
            }

            @Override
            public void startFragment(Class<? extends BaseFragment> clazz) {
                BaseFragment fragment = null;
                try {
                    // Needs an accessible no-arg constructor; on failure the exception is only
                    // printed and nothing is opened.
                    fragment = clazz.newInstance();
                    HomeFragment.this.startFragment(fragment);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void startFragment(Class<? extends BaseFragment> clazz, Bundle data) {
                BaseFragment fragment = null;
                try {
                    fragment = clazz.newInstance();
                    fragment.setArguments(data);
                    HomeFragment.this.startFragment(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        mPages = new HashMap<>();
        // Each controller is created once from the host activity; the adapter later adds and
        // removes these same instances.
        homeController = new HomeController(getActivity());
        homeController.setHomeControlListener(listener);
        mPages.put(Pager.HOME, homeController);

        chatController = new ChatController(getActivity());
        chatController.setHomeControlListener(listener);
        mPages.put(Pager.CHAT, chatController);

        popularController = new PopularScienceController(getActivity());
        popularController.setHomeControlListener(listener);
        mPages.put(Pager.POPULAR, popularController);

        meController = new MeController(getActivity());
        meController.setHomeControlListener(listener);
        mPages.put(Pager.ME, meController);
        // setAdapter comes after all four puts, because getCount returns mPages.size().
        mViewPager.setAdapter(mPagerAdapter);
        mTabSegment.addOnTabSelectedListener(new QMUIBasicTabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // When CommonUtil.onClick() returns true, the selection makes no status-bar change
                // and no refresh.
                if (CommonUtil.onClick()) return;
                // Only the chat tab uses a light status bar; choosing it also clears its badge and
                // refreshes conversations, and choosing the me tab refreshes it through onResume.
                if (index == 0) {
                    QMUIStatusBarHelper.setStatusBarDarkMode(getActivity());
                } else if (index == 1) {
                    QMUIStatusBarHelper.setStatusBarLightMode(getActivity());
                    QMUITab tab = mTabSegment.getTab(1);
                    tab.clearSignCountOrRedPoint();
                    mTabSegment.notifyDataChanged();
                    chatController.onRefreshView();
                } else if (index == 2) {
                    QMUIStatusBarHelper.setStatusBarDarkMode(getActivity());
                } else if (index == 3) {
                    QMUIStatusBarHelper.setStatusBarDarkMode(getActivity());
                    meController.onResume();
                }
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {
                // Clears the badge of whichever tab was double-tapped, not only the chat tab.
                QMUITab tab = mTabSegment.getTab(index);
                tab.clearSignCountOrRedPoint();
                mTabSegment.notifyDataChanged();
            }
        });
        // false keeps the tabs built in initTabs instead of taking titles from the adapter, which
        // defines none.
        mTabSegment.setupWithViewPager(mViewPager, false);
    }

    /**
     * The declared order differs from the page order, so ordinal() cannot serve as a page index;
     * positions map only through getPagerFromPositon.
     */
    enum Pager {
        HOME, CHAT, ME, POPULAR;

        /**
         * Follows the tab order: position 2 gives POPULAR, the article tab, and 3 gives ME; any
         * other value, such as -1 or 4, falls back to HOME.
         */
        public static Pager getPagerFromPositon(int positon) {
            switch (positon) {
                case 0:
                    return HOME;
                case 1:
                    return CHAT;
                case 2:
                    return POPULAR;
                case 3:
                    return ME;
                default:
                    return HOME;
            }
        }
    }

    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        private int mChildCount = 0;

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the page view itself as the key
            // object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The view is reused, and a View can have only one parent, so destroyItem must have
            // removed it before it is added again.
            QMUIWindowInsetLayout root = mPages.get(Pager.getPagerFromPositon(position));
            container.addView(root, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));
            return root;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // notifyDataSetChanged stores the count before the pager asks for positions, so this
            // branch is reached only when mPages is empty. With four pages, mChildCount is 4 and
            // the default unchanged answer applies.
            if (mChildCount == 0) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }
    };

    /**
     * 初始化版本升级
     */
    private void initUpdate() {
        // Sends a JSON POST to the version endpoint with appType 2 and platform android.
        HttpParam param = new HttpParam(UrlConfig.CHECK_VERSION).param("appType", 2)
                .param("platform", "android").json(true).post();
        HttpTask.with(this).param(param).netHandle(this).request(new SimpleCallback<VersionInfoBean>() {
            @Override
            public void onSuccess(VersionInfoBean data, Map<String, String> extra) {
                super.onSuccess(data, extra);
                // A null body is ignored. The dialog appears only if VersionUtil judges the server
                // version newer than the installed versionName, and it gets the forced flag,
                // description and download path.
                if (null == data) return;
                if (VersionUtil.isNewVersionName(AppInfo.versionName, data.getVersion()))
                    new UpdateDialog(context, data.isForceUpdate(), data.getDescription(), data.getDownloadPath(), "update").show();
            }

            @Override
            public void onError(com.lib.net.error.Error error, Map<String, String> extra) {
                super.onError(error, extra);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    @Override
    protected boolean canDragBack() {
        // Returning false turns off drag-to-go-back for this screen.
        return false;
    }

    @Override
    public Object onLastFragmentFinish() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only homeController follows start and stop; the other controllers refresh through tab
        // selection and events.
        homeController.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        homeController.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDataEvent event) {
        // Events are matched by message string in this order, and a message matching none is
        // ignored.
        if (event.getMsg().equals(Constant.TOKEN_OUT)) {
            ActivityTool.removeAll();
            UserUtil.getInstance().outLogin(context);
            AppManager.getInstance().goLogin(context);
        } else if (event.getMsg().equals(Constant.IM_UN_READ_NUM)) {
            QMUITab tab = mTabSegment.getTab(1);
            // The data must be a decimal integer string, and homeController always gets the parsed
            // count. "3" sets the red point and "0" clears it. "-1" or "00" leave the badge
            // unchanged, since neither is above zero nor equal to "0".
            Integer unReadCount = Integer.valueOf(event.getData());
            homeController.refreshSystemUnReadNum(unReadCount);
            if (unReadCount > 0) {
                tab.setRedPoint();
            } else if (event.getData().equals("0")) {
                tab.clearSignCountOrRedPoint();
            }
            mTabSegment.notifyDataChanged();
        } else if (event.getMsg().equals(Constant.EVENT_HOME_MSG)) {
            // Index 1 is the chat page, matching the tab order from initTabs.
            mViewPager.setCurrentItem(1);
        } else if (event.getMsg().equals(Constant.TAG_SERVICE_MODEL)) {
            homeController.refreshServiceModule();
        } else if (event.getMsg().equals(Constant.EVENT_USER_ACCOUNT)) {
            meController.updateInfo();
        } else if (event.getMsg().equals(Constant.CONVERSATIONLIST_FINISH)) {
            chatController.onRefreshView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the registration from onCreateView, so a recreated view can register again.
        EventBus.getDefault().unregister(this);
    }
}
