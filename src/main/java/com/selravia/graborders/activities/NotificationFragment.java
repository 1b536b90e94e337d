/*
 * Shows every stored promo-code notification as a column of inflated rows, then marks
 * notifications as read through the DAO. onCreateView stores the inflater in a field before
 * calling displayNotifications, which uses it for each row. The rows are built before
 * setNotificationRead runs.
 */
package com.selravia.graborders.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravia.graborders.R;
import com.selravia.graborders.db.DAO;
import com.selravia.graborders.model.PromoCodeModel;

import java.util.ArrayList;

public class NotificationFragment extends Fragment {

    View rootView;
    LayoutInflater inflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout parameters are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.notification, null);
        // Must be assigned before displayNotifications, which reads this field.
        this.inflater = inflater;
        displayNotifications();
        DAO dao = new DAO(getActivity());
        // Runs after the list has been read, so the rows built above are shown before they are
        // marked read.
        dao.setNotificationRead();
        return rootView;
    }

    public void displayNotifications(){
        LinearLayout layoutNotification = (LinearLayout) rootView.findViewById(R.id.layoutNotification);
        DAO dao = new DAO(getActivity());
        // An empty list leaves the container with no rows.
        ArrayList<PromoCodeModel> arrayList = dao.getAllNotifications();
        for(int i= 0; i<arrayList.size(); i++){
            View layout = inflater.inflate(R.layout.notifiction_item, null);
            TextView tvPromoCode = (TextView) layout.findViewById(R.id.tvPromoCode);
            TextView tvDescription = (TextView) layout.findViewById(R.id.tvDescription);
            TextView tvValidity = (TextView) layout.findViewById(R.id.tvValidity);
            tvPromoCode.setText("Promocode : "+arrayList.get(i).getPromoCode());
            // The text is built as the stored percentage followed by " off on your next order", so
            // any percent sign has to come from the stored value.
            tvDescription.setText(arrayList.get(i).getPromoPercentage() +" off on your next order");
            tvValidity.setText("Valid till : "+arrayList.get(i).getPromoEndDate());
            layoutNotification.addView(layout);
        }
    }
}
