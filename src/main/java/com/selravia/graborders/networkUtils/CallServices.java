/*
 * Sends one request to the backend through either the blocking or the asynchronous client and, on
 * success, routes the raw reply by the callType fixed at construction. handleReply parses the
 * reply for that type and writes it through DAO, DatabaseHelper or the default SharedPreferences.
 * Where the type has a screen, it then calls back into the activity that asked or into a static
 * screen helper. A failed request only shows a toast, and only when the context is an Activity; an
 * exception while handling a reply is printed and goes no further.
 */
package com.selravia.graborders.networkUtils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.selravia.graborders.activities.MainActivity;
import com.selravia.graborders.activities.OrderFragment;
import com.selravia.graborders.db.DAO;
import com.selravia.graborders.db.DatabaseHelper;
import com.selravia.graborders.model.LocationModel;
import com.selravia.graborders.model.OrderModel;
import com.selravia.graborders.model.PromoCodeModel;
import com.selravia.graborders.model.TaxModel;
import com.selravia.graborders.product.PointWallet;
import com.selravia.graborders.product.ProductActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts one backend call and hands its reply on by call type: stores what the DB and prefs
 * readers expect, then shows it on the screen that asked. With sync true (the services' Timer
 * threads) the call runs on the calling thread and touches no view.
 */
public class CallServices {
    /**
     * context is the source for DAO, the database and prefs, and the target for toasts and started
     * activities; callType ties one instance to one kind of reply.
     */
    Context context;
    int callType;

    public CallServices(Context context, int callType) {
        this.context = context;
        this.callType = callType;
    }

    /**
     * For calls with no screen to update: activity stays null, so the instanceof checks in
     * handleReply skip their screen updates.
     */
    public void callService(String method, String json, boolean sync) {
        callService(method, json, null, sync);
    }

    public void callService(String method, String json, final Activity activity, boolean sync) {
        // One handler serves both clients, so a reply is handled the same way whether the call
        // blocks or not.
        CustomHttpResponseHandler<Object> handler = new CustomHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] header, String responseData, Object response) {
                try {
                    handleReply(responseData, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
                if (context instanceof Activity) {
                    Toast.makeText(context, "Check internet connection", Toast.LENGTH_LONG).show();
                }
            }
        };
        // A null json is sent as an empty string, so the json parameter is never null.
        String requestJson = json == null ? "" : json;
        // With sync true the request runs on the current thread through SyncHttpClients; with
        // false it returns at once and the reply arrives later.
        if (sync) {
            SyncHttpClients client = new SyncHttpClients();
            client.setMethod(method);
            client.setJson(requestJson);
            client.postJson(handler);
        } else {
            CustomHttpClient client = new CustomHttpClient();
            client.setMethod(method);
            client.setJson(requestJson);
            client.postJson(handler);
        }
    }

    /**
     * A fresh DAO and prefs handle are taken for each reply, so handleReply keeps no state between
     * calls.
     */
    void handleReply(String reply, Activity activity) throws Exception {
        DAO dao = new DAO(context);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        switch (callType) {
            case Constant.CALL_LOC: {
                // Expects a JSON array of objects keyed by the Constant column names; a missing
                // key throws JSONException, which onSuccess catches and prints.
                JSONArray rows = new JSONArray(reply);
                ArrayList<LocationModel> locations = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    LocationModel model = new LocationModel();
                    model.setLocationID(row.getString(Constant.COL_LOCID));
                    model.setLocationName(row.getString(Constant.COL_LOCNAME));
                    model.setDeliveryCharge(row.getString(Constant.COL_LOCDELCHG));
                    model.setDelStatus(row.getString(Constant.COL_LOCDEL));
                    locations.add(model);
                }
                // The reply is fully parsed before deleteLocations runs, so a malformed reply
                // throws before the stored list is cleared; the table is then replaced as a whole
                // rather than merged.
                dao.deleteLocations();
                dao.addLocations(locations);
                // The profile spinner is refreshed only when the call came from MainActivity;
                // calls with no activity just store the rows.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).setDropdown();
                }
                break;
            }
            case Constant.CALL_TAX: {
                JSONArray rows = new JSONArray(reply);
                ArrayList<TaxModel> taxes = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    TaxModel model = new TaxModel();
                    model.setTaxDesc(rows.getJSONObject(i).getString("tax_desc"));
                    model.setTaxAmount(rows.getJSONObject(i).getString("tax_amt"));
                    taxes.add(model);
                }
                // Same order as for locations: parse everything, then delete the old rows and add
                // the new ones.
                dao.deleteTax();
                dao.addTaxData(taxes);
                break;
            }
            case Constant.CALL_PRODUCT: {
                // The reply is one object holding a categories array and a products array;
                // saveRows writes each key as a column, so the keys must match the columns
                // DatabaseHelper creates.
                JSONObject menu = new JSONObject(reply);
                saveRows("categories", menu.getJSONArray("categories"));
                saveRows("product", menu.getJSONArray("products"));
                // The flag is set after both saveRows calls have returned, so it means both tables
                // have been written at least once.
                preferences.edit().putBoolean("product_sync", true).commit();
                break;
            }
            case Constant.CALL_DETAIL_PC: {
                JSONObject details = new JSONObject(reply);
                // Codes from this call are saved with read "1", while a code bought with points
                // (CALL_POINT_PC) is saved with "0".
                JSONArray codes = details.getJSONArray("promocodes");
                for (int i = 0; i < codes.length(); i++) {
                    dao.savePromoCode(promoCode(codes.getJSONObject(i), "1"));
                }
                // pcAvailable marks that this call has completed; both rate values are stored as
                // the strings the reply gives.
                preferences.edit().putBoolean("pcAvailable", true)
                        .putString("pointPer100", details.getString("pointPer100"))
                        .putString("discountPer500", details.getString("discountPer500")).commit();
                break;
            }
            case Constant.CALL_POINT_WALLET: {
                // The points are written to prefs before display, so a screen that reads prefs
                // later sees the same value.
                String points = new JSONObject(reply).getString("points");
                preferences.edit().putString("points", points).commit();
                // ProductActivity gets an alert, any other Activity context goes to PointWallet's
                // static display, and a non-Activity context just stores the value.
                if (activity instanceof ProductActivity) {
                    ((ProductActivity) activity).showPointWalletAlert(points);
                } else if (context instanceof Activity) {
                    PointWallet.displayPoints(points);
                }
                break;
            }
            case Constant.CALL_ORDER_HISTORY: {
                JSONArray rows = new JSONArray(reply);
                ArrayList<OrderModel> orders = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    orders.add(new OrderModel(row.getString("orderId"), row.getString("address"), row.getString("total"), row.getString("date")));
                }
                // Orders go to OrderFragment's static display in reply order; nothing is written
                // to the database.
                OrderFragment.displayOrders(orders);
                break;
            }
            case Constant.CALL_PC_VALIDITY:
                ((ProductActivity) activity).isValidPromocode(reply.trim().equals("1"));
                break;
            case Constant.CALL_CHECK_PRICE:
            // Both price-check types refresh the stored prices and differ only in what follows:
            // recalculating the promo discount or generating the invoice.
            case Constant.CALL_CHECK_PRICE_INVOICE: {
                JSONArray rows = new JSONArray(reply);
                SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
                for (int i = 0; i < rows.length(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("productPrice", rows.getJSONObject(i).getString("productPrice"));
                    // Updates the price of ids that already have a row; an id with no row matches
                    // nothing and is not inserted.
                    db.update("product", values, "productId=?", new String[]{rows.getJSONObject(i).getString("productId")});
                }
                db.close();
                if (callType == Constant.CALL_CHECK_PRICE) {
                    ((ProductActivity) activity).calculatePromoDiscount();
                } else {
                    ((ProductActivity) activity).generateInvoice();
                }
                break;
            }
            case Constant.CALL_POINT_PC: {
                // Here the reply is a single promo object rather than an array; the toast reads
                // the code and percentage back from the saved model.
                PromoCodeModel model = promoCode(new JSONObject(reply), "0");
                dao.savePromoCode(model);
                Toast.makeText(context, "Your promocode " + model.getPromoCode() + " gives " + model.getPromoPercentage() + "% off", Toast.LENGTH_LONG).show();
                break;
            }
            case Constant.CALL_REFERAL: {
                String code = new JSONObject(reply).getString("referralCode");
                // The code is appended to a plain-text message for the share chooser, e.g. code
                // ABC12 ends the message with "referral code ABC12".
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "Order food with Grab Order and use my referral code " + code);
                context.startActivity(Intent.createChooser(share, "Refer a friend"));
                break;
            }
            // Types with no case here, such as CALL_SET_POINT_WALLET and CALL_PC_UPDATE_TO_SERVER,
            // send their request and ignore the reply.
            default:
                break;
        }
    }

    /**
     * Maps one promo JSON object to a model; read comes from the caller rather than from the
     * reply.
     */
    private PromoCodeModel promoCode(JSONObject row, String read) throws Exception {
        return new PromoCodeModel(row.getString("promoid"), row.getString("promoCode"), row.getString("promoStartDate"),
                row.getString("promoEndDate"), row.getString("promoDiscount"), row.getString("delete_status"), read);
    }

    /**
     * Adds or replaces each row by its key; the reply's keys are the table's columns.
     */
    private void saveRows(String table, JSONArray rows) throws Exception {
        // Each call opens its own writable handle and closes it after the loop.
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ContentValues values = new ContentValues();
            // getString turns a number into its text, e.g. 5 is stored as "5", which suits the
            // text columns.
            for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, row.getString(key));
            }
            // Because categoriesId and productId are primary keys, syncing the same menu twice
            // leaves one row per id.
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.close();
    }
}
