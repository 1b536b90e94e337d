/*
 * Polls the location endpoint once a minute for as long as the service exists. onCreate, which
 * Android runs once per service instance, starts a Timer. Its task builds a fresh CallServices
 * with Constant.CALL_LOC and calls it with "PaidLocation" and no body. onDestroy cancels that
 * Timer. The service cannot be bound, so it runs only through start requests.
 */
package com.selravia.graborders.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.selravia.graborders.networkUtils.CallServices;
import com.selravia.graborders.networkUtils.Constant;

import java.util.Timer;
import java.util.TimerTask;

/**
 *This Service class calls the location API regularly after every 1 minute
 */

public class ServiceLocation extends Service {

    public static final String SERVICELOG = "service";

    public ServiceLocation() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Log.d(SERVICELOG, "onstart onBind");
        // Returning null means no client can bind, so the service runs only when started.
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
        // Only onCreate schedules the Timer, so repeated start requests arrive here without adding
        // more timers.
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
        // Delay 0 makes the first call immediate; period 1 * 60 * 1000L = 60000 ms repeats it
        // every minute until onDestroy cancels the Timer.
        myTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                CallServices services = new CallServices(ServiceLocation.this, Constant.CALL_LOC);
                services.callService("PaidLocation", null, true);
                Log.d("w", "intimer");
            }
        }, 0, 1 * 60 * 1000L);
        Log.d(SERVICELOG, "service is getting call");
    }

}
