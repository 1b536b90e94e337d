/*
 * Shows one category's products. newInstance stores the category id in the arguments bundle, and
 * onCreateView reads it back, queries the product table for that category's rows that are not
 * marked deleted, copies each row into a ProductModel and gives the list to CustomAdapter. The
 * rows are read once, when the view is created, so later database changes show up only after the
 * view is built again.
 */
package com.selravia.graborders.product;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selravia.graborders.R;
import com.selravia.graborders.adapters.CustomAdapter;
import com.selravia.graborders.db.DatabaseHelper;
import com.selravia.graborders.model.ProductModel;

import java.util.ArrayList;

/**
 * Lists one category's products from the DB as cards.
 */
public class ProductFragment extends Fragment {

    /**
     * The id travels in the arguments rather than a field, because the system restores a
     * fragment's arguments when it recreates the fragment.
     */
    public static ProductFragment newInstance(String categoriesId) {
        Bundle args = new Bundle();
        args.putString("categoriesId", categoriesId);
        ProductFragment fragment = new ProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ArrayList<ProductModel> myData = new ArrayList<>();
        SQLiteDatabase database = new DatabaseHelper(getActivity()).getWritableDatabase();
        // Only rows whose delete_status is the text '0' are listed; a null status or any other
        // value hides the product. The id is bound as a parameter and compared as text.
        Cursor cursor = database.rawQuery("Select * from product where delete_status='0' and categoriesId=?", new String[]{getArguments().getString("categoriesId")});
        while (cursor.moveToNext()) {
            myData.add(new ProductModel(cursor.getString(cursor.getColumnIndex("productId")), cursor.getString(cursor.getColumnIndex("productName")), cursor.getString(cursor.getColumnIndex("productPrice")), cursor.getString(cursor.getColumnIndex("productImage"))));
        }
        // The cursor and database are closed before the adapter is set; the models already hold
        // the copied strings, so the adapter needs neither.
        cursor.close();
        database.close();

        recyclerView.setAdapter(new CustomAdapter(myData, getActivity()));
        return view;
    }
}
