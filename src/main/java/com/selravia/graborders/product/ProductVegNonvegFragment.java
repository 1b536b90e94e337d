/*
 * Offers a choice between veg and non-veg: tapping either label opens ProductCategoryFragment for
 * that type through ProductActivity.fragmentTransaction. The type is passed as "Veg" or "Non-Veg",
 * and the category fragment lowercases it before querying.
 */
package com.selravia.graborders.product;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravia.graborders.R;
import com.selravia.graborders.model.ProductModel;

import java.util.ArrayList;

public class ProductVegNonvegFragment extends Fragment {
    TextView tvVeg, tvNonVeg;
    static View.OnClickListener myOnClickListener;
    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private static RecyclerView.Adapter adapter;
    private static ArrayList<Integer> removedItems;
    private ProgressDialog mProgressDialog;
    public static ArrayList<ProductModel> myData;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_veg_nonveg, container, false);
        tvVeg = (TextView) view.findViewById(R.id.tvVeg);
        tvNonVeg = (TextView) view.findViewById(R.id.tvNonVeg);
        // Listeners are attached only after both labels are found, since setEvent uses the tvVeg
        // and tvNonVeg fields.
        setEvent();
        return view;
    }

    public void setEvent() {
        tvVeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // newInstance sets the static ProductActivity.categoriesType before the
                // transaction, so the new fragment's query uses "veg".
                ProductActivity.fragmentTransaction(ProductCategoryFragment.newInstance("Veg"));
            }
        });

        tvNonVeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lowercased in the category fragment to "non-veg", the same value its menu toggle
                // queries from the veg side.
                ProductActivity.fragmentTransaction(ProductCategoryFragment.newInstance("Non-Veg"));
            }
        });
    }
}
