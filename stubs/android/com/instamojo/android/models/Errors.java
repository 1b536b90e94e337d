/* Stand-in for the Instamojo SDK's errors (billing, not served). */
package com.instamojo.android.models;

public class Errors {
    public static class ConnectionError extends Exception {
    }

    public static class ServerError extends Exception {
    }

    public static class AuthenticationError extends Exception {
    }

    public static class ValidationError extends Exception {
        public boolean isValidTransactionID() {
            return true;
        }

        public boolean isValidRedirectURL() {
            return true;
        }

        public boolean isValidWebhook() {
            return true;
        }
    }
}
