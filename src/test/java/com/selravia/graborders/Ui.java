package com.selravia.graborders;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selravia.graborders.activities.LoginActivity;
import com.selravia.graborders.activities.OTPActivity;
import com.selravia.graborders.db.DAO;
import com.selravia.graborders.product.ProductActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.HotelAppService;

/**
 * What the tests share: the backend stand-in, waiting for the app as a user waits for the
 * screen, and reading the screen's text.
 */
public class Ui {

    public static String startBackend() throws Exception {
        return HotelAppService.start();
    }

    /** Types the number on the login screen and returns the screen it opens. */
    public static Intent login(String mobile) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtMobileNumber)).setText(mobile);
        login.findViewById(R.id.btnContinue).performClick();
        return nextStarted(login);
    }

    /** The OTP of the latest SMS the backend sent to this number. */
    public static String lastOtp(String mobile) {
        // Only the latest SMS is checked; if it went to another number the result is null, so read
        // it before the next login.
        String sms = HotelAppService.smsOutbox.get(HotelAppService.smsOutbox.size() - 1);
        // The OTP is the word after "<mobile>:", e.g. "9000000001: 1234" gives "1234".
        return sms.startsWith(mobile + ": ") ? sms.split(" ")[1] : null;
    }

    /** Signs up through the login and OTP screens; returns the stored user id. */
    public static String signUp(String mobile) throws Exception {
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, login(mobile)).setup().get();
        ((EditText) otp.findViewById(R.id.edtOTP)).setText(lastOtp(mobile));
        otp.findViewById(R.id.btnContinue).performClick();
        nextStarted(otp);
        return PreferenceManager.getDefaultSharedPreferences(otp).getString("UserID", "");
    }

    /** Opens the product screen and waits for its first-run loads from the backend. */
    public static ProductActivity productScreen() throws Exception {
        ProductActivity home = Robolectric.buildActivity(ProductActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        DAO dao = new DAO(home);
        // All four first-run results must land; the counts must match what the backend returns, or
        // waitFor times out.
        waitFor(() -> prefs.getBoolean("product_sync", false) && prefs.getBoolean("pcAvailable", false)
                && dao.getTaxData().size() == 2 && dao.getLocations().size() == 4);
        // Cleared so later nextStarted calls see only screens opened after loading.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    public static Intent nextStarted(Activity activity) throws Exception {
        // A one-slot array because the lambda cannot assign a local; getNextStartedActivity
        // consumes the intent it returns.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Lets the main looper run until the condition holds, for up to ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the callbacks posted to the main looper, where the async client delivers
            // replies.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The pause lets backend threads answer between checks, so the condition is tested
            // about every 20 ms for up to 10 s.
            Thread.sleep(20);
        }
        fail("timed out waiting for the app");
    }

    /** Every visible text under the view, one per line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden or gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Empty text falls back to the hint in brackets, e.g. hint "Mobile" gives "[Mobile]";
            // no text and no hint prints nothing.
            String shown = tv.getText().length() > 0 ? tv.getText().toString() : tv.getHint() == null ? "" : "[" + tv.getHint() + "]";
            if (!shown.isEmpty()) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
