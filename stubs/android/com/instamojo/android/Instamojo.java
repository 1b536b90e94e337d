/* Stand-in for the Instamojo SDK's settings (billing, not served): only keeps the base URL. */
package com.instamojo.android;

public class Instamojo {
    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
