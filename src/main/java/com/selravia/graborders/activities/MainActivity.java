/*
 * Collects the user's name, email, nearby location and address. It saves them in the default
 * preferences, posts them to setUserDetails, and opens ProductActivity when the server answers
 * "1". Locations come from the DAO: when it holds one row or none, CallServices is started with
 * Constant.CALL_LOC; otherwise the stored list fills the spinner at once. setUI then prefills the
 * fields from values saved by an earlier submit, and validate gates uploadEntries. Back always
 * leads to ProductActivity.
 */
package com.selravia.graborders.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selravia.graborders.R;
import com.selravia.graborders.db.DAO;
import com.selravia.graborders.model.LocationModel;
import com.selravia.graborders.networkUtils.CallServices;
import com.selravia.graborders.networkUtils.Constant;
import com.selravia.graborders.networkUtils.CustomHttpClient;
import com.selravia.graborders.networkUtils.CustomHttpResponseHandler;
import com.selravia.graborders.product.ProductActivity;
import com.selravia.graborders.utils.CustomArrayAdapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    Spinner spNearLocation;
    TextView objLName;
    ArrayList<String> strNearLocation = new ArrayList<>();
    DAO dao;
    /**
     * Still null when onCreate takes the service path. In that case setUI's call to
     * getIndexOfLocation throws after the text fields are filled, the catch in setUI absorbs it,
     * and the spinner selection is skipped.
     */
    ArrayList<LocationModel> arrayList = null;
    Button btnContinue;
    EditText edtUserName, edtUserEmailId, edtUserAddress;
    SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainmain);
        dao = new DAO(this);
        initUi();
        setEvent();
        // One stored row counts the same as none. For example, a table holding a single location
        // still triggers a fresh fetch.
        if (dao.getLocations().size() <= 1) {
            CallServices callServices = new CallServices(this, Constant.CALL_LOC);
            callServices.callService("PaidLocation", null, this,false);
        } else {
            arrayList = dao.getLocations();
            fillDropDown();
        }
        setUI();
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void initUi(){
        spNearLocation = (Spinner) findViewById(R.id.spNearLocation);
        objLName = (TextView) findViewById(R.id.txtLocationName);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        edtUserName = (EditText) findViewById(R.id.edtUserName);
        edtUserEmailId = (EditText) findViewById(R.id.edtUserEmailId);
        edtUserAddress = (EditText) findViewById(R.id.edtUserAddress);
    }

    public void setUI(){
        try {
            // The default preferences are the store where OTPActivity saves UserID and where
            // uploadEntries saves these four keys.
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String userName = preferences.getString("username", "");
            String emailID = preferences.getString("emailid", "");
            String location = preferences.getString("location", "");
            String userAddress = preferences.getString("address", "");
            // Only a stored name triggers the prefill. uploadEntries writes all four keys
            // together, so the other three are expected to be present with it.
            if(!userName.equals("")){
                edtUserName.setText(userName);
                edtUserEmailId.setText(emailID);
                edtUserAddress.setText(userAddress);
                spNearLocation.setSelection(getIndexOfLocation(location));
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Linear search by location name that returns the first match. It returns 0 when nothing
     * matches; for example, a saved name no longer in the list selects the first entry.
     */
    public int getIndexOfLocation(String strLocation){
        int index = 0;
        for (int i= 0; i<arrayList.size(); i++){
            if(strLocation.equals(arrayList.get(i).getLocationName())){
                index = i;
                break;
            }
        }
        return index;
    }

    public void fillDropDown() {
        objLName = (TextView) findViewById(R.id.txtLocationName);
        Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/HelveticaNeueLTPro-45-Lt.ttf");
        // The adapter receives the location list, the loaded font and the label view.
        CustomArrayAdapter objCustArrAdpForLocation = new CustomArrayAdapter(this, arrayList, font, objLName);
        spNearLocation.setAdapter(objCustArrAdpForLocation);
        // Both callbacks are empty; the choice is read at submit time through getSelectedItem.
        spNearLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setEvent() {
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
    }
    /**
     * Checks in a fixed order and reports only the first failure: name (trimmed), email present,
     * email format, location chosen, address present. uploadEntries runs only when all of them
     * pass.
     */
    public void validate(){
        if(edtUserName.getText().toString().trim().equals("")){
            Toast.makeText(MainActivity.this,"Please enter your name",Toast.LENGTH_SHORT).show();
        }
        else if(edtUserEmailId.getText().toString().equals("")){
            Toast.makeText(MainActivity.this,"Please enter your email id ",Toast.LENGTH_SHORT).show();
        }else if(!validateEmail(edtUserEmailId.getText().toString())){
            Toast.makeText(MainActivity.this,"Please enter valid email id ",Toast.LENGTH_SHORT).show();
        }
        else if(spNearLocation.getSelectedItem().toString().startsWith("select")){
            Toast.makeText(MainActivity.this,"Please select near location",Toast.LENGTH_SHORT).show();
        }
        else if(edtUserAddress.getText().toString().equals("")){
            Toast.makeText(MainActivity.this,"Please enter your address",Toast.LENGTH_SHORT).show();
        }
        else{
            uploadEntries();
        }
    }
    public static boolean validateEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();

    }

    public void uploadEntries() {
        // Non-cancelable, like the login dialog; the response handler dismisses it.
        mProgressDialog = ProgressDialog.show(MainActivity.this, "Please wait", "food is at your finger tip", true, false);
        CustomHttpClient customHttpClient = new CustomHttpClient();
        customHttpClient.setMethod("setUserDetails");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        JSONObject objNew = new JSONObject();
        try {
            // UserID is the value OTPActivity stored after verification, or an empty string if
            // none is stored.
            objNew.put("userid",preferences.getString("UserID", ""));
            objNew.put("username",edtUserName.getText().toString());
            objNew.put("emailid",edtUserEmailId.getText().toString());
            objNew.put("location",((LocationModel) spNearLocation.getSelectedItem()).getLocationName());
            objNew.put("address",edtUserAddress.getText().toString());

            // Preferences are saved before the request is sent, so the values persist even if the
            // upload fails, and setUI shows them next time.
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("username", edtUserName.getText().toString());
            edit.putString("emailid", edtUserEmailId.getText().toString());
            edit.putString("location", ((LocationModel) spNearLocation.getSelectedItem()).getLocationName());
            edit.putString("address", edtUserAddress.getText().toString());
            edit.commit();
        }
        catch (Exception ex){

        }
        customHttpClient.setJson(objNew.toString());
        customHttpClient.postJson(customHttpResponseHandler);
    }

    /**
     * Only "1", trimmed and compared case-insensitively, moves on to ProductActivity. Any other
     * reply just dismisses the dialog and shows no message.
     */
    CustomHttpResponseHandler<Object> customHttpResponseHandler = new CustomHttpResponseHandler<Object>() {
        @Override
        public void onSuccess(int statusCode, Header[] header, String responseData, Object isValidUser) {
            mProgressDialog.dismiss();
            System.out.println("chchchk done");
            try {
                if (responseData.trim().equalsIgnoreCase("1")) {
                    startActivity(new Intent(MainActivity.this, ProductActivity.class));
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
            Toast.makeText(MainActivity.this, "Check internet connection", Toast.LENGTH_LONG).show();
        }
    };

    private ProgressDialog mProgressDialog;
    @Override
    public void onBackPressed(){
        startActivity(new Intent(MainActivity.this, ProductActivity.class));
        finish();
    }

    /**
     * Reloads the locations from the DAO and rebinds the spinner. It is public, so code outside
     * this class can refresh the list once new locations are stored.
     */
    public void setDropdown(){
        arrayList = dao.getLocations();
        fillDropDown();
    }
}
