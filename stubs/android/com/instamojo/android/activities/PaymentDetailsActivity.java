/* Stand-in for the Instamojo SDK's payment screen (billing, not served): it always answers
   unpaid, a result with no order, transaction or payment id. */
package com.instamojo.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentDetailsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub cancels at once without showing a form, whereas the SDK's screen takes the
        // payment.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
