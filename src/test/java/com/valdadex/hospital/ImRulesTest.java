/*
 * Checks, under Robolectric, the rules behind the IM screens: the one-line conversation summary
 * BeanCoverUtils builds for each message kind, the patient texts the apply-drug and inquiry card
 * providers bind into their rows, and the time texts of ImTimeUtils and DateTimeUtil. Messages are
 * built through msg, which normalises a lenient JSON literal with fastjson and passes its UTF-8
 * bytes to the message type's byte-array constructor. Card tests inflate a row with the provider's
 * newView, bind it, and read the TextViews back through text. Some tests bind a used row again to
 * check that nothing from the earlier message remains. The time test swaps the JVM default time
 * zone and restores it in a finally block.
 */
package com.valdadex.hospital;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lib.other.DateTimeUtil;
import com.valdadex.hospital.im.message.ApplyDrugMessage;
import com.valdadex.hospital.im.message.AppraiseMessage;
import com.valdadex.hospital.im.message.DoctorInfoMessage;
import com.valdadex.hospital.im.message.InquiryMessage;
import com.valdadex.hospital.im.message.InspectMessage;
import com.valdadex.hospital.im.message.OnlineReserveMessage;
import com.valdadex.hospital.im.message.UnifyReportMessage;
import com.valdadex.hospital.im.provider.ApplyDrugMessageProvider;
import com.valdadex.hospital.im.provider.InquiryMessageProvider;
import com.valdadex.hospital.util.BeanCoverUtils;
import com.valdadex.hospital.util.ImTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the IM jobs rest on: list summaries, the cards' patient texts, the time texts. */
@RunWith(RobolectricTestRunner.class)
public class ImRulesTest {

    /**
     * Robolectric's application, used as the context the card providers inflate their rows in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void summariesNameEachMessageKind() throws Exception {
        // Notifications and plain text are expected to be summarised by their own text, and custom
        // card kinds by a bracketed label.
        assertEquals("已接诊", BeanCoverUtils.getConversationMsg(InformationNotificationMessage.obtain("已接诊")));
        assertEquals("你好", BeanCoverUtils.getConversationMsg(TextMessage.obtain("你好")));
        assertEquals("[服务评价]", BeanCoverUtils.getConversationMsg(msg(AppraiseMessage.class, "{}")));
        assertEquals("[推荐医生]", BeanCoverUtils.getConversationMsg(msg(DoctorInfoMessage.class, "{}")));
        // An inquiry summary is expected to be its content when that is non-empty, and the
        // bracketed label when the content is the empty string.
        assertEquals("[在线问诊]", BeanCoverUtils.getConversationMsg(msg(InquiryMessage.class, "{content:''}")));
        assertEquals("头疼", BeanCoverUtils.getConversationMsg(msg(InquiryMessage.class, "{content:'头疼'}")));
        assertEquals("[图片]", BeanCoverUtils.getConversationMsg(msg(ImageMessage.class, "{}")));
        assertEquals("[线上预约]", BeanCoverUtils.getConversationMsg(msg(OnlineReserveMessage.class, "{}")));
        // A null message is expected to give the generic fallback text rather than throw.
        assertEquals("医生发来消息", BeanCoverUtils.getConversationMsg(null));
    }

    @Test
    public void summariesFollowSubTypes() throws Exception {
        // Inspect summaries depend on both fields: source '2' gives the doctor-issued texts and
        // source '1' the patient-bought texts, while inspectType '1' or '2' picks between 检查 and
        // 检验 within each.
        assertEquals("开检查单", summary(InspectMessage.class, "{source:'2',inspectType:'1'}"));
        assertEquals("开检验单", summary(InspectMessage.class, "{source:'2',inspectType:'2'}"));
        assertEquals("患者在便民服务选购了检查项", summary(InspectMessage.class, "{source:'1',inspectType:'1'}"));
        assertEquals("患者在便民服务选购了检验项", summary(InspectMessage.class, "{source:'1',inspectType:'2'}"));
        // Call-end summaries choose between voice and video from mediaType.
        assertEquals("语音通话", summary(CallSTerminateMessage.class, "{mediaType:'AUDIO'}"));
        assertEquals("视频通话", summary(CallSTerminateMessage.class, "{mediaType:'VIDEO'}"));
        assertEquals("已为您开具电子处方", summary(UnifyReportMessage.class, "{subType:'1'}"));
        assertEquals("医生总结", summary(UnifyReportMessage.class, "{subType:'2'}"));
        // Sub-types 3 and 4 append the message's time field, unchanged, in parentheses after the
        // label.
        assertEquals("门诊病历(2026-12-01)", summary(UnifyReportMessage.class, "{subType:'3',time:'2026-12-01'}"));
        assertEquals("自检结果(2026-12-02)", summary(UnifyReportMessage.class, "{subType:'4',time:'2026-12-02'}"));
        assertEquals("医生发起住院申请,请点击查看", summary(UnifyReportMessage.class, "{subType:'5'}"));
        // An unknown subType is expected to give an empty summary, not null and not an exception.
        assertEquals("", summary(UnifyReportMessage.class, "{subType:'9'}"));
    }

    @Test
    public void applyDrugCardMapsGenderPregnancyAllergyAndOrganTexts() throws Exception {
        // Card a covers gender '2', the string booleans for organ status ('false' maps to 异常 and
        // 'true' to 正常), pregnancy code '3', and an allergy flag of 'true' with a history, which
        // then shows the history itself.
        View a = drugCard("{gender:'2',age:'28岁',liverFunctionStatus:'false',renalFunctionStatus:'true',"
                + "pregnancyStatus:'3',allergyFunctionStatus:'true',allergyHistory:'青霉素'}");
        assertEquals("(女 28岁)", text(a, R.id.tv_sex_age));
        assertEquals("肝功能：异常", text(a, R.id.tv_liver));
        assertEquals("肾功能：正常", text(a, R.id.tv_renal));
        assertEquals("备孕情况：怀孕中", text(a, R.id.tv_pregnancy));
        assertEquals("过敏史：青霉素", text(a, R.id.tv_allergy));
        // With the allergy flag 'true' but no history, the allergy text falls back to 有 instead of
        // an empty value.
        View b = drugCard("{gender:'1',age:'3岁',pregnancyStatus:'1',allergyFunctionStatus:'true',renalFunctionStatus:'false'}");
        assertEquals("(男 3岁)", text(b, R.id.tv_sex_age));
        assertEquals("备孕情况：无", text(b, R.id.tv_pregnancy));
        assertEquals("过敏史：有", text(b, R.id.tv_allergy));
        assertEquals("肾功能：异常", text(b, R.id.tv_renal));
        // Gender '0' has no mapping and is printed raw; an allergy flag of 'false' shows 无 even
        // though a history is present.
        View c = drugCard("{gender:'0',age:'60岁',pregnancyStatus:'4',allergyFunctionStatus:'false',allergyHistory:'花粉'}");
        assertEquals("(0 60岁)", text(c, R.id.tv_sex_age));
        assertEquals("备孕情况：哺乳中", text(c, R.id.tv_pregnancy));
        assertEquals("过敏史：无", text(c, R.id.tv_allergy));
        // An unmapped pregnancy code is shown as the raw code, while '2' maps to the 备孕 text.
        assertEquals("备孕情况：8", text(drugCard("{gender:'1',pregnancyStatus:'8'}"), R.id.tv_pregnancy));
        assertEquals("备孕情况：备孕", text(drugCard("{gender:'1',pregnancyStatus:'2'}"), R.id.tv_pregnancy));
        // a row reused for a message without these statuses shows none of the last patient's
        new ApplyDrugMessageProvider().bindView(a, 0, msg(ApplyDrugMessage.class, "{gender:'1',age:'3岁'}"), null);
        // Binding row a again with a message that lacks all four statuses must empty each of these
        // TextViews, so bindView has to write every one of these fields on every bind, not only
        // the ones the message carries.
        for (int id : new int[]{R.id.tv_liver, R.id.tv_renal, R.id.tv_pregnancy, R.id.tv_allergy}) {
            assertEquals("", text(a, id));
        }
    }

    @Test
    public void inquiryCardShowsAgeAndRenewalPrescription() throws Exception {
        // renewInfo is a JSON string nested inside the message JSON. With an onlinePrescription,
        // the day-count row is hidden and the prescription row shows the online code. A non-zero
        // age of 5 is shown in years, ahead of the months and days.
        View online = inquiryCard("{gender:'女',age:'5',patientMonths:'2',patientDays:'3',"
                + "renewInfo:'{\"drugName\":\"阿莫西林\",\"onlinePrescription\":\"RX01\"}'}");
        assertEquals("(女 5岁)", text(online, R.id.tv_sex_age));
        assertEquals("预购药品：阿莫西林", text(online, R.id.tv_products));
        assertEquals(View.GONE, online.findViewById(R.id.tv_day_num).getVisibility());
        assertEquals("电子处方：RX01", text(online, R.id.tv_renal));
        // With age 0 and months 0 the age falls to days, giving 12天. A drugDay of 7 is shown as a
        // day count, and without an online code the prescription row switches to the offline
        // label.
        View offline = inquiryCard("{gender:'男',age:'0',patientMonths:'0',patientDays:'12',"
                + "renewInfo:'{\"drugName\":\"布洛芬\",\"drugDay\":\"7\",\"prescriptionList\":[\"a.png\"]}'}");
        assertEquals("(男 12天)", text(offline, R.id.tv_sex_age));
        assertEquals("用药天数：7天", text(offline, R.id.tv_day_num));
        assertEquals("线下处方：", text(offline, R.id.tv_renal));
        // Age 0 with months 4 is shown in months; with no renewInfo at all, the drug row and the
        // prescription row are hidden.
        View plain = inquiryCard("{gender:'男',age:'0',patientMonths:'4',patientDays:'0'}");
        assertEquals("(男 4个月)", text(plain, R.id.tv_sex_age));
        assertEquals(View.GONE, plain.findViewById(R.id.tv_products).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_renal).getVisibility());
        // reused rows: renewal rows show again, and an online prescription keeps no earlier images
        InquiryMessageProvider provider = new InquiryMessageProvider();
        // Binding a renewal into the row whose renewal views were hidden must make all three
        // visible again, because a reused row keeps the visibility left by its last bind.
        provider.bindView(plain, 0, msg(InquiryMessage.class, "{gender:'男',age:'0',patientMonths:'0',patientDays:'12',"
                + "renewInfo:'{\"drugName\":\"布洛芬\",\"drugDay\":\"7\"}'}"), null);
        for (int id : new int[]{R.id.tv_products, R.id.tv_day_num, R.id.tv_renal}) {
            assertEquals(View.VISIBLE, plain.findViewById(id).getVisibility());
        }
        // Binding an online prescription into the row that last showed an offline one must leave
        // rv_img without an adapter.
        provider.bindView(offline, 0, msg(InquiryMessage.class, "{gender:'女',age:'5',patientMonths:'2',patientDays:'3',"
                + "renewInfo:'{\"drugName\":\"阿莫西林\",\"onlinePrescription\":\"RX01\"}'}"), null);
        assertNull(((RecyclerView) offline.findViewById(R.id.rv_img)).getAdapter());
    }

    @Test
    public void imTimeTextsByDayHourAndMinute() {
        // The yesterday rule needs a today that is not the 1st: of the two zones 26 hours apart,
        // one always has such a date.
        TimeZone zone = TimeZone.getDefault();
        // GMT-12 and GMT+14 are 26 hours apart, so at any instant at most one of them is on the
        // 1st of a month. The yesterday case builds day - 1 in the same month, so it needs a day
        // above 1.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
        if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1) {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
        }
        try {
            imTimeTexts();
        } finally {
            // Restored in finally so that later tests in the same JVM see the original zone even
            // when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    private static void imTimeTexts() {
        Calendar now;
        String today;
        String sameHour;
        // Repeats until the minute read before formatting equals the minute read after it, so a
        // minute boundary between the two reads can't make the expected text disagree with the
        // clock ImTimeUtils used.
        do {
            now = Calendar.getInstance();
            // Month and day are not zero-padded, and the trailing space separates the date from
            // the time part.
            today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + " ";
            // Minute 0 of the current hour: the expected text is the current minute count followed
            // by 分钟前, or 刚刚 when the minute is 0 or 1.
            sameHour = ImTimeUtils.getTime(today + now.get(Calendar.HOUR_OF_DAY) + ":0");
        } while (now.get(Calendar.MINUTE) != Calendar.getInstance().get(Calendar.MINUTE));
        assertEquals(now.get(Calendar.MINUTE) <= 1 ? "刚刚" : now.get(Calendar.MINUTE) + "分钟前", sameHour);
        // An hour other than the current one keeps this case off the same-hour branch; 3 and 4
        // both fall in the 凌晨 band, and the minute 05 prints unpadded as 5.
        int otherHour = now.get(Calendar.HOUR_OF_DAY) == 3 ? 4 : 3;
        assertEquals("凌晨" + otherHour + ":5", ImTimeUtils.getTime(today + "0" + otherHour + ":05"));
        int day = now.get(Calendar.DAY_OF_MONTH);
        int month = now.get(Calendar.MONTH) + 1;
        // day - 1 is a valid day of the current month because of the zone chosen above; 20:30
        // falls in the 晚上 band.
        assertEquals("昨天 晚上20:30", ImTimeUtils.getTime(now.get(Calendar.YEAR) + "-" + month + "-" + (day - 1) + " 20:30"));
        // Another month of the current year is shown as month and day followed by the band; 13:30
        // falls in the 下午 band.
        int otherMonth = month == 1 ? 2 : 1;
        assertEquals(otherMonth + "月15日 下午13:30", ImTimeUtils.getTime(now.get(Calendar.YEAR) + "-" + otherMonth + "-15 13:30"));
        // A time in an earlier year is expected back exactly as given.
        assertEquals("2001-03-04 10:20", ImTimeUtils.getTime("2001-03-04 10:20"));
    }

    @Test
    public void timeZoneBands() {
        // 凌晨, 下午 and 晚上 are met in imTimeTextsByDayHourAndMinute.
        assertEquals("早上7:0", ImTimeUtils.timeZone(7, 0));
        // Each band name is followed by the 24-hour hour and the unpadded minute, so (9, 0) gives
        // 9:0 rather than 09:00.
        assertEquals("上午9:0", ImTimeUtils.timeZone(9, 0));
        assertEquals("中午12:0", ImTimeUtils.timeZone(12, 0));
        assertEquals("傍晚18:0", ImTimeUtils.timeZone(18, 0));
    }

    @Test
    public void dateTimeTexts() {
        // The calendar is built in the default zone, so the expected text is that same wall time
        // with zero-padded fields.
        long stamp = new GregorianCalendar(2026, Calendar.JANUARY, 5, 9, 7).getTimeInMillis();
        assertEquals("2026-01-05 09:07", DateTimeUtil.stampToDateStr(String.valueOf(stamp)));
        // Null and non-numeric stamps give an empty string instead of throwing.
        assertEquals("", DateTimeUtil.stampToDateStr((String) null));
        assertEquals("", DateTimeUtil.stampToDateStr("12ab"));
        // 3 723 999 ms is 3723 whole seconds, which is 1 h 2 min 3 s; the leftover 999 ms is
        // dropped, not rounded up.
        assertEquals("01:02:03", DateTimeUtil.formatCountDownTime(3_723_999));
        // A negative duration is expected to come out as zero.
        assertEquals("00:00:00", DateTimeUtil.formatCountDownTime(-5_000));
    }

    /**
     * Builds a new provider and row on every call, so each card starts from the layout's own
     * state; the last bindView argument is null.
     */
    private View drugCard(String json) throws Exception {
        ApplyDrugMessageProvider provider = new ApplyDrugMessageProvider();
        View view = provider.newView(app, new FrameLayout(app));
        provider.bindView(view, 0, msg(ApplyDrugMessage.class, json), null);
        return view;
    }

    private View inquiryCard(String json) throws Exception {
        InquiryMessageProvider provider = new InquiryMessageProvider();
        View view = provider.newView(app, new FrameLayout(app));
        provider.bindView(view, 0, msg(InquiryMessage.class, json), null);
        return view;
    }

    private static String summary(Class<? extends MessageContent> type, String json) throws Exception {
        return BeanCoverUtils.getConversationMsg(msg(type, json));
    }

    /**
     * fastjson accepts the unquoted keys and single quotes of the test literals, and writing the
     * object back out gives strict JSON. Its UTF-8 bytes go to the type's public byte[]
     * constructor through reflection, and the cast to Object stops the array from being spread as
     * varargs.
     */
    private static <T extends MessageContent> T msg(Class<T> type, String json) throws Exception {
        byte[] data = JSON.parseObject(json).toJSONString().getBytes(StandardCharsets.UTF_8);
        return type.getConstructor(byte[].class).newInstance((Object) data);
    }

    /**
     * Reads a view's current text as a String; the view under id must be a TextView, or the cast
     * throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
