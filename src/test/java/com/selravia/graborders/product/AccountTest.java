/*
 * Robolectric tests for the account side of the product screen: the navigation drawer rows, pushed
 * promo notifications, the order history, wallet points redeemed into a promo code, and referral
 * codes used at sign-up. Before each test the backend is started, a new user signs up with a fresh
 * mobile number, a local points value of 120 is stored, and the product screen opens. The helpers
 * click drawer rows by position and read back either the row text or the text of the main fragment
 * container. Order data is placed straight into HotelAppService.orders(), which the screens then
 * read.
 */
package com.selravia.graborders.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.selravia.graborders.R;
import com.selravia.graborders.Ui;
import com.selravia.graborders.activities.MainActivity;
import com.selravia.graborders.activities.OTPActivity;
import com.selravia.graborders.db.DAO;
import com.selravia.graborders.fcm.MyFirebaseMessagingService;

import backend.HotelAppService;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Static so that it survives the new test instance JUnit creates for each test, which gives
     * each test its own number: 9200000010, then 9200000011, and so on.
     */
    static int nextMobile = 0;
    String userId;
    ProductActivity home;
    SharedPreferences prefs;

    @Before
    public void signedUpHome() throws Exception {
        Ui.startBackend();
        userId = Ui.signUp("92000000" + (10 + nextMobile++));
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("points", "120").commit();
        home = Ui.productScreen();
    }

    private String drawerRow(int position) {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        return Ui.text(drawer.getAdapter().getView(position, null, drawer));
    }

    /**
     * Builds the row view and clicks it at the same position and id. The method then returns the
     * text of whatever the row put in the main fragment container.
     */
    private String openDrawerRow(int position) throws Exception {
        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        Ui.waitFor(() -> true);
        return Ui.text(home.findViewById(R.id.myMainFragmentContainer));
    }

    @Test
    public void drawerRowsShowTheirTitlesAndOpenTheirScreens() throws Exception {
        // Row 2 shows the local value of 120 stored in setup, while the wallet dialog in the
        // redeem test reports 0, so the title and the dialog read different sources.
        assertEquals("Wallet Points - 120\n", drawerRow(2));
        assertEquals("Notifications\n", drawerRow(3));
        // Row 6 brings back the food type screen with its two choices.
        assertEquals("Veg\nNon-Veg\n", openDrawerRow(6));
        openDrawerRow(5);
        // Row 5 shows the points screen, filled in asynchronously with the user's 0 points.
        Ui.waitFor(() -> Ui.text(home.findViewById(R.id.myMainFragmentContainer)).equals("Your Points:0\n"));
        openDrawerRow(0);
        // Row 0 leaves the product screen for MainActivity instead of swapping a fragment.
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushedPromoIsNotifiedCountedAndListedThenRead() throws Exception {
        // The extras copy the key/value data of a promo push. from=promo selects the promo branch,
        // and the discount and end date reappear in the notification text and the promo list.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class)
                .putExtra("from", "promo").putExtra("promoid", "9").putExtra("promoCode", "FEST25")
                .putExtra("promoStartDate", "2020-01-01").putExtra("promoToDate", "2099-01-01")
                .putExtra("promoDiscount", "25").putExtra("delete_status", "0");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Yay! 25 off on your next order valid till 2099-01-01", shadowOf(shown).getContentText().toString());
        // Tapping the notification must open ProductActivity, through the application because the
        // notification is not tied to the old activity.
        shown.contentIntent.send();
        assertEquals(ProductActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        ProductActivity later = Robolectric.buildActivity(ProductActivity.class).setup().get();
        // A freshly built screen shows a count of 1 stored promo.
        assertEquals("1", Ui.text(later.findViewById(R.id.countNotification)).trim());
        later.findViewById(R.id.myorderstatus).performClick();
        Ui.waitFor(() -> Ui.text(later.findViewById(R.id.myMainFragmentContainer)).contains("FEST25"));
        assertTrue(Ui.text(later.findViewById(R.id.myMainFragmentContainer))
                .contains("Promocode : FEST25\n25 off on your next order\nValid till : 2099-01-01\n"));
        // Opening the promo list brings the stored notification count back to 0.
        assertEquals(0, new DAO(later).getNotificationCount());
    }

    @Test
    public void ordersShowOneRowPerOrderOfThisUser() throws Exception {
        for (String user : new String[]{userId, "other", userId}) {
            // Three orders are added and two belong to this user; the order ids x0, x1 and x2 come
            // from the list size, so they stay unique.
            HotelAppService.orders().add(new JSONObject().put("orderId", "x" + HotelAppService.orders().size()).put("userid", user)
                    .put("address", "1 Lake Road").put("total", "300").put("date", "2026-12-01 10:00"));
        }
        openDrawerRow(4);
        // Splitting on "Order ID" gives 3 pieces when the phrase appears twice, which is one row
        // for each of the user's two orders, while the "other" user's order is left out.
        Ui.waitFor(() -> Ui.text(home.findViewById(R.id.myMainFragmentContainer)).split("Order ID").length == 3);
        assertTrue(Ui.text(home.findViewById(R.id.myMainFragmentContainer))
                .contains("Delivery Address - 1 Lake Road\nTotal Amount - 300\nOrder Date - 2026-12-01 10:00\n"));
    }

    private AlertDialog walletDialog() throws Exception {
        openDrawerRow(2);
        // The wallet dialog opens asynchronously, so the helper returns only once the latest
        // dialog is an AlertDialog that is showing.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void walletRedeemsFiveHundredPointsIntoACodeTheCartAccepts() throws Exception {
        AlertDialog wallet = walletDialog();
        assertTrue(Ui.text(wallet.getWindow().getDecorView()).contains("Points in wallet - 0"));
        // With 0 points the positive button refuses to redeem and shows the 500-point minimum
        // toast.
        wallet.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> "You must have atleast 500 point to redeem".equals(ShadowToast.getTextOfLatestToast()));

        // Setting the running total to 6000 and calling setWalletPoints should credit 600 points,
        // which is 6000 × 10 / 100.
        home.totalPriceGlobal = 6000;
        home.setWalletPoints();
        // The dialog is reopened and dismissed on each try until it reports 600.
        Ui.waitFor(() -> {
            AlertDialog shown = walletDialog();
            shown.dismiss();
            return Ui.text(shown.getWindow().getDecorView()).contains("Points in wallet - 600");
        });
        walletDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Your promocode PTS"));
        // The toast reads "Your promocode PTS…", so the word at index 2 is the generated code.
        String code = ShadowToast.getTextOfLatestToast().split(" ")[2];

        // Puts one cart line straight into the static cart map: quantity 2 at 150 gives 300.
        ProductActivity.cartMap.put("Dal Makhani", new java.util.LinkedHashMap<String, String>());
        ProductActivity.cartMap.get("Dal Makhani").put("productId", "3");
        ProductActivity.cartMap.get("Dal Makhani").put("productQty", "2");
        ProductActivity.cartMap.get("Dal Makhani").put("productPrice", "150");
        home.findViewById(R.id.menu).performClick();
        Dialog cart = ShadowDialog.getLatestDialog();
        ((EditText) cart.findViewById(R.id.edtPromoCode)).setText(code);
        cart.findViewById(R.id.tvApply).performClick();
        // 255 is 300 less 15 percent, so the redeemed code is accepted as a discount.
        Ui.waitFor(() -> Ui.text(cart.getWindow().getDecorView()).contains("Discounted Price = 255"));
    }

    private String sharedCode() throws Exception {
        Intent[] chooser = new Intent[1];
        Ui.waitFor(() -> (chooser[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Returns the last space-separated word of the shared text, which is the code.
        return text.substring(text.lastIndexOf(' ') + 1);
    }

    @Test
    public void referralCodesAreSharedAndAcceptedAtSignUp() throws Exception {
        // The share button and drawer row 1 each send an ACTION_SEND wrapped in a chooser; the
        // first code must start with "REF".
        home.findViewById(R.id.share).performClick();
        assertTrue(sharedCode().startsWith("REF"));
        openDrawerRow(1);
        String code = sharedCode();

        // A second mobile number logs in and enters the OTP recorded for it, along with the
        // referral code that drawer row 1 shared.
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, Ui.login("9299999999")).setup().get();
        ((EditText) otp.findViewById(R.id.edtOTP)).setText(Ui.lastOtp("9299999999"));
        ((EditText) otp.findViewById(R.id.edtRefferalCode)).setText(code);
        otp.findViewById(R.id.btnContinue).performClick();
        // Sign-up replaces the stored UserID, so the wait ends once it differs from this test's
        // user, and MainActivity must follow.
        Ui.waitFor(() -> !prefs.getString("UserID", "").equals(userId));
        assertEquals(MainActivity.class.getName(), Ui.nextStarted(otp).getComponent().getClassName());
    }
}
