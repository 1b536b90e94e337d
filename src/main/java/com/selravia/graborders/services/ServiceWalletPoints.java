/*
 * Fetches the user's wallet points once a minute while the service exists. onCreate starts a
 * Timer. Each tick rereads UserID from the default SharedPreferences, wraps it in a JSON object
 * under "userid", and sends that text with "GetPoints" to a new CallServices built with
 * Constant.CALL_POINT_WALLET. onDestroy cancels the Timer, which ends the ticks.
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
 *This Service class calls the wallet points API regularly after every 1 minute
 * for the stored user id
 */

public class ServiceWalletPoints extends Service {

    public static final String SERVICELOG = "service";

    public ServiceWalletPoints() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Log.d(SERVICELOG, "onstart onBind");
        // No binding is offered; callers start the service and it runs until it is stopped.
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
        return super.onStartCommand(intent, flags, startId);

    }

    Timer myTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops future ticks; a tick that is already running is allowed to finish.
        myTimer.cancel();
    }

    public void callServiceMultipleTime() {
        myTimer = new Timer();
        // Runs immediately and then every 1 * 60 * 1000L = 60000 ms on a Timer thread until
        // onDestroy cancels the Timer.
        myTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                JSONObject jObjectRequest = new JSONObject();
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ServiceWalletPoints.this);
                try {
                    // A missing UserID yields "0", so the request is sent even before a user id is
                    // stored.
                    jObjectRequest.put("userid",
                            sharedPrefs.getString("UserID", "0"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A new CallServices is made on every tick rather than reused across ticks.
                CallServices services = new CallServices(ServiceWalletPoints.this, Constant.CALL_POINT_WALLET);
                services.callService("GetPoints", jObjectRequest.toString(), true);
            }
        }, 0, 1 * 60 * 1000L);
        Log.d(SERVICELOG, "service is getting call");
    }

}
