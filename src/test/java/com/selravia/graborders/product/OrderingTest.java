/*
 * Robolectric tests of ordering from the product screen: browsing food types, categories and
 * products, adding to the cart, editing the cart and applying promo codes, the delivery address
 * dialog, the invoice, and cash or online payment. Each test signs up a fresh user, stores a
 * delivery address and a location, and opens the product screen. The helpers then drive one fixed
 * dialog chain: product card, quantity dialog, cart, address dialog, invoice. Each step finds its
 * dialog as the latest one shown. Results are checked in the static ProductActivity.cartMap, on
 * the cart badge, in toasts, and in the orders and catalogue data held by HotelAppService, which
 * the tests read and sometimes change directly.
 */
package com.selravia.graborders.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.instamojo.android.activities.PaymentDetailsActivity;
import com.selravia.graborders.R;
import com.selravia.graborders.Ui;
import com.selravia.graborders.services.ServiceLocation;
import com.selravia.graborders.services.ServiceProduct;
import com.selravia.graborders.services.ServiceTax;
import com.selravia.graborders.services.ServiceWalletPoints;

import backend.HotelAppService;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderingTest {

    static int nextMobile = 0;
    String userId;
    ProductActivity home;
    SharedPreferences prefs;

    @Before
    public void signedUpHome() throws Exception {
        Ui.startBackend();
        userId = Ui.signUp("91000000" + (10 + nextMobile++));
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("address", "12 MG Road").putString("location", "Aundh").commit();
        home = Ui.productScreen();
    }

    /**
     * Reads the whole text of a dialog through its decor view.
     */
    static String text(Dialog dialog) {
        return Ui.text(dialog.getWindow().getDecorView());
    }

    private RecyclerView list() {
        return (RecyclerView) home.findViewById(R.id.my_recycler_view);
    }

    /**
     * Clicks a food type, waits until the list has more than row children, opens that category,
     * and returns once product cards with "Add to cart" appear.
     */
    private RecyclerView openCategory(int type, int row) throws Exception {
        home.findViewById(type).performClick();
        Ui.waitFor(() -> list() != null && list().getChildCount() > row);
        list().getChildAt(row).performClick();
        Ui.waitFor(() -> Ui.text(home).contains("Add to cart"));
        return list();
    }

    /**
     * Opens the quantity dialog on a product card and submits the given text with the cancelNo
     * button; an empty string is used to test the validation toast.
     */
    private void addToCart(int row, String quantity) {
        list().getChildAt(row).findViewById(R.id.tvAddToCart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtQuantity)).setText(quantity);
        dialog.findViewById(R.id.cancelNo).performClick();
    }

    /**
     * Opens the cart dialog. A non-null promoCode is typed and applied, and the helper waits for
     * the discounted price line; null leaves the cart as it is.
     */
    private Dialog openCart(String promoCode) throws Exception {
        home.findViewById(R.id.menu).performClick();
        Dialog cart = ShadowDialog.getLatestDialog();
        Ui.waitFor(() -> true);
        if (promoCode != null) {
            ((EditText) cart.findViewById(R.id.edtPromoCode)).setText(promoCode);
            cart.findViewById(R.id.tvApply).performClick();
            Ui.waitFor(() -> text(cart).contains("Discounted Price"));
        }
        return cart;
    }

    /**
     * The cart's cancelNo button leads to the address dialog, where online optionally picks online
     * payment. The address dialog's cancelNo then leads to the invoice, which is known to be a
     * different dialog that contains "Total".
     */
    private Dialog continueToInvoice(Dialog cart, boolean online) throws Exception {
        cart.findViewById(R.id.cancelNo).performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        Ui.waitFor(() -> true);
        if (online) {
            address.findViewById(R.id.rbtnOnline).performClick();
        }
        address.findViewById(R.id.cancelNo).performClick();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != address);
        Ui.waitFor(() -> text(ShadowDialog.getLatestDialog()).contains("Total"));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Asks the screen for wallet points, reads the number from the dialog text and dismisses the
     * dialog. (?s) lets .* cross line breaks, so the regex keeps just the digits after "Points in
     * wallet - ".
     */
    private int points() throws Exception {
        home.getWalletpoints();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog()).contains("Points in wallet"));
        String shown = text(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        return Integer.parseInt(shown.replaceAll("(?s).*Points in wallet - (\\d+).*", "$1"));
    }

    @Test
    public void firstStartLoadsEverythingLaterStartsSyncServicesAndLinksTheShop() throws Exception {
        // The first start stores the point and discount rates, 10 per 100 and 15 per 500, in
        // preferences.
        assertEquals("10", prefs.getString("pointPer100", ""));
        assertEquals("15", prefs.getString("discountPer500", ""));
        home.findViewById(R.id.tvSiteGrabOrder).performClick();
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://shop.example/", site.getDataString());

        ProductActivity later = Robolectric.buildActivity(ProductActivity.class).setup().get();
        StringBuilder started = new StringBuilder();
        // Drains every service started by a second launch, then requires all four sync services
        // among them.
        for (Intent service; (service = shadowOf(later).getNextStartedService()) != null; ) {
            started.append(service.getComponent().getClassName()).append(' ');
        }
        for (Class<?> service : new Class<?>[]{ServiceTax.class, ServiceLocation.class, ServiceWalletPoints.class, ServiceProduct.class}) {
            assertTrue(started.toString(), started.toString().contains(service.getName()));
        }
    }

    @Test
    public void browsingShowsTypeCategoriesThenProductCardsAndBackWalksOut() throws Exception {
        home.findViewById(R.id.tvVeg).performClick();
        // The Veg type shows its two categories.
        Ui.waitFor(() -> list() != null && list().getChildCount() == 2);
        assertEquals("Starters\nMain Course\n", Ui.text(list()));
        home.findViewById(R.id.goToMenu).performClick();
        // goToMenu switches to the other type's three categories, ending with Tandoor; a second
        // click keeps 3 items instead of toggling back.
        Ui.waitFor(() -> list().getChildCount() == 3);
        assertTrue(Ui.text(list()).endsWith("Tandoor\n"));
        home.findViewById(R.id.goToMenu).performClick();
        assertEquals(3, list().getAdapter().getItemCount());
        list().getChildAt(2).performClick();
        Ui.waitFor(() -> Ui.text(home).contains("Chicken Tikka\nRS. 240\nAdd to cart"));

        // Back steps out one level at a time: products to categories, then categories to the food
        // types.
        home.onBackPressed();
        Ui.waitFor(() -> Ui.text(home).contains("Starters"));
        home.onBackPressed();
        Ui.waitFor(() -> Ui.text(home).contains("Non-Veg"));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // On the types screen the first back is swallowed and the screen only finishes on the next
        // one.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void addToCartNeedsAQuantityAndTheBadgeCounts() throws Exception {
        openCategory(R.id.tvVeg, 0);
        addToCart(0, "");
        assertEquals("Please enter quantity", ShadowToast.getTextOfLatestToast());
        // An empty quantity adds nothing, so the badge stays invisible.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.count).getVisibility());
        addToCart(0, "2");
        addToCart(1, "1");
        assertEquals("2", ProductActivity.cartMap.get("Paneer Tikka").get("productQty"));
        // The badge counts distinct products, so it reads 2 even though 3 units were added.
        assertEquals("2", ((TextView) home.findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void cartEditsDeletesAndChecksPromoCodes() throws Exception {
        home.findViewById(R.id.menu).performClick();
        // An empty cart shows a toast instead of opening.
        assertEquals("No product added in cart,add product to place order", ShadowToast.getTextOfLatestToast());
        openCategory(R.id.tvVeg, 0);
        addToCart(0, "2");
        addToCart(1, "1");
        Dialog cart = openCart(null);
        // Paneer Tikka costs 180 each, so 2 make 360.0; one Veg Spring Roll is 120.0.
        assertTrue(text(cart).contains("Paneer Tikka\n2\n360.0\nDelete\nVeg Spring Roll\n1\n120.0\nDelete"));
        cart.findViewById(R.id.tvApply).performClick();
        assertEquals("Please enter Promocode", ShadowToast.getTextOfLatestToast());

        EditText quantity = (EditText) cart.findViewById(R.id.myQty);
        quantity.setText("3");
        // Changing the quantity updates the row total to 540.0 (3 × 180) and the cart map
        // together.
        assertTrue(text(cart).contains("Paneer Tikka\n3\n540.0"));
        assertEquals("3", ProductActivity.cartMap.get("Paneer Tikka").get("productQty"));

        ((EditText) cart.findViewById(R.id.edtPromoCode)).setText("WELCOME10");
        cart.findViewById(R.id.tvApply).performClick();
        // The subtotal is 540 + 120 = 660, and 594 is 660 less 10 percent.
        Ui.waitFor(() -> text(cart).contains("Discounted Price = 594"));

        // The first delete button removes the first row, so Paneer Tikka goes and the badge drops
        // to 1.
        cart.findViewById(R.id.mydelete).performClick();
        Ui.waitFor(() -> !text(cart).contains("Paneer Tikka"));
        assertEquals("1", ((TextView) home.findViewById(R.id.count)).getText().toString());

        ((EditText) cart.findViewById(R.id.edtPromoCode)).setText("OLD20");
        // Continuing with a code the server refuses shows a toast and closes the cart.
        cart.findViewById(R.id.cancelNo).performClick();
        assertEquals("Not Valid promocode", ShadowToast.getTextOfLatestToast());
        assertFalse(cart.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void invoiceShowsTotalsOnceUnderTheRowsKeepsThemRightAfterADeleteThenCashOrderIsPlaced() throws Exception {
        openCategory(R.id.tvVeg, 0);
        addToCart(0, "2");
        addToCart(1, "1");
        // After the items are in the cart, the catalogue price of the roll is raised from 120 to
        // 130; the invoice then shows 130.0, so it uses the catalogue price rather than the price
        // stored when the roll was added.
        JSONObject roll = HotelAppService.data().getJSONArray("products").getJSONObject(1);
        roll.put("productPrice", "130");
        try {
            Dialog invoice = continueToInvoice(openCart(null), false);
            // 490 = 360 + 130; 2.5% CGST plus 2.5% SGST is 24.5; adding 30 delivery gives 544.5,
            // shown as 545.
            String summary = "Subtotal\nRs. 490.0\nCGST\n2.5%\nSGST\n2.5%\nDelivery Charge\nRs.30\nTotal\nRs. 545\nCancel\nConfirm\n";
            assertTrue(text(invoice), text(invoice).contains(summary + "Paneer Tikka\n2\n360.0\nDelete\nVeg Spring Roll\n1\n130.0\nDelete\n"));
            ViewGroup totals = (ViewGroup) invoice.findViewById(R.id.layoutTaxTotal);
            ViewGroup rows = (ViewGroup) invoice.findViewById(R.id.myCartList);
            // NATIVE graphics mode gives real layout sizes, so the top of the totals block must
            // lie at or below the bottom of the second row, even though the totals text comes
            // first in the view tree.
            int[] totalsAt = new int[2], lastRowAt = new int[2];
            totals.getLocationOnScreen(totalsAt);
            rows.getChildAt(1).getLocationOnScreen(lastRowAt);
            assertTrue(totals.getChildAt(4).getHeight() > 0 && totalsAt[1] >= lastRowAt[1] + rows.getChildAt(1).getHeight());

            invoice.findViewById(R.id.mydelete).performClick();
            Ui.waitFor(() -> !text(invoice).contains("Paneer Tikka"));
            // After the delete, 130 + 6.5 tax + 30 delivery = 166.5, shown as 167 and stored as
            // the order total.
            assertTrue(text(invoice), text(invoice).startsWith("Invoice\nProduct, quantity, price\nSubtotal\nRs. 130.0\nCGST\n2.5%\nSGST\n2.5%\n"
                    + "Delivery Charge\nRs.30\nTotal\nRs. 167\nCancel\nConfirm\nVeg Spring Roll\n"));
            invoice.findViewById(R.id.cancelNo).performClick();
        } finally {
            // The catalogue is shared by later tests, so the roll's price goes back to 120 whether
            // or not the checks pass.
            roll.put("productPrice", "120");
        }
        Ui.waitFor(() -> "Order Placed Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A placed order empties the cart, hides the badge and returns to the food types screen.
        assertTrue(ProductActivity.cartMap.isEmpty());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.count).getVisibility());
        Ui.waitFor(() -> Ui.text(home).contains("Non-Veg"));
        JSONObject order = HotelAppService.orders().get(HotelAppService.orders().size() - 1);
        assertEquals(userId, order.getString("userid"));
        assertEquals("167", order.getString("total"));
        assertEquals(1, order.getJSONArray("rows").length());
        // 17 matches 167 × 10 / 100 = 16.7 rounded, credited in the background.
        Ui.waitFor(() -> points() == 17);
    }

    @Test
    public void aUsedPromoCodeIsLoggedThenRefusedAndTheNextOrderSendsOnlyItsRows() throws Exception {
        openCategory(R.id.tvVeg, 0);
        addToCart(0, "1");
        Dialog invoice = continueToInvoice(openCart("WELCOME10"), false);
        // 162 is 180 less 10 percent from WELCOME10.
        assertTrue(text(invoice).contains("Subtotal\nRs. 162.0"));
        invoice.findViewById(R.id.cancelNo).performClick();
        Ui.waitFor(() -> "Order Placed Successfully".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(500);
        // The placed order's first row records the promo code used.
        assertEquals("WELCOME10", HotelAppService.orders().get(HotelAppService.orders().size() - 1).getJSONArray("rows").getJSONObject(0).getString("PromoCode"));

        openCategory(R.id.tvVeg, 0);
        addToCart(0, "1");
        Dialog cart = openCart(null);
        ((EditText) cart.findViewById(R.id.edtPromoCode)).setText("WELCOME10");
        cart.findViewById(R.id.tvApply).performClick();
        // A second attempt with the same code clears the screen's promoCode and applies no
        // discount.
        Ui.waitFor(() -> home.promoCode.isEmpty());
        assertFalse(text(cart).contains("Discounted Price"));
        int placed = HotelAppService.orders().size();
        continueToInvoice(cart, false).findViewById(R.id.cancelNo).performClick();
        Ui.waitFor(() -> HotelAppService.orders().size() == placed + 1);
        // The new order carries only its own single row, not the rows of the earlier order.
        assertEquals(1, HotelAppService.orders().get(placed).getJSONArray("rows").length());
    }

    @Test
    public void addressNeedsAnAddressAndALocation() throws Exception {
        openCategory(R.id.tvVeg, 0);
        addToCart(0, "1");
        openCart(null).findViewById(R.id.cancelNo).performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        Ui.waitFor(() -> true);
        // The address dialog is filled in from the address and location stored during setup.
        assertEquals("12 MG Road", ((EditText) address.findViewById(R.id.edtDiliveryAddress)).getText().toString());
        assertEquals("Aundh", ((Spinner) address.findViewById(R.id.spDiliveryNearLocation)).getSelectedItem().toString());
        ((EditText) address.findViewById(R.id.edtDiliveryAddress)).setText("");
        address.findViewById(R.id.cancelNo).performClick();
        assertEquals("Please enter delivery address", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.edtDiliveryAddress)).setText("5 Hill Road");
        ((Spinner) address.findViewById(R.id.spDiliveryNearLocation)).setSelection(0);
        Ui.waitFor(() -> true);
        address.findViewById(R.id.cancelNo).performClick();
        assertEquals("Please select nearer location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlinePaymentIsUnpaidUntilAPaidResultPlacesTheOrder() throws Exception {
        openCategory(R.id.tvVeg, 0);
        addToCart(0, "1");
        continueToInvoice(openCart(null), true).findViewById(R.id.cancelNo).performClick();
        Ui.waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent payment = shadowOf(home).peekNextStartedActivityForResult().intent;
        // Running the payment activity built from the captured intent yields its cancel result,
        // which the screen reports with a toast and without adding an order.
        Activity screen = Robolectric.buildActivity(PaymentDetailsActivity.class, payment).setup().get();
        shadowOf(home).receiveResult(payment, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Ui.waitFor(() -> "Oops!! Payment was cancelled".equals(ShadowToast.getTextOfLatestToast()));
        int orders = HotelAppService.orders().size();

        // A RESULT_OK result carrying the transaction and payment ids is what places the order,
        // recorded with transactionID T-77.
        shadowOf(home).receiveResult(payment, Activity.RESULT_OK, new Intent().putExtra("orderId", "o1")
                .putExtra("transactionID", "T-77").putExtra("paymentID", "P-1"));
        Ui.waitFor(() -> HotelAppService.orders().size() == orders + 1
                && "T-77".equals(HotelAppService.orders().get(orders).optString("transactionID")));

        String backend = Ui.startBackend();
        // The service URL property is pointed at another address on the local host, and
        // sendTransactionID must still leave the latest dialog dismissed. The finally block
        // restores the URL string returned by startBackend.
        System.setProperty("graborders.service.url", "http://127.0.0.1:9/hotelappservice.php");
        try {
            home.sendTransactionID("T-78");
            Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("graborders.service.url", backend);
        }
    }
}
