/*
 * Hosts a RongIM chat with one doctor, opened from a URI that carries the target id, conversation
 * type and title. onCreate parses the URI, then starts the asynchronous info request (imType),
 * mounts the chat fragment and connects to IM when needed. The info response fills the shared
 * fields consultId, type, count, doctorId and patientId and mirrors most of them into SPManager.
 * It also shows the consultation banner with a countdown for an active consultation and builds the
 * doctor popup. Notifications from MessageViewModel and RefreshDataEvent messages can end the
 * consultation, open an evaluation dialog or fetch the info again.
 */
package com.valdadex.hospital.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdadex.hospital.R;
import com.valdadex.hospital.base.BaseActivity;
import com.valdadex.hospital.common.ResultCallback;
import com.valdadex.hospital.dialog.EvaluateDoctorDialog;
import com.valdadex.hospital.fragment.im.ConversationFragmentEx;
import com.valdadex.hospital.im.extension.PatientExtensionModule;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.manager.IMManager;
import com.valdadex.hospital.manager.OperaManager;
import com.valdadex.hospital.model.DoctorPopBean;
import com.valdadex.hospital.model.ImInfoBean;
import com.valdadex.hospital.model.ImUserInfo;
import com.valdadex.hospital.view.AnnouceView;
import com.valdadex.hospital.view.DoctorPopWindow;
import com.valdadex.hospital.viewmodel.MessageViewModel;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.other.DateTimeUtil;
import com.lib.other.UserUtil;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.SPManager;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationActivity extends BaseActivity implements DoctorPopWindow.OnPopWindowItemClickListener {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.btn_left)
    RelativeLayout btnLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_title_arrow)
    ImageView ivTitleArrow;
    @BindView(R.id.layout_head)
    RelativeLayout layoutHead;
    @BindView(R.id.rong_content)
    FrameLayout rongContent;
    @BindView(R.id.view_annouce)
    AnnouceView annouceView;

    /**
     * Taken from the launching URI's targetId query parameter; it keys the IM user cache, the
     * conversation record and the evaluation flag.
     */
    private String targetId;
    private Conversation.ConversationType conversationType;
    /**
     * consultId, doctorId and patientId stay null and type stays "" until the first imType
     * response arrives, so event handlers that run earlier see those initial values.
     */
    private String title, consultId, doctorId, patientId, info = "", type = "";
    private UserInfo userInfo;
    private boolean writeBingli;
    private ConversationFragmentEx fragment;
    /**
     * Button list handed to each PatientExtensionModule that setExtension creates.
     */
    private List<Integer> buttonLi = new ArrayList<>();
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    private MessageViewModel mMessageViewModel;
    private DoctorPopWindow mPopWindow;
    /**
     * Doctor details for the title popup, overwritten on each info response before mPopWindow is
     * rebuilt.
     */
    private DoctorPopBean mPopBean = new DoctorPopBean();
    /**
     * Countdown length from the server; CountDownTimer reads it as milliseconds.
     */
    private long expireTime;
    private CountDownTimer timer;
    /**
     * Remaining count from the info response; with type "2", a count of zero or less raises the
     * buy-service event.
     */
    private int count;
    /**
     * Score from the most recent evaluation submitted in the dialog.
     */
    private int score = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated first so that ButterKnife can bind against it before it becomes
        // the content view.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_conversation, null);
        ButterKnife.bind(this, view);
        setContentView(view);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        Intent intent = getIntent();
        // Without a data URI there is no chat target, so the screen closes at once.
        if (intent == null || intent.getData() == null) {
            finish();
            return;
        }

        targetId = intent.getData().getQueryParameter("targetId");
        // The last path segment names the conversation type. It is upper-cased with Locale.US so
        // that valueOf matches the enum constants whatever the device locale is, and an unknown
        // segment throws IllegalArgumentException.
        conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment()
                .toUpperCase(Locale.US));
        title = intent.getData().getQueryParameter("title");

        SPManager.sPutString(Constant.SP_IM_ID, targetId);

        // initView must come before imType, because the response handler writes into the title,
        // banner and popup views. The request is asynchronous, so the fragment below is mounted
        // before any info arrives.
        initView();
        imType();
        initConversationFragment();
        initConnectIM();
    }

    private void initConnectIM() {
        // Reconnects only for a logged-in user whose IM link is not already connected, and the
        // connect results are ignored.
        if (UserUtil.getInstance().isLogin()
                && RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            IMManager.getInstance().connectIM(UserUtil.getInstance().getRToken(), false, new ResultCallback<String>() {
                @Override
                public void onSuccess(String userId) {

                }

                @Override
                public void onFail(int errorCode) {

                }
            });
        }
        // The listener is set on RongIM as a whole. When another client takes over the account, it
        // logs out of IM and the app and opens the login screen.
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                if (status.equals(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
                    ToastUtils.showToast("在其他设备上登录");
                    RongIM.getInstance().logout();
                    UserUtil.getInstance().outLogin(context);
                    CommonUtil.startActivity(context, LoginActivity.class);
                }
            }
        });
    }

    private void imType() {
        // Posts the target id as JSON to the IM info endpoint. Notifications call it again when
        // they ask for a refresh.
        HttpParam param = new HttpParam(UrlConfig.IMINFO)
                .param("targetRcId", targetId)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<ImInfoBean>() {
                    @Override
                    public void onSuccess(ImInfoBean data, Map<String, String> headers) {
                        super.onSuccess(data, headers);
                        consultId = data.getConsultInfo().getConsultId();
                        SPManager.sPutString(Constant.SP_CONSULTID, consultId);
                        // type depends only on consultId: "-1" gives "2" (no active consultation)
                        // and any other value gives "1".
                        if (consultId.equals("-1")) {
                            type = "2";
                        } else {
                            type = "1";
                        }
                        count = data.getCount();
                        SPManager.sPutInt(Constant.SP_CONSULTID_COUNT, count);
                        SPManager.sPutString(Constant.SP_CONSULTID_TYPE, type);
                        // doctorId becomes a string through concatenation; targetId from the URI,
                        // not the doctor info id, is what gets stored under SP_DOCTOR_ID.
                        doctorId = data.getDoctorInfo().getTargetId() + "";
                        patientId = data.getPatientInfo().getTargetId();
                        SPManager.sPutString(Constant.SP_PATIENT_ID, patientId + "");
                        SPManager.sPutString(Constant.SP_DOCTOR_ID, targetId);
                        tvTitle.setText(data.getDoctorInfo().getName() + "医生");
                        // The IM user cache is updated only when both avatar and name are
                        // non-empty, and the entry is keyed by targetId.
                        if (data.getDoctorInfo() != null && !TextUtils.isEmpty(data.getDoctorInfo().getAvatar())) {
                            if (!TextUtils.isEmpty(data.getDoctorInfo().getName())) {
                                UserInfo userInfo = new UserInfo(targetId, data.getDoctorInfo().getName()
                                        , Uri.parse(data.getDoctorInfo().getAvatar()));
                                RongIM.getInstance().refreshUserInfoCache(userInfo);
                            }
                        }

                        if (type.equals("1")) {
                            annouceView.setVisibility(View.VISIBLE);
                            annouceView.setAvatar(data.getDoctorInfo().getAvatar());

                            // Only an active consultation parses the countdown string; a
                            // non-numeric value throws NumberFormatException inside this callback.
                            expireTime = Long.parseLong(data.getConsultInfo().getCountDownTime());
                            setTime(expireTime);
                        } else {
                            annouceView.setVisibility(View.GONE);
                        }
                        mPopBean.setAvatar(data.getDoctorInfo().getAvatar());
                        mPopBean.setName(data.getDoctorInfo().getName());
                        mPopBean.setDeps(data.getDoctorInfo().getDeptName());
                        mPopBean.setDoctorId(data.getDoctorInfo().getRcId());
                        mPopBean.setThetitle(data.getDoctorInfo().getTechnicalTitles());
                        mPopBean.setHospital(data.getDoctorInfo().getHospitalName());
                        // Each response replaces the popup. Its dismiss listener restores the down
                        // arrow that the title click swapped for the up arrow.
                        mPopWindow = new DoctorPopWindow(ConversationActivity.this, mPopBean, ConversationActivity.this);
                        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                ivTitleArrow.setBackgroundResource(R.drawable.ic_title_bottom);
                            }
                        });

                        // Stores the visit amount of the first provided service whose name
                        // contains the fixed marker text, and only when DataUtil.getSize2 accepts
                        // the list.
                        if (DataUtil.getSize2(data.getDoctorInfo().getProvideList())) {
                            for (int i = 0; i < data.getDoctorInfo().getProvideList().size(); i++) {
                                if (data.getDoctorInfo().getProvideList().get(i).getServiceName().contains("图文")) {
                                    String visitAmount = data.getDoctorInfo().getProvideList().get(i).getVisitAmount();
                                    SPManager.sPutString(Constant.SP_CONSULTID_AMOUNT, visitAmount);
                                    break;
                                }
                            }
                        }

                        // With no active consultation and no remaining count, an event tells
                        // listeners to offer a service purchase.
                        if (count <= 0 && type.equals("2")) {
                            EventBus.getDefault().post(new RefreshDataEvent(Constant.IM_BUY_SERVICE, "1"));
                        }
                    }

                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    /**
     * Removes the first registered PatientExtensionModule, if there is one, and registers a new
     * one built with the current consultId and button list.
     */
    private void setExtension() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;

        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof PatientExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
            }
        }
        RongExtensionManager.getInstance().registerExtensionModule(new PatientExtensionModule(buttonLi, consultId));
    }
    private void finishConsultView() {
        //消除浮窗，将会话ID置为-1
        annouceView.setVisibility(View.GONE);
        // Only the type is written back to SPManager; SP_CONSULTID keeps the value imType stored.
        consultId = "-1";
        type = "2";
        SPManager.sPutString(Constant.SP_CONSULTID_TYPE, type);
    }
    /**
     * Runs only for a positive time. It ticks once per second, and on finish it ends the
     * consultation view. The timer length comes from the expireTime field. A running countdown
     * is replaced, not run beside the new one.
     */
    private void setTime(long mStime) {
        if (mStime > 0) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new CountDownTimer(expireTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // CountDownTimer fires its first tick as soon as it starts, so the banner
                    // shows the time without waiting a second.
                    annouceView.setTimeText(DateTimeUtil.formatCountDownTime(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    if (timer != null) {
                        timer.cancel();
                    }
                    finishConsultView();
                }
            };
            timer.start();
        }
    }

    private void initConversationFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.findFragmentByTag(ConversationFragmentEx.class.getCanonicalName());
        this.fragment = new ConversationFragmentEx();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment holds rong_content. commitAllowingStateLoss lets the
        // commit go through even if the activity state was already saved.
        transaction.replace(R.id.rong_content, this.fragment, ConversationFragmentEx.class.getCanonicalName());
        transaction.commitAllowingStateLoss();
        if (count <= 0 && type.equals("2")) {
            EventBus.getDefault().post(new RefreshDataEvent(Constant.IM_BUY_SERVICE, "1"));
        }
    }


    /**
     * Puts the target's name and avatar into the RongIM user cache. Any exception, such as
     * Uri.parse on a null avatar, is swallowed.
     */
    private void initUpdateInfo() {//会话中 获取用户信息的接口
        HttpParam param = new HttpParam(UrlConfig.USERINFO)
                .param("targetRcId", targetId)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<ImUserInfo>() {
                    @Override
                    public void onSuccess(ImUserInfo data, Map<String, String> headers) {
                        super.onSuccess(data, headers);
                        try {
                            userInfo = new UserInfo(targetId, data.getName(), Uri.parse(data.getAvatar()));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        } catch (Exception e) {

                        }

                    }

                });
    }

    private void initView() {
        tvTitle.setText(title);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving. The fragment's onBackPressed result only
                // decides whether the field is cleared, and the activity finishes either way.
                hintKbTwo();
                if (fragment != null && !fragment.onBackPressed()) {
                    fragment = null;
                }
                finish();
            }
        });

        rlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup exists once the conversation info has arrived.
                if (mPopWindow == null) {
                    return;
                }
                mPopWindow.showPopupWindow(layoutHead);
                ivTitleArrow.setBackgroundResource(R.drawable.ic_title_top);
            }
        });

        // The view model is scoped to this activity, and the observer below only receives values
        // while the activity is at least started.
        mMessageViewModel = ViewModelProviders.of(this).get(MessageViewModel.class);

        mMessageViewModel.getRefreshNotificationExtra().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String json) {
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                // The payload is a JSON object with optional consultId, popType and refresh keys;
                // a malformed string makes parseObject throw.
                JSONObject object = JSON.parseObject(json);
                // If the payload has no consultId, this falls back to the current one, with "-1"
                // mapped to "" (and null while the conversation info has not arrived).
                String consultId = object.containsKey("consultId") ? object.getString("consultId") : ("-1".equals(ConversationActivity.this.consultId) ? "" : ConversationActivity.this.consultId);
                String popType = object.containsKey("popType") ? object.getString("popType") : "";
                String refresh = object.containsKey("refresh") ? object.getString("refresh") : "";
                // An evaluation pop hides the banner and flags this target as needing an
                // evaluation. It shows the dialog only for a real consultId (neither "-1" nor
                // the "" that "-1" maps to), then resets to the no-consultation state.
                if (popType.equals("UserEvaluateServerPop")) {
                    annouceView.setVisibility(View.GONE);
                    SPManager.sPutBoolean(Constant.NEED_EVALUTE + targetId, true);
                    if (!TextUtils.isEmpty(consultId) && !consultId.equals("-1")) {
                        evaluateDialog(consultId);
                    }
                    finishConsultView();
                }
                // A refresh value of "1" runs imType again, which rebuilds the banner, countdown
                // and popup from fresh server data.
                if (refresh.equals("1")) {
                    imType();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(RefreshDataEvent eventBus) {
        // An IM_SEND_COUNT event carries a number as text, and Integer.valueOf throws on
        // non-numeric data. Each such event records a send for the current consultation, target
        // and patient.
        if (eventBus.getMsg().equals(Constant.IM_SEND_COUNT)) {
            Integer data = Integer.valueOf(eventBus.getData());
            OperaManager.getInstance().recordAdd(consultId, targetId, patientId + "");
            // When no consultation is active and the sent count is zero, the buy-service prompt is
            // raised again.
            if (type.equals("2") && data == 0) {
                EventBus.getDefault().post(new RefreshDataEvent(Constant.IM_BUY_SERVICE, "1"));
            }
        } else if (eventBus.getMsg().equals(Constant.FINISH_EVA)) {
            // Clears the notification extra after an evaluation finishes; the observer returns
            // early on the null value.
            mMessageViewModel.setRefreshNotificationExtra(null);
        }
    }

    private void evaluateDialog(String consult_id) {
        // Requires the chat fragment, which is only set to null on back or destroy.
        fragment.hideInput(true);
        EvaluateDoctorDialog dialog = new EvaluateDoctorDialog.Builder().build();
        dialog.setOnBottomEvaluateListener(new EvaluateDoctorDialog.OnBottomEvaluateListener() {
            @Override
            public void onSubmitted(int score, String content, List<String> tags) {
                ConversationActivity.this.score = score;
                // Submitting sends the score, text and tags for the given consultation and the
                // current doctorId, then closes the dialog; cancelling does nothing here.
                OperaManager.getInstance().evaluateAdd(score, content, tags, consult_id, doctorId);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(getSupportFragmentManager(), "evaluate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this conversation as the one in view while resumed; onDestroy clears the same
        // record by targetId.
        IMManager.getInstance().setLastConversationRecord(targetId, conversationType);
    }

    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when an input method is active and a focused view has a window
        // token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from touching the banner after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        // Tells listeners to refresh their web content and the conversation list to finish, then
        // drops this target's conversation record.
        EventBus.getDefault().post(new RefreshDataEvent(Constant.WEB_REFRESH));
        EventBus.getDefault().post(new RefreshDataEvent(Constant.CONVERSATIONLIST_FINISH));
        IMManager.getInstance().clearConversationRecord(targetId);
        fragment = null;
    }

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    @Override
    public void onDoctorViewClick() {
        if (CommonUtil.onClick()) {
            return;
        }
        // Opens the doctor's web home page built from doctorId, which stays null until the info
        // response arrives.
        AppManager.getInstance().goWeb(this, WebUrlConfig.DOCTOR_HOME + doctorId, "医生主页");
    }
}
