/*
 * Checks the rules of phone login on their own: the per-type countdown in VerifyCodeHelper, driven
 * by setting the stored send time relative to the clock, and how PhoneLoginActivity treats the
 * mobile number for both the login button and the send-code button. The backend is started once
 * per class, as in the job tests.
 */
package com.valdadex.hospital;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valdadex.hospital.activity.PhoneLoginActivity;
import com.valdadex.hospital.common.VerifyCodeHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.valdadex.hospital.TestEnv.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules phone login rests on: the code countdown and the form's validity. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestEnv.backend();
    }

    @Test
    public void countdownRunsSixtySecondsFromTheSend() {
        // A type of its own keeps this countdown apart from the login one.
        String type = "rules_test";
        // With no send recorded, there is no remaining time and a code may be requested.
        assertEquals("", VerifyCodeHelper.getCodeLeftTime(type));
        assertTrue(VerifyCodeHelper.canGetCode(type));
        long now = System.currentTimeMillis();
        // 15.4 s after the send, 44.6 s of the 60 remain, and the expected text is 45S, not 44S.
        VerifyCodeHelper.setCodeTime(type, now - 15_400);
        assertEquals("45S", VerifyCodeHelper.getCodeLeftTime(type));
        assertFalse(VerifyCodeHelper.canGetCode(type));
        // 61 s after the send, a new code may be requested.
        VerifyCodeHelper.setCodeTime(type, now - 61_000);
        assertTrue(VerifyCodeHelper.canGetCode(type));
        // A send time in the future is expected to give an empty text rather than a remaining time
        // above 60 s.
        VerifyCodeHelper.setCodeTime(type, now + 5_000);
        assertEquals("", VerifyCodeHelper.getCodeLeftTime(type));
    }

    @Test
    public void loginNeedsAMobileNumber() {
        ActivityController<PhoneLoginActivity> controller = Robolectric.buildActivity(PhoneLoginActivity.class).setup();
        PhoneLoginActivity activity = controller.get();
        View login = activity.findViewById(R.id.login);
        // loginDataChanged is called directly, so the rule is tested without going through the
        // text fields; a number starting with 12 is refused as not a mobile number.
        activity.loginDataChanged("13900010009", "123456");
        assertTrue(login.isEnabled());
        activity.loginDataChanged("", "123456");
        assertFalse(login.isEnabled());
        activity.loginDataChanged("12900010009", "123456");
        assertFalse(login.isEnabled());
        controller.pause().stop().destroy();
    }

    @Test
    public void noCodeIsSentToAShortOrNonMobileNumber() throws Exception {
        ActivityController<PhoneLoginActivity> controller = Robolectric.buildActivity(PhoneLoginActivity.class).setup();
        PhoneLoginActivity activity = controller.get();
        ((CheckBox) activity.findViewById(R.id.cbx)).setChecked(true);
        EditText phone = activity.findViewById(R.id.ed_phone);
        TextView send = activity.findViewById(R.id.btn_send_code);
        // A ten-digit number and an eleven-digit number starting with 12 must each raise the same
        // toast and leave the button enabled. The number is the assertion message, so a failure
        // names the input.
        for (String number : new String[]{"1390001000", "12900010009"}) {
            phone.setText(number);
            ShadowToast.reset();
            tap(send);
            // The toast may be posted later, so the test waits until any toast exists.
            TestEnv.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(number, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
            assertTrue(send.isEnabled());
        }
        controller.pause().stop().destroy();
    }
}
