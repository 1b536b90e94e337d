package com.selravia.graborders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not a test): starts the backend stand-in, launches the manifest's
 * launcher activity in Robolectric, grants what it asks for as a user would, follows it to the
 * screen it opens and prints that screen's visible text.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Ui.startBackend();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first launcher activity in the manifest is the one started.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
                launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
        // The launcher must ask for permissions during setup; otherwise there is no request to
        // read.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Granted before the result is delivered, so permission checks in the handler agree with
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Cleared so nextStarted returns the screen the grant opens, not anything started during
        // setup.
        shadowOf(activity).clearNextStartedActivities();
        // All zeros: PERMISSION_GRANTED is 0, so every permission reads as granted.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        Intent next = Ui.nextStarted(activity);
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + Ui.text(screen));
    }
}
