/*
 * Exercises the chat features end to end under Robolectric: the chat tab's doctor list,
 * conversation screens, sending with speech input, custom message cards, the evaluation dialog,
 * the system-message page and conversation-list rows. Each test signs in on the test backend and
 * connects the IM client, then feeds incoming messages through RongIMClient.receive. Results are
 * checked on screen, in started intents and in backend state. Activities are launched through
 * start so close can end them after each test. tap and openChat first drain the started-activity
 * queue, so next() afterwards returns the intent their own action caused.
 */
package com.valdadex.hospital;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.net.HttpTask;
import com.lib.other.UserUtil;
import com.lib.utils.CommonUtil;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.valdadex.hospital.activity.ActivityImagePreview;
import com.valdadex.hospital.activity.ConversationActivity;
import com.valdadex.hospital.activity.HolderActivity;
import com.valdadex.hospital.activity.WebActivity;
import com.valdadex.hospital.adaptor.MyConversationListAdapter;
import com.valdadex.hospital.common.ResultCallback;
import com.valdadex.hospital.fragment.WebExplorerFragment;
import com.valdadex.hospital.fragment.home.ChatController;
import com.valdadex.hospital.fragment.im.ConversationFragmentEx;
import com.valdadex.hospital.fragment.im.SystemMsgFragment;
import com.valdadex.hospital.im.message.ApplyDrugMessage;
import com.valdadex.hospital.im.message.AppraiseMessage;
import com.valdadex.hospital.im.message.DoctorInfoMessage;
import com.valdadex.hospital.im.message.InquiryMessage;
import com.valdadex.hospital.manager.IMManager;
import com.valdadex.hospital.view.MyRongExtension;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import static com.valdadex.hospital.ImRulesTest.text;
import static com.valdadex.hospital.SettingProfileJobsTest.waitFor;
import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The chat tab, conversations, sending, cards, evaluation, system messages, list rows. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller launched through start, so close can end the ones still alive, both after a
     * test and when a test calls it midway.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Read by the request listener registered in the system-message test; volatile so a change
     * made on the test thread is seen wherever HttpTask runs that listener.
     */
    private static volatile boolean refuseNotices;

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.backend();
    }


    @After
    public void close() {
        // Tests call close themselves before opening another screen, so controllers already
        // destroyed are skipped here.
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    @Test
    public void chatTabShowsTwoNewestDoctorsAndOpensTheChat() throws Exception {
        signIn("13800000001");
        // Clears unread state left by earlier tests, so the badge counts below come only from the
        // messages received here.
        for (String id : new String[]{"doctor_102", "doctor_103", Constant.SY_SERVICE}) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(PRIVATE, id, null);
        }
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        ChatController chat = find(main.getWindow().getDecorView(), ChatController.class);
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(1);
        // doctor_102 receives last and twice, so it is expected first with a badge of 2; the
        // service account's message does not become a doctor row.
        receive("doctor_103", TextMessage.obtain("复查结果已出"));
        receive("doctor_102", TextMessage.obtain("请按时服药"));
        receive("doctor_102", TextMessage.obtain("明天复诊"));
        receive(Constant.SY_SERVICE, TextMessage.obtain("系统通知"));
        RecyclerView rows = chat.findViewById(R.id.rv_msg);
        // Exactly two rows, newest doctor first.
        waitFor(() -> rows.getChildCount() == 2 && "王芳".equals(text(rows.getChildAt(0), R.id.tv_doctor))
                && "赵强".equals(text(rows.getChildAt(1), R.id.tv_doctor)));
        assertEquals("明天复诊", text(rows.getChildAt(0), R.id.tv_content));
        assertEquals("2", text(rows.getChildAt(0), R.id.tv_msg_num));
        assertEquals("1", text(rows.getChildAt(1), R.id.tv_msg_num));
        waitFor(() -> "1".equals(text(chat, R.id.tv_msg_num)));
        assertEquals("李明医生已接诊，请及时查看回复", text(chat, R.id.tv_content));

        tap(rows.getChildAt(0));
        // The row opens through RongIM's URI intent, so the target is read from its query and the
        // activity is found by resolving that intent.
        Intent open = next();
        assertEquals("doctor_102", open.getData().getQueryParameter("targetId"));
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // Opening the chat clears that doctor's unread count.
        assertEquals(0, unread("doctor_102"));
        tap(chat.findViewById(R.id.btn_search_doctor));
        assertEquals(WebUrlConfig.DOCTORLIST, webUrl(next()));
        // a doctor whose profile has no avatar still shows by name
        receive("doctor_104", TextMessage.obtain("皮疹好些了吗"));
        waitFor(() -> "孙丽".equals(text(rows.getChildAt(0), R.id.tv_doctor)));
    }

    @Test
    public void conversationShowsDoctorCountdownAndDoctorPage() throws Exception {
        signIn("13800000001");
        // before the doctor is known (here: never) the title opens nothing and a refresh notice
        // just asks again
        while (next() != null) ;
        RongIM.getInstance().startPrivateChat(app, "doctor_109", "无名");
        // next() returns the intent startPrivateChat queued; the test builds the activity from it
        // itself.
        ConversationActivity unknown = start(Robolectric.buildActivity(ConversationActivity.class, next()));
        waitFor(() -> "医生不存在".equals(ShadowToast.getTextOfLatestToast()));
        tap(unknown.findViewById(R.id.rl_title));
        // With no doctor info the title tap shows no popup.
        assertNull(shadowOf(app).getLatestPopupWindow());
        InformationNotificationMessage refresh = InformationNotificationMessage.obtain("问诊信息已更新");
        refresh.setExtra("{\"refresh\":\"1\"}");
        // Clears the earlier toast so the wait below can only pass on a new one raised by the
        // refresh notice.
        ShadowToast.reset();
        receive("doctor_109", refresh);
        waitFor(() -> "医生不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Ends the unknown chat before the next one opens.
        close();

        ConversationActivity chat = openChat("doctor_101", "李明");
        View banner = chat.findViewById(R.id.view_annouce);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's countdown reads hh:mm:ss with 00 or 01 hours.
        waitFor(() -> text(banner, R.id.tv_time).matches("0[01]:[0-5]\\d:[0-5]\\d"));
        tap(chat.findViewById(R.id.rl_title));
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertEquals("李明", text(pop.getContentView(), R.id.tv_name));
        tap(pop.getContentView().findViewById(R.id.view_pop));
        assertEquals(WebUrlConfig.DOCTOR_HOME + "101", webUrl(next()));

        // a refresh notice reloads the info: its countdown replaces the running one; leaving stops it
        CountDownTimer first = timer(chat);
        receive("doctor_101", refresh);
        // Waits until the activity holds a new timer instance, then checks the old one was
        // cancelled.
        waitFor(() -> timer(chat) != first);
        assertFalse(shadowOf(first).hasStarted());
        CountDownTimer second = timer(chat);
        close();
        // Closing the activity cancels the running timer as well.
        assertFalse(shadowOf(second).hasStarted());
    }

    @Test
    public void sendingUsesUpFreeMessagesThenOffersToBuy() throws Exception {
        String token = signIn("13900030014");
        ConversationActivity chat = openChat("doctor_102", "王芳");
        EditText input = chat.findViewById(R.id.rc_edit_text);
        ((CompoundButton) chat.findViewById(R.id.rc_fire_toggle)).setChecked(true);
        input.setText(new String(new char[45]).replace('\0', '药'));
        tap(chat.findViewById(R.id.rc_send_toggle));
        ((CompoundButton) chat.findViewById(R.id.rc_fire_toggle)).setChecked(false);
        // A leading @name is expected to be sent as a PART mention of doctor_102.
        input.setText("@王芳 医生您好");
        tap(chat.findViewById(R.id.rc_send_toggle));

        // Grants the microphone permission and registers a recognition service, so
        // SpeechRecognizer finds a service and the voice view can start listening.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Service");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        tap(((MyRongExtension) chat.findViewById(R.id.rc_extension)).getVoiceView());
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("头疼三天了")));
        // Robolectric's shadow delivers one recognised phrase, which the speak dialog shows for
        // submission.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        // The speak dialog lives in the conversation fragment's child manager under the tag
        // "speak".
        DialogFragment speech = (DialogFragment) chat.getSupportFragmentManager()
                .findFragmentByTag(ConversationFragmentEx.class.getCanonicalName()).getChildFragmentManager().findFragmentByTag("speak");
        tap(speech.getView().findViewById(R.id.tv_submit));

        // latest lists newest first: index 0 is the speech message, 1 the mention and 2 the
        // fire-toggle message.
        List<Message> sent = latest("doctor_102");
        assertEquals("头疼三天了", ((TextMessage) sent.get(0).getContent()).getContent());
        JSONObject mention = stored(sent.get(1)).getJSONObject("mentionedInfo");
        assertEquals("[\"doctor_102\"]", mention.getJSONArray("userIdList").toJSONString());
        assertEquals("PART", mention.getString("type"));
        // The 45-character message sent with the fire toggle was stored with a destructTime of 23.
        assertEquals(23, stored(sent.get(2)).getIntValue("destructTime"));
        View panel = chat.findViewById(R.id.view_service);
        // After these sends the service panel appears with its price.
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("20.00元/30分钟", text(panel, R.id.tv_tuwen_price));
        // The backend's free-message count for this doctor has reached zero.
        waitFor(() -> imInfoCount(token, "doctor_102") == 0);

        close();
        // Reopening still shows the panel, since the count on the backend stays at zero.
        View reopened = openChat("doctor_102", "王芳").findViewById(R.id.view_service);
        waitFor(() -> reopened.getVisibility() == View.VISIBLE);
        tap(reopened.findViewById(R.id.btn_tuwen));
        // Each button opens WebActivity with the target id and its own type parameter appended to
        // the configured URL.
        assertEquals(WebUrlConfig.CONSULT + "doctor_102&consultType=17&isFeverClinic=undefined", webUrl(next()));
        tap(reopened.findViewById(R.id.btn_yuyue));
        assertEquals(WebUrlConfig.DOCTORWORKPERIOD + "doctor_102&professionType=101&isFeverClinic=undefined", webUrl(next()));
    }

    @Test
    public void messageCardsRenderAndOpenTheirPages() throws Exception {
        signIn("13900030015");
        ConversationActivity chat = openChat("doctor_103", "赵强");
        // Card images come from the test backend, so the inquiry card's list has real URLs to load
        // and hand to the preview.
        String img = TestEnv.backend() + "/img/";
        receive("doctor_103", content(ApplyDrugMessage.class, "{name:'张三',gender:'1',age:'30岁',diseaseName:'高血压',content:'申请续药'}"));
        receive("doctor_103", content(AppraiseMessage.class, "{level:'非常满意',content:'很耐心',tags:['专业']}"));
        receive("doctor_103", content(DoctorInfoMessage.class, "{doctorId:'102',name:'王芳',deptName:'儿科'}"));
        receive("doctor_103", content(InquiryMessage.class, "{name:'张小明',gender:'男',age:'0',patientMonths:'3',"
                + "patientDays:'0',typeName:'图文问诊',content:'咳嗽',images:['" + img + "a.png','" + img + "b.png'],"
                + "extra:'{\"consultId\":\"c9\"}'}"));
        ListView list = chat.findViewById(R.id.rc_list);
        waitFor(() -> list.getAdapter().getCount() == 4);
        View drug = list.getAdapter().getView(0, null, list), appraise = list.getAdapter().getView(1, null, list);
        View doctor = list.getAdapter().getView(2, null, list), inquiry = list.getAdapter().getView(3, null, list);
        // Gender "1" shows as 男 and the age string is shown as given.
        assertEquals("(男 30岁)", text(drug, R.id.tv_sex_age));
        assertEquals("非常满意", text(appraise, R.id.tv_level));
        assertEquals("王芳", text(doctor, R.id.tv_name));
        // With age "0" the card shows the months instead.
        assertEquals("(男 3个月)", text(inquiry, R.id.tv_sex_age));

        // The card is the first child of rc_content, and that child takes the tap.
        tap(((ViewGroup) doctor.findViewById(R.id.rc_content)).getChildAt(0));
        assertEquals(WebUrlConfig.DOCTOR_HOME + "102", webUrl(next()));
        tap(((ViewGroup) inquiry.findViewById(R.id.rc_content)).getChildAt(0));
        // The inquiry card opens the patient page with the consultId from its extra JSON.
        assertEquals(WebUrlConfig.PATIENTDETAIL + "c9", webUrl(next()));
        // The view came from getView with no window, so it is measured at 1080 px wide and laid
        // out by hand; the image RecyclerView has no children until then.
        inquiry.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        inquiry.layout(0, 0, inquiry.getMeasuredWidth(), inquiry.getMeasuredHeight());
        tap(((RecyclerView) inquiry.findViewById(R.id.rv_img)).getChildAt(1));
        Intent preview = next();
        assertEquals(ActivityImagePreview.class.getName(), preview.getComponent().getClassName());
        // The preview gets both image URLs and the tapped index.
        assertEquals(Arrays.asList(img + "a.png", img + "b.png"), preview.getStringArrayListExtra("list"));
        assertEquals(1, preview.getIntExtra("position", -1));
    }

    @Test
    public void evaluationIsSubmittedAndNotAskedAgain() throws Exception {
        String token = signIn("13800000001");
        ConversationActivity chat = openChat("doctor_101", "李明");
        InformationNotificationMessage end = InformationNotificationMessage.obtain("本次问诊已结束");
        // The popType in the extra brings up the evaluation dialog for consult c5001.
        end.setExtra("{\"popType\":\"UserEvaluateServerPop\",\"consultId\":\"c5001\"}");
        receive("doctor_101", end);
        waitFor(() -> evaluation(chat) != null && evaluation(chat).getView() != null);
        // The countdown banner is hidden while the dialog is up.
        assertEquals(View.GONE, chat.findViewById(R.id.view_annouce).getVisibility());
        ((RatingBar) evaluation(chat).getView().findViewById(R.id.rating_bar)).setRating(4);
        // Subscribes for FINISH_EVA; unregistering in finally keeps a failed wait from leaving a
        // subscriber on the default bus for later tests.
        LoginJobTest.Events events = new LoginJobTest.Events();
        EventBus.getDefault().register(events);
        try {
            tap(evaluation(chat).getView().findViewById(R.id.tv_submit));
            waitFor(() -> events.messages.contains(Constant.FINISH_EVA));
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // The dialog is gone once the submit finishes.
        assertNull(evaluation(chat));
        // A second submission for the same consult is refused by the backend, which shows the
        // first was stored.
        assertEquals("该问诊已评价", TestEnv.post(UrlConfig.EVALUATE_ADD, token,
                JSON.parseObject("{consultId:'c5001',doctorId:'101',score:5}")).getString("msg"));

        close();
        ConversationActivity again = openChat("doctor_101", "李明");
        assertEquals(View.VISIBLE, again.findViewById(R.id.view_annouce).getVisibility());
        // Reopening shows the banner again and no dialog, so the evaluation is not asked twice.
        assertNull(evaluation(again));
    }

    @Test
    public void systemMessagesPageRefreshAndMarkRead() throws Exception {
        String token = signIn("13800000001");
        receive(Constant.SY_SERVICE, TextMessage.obtain("问诊结束"));
        HolderActivity page = start(Robolectric.buildActivity(HolderActivity.class, HolderActivity.of(app, SystemMsgFragment.class)));
        RecyclerView rows = page.findViewById(R.id.rv);
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh);
        // The account has two notices, so two rows.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("问诊提醒", text(rows.getChildAt(0), R.id.tv_title));
        // a later page the server refuses keeps the notices shown
        HttpTask.registerBeforeRequestListener(params -> {
            // Only while the flag is set, notice-list requests go out with pageSize 0, the request
            // the server refuses.
            if (refuseNotices && params.url().endsWith(UrlConfig.NOTICE_LIST)) params.params().put("pageSize", 0);
        });
        refuseNotices = true;
        ((OnLoadMoreListener) field(refresh, "mLoadMoreListener")).onLoadMore(refresh);
        waitFor(() -> !(Boolean) field(refresh, "mEnableLoadMore"));
        // Cleared at once so later notice requests in this test go through unchanged.
        refuseNotices = false;
        // The refused page left the two shown notices in place.
        assertEquals(2, rows.getAdapter().getItemCount());
        // Re-enabled so a normal load-more can run; with no more notices it ends with load-more
        // off and still two rows.
        refresh.setEnableLoadMore(true);
        ((OnLoadMoreListener) field(refresh, "mLoadMoreListener")).onLoadMore(refresh); // the pull-up's end
        waitFor(() -> !(Boolean) field(refresh, "mEnableLoadMore"));
        assertEquals(2, rows.getAdapter().getItemCount());

        tap(rows.getChildAt(1));
        assertEquals(WebUrlConfig.CONSULTDETAIL + "?consultId=c5002", webUrl(next()));
        // Tapping the notice clears the service account's unread count in the IM client and marks
        // notice n2 read on the backend.
        assertEquals(0, unread(Constant.SY_SERVICE));
        waitFor(() -> readStatus(token, "n2") == 1);
        // Kept so the wait below can tell the refresh has replaced the list.
        List<?> shown = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
        ((OnRefreshListener) field(refresh, "mRefreshListener")).onRefresh(refresh); // the pull-down's end
        waitFor(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData() != shown && rows.getChildCount() == 2);
        // A refresh turns load-more back on.
        assertTrue((Boolean) field(refresh, "mEnableLoadMore"));
        // The row tapped above no longer shows its unread dot.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.rc_unread_message_icon).getVisibility());

        // A second account with no notices gets the adapter's empty view.
        signIn("13900030017");
        HolderActivity empty = start(Robolectric.buildActivity(HolderActivity.class, HolderActivity.of(app, SystemMsgFragment.class)));
        RecyclerView none = empty.findViewById(R.id.rv);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) none.getAdapter()).hasEmptyView());
    }

    @Test
    public void conversationRowsShowPinnedColourPortraitAndBadge() throws Exception {
        signIn("13900030018");
        receive("doctor_101", TextMessage.obtain("在吗"));
        // A group message arrives and is then marked read, so its row should show no badge.
        RongIMClient.getInstance().receive(Message.obtain("group_1", GROUP, TextMessage.obtain("群公告")));
        RongIMClient.getInstance().clearMessagesUnreadStatus(GROUP, "group_1", null);
        MyConversationListAdapter adapter = new MyConversationListAdapter(app);
        // Row 0 is built directly from the latest private message; row 1 comes from the client's
        // conversation list.
        adapter.add(UIConversation.obtain(app, new Conversation(PRIVATE, "doctor_101", latest("doctor_101").get(0), 1, true)));
        // Row 1 is read as the group below, so the list's first entry must be group_1 and the
        // callback must have run before getView.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                adapter.add(UIConversation.obtain(app, conversations.get(0)));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        ListView parent = new ListView(app);
        View pinned = adapter.getView(0, null, parent), group = adapter.getView(1, null, parent);
        // The pinned row gets the top background colour; others get the plain row colour.
        assertEquals(app.getColor(R.color.rc_conversation_top_bg), ((ColorDrawable) pinned.getBackground()).getColor());
        assertEquals(app.getColor(R.color.rc_text_color_primary_inverse), ((ColorDrawable) group.getBackground()).getColor());
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.rc_unread_message_icon).getVisibility());
        assertEquals(View.GONE, group.findViewById(R.id.rc_unread_message_icon).getVisibility());
        assertEquals("群公告", text(group, R.id.rc_conversation_content));
        // A group with no portrait shows the default group drawable.
        assertEquals(R.drawable.rc_default_group_portrait,
                shadowOf(((ImageView) group.findViewById(R.id.rc_left)).getDrawable()).getCreatedFromResId());
    }

    // ---- helpers ----

    /** A session on the backend, then the IM connection with its token, as the sign-in does. */
    private static String signIn(String mobile) throws Exception {
        // Logs in on the backend, then connects IM with the token that login saved; a connect
        // failure fails the test from the callback.
        String token = TestEnv.login(mobile);
        IMManager.getInstance().connectIM(UserUtil.getInstance().getRToken(), true, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFail(int error) {
                fail("IM connect " + error);
            }
        });
        return token;
    }

    private <T extends android.app.Activity> T start(ActivityController<T> controller) {
        // setup() takes the activity through create to resume, and the controller is recorded for
        // close.
        started.add(controller.setup());
        return controller.get();
    }

    /** Opens the chat as the app does (RongIM's uri) and waits for the conversation info. */
    private ConversationActivity openChat(String targetId, String name) throws Exception {
        while (next() != null) ;
        // startPrivateChat queues an activity intent, which the next line turns into the activity.
        RongIM.getInstance().startPrivateChat(app, targetId, name);
        ConversationActivity chat = start(Robolectric.buildActivity(ConversationActivity.class, next()));
        // The chat counts as open once the title shows the name with the doctor suffix, which only
        // comes with the loaded info.
        waitFor(() -> (name + "医生").equals(((TextView) chat.findViewById(R.id.tv_title)).getText().toString()));
        return chat;
    }

    private static CountDownTimer timer(ConversationActivity chat) {
        try {
            // timer is a private field of ConversationActivity, read by reflection through
            // MeTabJobsTest's helper.
            return (CountDownTimer) MeTabJobsTest.field(chat, ConversationActivity.class, "timer");
        } catch (Exception e) {
            // Reflection failures become assertion errors, so the lambdas that call this need no
            // checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static DialogFragment evaluation(ConversationActivity chat) {
        // Null when the dialog was never shown or has been dismissed.
        return (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("evaluate");
    }

    private static void receive(String from, MessageContent content) throws InterruptedException {
        RongIMClient.getInstance().receive(Message.obtain(from, PRIVATE, content));
        // Sleeps 3 ms after each delivery so consecutive messages are not received within the same
        // millisecond.
        Thread.sleep(3);
    }

    private static <T extends MessageContent> T content(Class<T> type, String json) throws Exception {
        // Normalises the relaxed JSON (single quotes, bare keys) through fastjson, then builds the
        // message through its byte[] constructor.
        byte[] data = JSON.parseObject(json).toJSONString().getBytes(StandardCharsets.UTF_8);
        return type.getConstructor(byte[].class).newInstance((Object) data);
    }

    /** The message's content as the IM service keeps it. */
    private static JSONObject stored(Message message) {
        // encode gives the serialised payload, which carries fields such as mentionedInfo and
        // destructTime.
        return JSON.parseObject(new String(message.getContent().encode(), StandardCharsets.UTF_8));
    }

    private static List<Message> latest(String targetId) {
        // Returns whatever the callback set by the time getLatestMessages returns; if it has not
        // run, the result is null.
        AtomicReference<List<Message>> out = new AtomicReference<>();
        RongIMClient.getInstance().getLatestMessages(PRIVATE, targetId, 10, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                out.set(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        // Up to 10 messages, newest first.
        return out.get();
    }

    private static int unread(String targetId) {
        AtomicReference<Integer> out = new AtomicReference<>();
        // Like latest, the count is read right after the call; a callback that has not run leaves
        // null, which fails on unboxing.
        RongIMClient.getInstance().getUnreadCount(PRIVATE, targetId, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                out.set(count);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        return out.get();
    }

    private static int imInfoCount(String token, String targetId) {
        try {
            // The backend's count for this target, which the sending test watches drop to zero.
            return TestEnv.post(UrlConfig.IMINFO, token, JSON.parseObject("{targetRcId:'" + targetId + "'}"))
                    .getJSONObject("data").getIntValue("count");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int readStatus(String token, String noticeId) {
        try {
            // Scans the first page of notices of type 1 for the id; -1 means it was not found
            // there.
            for (Object n : TestEnv.post(UrlConfig.NOTICE_LIST, token, JSON.parseObject("{noticeType:1}"))
                    .getJSONObject("data").getJSONArray("list")) {
                if (noticeId.equals(((JSONObject) n).getString("id"))) return ((JSONObject) n).getIntValue("readStatus");
            }
            return -1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The refresh layout's own state and listeners: it has no header or footer to pull here. */
    private static Object field(SmartRefreshLayout layout, String name) {
        try {
            java.lang.reflect.Field field = SmartRefreshLayout.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(layout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Intent next() {
        // Removes and returns the oldest queued start intent, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String webUrl(Intent intent) {
        // Fails unless the intent targets WebActivity, then gives the URL it carries.
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(WebExplorerFragment.EXTRA_URL);
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first over the view tree; the first match wins, null when none.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps after the app's double-tap guard (500 ms) has passed. */
    private void tap(View view) throws Exception {
        while (next() != null) ;
        // Drains older intents so next() afterwards sees only what this tap starts; TestEnv.tap
        // must report the click as handled.
        assertTrue(TestEnv.tap(view));
    }
}
