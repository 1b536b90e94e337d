/*
 * Lists the cart entries, one ListView row each, showing product name, quantity and price with a
 * delete control. The constructor copies the map's keys into finalList in the map's iteration
 * order, and each row finds its entry through that list by position, so both must shrink together.
 * Editing a quantity rewrites the row's price as quantity times unit price. Deleting removes the
 * entry and redraws the cart count badge on ProductActivity.menu.
 */
package com.selravia.graborders.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.selravia.graborders.R;
import com.selravia.graborders.product.ProductActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomAdaptersFor extends BaseAdapter {
    public LayoutInflater inflater = null;
    /**
     * Held by reference, so deletions here change the caller's map too.
     */
    LinkedHashMap<String, LinkedHashMap<String, String>> result;
    ProductActivity context;
    ArrayList<String> finalList;

    public CustomAdaptersFor(ProductActivity mainActivity, final LinkedHashMap<String, LinkedHashMap<String, String>> strCartProduct) {
        result = strCartProduct;
        context = mainActivity;
        finalList = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, String>> entry : result.entrySet()) {
            String key = entry.getKey();
            finalList.add(key);
        }
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // Counts the map, which matches finalList as long as removals go through the delete
        // handler.
        return result.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder = new Holder();
        View rowView;
        // A new row is inflated on every call, so each row gets one fresh text watcher and click
        // listener.
        rowView = inflater.inflate(R.layout.child_cart_layout, null);
        holder.tvMyProduct = (TextView) rowView.findViewById(R.id.myProduct);
        holder.tvMyPrice = (TextView) rowView.findViewById(R.id.myPrice);
        holder.edtMyQty = (EditText) rowView.findViewById(R.id.myQty);
        holder.mydelete = (TextView) rowView.findViewById(R.id.mydelete);


        holder.tvMyProduct.setText(finalList.get(position));
        // The row first shows the stored unit price; the watcher below replaces it with a line
        // total once the quantity changes.
        holder.edtMyQty.setText(result.get(finalList.get(position)).get("productQty"));
        holder.edtMyQty.setTag("" + position);
        holder.tvMyPrice.setText(result.get(finalList.get(position)).get("productPrice"));
        holder.edtMyQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The unit price is read from the map each time, so quantity 3 with price "40"
                // shows 120.0; an emptied field clears the price.
                double doublePrice = Double.parseDouble(result.get(finalList.get(position)).get("productPrice"));

                if (holder.edtMyQty.getText().toString().trim().equalsIgnoreCase("")) {
                    holder.tvMyPrice.setText("");
                } else {
                    System.out.println(Integer.parseInt(holder.edtMyQty.getText().toString()) * doublePrice);
                    holder.tvMyPrice.setText("" + Integer.parseInt(holder.edtMyQty.getText().toString()) * doublePrice);
                }
            }
        });
        holder.mydelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map entry is removed by key before finalList drops the same position, then
                // the list and the badge refresh.
                result.remove(finalList.get(position));
                finalList.remove(position);
                notifyDataSetChanged();
                setCountToMenu();
            }
        });

        return rowView;
    }

    /**
     * Draws the badge the same way as CustomAdapter.setCountToMenu; the count comes from
     * ProductActivity.cartMap, not from result.
     */
    public void setCountToMenu() {

        View inflatedLayout = LayoutInflater.from(context).inflate(R.layout.alert_layout, null, false);
        TextView t2 = (TextView) inflatedLayout.findViewById(R.id.textView8);
        t2.setText("" + ProductActivity.cartMap.size());
        Bitmap map = getBitmapFromView(inflatedLayout);
        Drawable d = new BitmapDrawable(context.getResources(), map);
        ProductActivity.menu.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

    }

    /**
     * Measures the detached view at its natural size and lays it out by hand, so drawing fills a
     * bitmap of the same size.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
        return bitmap;
    }

    public class Holder {
        TextView tvMyProduct, tvMyPrice, mydelete;
        EditText edtMyQty;
    }
}
