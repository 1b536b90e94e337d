/*
 * Feeds LocationModel items to a spinner built from layout_for_spinner and shows each item's
 * location name. The adapter keeps its own reference in listObjects. getCount, getItem and both
 * view methods read it, so setUpdateList can swap the data without touching ArrayAdapter's
 * internal list. getView styles the closed spinner text and getDropDownView styles each open row.
 * Together they toggle an optional external label: it is hidden when row 0 is drawn closed and
 * shown when any drop-down row is built.
 */
package com.selravia.graborders.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selravia.graborders.R;
import com.selravia.graborders.model.LocationModel;

import java.util.ArrayList;

public class CustomArrayAdapter extends ArrayAdapter<LocationModel> {

    /**
     * Assigned the constructor argument itself, so changes a caller makes to that list show up
     * here.
     */
    ArrayList<LocationModel> listObjects;
    TextView myTextView;
    TextView labelView = null;
    Typeface currentTf;
    Context con;

    public CustomArrayAdapter(Context ctx, ArrayList objects,
                              Typeface tf) {
        super(ctx, R.layout.layout_for_spinner, objects);
        con = ctx;
        currentTf = tf;
        listObjects = objects;

        // The cast throws ClassCastException when ctx is not an Activity, so callers must pass
        // one.
        Activity myActivity = (Activity) con;
    }

    public CustomArrayAdapter(Context ctx, ArrayList objects,
                              Typeface tf, TextView labelView) {
        super(ctx, R.layout.layout_for_spinner, objects);
        con = ctx;
        currentTf = tf;
        listObjects = objects;
        this.labelView = labelView;

        Activity myActivity = (Activity) con;
    }

    public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                               long arg3) {
    }

    /**
     * Reads from listObjects, which setUpdateList may have replaced.
     */
    public LocationModel getItems(int pos) {
        return listObjects.get(pos);
    }

    @Override
    public int getCount() {
        // Counting listObjects rather than ArrayAdapter's own list keeps the count in step after
        // setUpdateList; an empty list gives 0, and no views are built.
        return listObjects.size();
    }

    @Override
    public LocationModel getItem(int position) {
        return listObjects.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The base view is inflated from layout_for_spinner and must contain android.R.id.text1;
        // otherwise the lookup returns null and the next call throws.
        View v = super.getView(position, convertView, parent);

        TextView tv = (TextView) v.findViewById(android.R.id.text1);

        tv.setTextSize(12f);
        tv.setPadding(0, 0, 0, 10);
        tv.setGravity(Gravity.CENTER_VERTICAL);

        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setSingleLine();
        tv.setMarqueeRepeatLimit(50000);
        tv.setSelected(false);
        // This second size overrides the 12f set above, so the closed text ends up at 20sp.
        tv.setTextSize(20f);
        tv.setTextColor(Color.parseColor("#000000"));

        // Text comes from listObjects by position, so after setUpdateList the closed view shows
        // the new list.
        tv.setText(listObjects.get(position).getLocationName());
        tv.setCompoundDrawables(null, null, null, null);

        // the first entry also serves as the hint and hides the external label
        if (position == 0) {
            TextView txtPlzChoose = (TextView) v
                    .findViewById(android.R.id.text1);
            txtPlzChoose.setTextSize(20f);
            // The hint is the model's toString, not its location name, and it shows only when the
            // text is empty.
            txtPlzChoose.setHint("" + listObjects.get(0));
            txtPlzChoose.setHintTextColor(Color.parseColor("#003A66"));
            if (labelView != null) {
                labelView.setVisibility(View.INVISIBLE);
            }

        }

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Rows are inflated with the same layout as the closed view, not a separate drop-down
        // layout.
        View v = super.getView(position, convertView, parent);
        TextView tv = (TextView) v.findViewById(android.R.id.text1);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setSingleLine(false);
        tv.setMarqueeRepeatLimit(50000);

        tv.setPadding(10, 0, 0, 0);
        tv.setSelected(true);
        tv.setTextSize(12f);

        // getItem reads listObjects too, so after setUpdateList the rows show the new list.
        tv.setText(getItem(position).getLocationName());
        // setHeight takes pixels, so the row height on screen varies with display density.
        tv.setHeight(70);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setCompoundDrawables(null, null, null, null);
        tv.setBackgroundResource(R.drawable.bg_edittext);

        if (labelView != null) {
            labelView.setVisibility(View.VISIBLE);
        }

        return v;

    }

    private void moveViewToScreenCenter(View view) {

    }

    /**
     * Replaces the list that getCount, getItem and the views read.
     */
    public void setUpdateList(ArrayList<LocationModel> arrObjDb) {
        listObjects = arrObjDb;
        notifyDataSetChanged();
    }

}
