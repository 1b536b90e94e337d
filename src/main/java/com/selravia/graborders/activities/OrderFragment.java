/*
 * Loads the signed-in user's order history and lists each order as a row in the notification
 * layout. onCreateView inflates the layout, keeps it and the inflater in static fields, and sends
 * a GetOrders request carrying the stored user id. displayOrders later reads those static fields
 * to append one inflated row per order, so it works only after onCreateView has run.
 */
package com.selravia.graborders.activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravia.graborders.R;
import com.selravia.graborders.model.OrderModel;
import com.selravia.graborders.networkUtils.CallServices;
import com.selravia.graborders.networkUtils.Constant;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderFragment extends Fragment {

    /**
     * Static so that the static displayOrders can reach the views; each onCreateView call replaces
     * both.
     */
    static View rootView;
    static LayoutInflater inflater;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notification,null);
        this.inflater = inflater;
        JSONObject objNew = new JSONObject();
        try {
            // Falls back to the user id "0" when none is stored.
            objNew.put("userid", PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("UserID", "0"));
        } catch (Exception ex) {

        }
        CallServices callServices = new CallServices(getActivity(), Constant.CALL_ORDER_HISTORY);
        callServices.callService("GetOrders", objNew.toString(), false);
        return rootView;
    }

    /**
     * Appends rows without clearing earlier ones, so a second call with the same list shows each
     * order twice; an empty list adds nothing.
     */
    public static void displayOrders(ArrayList<OrderModel> arrayList) {
        LinearLayout layoutmain = (LinearLayout) rootView.findViewById(R.id.layoutNotification);

        for (int i = 0; i < arrayList.size(); i++) {
            View layout = inflater.inflate(R.layout.item_orders, null);
            TextView tvOrderID = (TextView) layout.findViewById(R.id.tvOrderID);
            TextView tvAddress = (TextView) layout.findViewById(R.id.tvOrderAddress);
            TextView tvTotal = (TextView) layout.findViewById(R.id.tvOrderTotal);
            TextView tvDate = (TextView) layout.findViewById(R.id.tvOrderDate);
            tvOrderID.setText("Order ID - " + arrayList.get(i).getOrderID());
            tvAddress.setText("Delivery Address - " + arrayList.get(i).getOrderAddress());
            tvTotal.setText("Total Amount - " + arrayList.get(i).getOrderTotal());
            tvDate.setText("Order Date - " + arrayList.get(i).getOrderDate());
            layoutmain.addView(layout);
        }
    }
}
