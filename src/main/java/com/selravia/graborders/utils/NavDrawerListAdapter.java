/*
 * Backs a ListView of drawer rows from a list it keeps by reference. getView reuses the row view
 * it is given when there is one, otherwise it inflates drawer_list_item, and then writes the icon,
 * title and counter for that position.
 */
package com.selravia.graborders.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravia.graborders.R;

import java.util.ArrayList;

/**
 * Shows the drawer rows: icon, title, and the counter where the row asks for one.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavDrawerItemModel> navDrawerItemModels;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItemModel> navDrawerItemModels) {
        this.context = context;
        this.navDrawerItemModels = navDrawerItemModels;
    }

    @Override
    public int getCount() {
        return navDrawerItemModels.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItemModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays tied to a row only while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view still shows whatever its previous row set, so every field below is written
        // on each call, including the counter's visibility; leaving one out would show a stale
        // value.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        NavDrawerItemModel item = navDrawerItemModels.get(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.icon);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.title);
        TextView counter = (TextView) convertView.findViewById(R.id.counter);
        counter.setText(item.count);
        counter.setVisibility(item.isCounterVisible ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
