/*
 * Robolectric tests of the permission gate on the splash screen and where it sends the user next.
 * Each test builds the activity with setup(), which already makes the first permission request.
 * The test then feeds permission results to onRequestPermissionsResult, or prepares the package
 * manager's rationale flags and granted permissions beforehand. Finally it checks the dialog shown
 * or the next activity started: login without a stored user, the product screen with one, and the
 * application details settings screen after a denial that gives no rationale.
 */
package com.selravia.graborders.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.selravia.graborders.Ui;
import com.selravia.graborders.product.ProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * The five permissions the splash screen is expected to request; the first assertion checks
     * the request count against this list's length of 5.
     */
    private static final String[] ALL = {Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE};

    @Test
    public void grantedPermissionsOpenLoginWithoutUser() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The request already exists right after setup(), so the first request happens during
        // creation or resume, before any user action.
        assertEquals(5, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        // Starts recorded before the grant are cleared so that the next started activity can only
        // come from the result handler.
        shadowOf(splash).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        // Zero is PackageManager.PERMISSION_GRANTED, so the array grants each of the five
        // permissions at the same index.
        splash.onRequestPermissionsResult(23, ALL, new int[]{0, 0, 0, 0, 0});
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(splash).getComponent().getClassName());
        Ui.waitFor(splash::isFinishing);
    }

    @Test
    public void storedUserOpensProductScreen() throws Exception {
        // A stored UserID together with permissions granted before the activity is built lets the
        // splash screen go straight to ProductActivity without a result callback.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("UserID", "7").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(ProductActivity.class.getName(), Ui.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void allDeniedExplainsAndAsksAgainThenSendsToSettingsAndGoesOnWhenGrantedThere() throws Exception {
        for (String permission : ALL) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        ActivityController<SplashScreen> screen = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = screen.get();
        // An empty result, with the rationale flag set for every permission, is already enough to
        // bring up the explanation dialog.
        splash.onRequestPermissionsResult(23, new String[0], new int[0]);
        assertEquals("Please allow the permission in order to use app features", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        int denied = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(23, ALL, new int[]{denied, denied, denied, denied, denied});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please allow the permission in order to use app features", shadowOf(dialog).getMessage().toString());
        shadowOf(splash).clearNextStartedActivities();
        // Pressing the positive button in the explanation dialog must request the permissions
        // again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.waitFor(() -> true);
        assertNotNull(shadowOf(splash).getLastRequestedPermission());

        for (String permission : ALL) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        // With the rationale flags now false, the same all-denied result no longer explains and
        // instead opens the app's details page in system settings.
        splash.onRequestPermissionsResult(23, ALL, new int[]{denied, denied, denied, denied, denied});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        // Cycling the lifecycle as if the user came back from settings makes the screen check
        // again, and now that everything is granted it moves on to LoginActivity.
        screen.pause().stop().restart().start().resume();
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(splash).getComponent().getClassName());
    }
}
