/*
 * Sends a product request once a minute while the service exists. onCreate starts a Timer whose
 * task reads the stored user id from the default SharedPreferences. The task puts that id and a
 * fixed curdate value into a JSON object and passes the JSON text with Constant.CALL_PRODUCT to a
 * new CallServices. onDestroy cancels the Timer. Each tick rereads the preferences, so a changed
 * user id is picked up on the next call.
 */
package com.selravia.graborders.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.selravia.graborders.networkUtils.CallServices;
import com.selravia.graborders.networkUtils.Constant;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 *This Service class calls the product API regularly after every 1 minute
 */

public class ServiceProduct extends Service {

    public static final String SERVICELOG = "service";

    public ServiceProduct() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Log.d(SERVICELOG, "onstart onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(SERVICELOG, "service in oncreates");
        callServiceMultipleTime();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Start requests land here but create no new Timer, since only onCreate schedules one.
        return super.onStartCommand(intent, flags, startId);

    }

    Timer myTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        myTimer.cancel();
    }

    public void callServiceMultipleTime() {
        myTimer = new Timer();
        // First call fires at once, then every 60000 ms until onDestroy cancels the Timer.
        myTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(ServiceProduct.this);
                JSONObject objNew = new JSONObject();
                try {

                    // Falls back to the string "0" when no UserID has been saved.
                    objNew.put("userid", mPref.getString("UserID", "0"));
                    objNew.put("curdate", "20101008132300");

                } catch (Exception e) {

                }

                CallServices services = new CallServices(ServiceProduct.this, Constant.CALL_PRODUCT);
                // If a put throws, the exception is dropped and whatever was already added is
                // still sent.
                services.callService("curdate", objNew.toString(), true);
                Log.d("w", "intimer");
            }
        }, 0, 1 * 60 * 1000L);
        Log.d(SERVICELOG, "service is getting call");
    }

}
