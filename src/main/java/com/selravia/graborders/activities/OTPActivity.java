/*
 * Verifies the SMS one-time password via setOTPAuth, sending the number passed from LoginActivity,
 * an optional referral code and the Firebase token. The views, context, number, dialog and handler
 * are static, so the nested SMSReceiver can fill the OTP and start validation without an activity
 * reference; they refer to whichever OTPActivity ran onCreate last. A "0" reply clears the OTP
 * field. A JSON reply stores its userid as UserID and opens MainActivity, unless its fcmresponse
 * contains "invalid".
 */
package com.selravia.graborders.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.selravia.graborders.R;
import com.selravia.graborders.networkUtils.CustomHttpClient;
import com.selravia.graborders.networkUtils.CustomHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class OTPActivity extends AppCompatActivity implements View.OnClickListener{
    Button btnsubmit;
    /**
     * Static so SMSReceiver and validateOTP can reach the views of the most recently created
     * screen.
     */
    static EditText edtOTP,edtRefferalCode;
    /**
     * Set in onCreate. The static handler casts it to OTPActivity to start MainActivity, so it
     * must hold the activity itself.
     */
    static Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        initView();
        context = this;
        try {
            // getStringExtra returns null when the extra is absent rather than throwing.
            strMobileNumber = getIntent().getStringExtra("Mobile");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Sent by validateOTP as pIntMobileNumber.
     */
    static String strMobileNumber;

    private void initView(){
        btnsubmit = (Button) findViewById(R.id.btnContinue);
        edtOTP = (EditText) findViewById(R.id.edtOTP);
        edtRefferalCode = (EditText) findViewById(R.id.edtRefferalCode);
        btnsubmit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnContinue:
                // Only emptiness is checked here; length and content are left to the server.
                if(!edtOTP.getText().toString().equals("")){
                    validateOTP();
                }
                else{
                    Toast.makeText(OTPActivity.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    static CustomHttpResponseHandler<Object> customHttpResponseHandler = new CustomHttpResponseHandler<Object>() {
        @Override
        public void onSuccess(int statusCode, Header[] header, String responseData, Object isValidUser) {
            mProgressDialog.dismiss();
            System.out.println("chchchk done");
            try {
                // A trimmed "0" means the OTP was rejected. Any other reply must parse as JSON;
                // otherwise the exception is printed below, and the dialog is already dismissed
                // with the screen unchanged.
                if(responseData.trim().equalsIgnoreCase("0")){
                    Toast.makeText(context, "Please enter valid OTP", Toast.LENGTH_SHORT).show();
                    edtOTP.setText("");
                }
                else {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if(jsonObject.has("fcmresponse")){
                        // A reply whose fcmresponse contains "invalid" stops here before UserID is
                        // saved, so the user stays on this screen to correct the referral code.
                        if(jsonObject.getString("fcmresponse").contains("invalid")){
                            Toast.makeText(context, "Please enter valid referal code", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        else {
                            // A reply without userid throws here; the catch below absorbs it, and
                            // no navigation happens.
                            String userID = jsonObject.getString("userid");
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putString("UserID", userID);
                            edit.commit();
                        }
                    }
                    else {
                        String userID = jsonObject.getString("userid");
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putString("UserID", userID);
                        edit.commit();
                    }
                    ((OTPActivity) context).startActivity(new Intent(context, MainActivity.class));
                    ((OTPActivity) context).finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
            mProgressDialog.dismiss();
            System.out.println("chchchk not done");
            Toast.makeText(context, "Some isssue occurs while verifying OTP, Please try again", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Shared, so the static handler dismisses the dialog whether the request came from the button
     * or from an SMS.
     */
    static ProgressDialog mProgressDialog;

    /**
     * Static so SMSReceiver can call it directly. It reads the static fields, so an OTPActivity
     * must have run onCreate first.
     */
    public static void validateOTP() {
        mProgressDialog = ProgressDialog.show(context, "", "Please wait while OTP Verfication", true, false);
        CustomHttpClient customHttpClient = new CustomHttpClient();
        customHttpClient.setMethod("setOTPAuth");
        JSONObject mainObj = new JSONObject();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String fcmID = preferences.getString("fcmID","");
            // The token is cached in preferences after the first lookup. If getToken returns null,
            // putString with null removes the key, so the next call asks Firebase again.
            if(fcmID.equals("")){
                fcmID = FirebaseInstanceId.getInstance().getToken();
                Log.d("Refreshed token: ", "" + fcmID);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("fcmID",fcmID);
                editor.commit();
            }
            mainObj.put("pStrOTP",edtOTP.getText().toString());
            mainObj.put("referralCode",edtRefferalCode.getText().toString());
            mainObj.put("pIntMobileNumber", strMobileNumber);
            // JSONObject.put with a null value removes the key, so a missing token leaves fcmID
            // out of the request.
            mainObj.put("fcmID",fcmID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        customHttpClient.setJson(mainObj.toString());
        customHttpClient.postJson(customHttpResponseHandler);
    }
    @Override
    public void onBackPressed(){
        startActivity(new Intent(OTPActivity.this,LoginActivity.class));
        finish();
    }


    /**
     * Handles SMS_RECEIVED broadcasts. For each part whose body contains "HotelApp", the first
     * space-separated word is taken as the OTP; for example, "123456 is your HotelApp code" yields
     * "123456".
     */
    public static class SMSReceiver extends BroadcastReceiver {
        String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                if (SMS_RECEIVED.equals(intent.getAction())) {
                    Bundle bundle = intent.getExtras();

                    if (bundle != null) {
                        // Each element of "pdus" is one message part as a byte array. A missing
                        // key gives null, and reading its length throws into the catch below.
                        Object[] data = (Object[]) bundle.get("pdus");
                        for (int i = 0; i < data.length; i++) {
                            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) data[i]);
                            String bodyMessage = smsMessage.getDisplayMessageBody();
                            // The OTP is the first word of the app's SMS
                            if (bodyMessage.contains("HotelApp")) {
                                String strOTP = bodyMessage.split(" ")[0];
                                // Only an empty field is filled and submitted, so a second
                                // matching part does not resubmit while the first code is still
                                // shown. A "0" reply clears the field, which lets the next
                                // matching SMS try again.
                                if(edtOTP.getText().toString().equals("")) {
                                    edtOTP.setText(strOTP);
                                    validateOTP();
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }}
}
