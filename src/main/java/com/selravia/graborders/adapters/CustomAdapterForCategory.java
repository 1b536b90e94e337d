/*
 * Turns a list of CategoryModel rows into RecyclerView cards. onCreateViewHolder inflates the card
 * layout for each new holder, and onBindViewHolder fills the name, loads the image through Picasso
 * and sets a click handler that hands a ProductFragment for that category to ProductActivity's
 * static fragmentTransaction. The adapter keeps the caller's list by reference, so getItemCount
 * and binding read whatever that list holds at the time.
 */
package com.selravia.graborders.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravia.graborders.R;
import com.selravia.graborders.model.CategoryModel;
import com.selravia.graborders.product.ProductActivity;
import com.selravia.graborders.product.ProductFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Binds category cards; a click on a card opens that category's products.
 */
public class CustomAdapterForCategory extends RecyclerView.Adapter<CustomAdapterForCategory.MyViewHolder> {

    /**
     * Used as the Picasso context when each card's image is loaded.
     */
    public Context context;
    private ArrayList<CategoryModel> dataSet;

    public CustomAdapterForCategory(ArrayList<CategoryModel> data, Context context) {
        this.dataSet = data;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the holder's view itself; the parent
        // is still passed so the card's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cards_layout_category, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int listPosition) {
        // category is final so the click handler below can capture it; a new handler is set on
        // every bind, so a recycled card opens the category it now shows.
        final CategoryModel category = dataSet.get(listPosition);
        holder.textViewName.setText(category.getCategoriesName());
        // The stored image name is appended to a fixed folder address, and spaces are escaped
        // before loading, e.g. "hot drinks.png" is requested as "hot%20drinks.png".
        String strImgPath = "http://shop.example/shop.example/hoteldashboard/hotels/assets_admin/images/categories/" + category.getCategoriesImage();
        // The loading drawable shows until the download finishes, and the error drawable replaces
        // it if the download fails.
        Picasso.with(context)
                .load(strImgPath.replace(" ", "%20"))
                .placeholder(R.drawable.ic_loading)
                .error(R.drawable.ic_error)
                .into(holder.imageViewIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductActivity.fragmentTransaction(ProductFragment.newInstance(category.getCategoriesId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName;
        ImageView imageViewIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
