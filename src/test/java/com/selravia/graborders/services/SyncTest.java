package com.selravia.graborders.services;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;

import com.selravia.graborders.Ui;
import com.selravia.graborders.activities.MainActivity;
import com.selravia.graborders.db.DAO;
import com.selravia.graborders.db.DatabaseHelper;

import backend.HotelAppService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Test
    public void oneTickOfEachServiceBringsTheBackendsCurrentDataIn() throws Exception {
        Ui.startBackend();
        Ui.signUp("9300000001");
        // The delivery charge is changed before any service starts, so the synced value can be
        // told apart from the seed; the finally block puts back 20.
        HotelAppService.data().getJSONArray("locations").getJSONObject(0).put("deliveryCharge", "25");
        try {
            // Counted before the services are created, because other tests in the same run may
            // have left Timer threads alive; the later checks compare against this base rather
            // than zero.
            int timers = timerThreads();
            ServiceController<?>[] services = {Robolectric.buildService(ServiceLocation.class).create(), Robolectric.buildService(ServiceTax.class).create(),
                    Robolectric.buildService(ServiceProduct.class).create(), Robolectric.buildService(ServiceWalletPoints.class).create()};
            DAO dao = new DAO(RuntimeEnvironment.getApplication());
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            Ui.waitFor(() -> dao.getLocations().size() == 4 && dao.getTaxData().size() == 2
                    && prefs.getBoolean("product_sync", false) && "0".equals(prefs.getString("points", null)));
            assertEquals("25", dao.getLocations().get(1).getDeliveryCharge());
            assertEquals(4, DatabaseUtils.queryNumEntries(new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(), "product"));

            // Exactly one new Timer thread per service; after destroy the count is polled for, not
            // asserted at once, since a cancelled timer's thread need not have ended yet.
            assertEquals(timers + 4, timerThreads());
            for (ServiceController<?> service : services) {
                service.destroy();
            }
            Ui.waitFor(() -> timerThreads() <= timers);
        } finally {
            HotelAppService.data().getJSONArray("locations").getJSONObject(0).put("deliveryCharge", "20");
        }
    }

    /** The live threads of java.util.Timer, which the sync services poll on. */
    private static int timerThreads() {
        // Matching by name works because java.util.Timer names its threads "Timer-" plus a number
        // by default; a Timer given its own name would not be counted.
        return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void aFailedCallTellsTheUserOnScreen() throws Exception {
        String backend = Ui.startBackend();
        System.setProperty("graborders.service.url", "http://127.0.0.1:9/hotelappservice.php");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // setup drives the activity through create, start and resume; the toast comes only
            // after the failed call returns, so it is polled for.
            Ui.waitFor(() -> "Check internet connection".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("graborders.service.url", backend);
        }
    }
}
