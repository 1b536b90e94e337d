/*
 * Robolectric tests that walk the sign-up path against a test backend started once for the class:
 * login number checks and OTP dispatch, OTP screen refusals, an incoming SMS filling the OTP, and
 * the profile screen's field checks and saved state. Each test drives the real activities by
 * typing into fields and clicking, then reads toasts and started intents, and it waits for
 * asynchronous replies with Ui.waitFor. Each test uses its own mobile number, so the backend's
 * per-number state and outbox entries don't mix between tests.
 */
package com.selravia.graborders.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.internal.telephony.GsmAlphabet;
import com.selravia.graborders.R;
import com.selravia.graborders.Ui;
import com.selravia.graborders.db.DAO;
import com.selravia.graborders.utils.CustomArrayAdapter;
import com.selravia.graborders.product.ProductActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Runs once before any test in the class, so the backend is up before any activity is built.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Ui.startBackend();
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void loginNeedsTenDigitsThenSendsOtpAndOpensOtpScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A five-digit number is refused at once, so the toast is checked without waiting and
        // nothing has been started.
        type(login, R.id.edtMobileNumber, "98765");
        login.findViewById(R.id.btnContinue).performClick();
        assertEquals("Please enter your Mobile number ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.edtMobileNumber, "9000000001");
        login.findViewById(R.id.btnContinue).performClick();
        // A ten-digit number goes to the backend, so the OTP screen opens only after the reply,
        // and nextStarted waits for it.
        Intent opened = Ui.nextStarted(login);
        assertEquals(OTPActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9000000001", opened.getStringExtra("Mobile"));
        // lastOtp returns non-null only when the backend's latest SMS was addressed to this
        // number.
        assertNotNull(Ui.lastOtp("9000000001"));
    }

    @Test
    public void otpScreenRefusesEmptyWrongAndUnknownReferralThenOpensProfile() throws Exception {
        Intent opened = Ui.login("9000000002");
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, opened).setup().get();
        // An empty OTP is refused on the spot; a wrong one ("0000") needs a backend round trip,
        // hence waitFor, and the field is then cleared.
        otp.findViewById(R.id.btnContinue).performClick();
        assertEquals("Please enter OTP", ShadowToast.getTextOfLatestToast());

        type(otp, R.id.edtOTP, "0000");
        otp.findViewById(R.id.btnContinue).performClick();
        Ui.waitFor(() -> "Please enter valid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) otp.findViewById(R.id.edtOTP)).getText().toString());

        // A correct OTP with an unknown referral code still fails, and the screen stays open.
        type(otp, R.id.edtOTP, Ui.lastOtp("9000000002"));
        type(otp, R.id.edtRefferalCode, "NOSUCHCODE");
        otp.findViewById(R.id.btnContinue).performClick();
        Ui.waitFor(() -> "Please enter valid referal code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(otp.isFinishing());

        // With the referral code cleared, the same OTP goes through, stores the new user id and
        // opens the profile screen.
        type(otp, R.id.edtRefferalCode, "");
        otp.findViewById(R.id.btnContinue).performClick();
        assertEquals(MainActivity.class.getName(), Ui.nextStarted(otp).getComponent().getClassName());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(otp).getString("UserID", "").isEmpty());

        // A fresh OTP screen built from the same intent checks that pressing back leads to the
        // login screen.
        OTPActivity again = Robolectric.buildActivity(OTPActivity.class, opened).setup().get();
        again.onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otpSmsFillsTheFieldAndVerifies() throws Exception {
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, Ui.login("9000000003")).setup().get();
        String code = Ui.lastOtp("9000000003");
        // Broadcasts an SMS-received intent with the PDU and its format; the test then waits for
        // the field to hold the code and for the profile screen to open, with no click.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{deliverPdu("+919000000000", code + " is your HotelApp OTP")});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        Ui.waitFor(() -> code.equals(((EditText) otp.findViewById(R.id.edtOTP)).getText().toString()));
        assertEquals(MainActivity.class.getName(), Ui.nextStarted(otp).getComponent().getClassName());
    }

    /** A GSM SMS-DELIVER PDU, as the radio hands an incoming SMS to the app. */
    private static byte[] deliverPdu(String from, String body) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The leading '+' is dropped, and the length byte counts digits, not bytes.
        String digits = from.substring(1);
        pdu.write(digits.length());
        pdu.write(0x91);
        // Digits are packed two per byte with each pair reversed, and an odd count is padded with
        // F; e.g. "123" becomes "123F" and then bytes 0x21 and 0xF3.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[]{0x71, 0x21, 0x21, 0x11, 0x11, 0x11, 0x00}, 0, 7);
        // The body is packed into GSM 7-bit form by the platform's own helper, so it decodes back
        // to the plain message text.
        byte[] text = GsmAlphabet.stringToGsm7BitPacked(body);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }

    @Test
    public void profileChecksEachFieldThenSavesAndOpensProducts() throws Exception {
        // signUp goes through login and OTP first, so the profile screen opens for a stored user.
        Ui.signUp("9000000004");
        MainActivity profile = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner locations = (Spinner) profile.findViewById(R.id.spNearLocation);
        // Waits until the location reply has filled the spinner with four entries; nothing has
        // been picked yet, so the first entry, the prompt text, is selected.
        Ui.waitFor(() -> locations.getCount() == 4);
        assertEquals("select near location", locations.getSelectedItem().toString());

        // Each step fills the name and email, clicks, and expects the toast for the first failing
        // field: empty name, empty email, malformed email, then no location; e.g. "asha@" passes
        // the empty check but fails the format check.
        String[][] steps = {{"", "", "", "Please enter your name"}, {"Asha", "", "", "Please enter your email id "},
                {"Asha", "asha@", "", "Please enter valid email id "}, {"Asha", "asha@mail.example", "", "Please select near location"}};
        for (String[] step : steps) {
            type(profile, R.id.edtUserName, step[0]);
            type(profile, R.id.edtUserEmailId, step[1]);
            profile.findViewById(R.id.btnContinue).performClick();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // Picking index 2 passes the location check and leaves only the address missing; after
        // saving, the stored location is "Aundh", the name at that index.
        locations.setSelection(2);
        profile.findViewById(R.id.btnContinue).performClick();
        assertEquals("Please enter your address", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.edtUserAddress, "12 MG Road");
        profile.findViewById(R.id.btnContinue).performClick();
        assertEquals(ProductActivity.class.getName(), Ui.nextStarted(profile).getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(profile);
        assertEquals("Aundh", prefs.getString("location", ""));

        // A second profile screen reloads the saved name and location from storage.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Asha", ((EditText) again.findViewById(R.id.edtUserName)).getText().toString());
        Spinner spinner = (Spinner) again.findViewById(R.id.spNearLocation);
        assertEquals("Aundh", spinner.getSelectedItem().toString());
        ((CustomArrayAdapter) spinner.getAdapter()).setUpdateList(new ArrayList<>(new DAO(again).getLocations().subList(0, 2)));
        assertEquals(2, spinner.getAdapter().getCount());
        // Pressing back on the profile screen opens the product screen.
        again.onBackPressed();
        assertEquals(ProductActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
