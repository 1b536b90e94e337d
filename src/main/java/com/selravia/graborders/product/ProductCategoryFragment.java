/*
 * Lists food categories from the local SQLite categories table for the type chosen through
 * newInstance, shown in a RecyclerView with CustomAdapterForCategory. The type travels through the
 * static ProductActivity.categoriesType rather than fragment arguments. A menu button appends the
 * other type's categories to the same list once. The list lives in the static myData, which each
 * onCreateView replaces.
 */
package com.selravia.graborders.product;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selravia.graborders.R;
import com.selravia.graborders.adapters.CustomAdapterForCategory;
import com.selravia.graborders.db.DatabaseHelper;
import com.selravia.graborders.model.CategoryModel;

import java.util.ArrayList;

public class ProductCategoryFragment extends Fragment {
    static View.OnClickListener myOnClickListener;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private static ArrayList<Integer> removedItems;
    private ProgressDialog mProgressDialog;
    /**
     * Public and static, so other classes read the list last built; each onCreateView starts it
     * empty and the menu tap adds to it.
     */
    public static ArrayList<CategoryModel> myData;
    private ImageView goToMenu;

    /**
     * Stores the type in ProductActivity.categoriesType before the fragment exists; the Bundle
     * stays empty, so a recreated fragment reads whatever that static field holds at that time.
     */
    public static ProductCategoryFragment newInstance(String categoriesType)
    {
        ProductActivity.categoriesType = categoriesType;
        Bundle args = new Bundle();
        ProductCategoryFragment fragment = new ProductCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_main, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        goToMenu = (ImageView) view.findViewById(R.id.goToMenu);

        // Tells RecyclerView that its own size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        myData = new ArrayList<CategoryModel>();

        DatabaseHelper db = new DatabaseHelper(getActivity());
        // Kept final so the click listener below can query the same database handle later.
        final SQLiteDatabase database = db.getWritableDatabase();
        // The type is lowercased before matching, so "Veg" queries "veg" and "Non-Veg" queries
        // "non-veg"; only rows with delete_status '0' are shown.
        Cursor category_cursor = database.rawQuery("Select * from categories where delete_status='0' and categoriesType=?", new String[]{ProductActivity.categoriesType.toLowerCase()});
        // With no rows the list stays empty and an empty adapter is still attached.
        if (category_cursor.getCount() > 0)
        {
            category_cursor.moveToFirst();
            while (!category_cursor.isAfterLast())
            {
                // Each row becomes a CategoryModel from its id, name, type and image columns, read
                // by column name so their order in the table does not matter.
                myData.add(new CategoryModel(category_cursor.getString(category_cursor.getColumnIndex("categoriesId")), category_cursor.getString(category_cursor.getColumnIndex("categoriesName")), category_cursor.getString(category_cursor.getColumnIndex("categoriesType")), category_cursor.getString(category_cursor.getColumnIndex("categoriesImage"))));
                category_cursor.moveToNext();
            }
        }
        category_cursor.close();

        removedItems = new ArrayList<Integer>();

        adapter = new CustomAdapterForCategory(myData, getActivity());
        recyclerView.setAdapter(adapter);

        goToMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Anything not equal to "veg" ignoring case takes the else branch, so "Non-Veg"
                // adds the veg categories and "Veg" adds the non-veg ones.
                if (ProductActivity.categoriesType.equalsIgnoreCase("veg")) {
                    Cursor category_cursor = database.rawQuery("Select * from categories where delete_status='0' and categoriesType='non-veg'", null);
                    if (category_cursor.getCount() > 0)
                    {
                        category_cursor.moveToFirst();
                        while (!category_cursor.isAfterLast())
                        {
                            // Rows are appended to the existing myData rather than replacing it,
                            // so after the tap the list holds both types, the current type first.
                            myData.add(new CategoryModel(category_cursor.getString(category_cursor.getColumnIndex("categoriesId")), category_cursor.getString(category_cursor.getColumnIndex("categoriesName")), category_cursor.getString(category_cursor.getColumnIndex("categoriesType")), category_cursor.getString(category_cursor.getColumnIndex("categoriesImage"))));
                            category_cursor.moveToNext();
                        }
                    }
                    category_cursor.close();
                    removedItems = new ArrayList<>();

                    // A new adapter over the same list is attached instead of notifying the old
                    // one, so the whole list rebinds.
                    adapter = new CustomAdapterForCategory(myData, getActivity());
                    recyclerView.setAdapter(adapter);
                }
                else
                    {
                    Cursor category_cursor = database.rawQuery("Select * from categories where delete_status='0' and categoriesType='veg'", null);
                    if (category_cursor.getCount() > 0)
                    {
                        category_cursor.moveToFirst();
                        while (!category_cursor.isAfterLast())
                        {
                            myData.add(new CategoryModel(category_cursor.getString(category_cursor.getColumnIndex("categoriesId")), category_cursor.getString(category_cursor.getColumnIndex("categoriesName")), category_cursor.getString(category_cursor.getColumnIndex("categoriesType")), category_cursor.getString(category_cursor.getColumnIndex("categoriesImage"))));
                            category_cursor.moveToNext();
                        }
                    }
                    category_cursor.close();
                    removedItems = new ArrayList<>();

                    adapter = new CustomAdapterForCategory(myData, getActivity());
                    recyclerView.setAdapter(adapter);


                }
                // the other type's categories are in the list now: a further tap would add them again
                goToMenu.setOnClickListener(null);
            }
        });

        return  view;
    }

}
