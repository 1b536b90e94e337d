/*
 * Runs as the app's Application class. On start it asks Firebase for the instance token, sets the
 * static loaded flag, and logs the token. It also holds a tax list that screens can read or
 * replace through the getter and setter.
 */
package com.selravia.graborders;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.instamojo.android.InstamojoApplication;

import java.util.ArrayList;
import java.util.Map;

public class AppController extends InstamojoApplication {
    /**
     * Static, so one value is shared across the whole process; onCreate sets it to true right
     * after the token call returns.
     */
    public static boolean loaded = false;
    public ArrayList<Map<String, String>> arrayListTaxess = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getToken can return null before a token exists, and string concatenation then logs the
        // literal text "null".
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        setLoaded(true);
        Log.d("Token", "Refreshed token: " + refreshedToken);
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers show up here.
     */
    public ArrayList<Map<String, String>> getArrayListTaxess() {
        return arrayListTaxess;
    }

    public void setArrayListTaxess(ArrayList<Map<String, String>> arrayListTaxess) {
        this.arrayListTaxess = arrayListTaxess;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void setLoaded(boolean loaded) {
        AppController.loaded = loaded;
    }
}
