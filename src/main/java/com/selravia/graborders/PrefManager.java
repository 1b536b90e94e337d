/*
 * Wraps one private SharedPreferences file holding two first-launch flags: a general one and a
 * CarTrace one. Each setter writes its flag and commits at once. Each getter reports true until
 * the matching setter has stored a value.
 */
package com.selravia.graborders;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    // Shared preferences file name
    private static final String PREF_NAME = "tkhotel";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String IS_FIRST_TIME_LAUNCH_CT = "IsFirstTimeLaunchCT";

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    Context context;
    SharedPreferences pref;
    /**
     * Created once in the constructor and reused for every write.
     */
    SharedPreferences.Editor editor;
    public PrefManager(Context context) {
        this.context = context;
        pref = this.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously on the calling thread, so the flag is on disk when this
        // returns.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // The default of true means a fresh install, or one with cleared data, reports a first
        // launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setCarTraceFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH_CT, isFirstTime);
        editor.commit();
    }

    public boolean isCarTraceFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH_CT, true);
    }
}
