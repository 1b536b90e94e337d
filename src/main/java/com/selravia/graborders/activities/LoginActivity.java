/*
 * Collects a mobile number, posts it with the device ID to the setLoginDetails service, and opens
 * OTPActivity when the server replies "1". On start it also prepares the local database through
 * DatabaseHelper and relaxes the thread policy. The button calls validate, which calls
 * uploadEntries. uploadEntries shows the progress dialog that the shared response handler later
 * dismisses, so the dialog always exists before a reply arrives.
 */
package com.selravia.graborders.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selravia.graborders.R;
import com.selravia.graborders.db.DatabaseHelper;
import com.selravia.graborders.networkUtils.CustomHttpClient;
import com.selravia.graborders.networkUtils.CustomHttpResponseHandler;

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    Button btnContinue;
    EditText edtMobileNumber;
    private ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initUi();
        setEvent();
        copyMyDatabase();
        // permitAll lifts StrictMode's thread checks, so the network request sent from the click
        // handler does not throw for running on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    public void initUi(){
        btnContinue = (Button) findViewById(R.id.btnContinue);
        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
    }
    public void setEvent(){
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }

    public void validate(){
        // Rejects empty input and anything shorter than 10 characters. Longer input or non-digits
        // pass this check; for example, the 11-character "98765432100" goes on to upload.
        if(edtMobileNumber.getText().toString().equals("") || edtMobileNumber.getText().length()<10){
            Toast.makeText(LoginActivity.this,"Please enter your Mobile number ",Toast.LENGTH_SHORT).show();
        }
        else{
            uploadEntries();
        }
    }
    /**
     * Shared by every upload. A reply other than "1" after trimming only closes the dialog and
     * leaves the user on this screen with no message.
     */
    CustomHttpResponseHandler<Object> customHttpResponseHandler = new CustomHttpResponseHandler<Object>() {
        @Override
        public void onSuccess(int statusCode, Header[] header, String responseData, Object isValidUser) {
            mProgressDialog.dismiss();
            System.out.println("chchchk done");
            try {
                if (responseData.trim().equals("1")) {
                    // The number goes in the "Mobile" extra, which OTPActivity reads and sends
                    // with the OTP.
                    startActivity(new Intent(LoginActivity.this,OTPActivity.class).putExtra("Mobile",edtMobileNumber.getText().toString()));
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {
            mProgressDialog.dismiss();
            System.out.println("chchchk not done");
            Toast.makeText(LoginActivity.this, "Check internet connection", Toast.LENGTH_LONG).show();
        }
    };
    public void uploadEntries() {
        // The last argument false makes the dialog non-cancelable, so the user waits until one of
        // the handler callbacks dismisses it.
        mProgressDialog = ProgressDialog.show(LoginActivity.this, null, "Please wait", true, false);
        CustomHttpClient customHttpClient = new CustomHttpClient();
        customHttpClient.setMethod("setLoginDetails");
        TelephonyManager mngr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // The platform requires the phone-state permission for getDeviceId.
        String deviceID = mngr.getDeviceId();
        JSONObject objNew = new JSONObject();
        try {
            objNew.put("pIntDeviceId",deviceID);
            objNew.put("pIntMobileNumber",edtMobileNumber.getText().toString());
        }
        catch (Exception ex){

        }
        customHttpClient.setJson(objNew.toString());
        customHttpClient.postJson(customHttpResponseHandler);
    }


    /**
     * Prepares the local database before other screens use it. An IOException from the first
     * createDatabase aborts with an Error. If opening fails, it tries one more create-then-open
     * and gives up silently if that also fails.
     */
    public void copyMyDatabase() {
        DatabaseHelper myDbHelper = new DatabaseHelper(this);
        try {
            myDbHelper.createDatabase();
        } catch (IOException e) {

            // Error is unchecked and nothing here catches it, so it propagates out of onCreate.
            throw new Error("Unable to create database</span>");

        }
        /*
         * Try to open the database.
         */
        try {
            myDbHelper.openDatabase();
        } catch (Exception sqle1) {
            try {
                myDbHelper.createDatabase();
                myDbHelper.openDatabase();
            } catch (Exception sqle) {
            }
        }

    }

}
