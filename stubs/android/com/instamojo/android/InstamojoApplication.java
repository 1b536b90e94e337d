/* Stand-in for the Instamojo SDK's application class (billing, not served). */
package com.instamojo.android;

import android.app.Application;

public class InstamojoApplication extends Application {
}
