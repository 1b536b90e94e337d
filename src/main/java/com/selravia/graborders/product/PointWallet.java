/*
 * Shows the user's point balance: on view creation it sends the stored user id to the GetPoints
 * service and keeps the balance label in a static field so displayPoints can set the text later.
 */
package com.selravia.graborders.product;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravia.graborders.R;
import com.selravia.graborders.networkUtils.CallServices;
import com.selravia.graborders.networkUtils.Constant;

import org.json.JSONObject;

public class PointWallet extends Fragment {
    View rootView;
    LayoutInflater inflater;
    /**
     * Static so displayPoints needs no instance; it stays null until onCreateView has run.
     */
    static TextView tvPoints;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.point_wallet, null);
        this.inflater = inflater;
        JSONObject objNew = new JSONObject();
        SharedPreferences myPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        try {
            // A missing UserID preference sends "0" as the user id.
            objNew.put("userid", myPreference.getString("UserID", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvPoints= (TextView) rootView.findViewById(R.id.tvWalletPoint);
        new CallServices(getActivity(), Constant.CALL_POINT_WALLET).callService("GetPoints", objNew.toString(), false);

        return rootView;
    }

    public static void displayPoints(String points) {
        // For points "120" the label reads "Your Points:120", with no space after the colon.
        tvPoints.setText("Your Points:"+points);
    }


}
