/*
 * Shows the splash layout and makes sure runtime permissions are granted, then after a
 * three-second pause opens the login screen or, when a user id is stored, the product screen.
 * checkSelfPermission fills the need array that requestStoragePermission passes to the system. The
 * result callback then starts the delay thread, shows a dialog that asks again, or opens the app's
 * settings page. The flag field records that the system will no longer prompt, and onRestart uses
 * it to resume after the user returns from settings.
 */
package com.selravia.graborders.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selravia.graborders.PrefManager;
import com.selravia.graborders.R;
import com.selravia.graborders.product.ProductActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashScreen extends Activity implements Runnable {

    PrefManager prefManager;
    /**
     * 0 while the system may still prompt for the permissions; 1 once a denial came with no
     * rationale to show, which sends the user to settings instead.
     */
    int flag = 0;
    private int PERMISSION_CODE = 23;
    /**
     * Missing permissions from the last checkSelfPermission call that found any; left unchanged
     * when all are granted.
     */
    String[] need;
    /**
     * Set to 1 when any permission in a result was granted.
     */
    int isAccepted = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        prefManager = new PrefManager(SplashScreen.this);
        // The delay starts at once only when every permission is already granted; otherwise it
        // waits for the result callback.
        if (checkSelfPermission()) {
            Thread t = new Thread(this);
            t.start();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Runs on a worker thread, so the three-second sleep does not block the main thread; an
     * interrupt skips navigation entirely.
     */
    @Override
    public void run() {
        Animation anim = AnimationUtils.loadAnimation(SplashScreen.this, R.anim.alpha);
        anim.reset();

        try {
            Thread.sleep(3000);
            // A missing or empty UserID means no login is stored, so the login screen opens; any
            // other value opens the products.
            if (PreferenceManager.getDefaultSharedPreferences(SplashScreen.this).getString("UserID", "").equalsIgnoreCase("")) {
                Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                startActivity(i);
                overridePendingTransition(
                        R.anim.zoom_enter,
                        R.anim.zoom_exit);
                finish();
            } else {
                Intent i = new Intent(SplashScreen.this, ProductActivity.class);
                startActivity(i);
                overridePendingTransition(
                        R.anim.zoom_enter,
                        R.anim.zoom_exit);
                finish();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks five permissions and returns true only when all are granted. As a side effect,
     * missing ones are collected in the fixed order internet, read storage, phone state, write
     * storage, network state and copied into need, which requestStoragePermission relies on.
     */
    public boolean checkSelfPermission() {
        int result = ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionSendMessage = ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.INTERNET);
        int resultWS = ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int resultRPS = ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.READ_PHONE_STATE);
        int networkState = ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.ACCESS_NETWORK_STATE);
        List<String> listPermissionsNeeded = new ArrayList<>();


        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.INTERNET);
        }
        if (result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (resultRPS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (resultWS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (networkState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }

        boolean retval;
        if (!listPermissionsNeeded.isEmpty()) {
            need = new String[listPermissionsNeeded.size()];

            listPermissionsNeeded.toArray(need);
            retval = false;
        } else {
            retval = true;
        }
        return retval;

    }

    public void requestStoragePermission() {

        // Must follow a checkSelfPermission call that returned false, since need is only filled
        // there.
        ActivityCompat.requestPermissions(SplashScreen.this, need, PERMISSION_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The loop walks the result arrays, which are empty when the request was cancelled; that
        // counts as all denied.
        if (requestCode == PERMISSION_CODE && need.length > 0) {
            isAccepted = 0; // no permission accepted
            for (int i = 0; i < permissions.length; i++) {
                // Check if permission has been granted
                if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    setPermissionDenyOrAccept(grantResults[i], Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    setPermissionDenyOrAccept(grantResults[i], Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permissions[i].equals(Manifest.permission.CALL_PHONE)) {
                    setPermissionDenyOrAccept(grantResults[i], Manifest.permission.CALL_PHONE);
                }
                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    setPermissionDenyOrAccept(grantResults[i], Manifest.permission.READ_PHONE_STATE);
                }
                if (permissions[i].equals(Manifest.permission.ACCESS_NETWORK_STATE)) {
                    setPermissionDenyOrAccept(grantResults[i], Manifest.permission.ACCESS_NETWORK_STATE);
                }
            }

            // Proceeds when at least one granted permission was seen: for example, read storage
            // granted and write storage denied gives isAccepted 1 and starts the delay thread.
            if (isAccepted == 0) {

                // With flag 0 the system can still prompt, so the dialog asks again; with flag 1
                // only the settings page can grant the permission.
                if (flag == 0) {
                    showAlertDialog();
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    flag = 1;
                }
            } else {
                Thread t = new Thread(this);
                t.start();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the app settings: go on once the permissions were granted there.
        if (flag == 1 && checkSelfPermission()) {
            Thread t = new Thread(this);
            t.start();
        }
    }

    /**
     * shouldShowRequestPermissionRationale returns false after a denial the system will not prompt
     * for again, so flag turns 1 and later denials lead to settings.
     */
    public void setPermissionDenyOrAccept(int results, String permission) {
        if (results == PackageManager.PERMISSION_GRANTED) {
            System.out.println("Access Granted");
            isAccepted = 1;
        } else if (results == PackageManager.PERMISSION_DENIED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, permission) && flag == 0) {
                flag = 1;
            }
        }
    }

    /**
     * The OK button dismisses the dialog and re-requests the same need array; cancelling it with
     * back or an outside touch requests nothing.
     */
    public void showAlertDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
        builder.setMessage("Please allow the permission in order to use app features");
        builder.setTitle("Grab Order");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        requestStoragePermission();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
