/*
 * Requests the tax scheme once a minute while the service exists. onCreate schedules a Timer whose
 * task runs at once and then every 60000 ms. Each run makes a new CallServices with
 * Constant.CALL_TAX and calls it with "taxScheme" and no body. onDestroy cancels the Timer so its
 * thread stops. onBind returns null, so the service is only started, never bound.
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

public class ServiceTax extends Service {
    public static final String SERVICELOG = "service";

    public ServiceTax() {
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
        return super.onStartCommand(intent, flags, startId);

    }

    Timer myTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // myTimer is set in onCreate, which always runs before onDestroy for a service instance,
        // so it is not null here.
        myTimer.cancel();
    }

    public void callServiceMultipleTime() {

        myTimer = new Timer();
        // The timer keeps its own thread, so calls continue until onDestroy cancels it.
        myTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                CallServices services = new CallServices(ServiceTax.this, Constant.CALL_TAX);
                services.callService("taxScheme", null, true);
                Log.d("w", "intimer");
            }
        }, 0, 1 * 60 * 1000L);
        Log.d(SERVICELOG, "service is getting call");
    }

}
