/*
 * Binds a list of products to RecyclerView cards and lets the user put a product into the shared
 * cart held by ProductActivity. Each card shows the name, the price with a RS. prefix and an image
 * loaded by Picasso; its add-to-cart view carries its list position as a tag. Tapping it opens a
 * quantity dialog whose cancelNo button stores name, id, quantity and price in
 * ProductActivity.cartMap under the product name and asks the activity to refresh its cart count.
 * setCountToMenu and getBitmapFromView draw that count into a bitmap shown on
 * ProductActivity.menu.
 */
package com.selravia.graborders.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selravia.graborders.R;
import com.selravia.graborders.model.ProductModel;
import com.selravia.graborders.product.ProductActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    public Context context;
    /**
     * Held by reference, not copied; the adapter reads it on every bind and count.
     */
    private ArrayList<ProductModel> dataSet;

    public CustomAdapter(ArrayList<ProductModel> data, Context context) {
        this.dataSet = data;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cards_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

        TextView textViewName = holder.textViewName;
        TextView textViewVersion = holder.textViewVersion;
        ImageView imageView = holder.imageViewIcon;

        textViewName.setText(dataSet.get(listPosition).getProductName());
        textViewVersion.setText("RS. " + dataSet.get(listPosition).getProductPrice());

        // The position is stored as a string tag and parsed back in the click handler to find the
        // product.
        holder.tvAddToCart.setTag("" + listPosition);

        String strImgPath;
        // A blank or whitespace-only image name uses a fixed fallback image. Otherwise the name is
        // appended to the server's product image folder and each space becomes %20, so "veg
        // roll.jpg" becomes "veg%20roll.jpg".
        if (!dataSet.get(listPosition).getProductImage().trim().equalsIgnoreCase("")) {

            strImgPath = "http://shop.example/shop.example/hoteldashboard/hotels/assets_admin/images/products/" + dataSet.get(listPosition).getProductImage();
            strImgPath = strImgPath.replace(" ", "%20");
        } else {
            strImgPath = "http://image.shutterstock.com/display_pic_with_logo/3468515/311014742/stock-photo-indian-snack-deep-fried-papad-311014742.jpg";
        }

        // Shows ic_loading until the download finishes and ic_error when it fails.
        Picasso.with(context)
                .load(strImgPath)
                .placeholder(R.drawable.ic_loading)
                .error(R.drawable.ic_error)
                .into(imageView);

        holder.tvAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product id must be an integer string, since it is parsed with
                // Integer.parseInt.
                int productId = Integer.parseInt(dataSet.get(Integer.parseInt(v.getTag().toString())).getProductId());
                String productName = dataSet.get(Integer.parseInt(v.getTag().toString())).getProductName();
                String productPrice = dataSet.get(Integer.parseInt(v.getTag().toString())).getProductPrice();
                System.out.println(productId);
                showStatusDialog(productName, productId, productPrice);

            }
        });

    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Opens a centred, non-cancelable quantity dialog with the keyboard shown; strTitle is both
     * the displayed title and the cart key.
     */
    public void showStatusDialog(String strTitle, final int productId, final String productPrice) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_layout);
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        final TextView tv_alert_title = (TextView) dialog.findViewById(R.id.tv_alert_title);
        TextView view = (TextView) dialog.findViewById(R.id.tv_exit);
        final TextView cancelNo = (TextView) dialog.findViewById(R.id.cancelNo);
        final TextView cancelYes = (TextView) dialog.findViewById(R.id.cancelYes);
        final EditText edtQuantity = (EditText) dialog.findViewById(R.id.edtQuantity);
        edtQuantity.setFocusable(true);
        tv_alert_title.setText(strTitle);
        cancelNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The "0" prefix makes empty input parse as 0, which shows the toast; "5" becomes
                // "05", which is 5. Text that is no number shows the toast too.
                int quantity;
                try {
                    quantity = Integer.parseInt("0" + edtQuantity.getText().toString());
                } catch (NumberFormatException e) {
                    quantity = 0;
                }
                // Only a positive parsed quantity changes the cart, but the stored productQty is
                // the raw text, so input "05" is accepted and saved as "05". The context must be a
                // ProductActivity, because it is cast to one to refresh the count.
                if (quantity > 0) {

                    LinkedHashMap<String, String> obj = new LinkedHashMap<>();
                    obj.put("productName", strTitle);
                    obj.put("productId", "" + productId);
                    obj.put("productQty", "" + edtQuantity.getText().toString());
                    obj.put("productPrice", productPrice);
                    ProductActivity.cartMap.put(strTitle, obj);
                    ((ProductActivity) context).setCountToMenu();
                } else {
                    Toast.makeText(context, "Please enter quantity", Toast.LENGTH_LONG).show();
                }
            }
        });
        // cancelYes only closes the dialog and leaves the cart as it was.
        cancelYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        // A touch on the title's right-hand drawable closes the dialog
        tv_alert_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTotalPaddingRight includes the right drawable, so with width 300 and total
                // right padding 48, a touch at x 252 or more closes the dialog.
                if (event.getX() >= (tv_alert_title.getWidth() - tv_alert_title.getTotalPaddingRight())) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Renders the cart size into the alert_layout badge, turns it into a bitmap drawable and sets
     * it as the top drawable of ProductActivity.menu, which must already be set.
     */
    public void setCountToMenu() {

        View inflatedLayout = LayoutInflater.from(context).inflate(R.layout.alert_layout, null, false);
        TextView t2 = (TextView) inflatedLayout.findViewById(R.id.textView8);
        t2.setText("" + ProductActivity.cartMap.size());
        Bitmap map = getBitmapFromView(inflatedLayout);
        Drawable d = new BitmapDrawable(context.getResources(), map);
        ProductActivity.menu.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

    }

    public static Bitmap getBitmapFromView(View view) {
        // The view is never attached, so it is measured at its natural size and laid out by hand
        // before drawing into a bitmap of that size. A view that measures zero wide or high makes
        // createBitmap throw.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Looks up the four card views once per inflated card, so binding does not search the layout
     * again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName;
        TextView textViewVersion;
        ImageView imageViewIcon;
        TextView tvAddToCart;

        public MyViewHolder(View itemView) {

            super(itemView);
            this.textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            this.textViewVersion = (TextView) itemView.findViewById(R.id.textViewVersion);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imageView);
            this.tvAddToCart = (TextView) itemView.findViewById(R.id.tvAddToCart);

        }
    }

}
