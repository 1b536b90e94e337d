/*
 * Runs the food-ordering screen: a fragment container switched through the static
 * fragmentTransaction helper, a navigation drawer, and a cart held in the static cartMap keyed by
 * product name. On start it either fetches tax, location, promo-code and product data through
 * CallServices or starts background services, depending on what the local DAO and preferences
 * already hold. Checkout is a chain of dialogs: showCartDialog takes an optional promo code,
 * showAddressDialog collects address, location and payment type and sends a price check, and
 * generateInvoice prices the cart from the local product table, adds tax and delivery, and builds
 * finalOrderJSON. Cash orders are posted at once by checkForOrderId; online orders first fetch an
 * Instamojo token, create and pay an order, and return through onActivityResult before posting.
 * Totals, promo fields and the delivery charge live in shared instance fields that each step
 * resets or overwrites, so the steps depend on running in that order.
 */
package com.selravia.graborders.product;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.instamojo.android.Instamojo;
import com.instamojo.android.activities.PaymentDetailsActivity;
import com.instamojo.android.callbacks.OrderRequestCallBack;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;
import com.selravia.graborders.AppController;
import com.selravia.graborders.R;
import com.selravia.graborders.activities.MainActivity;
import com.selravia.graborders.activities.NotificationFragment;
import com.selravia.graborders.activities.OrderFragment;
import com.selravia.graborders.db.DAO;
import com.selravia.graborders.db.DatabaseHelper;
import com.selravia.graborders.model.DataModel;
import com.selravia.graborders.model.LocationModel;
import com.selravia.graborders.model.TaxModel;
import com.selravia.graborders.networkUtils.CallServices;
import com.selravia.graborders.networkUtils.Constant;
import com.selravia.graborders.networkUtils.CustomHttpClient;
import com.selravia.graborders.networkUtils.CustomHttpResponseHandler;
import com.selravia.graborders.services.ServiceLocation;
import com.selravia.graborders.services.ServiceProduct;
import com.selravia.graborders.services.ServiceTax;
import com.selravia.graborders.services.ServiceWalletPoints;
import com.selravia.graborders.utils.CustomArrayAdapter;
import com.selravia.graborders.utils.NavDrawerItemModel;
import com.selravia.graborders.utils.NavDrawerListAdapter;
import com.payUMoney.sdk.PayUmoneySdkInitilizer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends AppCompatActivity {
    public static int VegNVeg;
    /**
     * Set by the first BACK press on the root screen and cleared by a task posted 2000 ms later,
     * so only a second press inside that window finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    public String TAG = "Payment";
    /**
     * Holds the raw response body of setOrderDetails. sendTransactionID sends it together with the
     * payment transaction id, so it has to be assigned before that call.
     */
    public String strorderID = "";
    /**
     * Static so that the static fragmentTransaction helper can reach it. init assigns it before
     * the first transaction, and any call to the helper before that would throw a
     * NullPointerException.
     */
    static FragmentManager manager;
    public TextView logo, tvCount, tvNotificationCount, tvHomePage;
    public static TextView menu, share, myorderstatus;
    View view;
    /**
     * Whole-number amounts shared by the checkout steps. promoCodeDiscountedPrice is nonzero only
     * after calculatePromoDiscount, and while it is nonzero the invoice uses it as the subtotal
     * instead of pricing rows. totalPriceGlobal ends as truncated subtotal plus rounded tax plus
     * delivery charge.
     */
    int promoCodeDiscountedPrice = 0, totalPriceGlobal = 0;
    /**
     * Both are copied into every order line of finalOrderJSON; subTotal is written by the invoice
     * adapter only when no promo code is set, otherwise by calculatePromoDiscount.
     */
    int subTotal = 0, taxablePrice = 0;
    public ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_frag);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        view = findViewById(android.R.id.content);
        // init and setCountToNotification both query dao, so it has to exist before either runs.
        dao = new DAO(this);
        // init creates cartMap, and setCountToMenu reads cartMap.size(), so this order cannot be
        // swapped.
        init();
        setCountToMenu();
        setCountToNotification();
    }

    /**
     * Maps an environment name to the payment SDK base URL; init selects the "Test" entry through
     * currentEnv.
     */
    private static final HashMap<String, String> env_options = new HashMap<>();

    static {
        env_options.put("Test", "https://test.instamojo.com/");
        env_options.put("Production", "https://api.instamojo.com/");
    }

    SharedPreferences preferences;
    private DAO dao;

    public void init() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty local tax table triggers a one-off taxScheme request; once rows exist,
        // ServiceTax is started instead.
        if (dao.getTaxData().size() <= 0) {
            new CallServices(this, Constant.CALL_TAX).callService("taxScheme", null, false);
        } else {
            startService(new Intent(this, ServiceTax.class));
        }
        // Index 0 of the location list is rejected by showAddressDialog as no choice, so a list of
        // one entry or fewer holds no usable location and is fetched again with PaidLocation.
        if (dao.getLocations().size() <= 1) {
            new CallServices(this, Constant.CALL_LOC).callService("PaidLocation", null, false);
        } else {
            startService(new Intent(this, ServiceLocation.class));
        }
        // The wallet points service is started on every init, whatever the local state.
        startService(new Intent(this, ServiceWalletPoints.class));
        // The pcAvailable flag defaults to false, so promo-code details are requested until that
        // preference is set to true.
        if (!preferences.getBoolean("pcAvailable", false))
            new CallServices(this, Constant.CALL_DETAIL_PC).callService("detailPromocode", null, false);


        // currentEnv also feeds the lowercase env value ("test") sent with the token, status and
        // refund requests, so changing it here switches all of them together.
        currentEnv = "Test";
        Instamojo.setBaseUrl(env_options.get(currentEnv));


        // cartMap is static and recreated on every init, so creating this activity again empties a
        // cart that other code may still reference. Each value holds productName, productId,
        // productQty and productPrice as strings.
        cartMap = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        menu = (TextView) findViewById(R.id.menu);
        logo = (TextView) findViewById(R.id.logo);
        tvCount = (TextView) findViewById(R.id.count);
        tvNotificationCount = (TextView) findViewById(R.id.countNotification);
        tvHomePage = (TextView) findViewById(R.id.tvSiteGrabOrder);
        // The home page label opens the shop site in whatever app handles ACTION_VIEW for that
        // URI.
        tvHomePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://shop.example/"));
                startActivity(i);
            }
        });
        myorderstatus = (TextView) findViewById(R.id.myorderstatus);
        share = (TextView) findViewById(R.id.share);

        // setEvents attaches listeners to menu, logo, myorderstatus and share, so it must run
        // after those views are looked up.
        setEvents();
        tempCopyMyDatabase();
        // manager must be set before fragmentTransaction is called on the next line, because the
        // helper reads it.
        manager = getSupportFragmentManager();
        fragmentTransaction(new ProductVegNonvegFragment());
        // Body for the product request: the stored user id, defaulting to "0", and a fixed curdate
        // string. A failing put is ignored and leaves the object partly filled.
        JSONObject objNew = new JSONObject();
        try {
            objNew.put("userid", preferences.getString("UserID",
                    "0"));
            objNew.put("curdate", "20101008132300");
        } catch (Exception e) {

        }
        // Without the product_sync flag the full product list is requested once; with it,
        // ServiceProduct is started.
        boolean productSync = preferences.getBoolean("product_sync", false);
        if (!productSync)
            new CallServices(this, Constant.CALL_PRODUCT).callService("curdate",
                    objNew.toString(), false);
        else
            startService(new Intent(this, ServiceProduct.class));
        // setUpNavigation reads preferences for the wallet label, so it runs after preferences is
        // assigned at the top of init.
        setUpNavigation();
    }

    private String[] navMenuTitles;
    private TypedArray navMenuIcons;

    private ArrayList<NavDrawerItemModel> navDrawerItemModels;
    private NavDrawerListAdapter adapter;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private ImageView drawerButton;

    /**
     * Builds the drawer list from two parallel resource arrays. It is called again from
     * onBackPressed, so the wallet label picks up the latest "points" preference each time a
     * screen is left.
     */
    public void setUpNavigation() {
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

        // nav drawer icons from resources
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView =  inflater.inflate(R.layout.layout_social_media, null, false);

        // The footer is added only while AppController.isLoaded() is true, and the flag is then
        // cleared, so repeated calls to this method do not stack several footers on the same list.
        if (AppController.isLoaded()) {
            mDrawerList.addFooterView(footerView);
            AppController.setLoaded(false);
        }
        // adding nav drawer items to array

        navDrawerItemModels = new ArrayList<NavDrawerItemModel>();

        // The order of these seven items is the position that displayView switches on; adding or
        // moving an item means updating displayView too.
        navDrawerItemModels.add(new NavDrawerItemModel(navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));
        navDrawerItemModels.add(new NavDrawerItemModel(navMenuTitles[1], navMenuIcons.getResourceId(1, -1)));
        String points = preferences.getString("points", "0");
        // The third row replaces its resource title with the live points value, for example
        // "Wallet Points - 120".
        navDrawerItemModels.add(new NavDrawerItemModel("Wallet Points - " + points, navMenuIcons.getResourceId(2, -1)));
        navDrawerItemModels.add(new NavDrawerItemModel(navMenuTitles[3], navMenuIcons.getResourceId(3, -1), true, ""));
        navDrawerItemModels.add(new NavDrawerItemModel(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));

        navDrawerItemModels.add(new NavDrawerItemModel(navMenuTitles[5], navMenuIcons.getResourceId(5, -1)));
        navDrawerItemModels.add(new NavDrawerItemModel(navMenuTitles[6], navMenuIcons.getResourceId(6, -1)));
        // Recycle the typed array
        navMenuIcons.recycle();

        // The icon array has been recycled above, so resource ids are read before that point; each
        // call obtains a fresh typed array.
        adapter = new NavDrawerListAdapter(this, navDrawerItemModels);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setDivider(null);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                displayView(position);
            }
        });


        // The toggle is created without a toolbar and serves only to track isDrawerOpen and to
        // invalidate the options menu when the drawer opens or closes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.app_name, R.string.app_name)

        {
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
                isDrawerOpen = false;
            }

            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
                isDrawerOpen = true;
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // The view with id back acts as the drawer button; it relies on isDrawerOpen, which only
        // the toggle callbacks update.
        drawerButton = (ImageView) findViewById(R.id.back);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isDrawerOpen) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
    }


    /**
     * Prepares the local database through DatabaseHelper. A failure to create it throws an Error
     * that ends the app; a failure to open it leads to one more create-and-open attempt whose own
     * failure is ignored.
     */
    public void tempCopyMyDatabase() {
        DatabaseHelper myDbHelper = new DatabaseHelper(this);
        try {

            myDbHelper.createDatabase();

        } catch (IOException e) {

            throw new Error("Unable to create database</span>");

        }
        try {

            myDbHelper.openDatabase();

        } catch (Exception sqle) {

            try {
                myDbHelper.createDatabase();
                myDbHelper.openDatabase();
            } catch (Exception ee) {

            }

        }
    }

    /**
     * Replaces whatever fragment is in the main container without adding to the back stack, so
     * BACK is handled by hand in onBackPressed. The returned transaction is already committed.
     */
    public static FragmentTransaction fragmentTransaction(Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.myMainFragmentContainer, fragment);
        transaction.commit();
        return transaction;
    }

    /**
     * Walks a fixed hierarchy: product list to category list, category list to the veg and non-veg
     * menu, menu to a double-press exit. Any other fragment returns straight to the menu.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.myMainFragmentContainer);
        if (currentFragment != null)
            System.out.println(currentFragment.getClass().toString());
        if (currentFragment != null) {
            // Matches on the fully qualified class name string, so renaming or moving
            // ProductFragment or ProductCategoryFragment would make this branch stop matching
            // without any error.
            if ((currentFragment.getClass().toString()).equals("class com.selravia.graborders.product.ProductFragment")) {
                // Reopens the category list using the static categoriesType value last stored in
                // this class.
                fragmentTransaction(ProductCategoryFragment.newInstance(categoriesType));
                setUpNavigation();

            } else if ((currentFragment.getClass().toString()).equals("class com.selravia.graborders.product.ProductCategoryFragment")) {
                fragmentTransaction(new ProductVegNonvegFragment());
                setUpNavigation();

            } else if (currentFragment instanceof ProductVegNonvegFragment) {
                // On the root menu the first press arms doubleBackToExitPressedOnce and shows a
                // hint; only a second press within 2000 ms finishes the activity.
                if (doubleBackToExitPressedOnce) {
                    finish();
                } else {
                    this.doubleBackToExitPressedOnce = true;
                    Snackbar.make(view, "Please click BACK again to exit", Snackbar.LENGTH_SHORT)
                            .show();

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                }

            } else {
                // Notification, orders, wallet and any other screen return to the menu, and the
                // title is reset because displayView changed it.
                logo.setText("Food Menu");
                fragmentTransaction(new ProductVegNonvegFragment());

                setUpNavigation();
            }

        } else {
            // With no fragment in the container at all, the same two-press exit rule applies.
            if (doubleBackToExitPressedOnce) {
                finish();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Snackbar.make(view, "Please click BACK again to exit", Snackbar.LENGTH_SHORT)
                        .show();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }


    public void setEvents() {
        // The cart opens only when it holds at least one product; an empty cart shows a toast
        // instead.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartMap.size() > 0) {
                    showCartDialog();
                } else {
                    Toast.makeText(ProductActivity.this, "No product added in cart,add product to place order", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Returning false leaves the long press unconsumed, so it has no effect beyond the default
        // handling.
        logo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        myorderstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentTransaction(new NotificationFragment());
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both this button and drawer item 1 send the same setReferralCode request.
                new CallServices(ProductActivity.this, Constant.CALL_REFERAL).callService("setReferralCode", null, false);
            }
        });
    }

    /**
     * Shows a blocking progress dialog held in mProgressDialog, which
     * customHttpResponseHandlerForStatus dismisses on success or failure.
     */
    public void getOrderStatus() {
        mProgressDialog = ProgressDialog.show(this, "Please wait", "food is at your finger tip", true, false);
        CustomHttpClient customHttpClient = new CustomHttpClient();
        customHttpClient.setMethod("getOrderStatus");
        JSONObject objNew = new JSONObject();
        try {
            objNew.put("UserId", preferences.getString("UserID",
                    "0"));
            objNew.put("OrderId",
                    "12");
        } catch (Exception e) {

        }
        customHttpClient.setJson(objNew.toString());
        customHttpClient.postJson(customHttpResponseHandlerForStatus);
    }

    /**
     * Shared by getOrderStatus, checkForOrderId and sendTransactionID. Each call replaces the
     * field, and each handler dismisses whatever the field holds when its callback arrives.
     */
    private ProgressDialog mProgressDialog;
    private boolean isDrawerOpen = false;
    /**
     * Handles the order-status reply: the progress dialog is dismissed in both outcomes, and only
     * failure shows a toast.
     */
    CustomHttpResponseHandler<Object> customHttpResponseHandlerForStatus = new CustomHttpResponseHandler<Object>() {
        @Override
        public void onSuccess(int statusCode, Header[] header, String responseData, Object isValidUser) {
            mProgressDialog.dismiss();
            System.out.println("chchchk done");


        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
            mProgressDialog.dismiss();
            System.out.println("chchchk not done");
            Toast.makeText(ProductActivity.this, "Check internet connection", Toast.LENGTH_LONG).show();

        }
    };

    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private static ArrayList<DataModel> data;
    private static ArrayList<Integer> removedItems;
    static View.OnClickListener myOnClickListener;

    /**
     * Removes a tapped row from the static data list and records the removed item's id in
     * removedItems, which addRemovedItemToList later uses to put it back.
     */
    private static class MyOnClickListener implements View.OnClickListener {

        private final Context context;

        private MyOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            removeItem(v);

        }

        // Records the id of the clicked item in removedItems and drops it from the data list.
        private void removeItem(View v) {
            // Finds the row by its adapter position, then reads the displayed name to look up the
            // id in MyData; the last matching name wins, and no match leaves -1.
            int selectedItemPosition = recyclerView.getChildPosition(v);
            RecyclerView.ViewHolder viewHolder = recyclerView
                    .findViewHolderForPosition(selectedItemPosition);
            TextView textViewName = (TextView) viewHolder.itemView.findViewById(R.id.textViewName);
            String selectedName = (String) textViewName.getText();
            int selectedItemId = -1;

            for (int i = 0; i < MyData.nameArray.length; i++) {
                if (selectedName.equals(MyData.nameArray[i])) {
                    selectedItemId = MyData.id_[i];
                }
            }
            // The id is recorded before the row is dropped from data, so removedItems keeps
            // removals in the order they happened.
            removedItems.add(selectedItemId);
            data.remove(selectedItemPosition);
        }

    }

    /**
     * Restores the oldest removed item at position 3, using its stored id as an index into the
     * MyData arrays. data must hold at least three items, and each id must be a valid index, or
     * these calls throw IndexOutOfBoundsException.
     */
    private void addRemovedItemToList() {
        int addItemAtListPosition = 3;
        data.add(addItemAtListPosition, new DataModel(
                MyData.nameArray[removedItems.get(0)],
                MyData.versionArray[removedItems.get(0)],
                MyData.id_[removedItems.get(0)],
                MyData.drawableArray[removedItems.get(0)]
        ));
        removedItems.remove(0);
    }

    /**
     * Keyed by product name; being a LinkedHashMap, the cart, the invoice and the order JSON all
     * list products in the order they were first added.
     */
    public static LinkedHashMap<String, LinkedHashMap<String, String>> cartMap;

    /**
     * Besides updating the badge, it zeroes promoCodeDiscountedPrice, so any cart change such as a
     * delete drops an applied promo discount.
     */
    public void setCountToMenu() {
        promoCodeDiscountedPrice = 0;
        if (cartMap.size() > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText("" + cartMap.size());
        } else {
            tvCount.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The notification badge shows the unread count from DAO and is hidden when the count is zero.
     */
    public void setCountToNotification() {
        int count = dao.getNotificationCount();
        if (count > 0) {
            tvNotificationCount.setText("" + count);
        } else {
            tvNotificationCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Measures the view unconstrained, lays it out at its measured size and draws it into a new
     * ARGB_8888 bitmap. A view that measures zero wide or high makes createBitmap throw
     * IllegalArgumentException.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(c);
        return b;
    }

    public void showCartDialog() {
        // Every opening of the cart resets promo and all totals, so a code or delivery charge from
        // an earlier attempt is never carried into this one.
        promoCodeDiscountedPrice = 0;
        promoCode = "";
        taxablePrice = 0;
        totalPriceGlobal = 0;
        subTotal = 0;
        delCharge = 0;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cart_layout);
        dialog.setCancelable(false);
        TextView tv_alert_title = (TextView) dialog.findViewById(R.id.tv_alert_title);
        TextView view = (TextView) dialog.findViewById(R.id.tv_exit);
        TextView cancelNo = (TextView) dialog.findViewById(R.id.cancelNo);
        TextView cancelYes = (TextView) dialog.findViewById(R.id.cancelYes);


        ListView cartList = (ListView) dialog.findViewById(R.id.myCartList);
        TextView tvApply = (TextView) dialog.findViewById(R.id.tvApply);
        // tvDiscount is stored in a field because calculatePromoDiscount writes to it, so that
        // method needs a cart dialog to have been opened first.
        tvDiscount = (TextView) dialog.findViewById(R.id.tvPromocodeResult);
        final EditText edtPromoCode = (EditText) dialog.findViewById(R.id.edtPromoCode);
        // The adapter receives cartMap itself, so quantity edits and deletes in the dialog change
        // the shared cart directly.
        CustomAdapter objCartAdapter = new CustomAdapter(ProductActivity.this, cartMap);
        cartList.setAdapter(objCartAdapter);


        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty code is checked locally, which sets promoCode and promoCodeDiscount,
                // and is then sent to GetPromoValidity for the server's verdict.
                if (edtPromoCode.getText().toString().equals("")) {
                    Toast.makeText(ProductActivity.this, "Please enter Promocode", Toast.LENGTH_SHORT).show();
                } else {
                    checkForValidPromoCode(edtPromoCode.getText().toString());
                    getPCValidity(edtPromoCode.getText().toString());
                }
            }
        });

        cancelNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeding checks the trimmed field again. An empty field counts as valid, so
                // checkout continues without a promo, while an unknown or expired code closes the
                // cart without going on.
                if (checkForValidPromoCode(edtPromoCode.getText().toString().trim())) {
                    dialog.dismiss();
                    showAddressDialog();
                } else {
                    Toast.makeText(ProductActivity.this, "Not Valid promocode", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }
        });
        cancelYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // The cart dialog fills the whole screen.
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.show();
        tv_alert_title.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // a touch on the right-hand drawable closes the dialog
                if (event.getX() >= (tv_alert_title.getWidth() - tv_alert_title.getTotalPaddingRight())) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    TextView tvDiscount;

    /**
     * Editable cart rows. finalList is a snapshot of the cart keys taken at construction and maps
     * each list position to its product key.
     */
    public class CustomAdapter extends BaseAdapter {
        public LayoutInflater inflater = null;
        LinkedHashMap<String, LinkedHashMap<String, String>> result;
        ArrayList<String> finalList;
        ProductActivity context;


        public CustomAdapter(ProductActivity mainActivity, LinkedHashMap<String, LinkedHashMap<String, String>> strCartProduct) {
            result = strCartProduct;
            context = mainActivity;

            finalList = new ArrayList<String>();
            for (Map.Entry<String, LinkedHashMap<String, String>> entry : result.entrySet()) {
                String key = entry.getKey();
                finalList.add(key);
            }

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }


        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated fresh each time and convertView is ignored, so every row gets its
            // own watcher and no recycled view carries a listener for another product.
            Holder holder = new Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.child_cart_layout, null);
            holder.tvMyProduct = (TextView) rowView.findViewById(R.id.myProduct);
            holder.tvMyPrice = (TextView) rowView.findViewById(R.id.myPrice);
            holder.edtMyQty = (EditText) rowView.findViewById(R.id.myQty);
            holder.mydelete = (TextView) rowView.findViewById(R.id.mydelete);

            holder.tvMyProduct.setText(finalList.get(position));
            holder.edtMyQty.setText(result.get(finalList.get(position)).get("productQty"));
            holder.edtMyQty.setTag(position + "");
            // The shown price is quantity times unit price; a quantity of "2" at "45.5" gives
            // "91.0". An empty or non-numeric stored quantity throws NumberFormatException here.
            double doublePrice = Double.parseDouble(result.get(finalList.get(position)).get("productPrice"));
            int qty = Integer.parseInt(holder.edtMyQty.getText().toString());
            holder.tvMyPrice.setText((qty * doublePrice) + "");
            holder.edtMyQty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field blanks the price but leaves the cart untouched. Any other
                    // text is parsed as an integer, and a value that does not parse throws
                    // NumberFormatException.
                    double doublePrice = Double.parseDouble(result.get(finalList.get(position)).get("productPrice"));
                    if (holder.edtMyQty.getText().toString().trim().equalsIgnoreCase("")) {
                        holder.tvMyPrice.setText("");
                    } else {
                        int qty = Integer.parseInt(holder.edtMyQty.getText().toString());
                        System.out.println(qty * doublePrice);
                        holder.tvMyPrice.setText((qty * doublePrice) + "");
                        // A fresh map replaces the entry under the same product name, so the
                        // product keeps its place in the LinkedHashMap and only productQty
                        // changes.
                        LinkedHashMap<String, String> obj = new LinkedHashMap<String, String>();
                        obj.put("productName", result.get(finalList.get(position)).get("productName"));
                        obj.put("productId", result.get(finalList.get(position)).get("productId") + "");
                        obj.put("productQty", "" + holder.edtMyQty.getText().toString());
                        obj.put("productPrice", result.get(finalList.get(position)).get("productPrice"));
                        cartMap.put(result.get(finalList.get(position)).get("productName"), obj);
                    }
                }
            });

            holder.mydelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // result is the same map as cartMap here, so the second remove does nothing;
                    // finalList is trimmed so positions stay aligned, and setCountToMenu also
                    // drops any promo discount.
                    cartMap.remove(finalList.get(position));
                    result.remove(finalList.get(position));
                    finalList.remove(position);
                    notifyDataSetChanged();
                    setCountToMenu();
                }
            });
            return rowView;
        }


        public class Holder {
            TextView tvMyProduct, tvMyPrice;
            EditText edtMyQty;
            TextView mydelete;
        }
    }

    /**
     * Invoice rows that take unit prices from the local product table, not from the cart's
     * productPrice. Binding the last row also writes the subtotal, tax, delivery and total rows
     * into linearLayoutTaxes.
     */
    public class CustomAdapterForInvoice extends BaseAdapter {
        public LayoutInflater inflater = null;
        LinkedHashMap<String, LinkedHashMap<String, String>> result;
        ArrayList<String> finalList;
        ProductActivity context;
        TextView tvTotalAmount, tvTotalAmountPromocode;

        public CustomAdapterForInvoice(ProductActivity mainActivity, LinkedHashMap<String, LinkedHashMap<String, String>> strCartProduct, TextView tvTotalAmount, TextView tvTotalAmountPromocode) {
            result = strCartProduct;
            context = mainActivity;
            finalList = new ArrayList<String>();
            for (Map.Entry<String, LinkedHashMap<String, String>> entry : result.entrySet()) {
                String key = entry.getKey();
                finalList.add(key);
            }
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Running subtotal, always rebuilt from rowPrices and never added to directly.
         */
        double totalPrice = 0;
        // each row's price by product: a row bound again replaces its price instead of adding it twice
        LinkedHashMap<String, Double> rowPrices = new LinkedHashMap<String, Double>();

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.child_cart_layout_invoice, null);
            holder.tvMyProduct = (TextView) rowView.findViewById(R.id.myProduct);
            holder.tvMyPrice = (TextView) rowView.findViewById(R.id.myPrice);
            holder.edtMyQty = (EditText) rowView.findViewById(R.id.myQty);
            holder.mydelete = (TextView) rowView.findViewById(R.id.mydelete);

            holder.tvMyProduct.setText(finalList.get(position));


            // Without a promo discount each row is priced from the database, for example quantity
            // 2 at 50 gives 100. The total is then summed over every stored row, so rows of 100
            // and 30 give 130.
            if (promoCodeDiscountedPrice == 0) {
                DatabaseHelper myDbHelper = new DatabaseHelper(ProductActivity.this);
                SQLiteDatabase db = myDbHelper.getWritableDatabase();
                // A product missing from the table gets no price and is left out of the total.
                Cursor cr = db.rawQuery("Select * from product where productId=" + result.get(finalList.get(position)).get("productId") + "", null);
                if (cr.getCount() > 0) {
                    cr.moveToFirst();
                    double xPrice = Double.parseDouble(result.get(finalList.get(position)).get("productQty")) * Double.parseDouble(cr.getString(cr.getColumnIndex("productPrice")));
                    rowPrices.put(finalList.get(position), xPrice);
                    totalPrice = 0;
                    for (double rowPrice : rowPrices.values())
                        totalPrice = totalPrice + rowPrice;
                    holder.tvMyPrice.setText("" + xPrice);
                    Log.d("totalPrice", "" + totalPrice);
                    // Updated on every row so it always holds the truncated running total, even
                    // before the last row adds tax and delivery.
                    totalPriceGlobal = (int) totalPrice;
                }
                cr.close();
                db.close();
            } else {
                // With a promo applied the discounted amount becomes the subtotal, and row prices
                // are left blank.
                totalPrice = promoCodeDiscountedPrice;
            }

            holder.edtMyQty.setText(result.get(finalList.get(position)).get("productQty"));
            holder.edtMyQty.setTag(position + "");
            holder.edtMyQty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This watcher only updates the row's displayed price from the cart's unit
                    // price; it changes neither cartMap nor the totals.
                    double doublePrice = Double.parseDouble(result.get(finalList.get(position)).get("productPrice"));
                    if (holder.edtMyQty.getText().toString().trim().equalsIgnoreCase("")) {
                        holder.tvMyPrice.setText("");
                    } else {
                        System.out.println(Integer.parseInt(holder.edtMyQty.getText().toString()) * doublePrice);
                        holder.tvMyPrice.setText((Integer.parseInt(holder.edtMyQty.getText().toString()) * doublePrice) + "");
                    }

                }
            });

            holder.mydelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartMap.remove(finalList.get(position));
                    result.remove(finalList.get(position));
                    // rowPrices is trimmed as well, so the rebuilt total drops the deleted product
                    // once the last row is bound again.
                    rowPrices.remove(finalList.get(position));
                    finalList.remove(position);
                    notifyDataSetChanged();
                    setCountToMenu();
                }
            });

            // the last row puts in the subtotal, tax, delivery charge and total rows, in place of earlier ones
            if (position == result.size() - 1) {
                // Clears the summary rows first, because the last row can be bound more than once
                // and would otherwise add them again.
                linearLayoutTaxes.removeAllViews();
                // subTotal is set here only when no promo code is set; with a code,
                // calculatePromoDiscount has already stored the undiscounted sum.
                if (promoCode != null) {
                    if (promoCode.equals(""))
                        subTotal = (int) totalPrice;
                }
                addTaxAmountRows("Subtotal", "Rs. " + totalPrice);


                System.out.println("myTotalPrice=" + totalPrice);
                float totalTaxPrice = 0;
                ArrayList<TaxModel> arrayList = new DAO(ProductActivity.this).getTaxData();
                for (int i = 0; i < arrayList.size(); i++) {
                    // Each tax adds totalPrice / 100 times its percent, so a subtotal of 200 with
                    // taxes of 5 and 2.5 adds 10 and 5, making 15. The row shows the percent
                    // rather than the amount.
                    float amount = Float.parseFloat(arrayList.get(i).getTaxAmount());
                    float xPriceTax = (float) (totalPrice / 100) * amount;
                    totalTaxPrice = totalTaxPrice + xPriceTax;
                    addTaxAmountRows(arrayList.get(i).getTaxDesc(), arrayList.get(i).getTaxAmount() + "%");
                }
                // taxablePrice is rounded once from the float sum, so a tax sum of 14.6 is stored
                // as 15.
                taxablePrice = Math.round(totalTaxPrice);

                // selectedIndex comes from the spinner in showAddressDialog, so the invoice
                // depends on that dialog having run; the charge string has to parse as an integer.
                ArrayList<LocationModel> arrList = dao.getLocations();
                int delchargetemp = Integer.parseInt(arrList.get(selectedIndex).getDeliveryCharge());
                delCharge = delchargetemp;
                addTaxAmountRows("Delivery Charge", "Rs." + delchargetemp + "");

                // Truncates the subtotal and adds the rounded tax; then delivery is added, so
                // 200.9 with 15 of tax and a charge of 30 gives 200 + 15 + 30 = 245.
                int taxAddedAmount = (int) totalPrice + Math.round(totalTaxPrice);

                totalPriceGlobal = delCharge + taxAddedAmount;


                addTaxAmountRows("Total", "Rs. " + totalPriceGlobal);


                Log.d("Total tax prize", "" + Math.round(totalTaxPrice));
            }
            return rowView;
        }


        public class Holder {
            TextView tvMyProduct, tvMyPrice;
            EditText edtMyQty;
            TextView mydelete;
        }
    }

    /**
     * Assigned in generateInvoice before the invoice adapter binds any row; addTaxAmountRows
     * appends to it.
     */
    LinearLayout linearLayoutTaxes;

    /**
     * Inflates one summary row, sets its label and amount text, and appends it below the earlier
     * ones.
     */
    public void addTaxAmountRows(String taxName, String amount) {
        View view = getLayoutInflater().inflate(R.layout.item_total_tax, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvHeading);
        TextView tvTotalAmount = (TextView) view.findViewById(R.id.tvTotalAmount);

        tvTitle.setText(taxName);
        tvTotalAmount.setText(amount);

        linearLayoutTaxes.addView(view);

    }

    public static String categoriesType;

    /**
     * Shows the invoice in a dialog sized to the display's full width and its height less 20
     * pixels.
     */
    public void generateInvoice() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cart_layout_invoice);
        dialog.setCancelable(false);
        TextView tv_alert_title = (TextView) dialog.findViewById(R.id.tv_alert_title);
        TextView view = (TextView) dialog.findViewById(R.id.tv_exit);
        TextView cancelNo = (TextView) dialog.findViewById(R.id.cancelNo);
        TextView cancelYes = (TextView) dialog.findViewById(R.id.cancelYes);


        ListView cartList = (ListView) dialog.findViewById(R.id.myCartList);
        linearLayoutTaxes = (LinearLayout) dialog.findViewById(R.id.layoutTaxTotal);
        // Creating the adapter here means totals are computed while rows bind, before the confirm
        // button can be pressed.
        CustomAdapterForInvoice objCartAdapter = new CustomAdapterForInvoice(ProductActivity.this, cartMap, null, null);
        cartList.setAdapter(objCartAdapter);

        cancelNo.setOnClickListener(new View.OnClickListener() {
            // Builds one JSON object per cart product, each repeating the order-level fields and
            // totals read at click time. An exception in the loop ends it, and only the products
            // added so far are kept.
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finalOrderJSON = new JSONArray();
                try {
                    for (Map.Entry<String, LinkedHashMap<String, String>> entry : cartMap.entrySet()) {
                        JSONObject objNew = new JSONObject();
                        String key = entry.getKey();
                        objNew.put("productCount", cartMap.get(key).get("productQty"));
                        objNew.put("productId", cartMap.get(key).get("productId"));
                        objNew.put("address", finalDeliveryAddress);
                        objNew.put("orderType", finalOrderType);
                        objNew.put("UserId", preferences.getString("UserID",
                                "0"));
                        objNew.put("SubTotal", subTotal);
                        objNew.put("PromoCode", promoCode);
                        objNew.put("PromoCodeDiscount", promoCodeDiscountedPrice);
                        objNew.put("Tax", taxablePrice);
                        objNew.put("DeliveryCharge", delCharge);
                        objNew.put("Total", totalPriceGlobal);
                        finalOrderJSON.put(objNew);
                    }
                } catch (Exception e) {
                }


                System.out.println("jhgjhg");
                // finalOrderType is "1" when the address dialog's cash option was not checked;
                // online payment must succeed before the order is posted, and cash orders are
                // posted at once.
                if (finalOrderType.equalsIgnoreCase("1"))
                    makePaymentThroughInstamojo();
                else
                    checkForOrderId("");


            }
        });
        cancelYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(width, height - 20);

        dialog.show();
        tv_alert_title.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // a touch on the right-hand drawable closes the dialog
                if (event.getX() >= (tv_alert_title.getWidth() - tv_alert_title.getTotalPaddingRight())) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    int delCharge = 0;
    /**
     * Rebuilt when the invoice is confirmed and sent as-is by checkForOrderId.
     */
    JSONArray finalOrderJSON = new JSONArray();

    /**
     * The argument is not read. Promo, tax, subtotal and delivery are zeroed after finalOrderJSON
     * already holds them, while totalPriceGlobal is kept because setWalletPoints reads it once the
     * order succeeds.
     */
    public void checkForOrderId(String strObjArray) {
        promoCodeDiscountedPrice = 0;
        taxablePrice = 0;
        subTotal = 0;
        delCharge = 0;
        mProgressDialog = ProgressDialog.show(this, "Please wait", "food is at your finger tip", true, false);
        CustomHttpClient customHttpClient = new CustomHttpClient();
        customHttpClient.setMethod("setOrderDetails");


        customHttpClient.setJson(finalOrderJSON.toString());
        customHttpClient.postJson(customHttpResponseHandlerToPlaceOrder);

    }

    /**
     * On success the response body becomes the order id; then the cart is cleared, points are
     * awarded, promo use is logged and the menu is shown. Any exception in those steps is
     * swallowed.
     */
    CustomHttpResponseHandler<Object> customHttpResponseHandlerToPlaceOrder = new CustomHttpResponseHandler<Object>() {
        @Override
        public void onSuccess(int statusCode, Header[] header, String responseData, Object isValidUser) {
            strorderID = responseData;
            mProgressDialog.dismiss();
            System.out.println("chchchk done");
            try {
                Toast.makeText(ProductActivity.this, "Order Placed Successfully", Toast.LENGTH_LONG).show();
                cartMap.clear();
                setCountToMenu();
                setWalletPoints();
                if (!promoCode.equals("")) {
                    updateUsedPromoCodeToServer(promoCode);
                }
                fragmentTransaction(new ProductVegNonvegFragment());
            } catch (Exception e) {
            }
            // For online orders the payment transaction id is linked to the order id just stored
            // in strorderID, so the assignment above must come first.
            if (finalOrderType.equals("1")) {

                sendTransactionID(instaMojoTransID);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
            mProgressDialog.dismiss();
            System.out.println("chchchk not done");
            Toast.makeText(ProductActivity.this, "Check internet connection", Toast.LENGTH_LONG).show();

        }
    };


    /**
     * Sets promoCode and clears promoCodeDiscount as side effects. An empty code returns true
     * without a query. Otherwise it is valid only if a row exists that is not deleted and whose
     * date range contains today.
     */
    public boolean checkForValidPromoCode(String strPromoCode) {
        boolean checkForValidity = true;
        promoCode = strPromoCode;
        promoCodeDiscount = "";
        DatabaseHelper myDbHelper = new DatabaseHelper(ProductActivity.this);
        SQLiteDatabase db = myDbHelper.getWritableDatabase();
        if (!strPromoCode.equalsIgnoreCase("")) {

            String currentDate = getCurrentDate("yyyy-MM-dd");
            // Dates are compared as text, so stored start and end dates must use the same
            // yyyy-MM-dd form for BETWEEN to order them correctly.
            String strQuery = "selECT * from promocode where delete_status=0 and ? BETWEEN promoStartDate AND promoEndDate and promoCode=?";
            Cursor cr = db.rawQuery(strQuery, new String[]{currentDate, strPromoCode});
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                // Only the first matching row's discount is used.
                promoCodeDiscount = cr.getString(cr.getColumnIndex("promoDiscount"));
            } else {
                checkForValidity = false;
            }
            cr.close();
        }
        db.close();
        return checkForValidity;
    }

    String promoCodeDiscount, promoCode;

    /**
     * Sums quantity times database price over the cart, stores the truncated sum as subTotal and
     * takes promoCodeDiscount percent off it. A sum of 250 with a discount of "10" gives 250 - 25
     * = 225.
     */
    public void calculatePromoDiscount() {
        DatabaseHelper myDbHelper = new DatabaseHelper(ProductActivity.this);
        SQLiteDatabase db = myDbHelper.getWritableDatabase();
        double totalPrice = 0;
        int xPrice = 0;

        for (Map.Entry<String, LinkedHashMap<String, String>> entry : cartMap.entrySet()) {
            LinkedHashMap<String, String> obj = entry.getValue();
            Cursor cr = db.rawQuery("Select * from product where productId=" + obj.get("productId") + "", null);
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                double xxPrice = Double.parseDouble(obj.get("productQty")) * Double.parseDouble(cr.getString(cr.getColumnIndex("productPrice")));
                totalPrice = totalPrice + xxPrice;
                Log.d("totalPrice", "" + totalPrice);
                xPrice = (int) totalPrice;
            }
            cr.close();
        }
        db.close();
        subTotal = xPrice;
        double dis = xPrice / 100.0;
        // promoCodeDiscount must parse as a number; when no valid code was found it is empty and
        // parseDouble throws NumberFormatException.
        dis = dis * Double.parseDouble(promoCodeDiscount);
        Log.d("Discount Price:", "" + dis);
        promoCodeDiscountedPrice = xPrice - (int) Math.round(dis);
        Log.d("Total Prize", "" + xPrice);
        Log.d("Promo Code", "" + promoCodeDiscountedPrice);
        tvDiscount.setText("Discounted Price = " + promoCodeDiscountedPrice);
    }

    /**
     * Formats the current time in the device's default time zone and locale with the given
     * pattern.
     */
    public static String getCurrentDate(String format) {
        SimpleDateFormat sdfDate = new SimpleDateFormat(format);
        Date now = new Date();
        String strDate = sdfDate.format(now);
        return strDate;
    }

    /**
     * Reports whether the string parses as a double; a null argument throws NullPointerException,
     * which is not caught here.
     */
    private boolean isDouble(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private String currentEnv = null;
    /**
     * Set by the token request and read by createOrder and by the status and refund requests.
     */
    private String accessToken = null;
    /**
     * finalOrderType is "0" for cash and "1" for online payment, as set in showAddressDialog.
     */
    public String finalOrderType;
    public String finalDeliveryAddress;
    public String instaMojoTransID = null;

    /**
     * Appends the current time in milliseconds to a fixed prefix, so two ids made in the same
     * millisecond are the same.
     */
    private String getTxnId() {
        return "0nf7" + System.currentTimeMillis();
    }

    /**
     * Creates the shared progress dialog used by the token, order, status and refund requests;
     * fetchTokenAndTransactionID would throw a NullPointerException if this had not run first.
     */
    public void makePaymentThroughInstamojo() {
        //Generate Transaction ID for the Order
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setMessage("please wait...");
        dialog.setCancelable(false);
        fetchTokenAndTransactionID();
    }

    /**
     * Posts the env form to the create path. OkHttp calls back on a background thread, so dialog
     * and toast work is posted to the UI thread.
     */
    private void fetchTokenAndTransactionID() {
        if (!dialog.isShowing())
            dialog.show();
        OkHttpClient okHttpClient = new OkHttpClient();
        HttpUrl httpUrl = getHttpURLBuilder().addPathSegment("create").build();

        RequestBody formBody = new FormBody.Builder()
                .add("env", currentEnv.toLowerCase())
                .build();

        Request request = new Request.Builder()
                .url(httpUrl)
                .post(formBody)
                .build();

        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                ProductActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        showToast("Failed to fetch the Order Tokens");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string and then closed; a second string() call on it
                // would fail.
                String str = response.body().string();
                response.body().close();

                String error = null;
                String transactionID = null;

                try {

                    JSONObject json = new JSONObject(str);
                    // A reply with an error key is shown as a toast. Otherwise the token and
                    // transaction id are taken, and a body that is not valid JSON turns into a
                    // fixed message.
                    if (json.has("error"))
                        error = json.getString("error");
                    else {
                        // accessToken is written on the background thread and read on the UI
                        // thread by the runnable below.
                        accessToken = json.getString("access_token");
                        transactionID = json.getString("transaction_id");
                    }
                } catch (JSONException e) {
                    error = "Failed to fetch Order tokens";
                }

                final String finalError = error;
                final String finalTransactionID = transactionID;
                ProductActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();

                        if (finalError != null) {
                            showToast(finalError);
                        } else {
                            createOrder(accessToken, finalTransactionID);


                        }
                    }
                });

            }
        });
    }


    /**
     * Every payment-token request starts from Constant.paymentTokenUrl() and adds its own path
     * segments.
     */
    private HttpUrl.Builder getHttpURLBuilder() {
        return HttpUrl.parse(Constant.paymentTokenUrl()).newBuilder();
    }

    /**
     * Posts the toast to the UI thread so that it can be called from OkHttp callbacks.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the order with the whole-number totalPriceGlobal as its amount and fixed buyer
     * details. If any check fails, a toast is shown for each failed field and no request is sent.
     */
    private void createOrder(String token, String transactionID) {

        String purpose = "food order";
        String amount = "" + totalPriceGlobal;
        String name = "Test Buyer";
        String email = "buyer@shop.example";
        String phone = "9000000000";

        //Creating Order
        Order order = new Order(token, transactionID, name, email, phone, amount, purpose);
        order.setWebhook("http://your.server.com/webhook/");

        //Validating Order
        if (!order.isValid()) {
            if (!order.isValidTransactionID()) {
                showToast("Transaction is Invalid");
            }
            if (!order.isValidRedirectURL()) {
                showToast("Redirection URL is invalid");
            }
            if (!order.isValidWebhook()) {
                showToast("Webhook URL is invalid");
            }

        } else {

            // The progress dialog stays up while the SDK request runs and is dismissed on the UI
            // thread when it finishes.
            dialog.show();
            com.instamojo.android.network.Request request
                    =
                    new com.instamojo.android.network.Request(order, new OrderRequestCallBack() {
                        @Override
                        public void onFinish(final Order order, final Exception error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();

                                    if (error != null) {
                                        if (error instanceof Errors.ConnectionError) {
                                            showToast("No internet connection");
                                        } else if (error instanceof Errors.ServerError) {
                                            showToast("Server Error. Try again");
                                        } else if (error instanceof Errors.AuthenticationError) {
                                            showToast("Access token is invalid or expired. Please Update the token!!");
                                        } else if (error instanceof Errors.ValidationError) {
                                            Errors.ValidationError validationError = (Errors.ValidationError) error;
                                            // A validation error reports only the first failing
                                            // field, checked in this order.
                                            if (!validationError.isValidTransactionID()) {
                                                showToast("Transaction ID is not Unique");
                                            } else if (!validationError.isValidRedirectURL()) {
                                                showToast("Redirect url is invalid");
                                            } else if (!validationError.isValidWebhook()) {
                                                showToast("Webhook url is invalid");
                                            }

                                        } else {
                                            showToast(error.getMessage());
                                        }
                                    } else {
                                        startPreCreatedUI(order);

                                    }
                                }
                            });

                        }
                    });

            request.execute();
        }

    }


    /**
     * Request code 9 is the value onActivityResult checks to pick up the payment result.
     */
    private void startPreCreatedUI(Order order) {
        Intent intent = new Intent(getBaseContext(), PaymentDetailsActivity.class);
        intent.putExtra("order", order);

        startActivityForResult(intent, 9);
    }

    private ProgressDialog dialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored without a message; the order is posted only when order id,
        // transaction id and payment id are all present.
        if (requestCode == 9 && data != null) {

            String orderID = data.getStringExtra("orderId");
            instaMojoTransID = data.getStringExtra("transactionID");
            String paymentID = data.getStringExtra("paymentID");

            if (orderID != null && instaMojoTransID != null && paymentID != null) {
                checkForOrderId("");
            } else {
                showToast("Oops!! Payment was cancelled");
            }


        }
    }


    /**
     * Returns silently without a token or transaction id. Otherwise it fetches the status with a
     * bearer token and reads the first entry of payments, so a missing or empty array shows the
     * error text.
     */
    private void checkPaymentStatus(String transactionID) {
        if (accessToken == null || transactionID == null) return;

        if (dialog != null && !dialog.isShowing())
            dialog.show();

        showToast("checking transaction status");


        OkHttpClient okHttpClient = new OkHttpClient();

        HttpUrl httpUrl = getHttpURLBuilder()
                .addPathSegment("status")
                .addQueryParameter("transaction_id", transactionID)
                .addQueryParameter("env", currentEnv.toLowerCase())
                .build();

        Request request = new Request.Builder().url(httpUrl).addHeader("Authorization", "Bearer " + accessToken).build();

        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        showToast("Failed to fetch the Transaction status");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                response.body().close();

                String status = null;
                String paymentID = null;
                String amount = null;
                String error = null;


                try {
                    JSONObject object = new JSONObject(str);
                    JSONObject payment = object.getJSONArray("payments").getJSONObject(0);
                    status = payment.getString("status");
                    paymentID = payment.getString("id");
                    amount = object.getString("amount");
                } catch (JSONException e) {
                    error = "Failed to fetch the Transaction status";
                }

                final String finalStatus = status;
                final String finalError = error;
                final String finalPaymentID = paymentID;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();

                        if (finalStatus == null) {
                            showToast(finalError);
                        } else {
                            // Only a status of "successful", in any letter case, counts as
                            // success; every other status is reported as pending.
                            if (finalStatus.equalsIgnoreCase("successful"))
                                showToast("Transaction Successful for id - " + finalPaymentID);
                            else
                                showToast("Transaction still pending");


                        }

                    }
                });

            }
        });

    }

    /**
     * Posts a refund of the given amount with bearer auth. Success is judged by the HTTP status
     * alone, and the response body is never read.
     */
    private void refundTheAmount(String transactionID, final String amount) {
        if (accessToken == null || transactionID == null || amount == null) return;

        if (dialog != null && !dialog.isShowing())
            dialog.show();

        showToast("Initiating a refund for - " + amount);

        OkHttpClient okHttpClient = new OkHttpClient();

        // addPathSegment("") adds a trailing slash after refund.
        HttpUrl httpUrl = getHttpURLBuilder().addPathSegment("refund").addPathSegment("").build();

        RequestBody formBody = new FormBody.Builder()
                .add("env", currentEnv.toLowerCase())
                .add("transaction_id", transactionID)
                .add("amount", amount)
                .add("type", "PTH")
                .add("body", "Refund the Amount")
                .build();

        Request request = new Request.Builder()
                .url(httpUrl)
                .addHeader("Authorization", "Bearer " + accessToken)
                .post(formBody)
                .build();

        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        showToast("Failed to Initiate a refund");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        String message = response.isSuccessful() ?
                                "Refund intiated successfully" : "Failed to Initiate a refund";
                        showToast(message);
                    }
                });

            }
        });


    }

    /**
     * Builds a PayUmoney payment parameter set with a fresh getTxnId id and fixed values, then
     * passes it on for hashing.
     */
    public void makePayment() {
        PayUmoneySdkInitilizer.PaymentParam.Builder builder = new PayUmoneySdkInitilizer.PaymentParam.Builder();
        builder.setAmount(10.0)                         // Payment amount
                .setTnxId(getTxnId())// Transaction ID
                .setPhone("9000000001")                   // User Phone number
                .setProductName("product_name")                   // Product Name or description
                .setFirstName("tester")                              // User First name
                .setEmail("tester@mail.example")              // User Email ID
                .setsUrl("https://www.payumoney.com/mobileapp/payumoney/success.php")                    // Success URL (surl)
                .setfUrl("https://www.payumoney.com/mobileapp/payumoney/failure.php")                     //Failure URL (furl)
                .setUdf1("")
                .setUdf2("")
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setIsDebug(true)                              // Integration environment -  true (Debug)/ false(Production)
                .setKey("YOUR_MERCHANT_KEY")                        // Merchant key
                .setMerchantId("YOUR_MERCHANT_ID");

        PayUmoneySdkInitilizer.PaymentParam paymentParam = builder.build();

        calculateServerSideHashAndInitiatePayment(paymentParam);
    }

    /**
     * Posts the parameters form-encoded through a new Volley queue. A missing connection shows the
     * connect_to_internet string, and any other error shows its message.
     */
    private void calculateServerSideHashAndInitiatePayment(final PayUmoneySdkInitilizer.PaymentParam paymentParam) {

        String url = "https://test.payumoney.com/payment/op/calculateHashForTest";

        Toast.makeText(this, "Please wait... Generating hash from server ... ", Toast.LENGTH_LONG).show();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof NoConnectionError) {
                    Toast.makeText(ProductActivity.this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ProductActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return paymentParam.getParams();
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(ProductActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Shows a one-button alert titled with TAG.
     */
    private void showDialogMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(TAG);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }


    /**
     * Redeeming needs at least 500 points: "480" shows a toast and "500" requests a point promo
     * code. Null or empty points just close the dialog, and non-numeric text throws
     * NumberFormatException.
     */
    public void showPointWalletAlert(final String points) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Grab Order");
        builder.setMessage("Points in wallet - " + points);

        builder.setPositiveButton("Redeem Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                if (points != null && !points.equals("")) {
                    if (Integer.parseInt(points) < 500) {
                        Toast.makeText(ProductActivity.this, "You must have atleast 500 point to redeem", Toast.LENGTH_SHORT).show();
                    } else {
                        getPointPromoCode();
                    }
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Sends the payment transaction id together with strorderID, so it has to run after the order
     * reply has set that id.
     */
    public void sendTransactionID(String transactionID) {
        mProgressDialog = ProgressDialog.show(this, "", "Please wait...", true, false);
        CustomHttpClient customHttpClient = new CustomHttpClient();
        customHttpClient.setMethod("setTransactionID");
        JSONObject mainObj = new JSONObject();
        try {
            mainObj.put("pStrTransactionID", transactionID);
            mainObj.put("pStrOrderID", strorderID);

        } catch (Exception e) {
            e.printStackTrace();
        }
        customHttpClient.setJson(mainObj.toString());
        customHttpClient.postJson(customHttpResponseHandlerForTransaction);
    }

    CustomHttpResponseHandler<Object> customHttpResponseHandlerForTransaction = new CustomHttpResponseHandler<Object>() {
        @Override
        public void onSuccess(int statusCode, Header[] header, String responseData, Object isValidUser) {
            mProgressDialog.dismiss();
            System.out.println("chchchk done");
            try {
                // A reply of "0", after trimming, shows a toast; any other reply is accepted
                // silently.
                if (responseData.trim().equalsIgnoreCase("0")) {
                    Toast.makeText(ProductActivity.this, "Please enter valid OTP", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
            mProgressDialog.dismiss();
        }
    };

    /**
     * Clears the previous address, then prefills the saved address and preselects the saved
     * location. The confirm button rejects an empty address or location index 0.
     */
    public void showAddressDialog() {
        finalDeliveryAddress = "";
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.address_layout);
        dialog.setCancelable(false);
        TextView tv_alert_title = (TextView) dialog.findViewById(R.id.tv_alert_title);
        TextView view = (TextView) dialog.findViewById(R.id.tv_exit);
        TextView cancelNo = (TextView) dialog.findViewById(R.id.cancelNo);
        TextView cancelYes = (TextView) dialog.findViewById(R.id.cancelYes);
        final EditText edtDiliveryAddress = (EditText) dialog.findViewById(R.id.edtDiliveryAddress);
        Spinner spDiliveryNearLocation = (Spinner) dialog.findViewById(R.id.spDiliveryNearLocation);
        RadioButton rbtnCod = (RadioButton) dialog.findViewById(R.id.rbtnCod);
        RadioButton rbtnOnline = (RadioButton) dialog.findViewById(R.id.rbtnOnline);
        String address = preferences.getString("address", "");
        edtDiliveryAddress.setText(address);
        DAO dao = new DAO(this);
        final ArrayList<LocationModel> arrayList = dao.getLocations();
        String location = preferences.getString("location", "");
        // Loads the font from assets on each call; a missing font file makes createFromAsset
        // throw.
        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-45-Lt.ttf");
        CustomArrayAdapter objCustArrAdpForLocation = new CustomArrayAdapter(this, arrayList, myfont);
        spDiliveryNearLocation.setAdapter(objCustArrAdpForLocation);
        spDiliveryNearLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // setSelection updates selectedIndex only through the listener, and an unknown saved
        // location selects index 0, which confirm then rejects.
        if (!location.equals("")) {
            int locationIndex = getIndexOfLocation(location, arrayList);
            spDiliveryNearLocation.setSelection(locationIndex);
        }

        cancelNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDeliveryAddress = edtDiliveryAddress.getText().toString().trim();
                // Any state other than cash checked, including neither button checked, counts as
                // online payment.
                if (rbtnCod.isChecked())
                    finalOrderType = "0";
                else
                    finalOrderType = "1";
                if (finalDeliveryAddress.equalsIgnoreCase(""))
                    Toast.makeText(ProductActivity.this, "Please enter delivery address", Toast.LENGTH_LONG).show();
                else if (selectedIndex == 0)
                    Toast.makeText(ProductActivity.this, "Please select nearer location", Toast.LENGTH_SHORT).show();
                else {
                    dialog.dismiss();
                    // The price check sends only productPrice and productId for each cart product,
                    // using CALL_CHECK_PRICE_INVOICE to tell it apart from the promo-code price
                    // check.
                    JSONArray objJArray = new JSONArray();
                    try {
                        for (Map.Entry<String, LinkedHashMap<String, String>> entry : cartMap.entrySet()) {
                            JSONObject objNew = new JSONObject();
                            String key = entry.getKey();

                            objNew.put("productPrice", cartMap.get(key).get("productPrice"));
                            objNew.put("productId", cartMap.get(key).get("productId"));
                            objJArray.put(objNew);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("my string " + objJArray.toString());
                    new CallServices(ProductActivity.this, Constant.CALL_CHECK_PRICE_INVOICE).callService("CheckForPrice", objJArray.toString(), ProductActivity.this, false);
                }
            }
        });
        cancelYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        tv_alert_title.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // a touch on the right-hand drawable closes the dialog
                if (event.getX() >= (tv_alert_title.getWidth() - tv_alert_title.getTotalPaddingRight())) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Set by the location spinner and read by the invoice adapter for the delivery charge; it is
     * not reset between checkouts.
     */
    int selectedIndex = 0;

    /**
     * Returns the index of the first location whose name equals the argument, or 0 when none does.
     */
    public int getIndexOfLocation(String strLocation, ArrayList<LocationModel> arrayList) {
        int indexOfLocation = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (strLocation.equals(arrayList.get(i).getLocationName())) {
                indexOfLocation = i;
                break;
            }
        }

        return indexOfLocation;
    }

    /**
     * Positions follow the item order in setUpNavigation: 0 opens MainActivity and finishes this
     * one, 1 and 2 send requests, 3 to 6 swap fragments and titles. Higher positions, such as the
     * footer row, do nothing.
     */
    public void displayView(int position) {
        System.out.println("position is=" + position);
        if (position == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (position == 1) {
            new CallServices(this, Constant.CALL_REFERAL).callService("setReferralCode", null, false);

            mDrawerLayout.closeDrawers();

        } else if (position == 2) {
            getWalletpoints();
            mDrawerLayout.closeDrawers();
        } else if (position == 3) {
            logo.setText("Notification");
            fragmentTransaction(new NotificationFragment());
            mDrawerLayout.closeDrawers();
        } else if (position == 4) {
            logo.setText("Orders");
            fragmentTransaction(new OrderFragment());
            mDrawerLayout.closeDrawers();
        } else if (position == 5) {
            logo.setText("Point Wallet");
            fragmentTransaction(new PointWallet());
            mDrawerLayout.closeDrawers();
        } else if (position == 6) {
            logo.setText("Food Menu");
            fragmentTransaction(new ProductVegNonvegFragment());
            mDrawerLayout.closeDrawers();
        }


    }

    /**
     * Requests the point balance for the stored user id, defaulting to "0".
     */
    public void getWalletpoints() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", preferences.getString("UserID",
                    "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CallServices(this, Constant.CALL_POINT_WALLET).callService("GetPoints", jsonObject.toString(), this, false);
    }

    /**
     * Awards pointPer100 points per 100 of totalPriceGlobal, rounded: 5 per 100 on 245 gives
     * 12.25, sent as 12. A non-numeric preference throws before any put, so an empty object is
     * sent.
     */
    public void setWalletPoints() {
        JSONObject object = new JSONObject();
        try {
            int pointPer100 = Integer.parseInt(preferences.getString("pointPer100", "0"));
            double points = pointPer100 / 100.0 * totalPriceGlobal;
            object.put("userid", preferences.getString("UserID", "0"));
            object.put("points", Math.round(points));
            Log.d("WalletPoints", "" + Math.round(points));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CallServices(this, Constant.CALL_SET_POINT_WALLET).callService("SetPoints", object.toString(), false);

    }

    /**
     * Asks for a promo code worth the discountPer500 preference, defaulting to "0".
     */
    public void getPointPromoCode() {
        JSONObject objNew = new JSONObject();
        try {
            objNew.put("userid", preferences.getString("UserID",
                    "0"));
            objNew.put("discount",
                    preferences.getString("discountPer500", "0"));
        } catch (Exception e) {

        }
        new CallServices(this, Constant.CALL_POINT_PC).callService("pointPromocode",
                objNew.toString(), false);
    }

    /**
     * Sends the user id and code; the reply is handled by CallServices with this activity passed
     * as context.
     */
    public void getPCValidity(String promoCode) {
        JSONObject objNew = new JSONObject();
        try {
            objNew.put("userid", preferences.getString("UserID",
                    "0"));
            objNew.put("promocode",
                    promoCode);
        } catch (Exception e) {

        }
        new CallServices(this, Constant.CALL_PC_VALIDITY).callService("GetPromoValidity",
                objNew.toString(), this, false);
    }

    /**
     * A valid code triggers a price check with CALL_CHECK_PRICE; an invalid one clears promoCode
     * and the discounted price so the invoice prices rows normally.
     */
    public void isValidPromocode(boolean isValid) {
        if (isValid) {
            Log.d("Valid", "Y");
            JSONArray objJArray = new JSONArray();
            try {
                for (Map.Entry<String, LinkedHashMap<String, String>> entry : cartMap.entrySet()) {
                    JSONObject objNew = new JSONObject();
                    String key = entry.getKey();

                    objNew.put("productPrice", cartMap.get(key).get("productPrice"));
                    objNew.put("productId", cartMap.get(key).get("productId"));
                    objJArray.put(objNew);
                }
            } catch (Exception e) {

            }
            new CallServices(this, Constant.CALL_CHECK_PRICE).callService("CheckForPrice", objJArray.toString(), this, false);
        } else {
            promoCode = "";
            promoCodeDiscountedPrice = 0;
            Log.d("Valid", "N");
        }
    }

    /**
     * promoCode is cleared before sending, so the next order is not logged against the same code;
     * the payload uses the argument instead.
     */
    public void updateUsedPromoCodeToServer(String usedPromoCode) {
        JSONObject objNew = new JSONObject();
        try {
            objNew.put("userid", preferences.getString("UserID",
                    "0"));
            objNew.put("promocode",
                    usedPromoCode);
        } catch (Exception e) {
        }
        promoCode = "";
        new CallServices(this, Constant.CALL_PC_UPDATE_TO_SERVER).callService("PromoLog",
                objNew.toString(), false);
    }
}
