/*
 * Wraps a local SQLite database that holds promo codes received as push messages, delivery
 * locations and tax entries, and maps its rows to and from model objects. Each data method calls
 * initDatabase at its start to put a fresh writable connection in the shared fields, and calls
 * closeDatabase before it returns, so no connection is kept between calls. Callers need nothing
 * beyond the constructor. Every value is written and read back as a string, keyed by column names
 * given inline or taken from Constant.
 */
package com.selravia.graborders.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selravia.graborders.model.LocationModel;
import com.selravia.graborders.model.PromoCodeModel;
import com.selravia.graborders.model.TaxModel;
import com.selravia.graborders.networkUtils.Constant;

import java.util.ArrayList;

public class DAO {
    /**
     * The helper and connection are replaced on every initDatabase call and are null until the
     * first one.
     */
    DatabaseHelper databaseHelper;
    SQLiteDatabase sqLiteDatabase;
    /**
     * The context is kept from construction and handed to DatabaseHelper on each open.
     */
    Context context;

    public DAO(Context context) {

        this.context = context;
    }


    /**
     * Must run before any query; each data method below calls it itself.
     */
    public void initDatabase() {
        databaseHelper = new DatabaseHelper(context);
        sqLiteDatabase = databaseHelper.getWritableDatabase();
    }

    /**
     * Does nothing if initDatabase never ran or the connection is already closed; otherwise it
     * closes both the connection and its helper.
     */
    public void closeDatabase() {
        if (sqLiteDatabase != null) {
            if (sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
                databaseHelper.close();
            }
        }
    }


    /**
     * Inserts one promo row; the model's percentage value goes into the promoDiscount column.
     */
    public void savePromoCode(PromoCodeModel model) {

        initDatabase();
        ContentValues values = new ContentValues();
        values.put("promoid", model.getPromoID());
        values.put("promoCode", model.getPromoCode());
        values.put("promoStartDate", model.getPromoStartDate());
        values.put("promoEndDate", model.getPromoEndDate());
        values.put("promoDiscount", model.getPromoPercentage());
        values.put("delete_status", model.getDeleteStatus());
        values.put("read", model.getRead());

        // insert returns the new row id, or -1 if the row could not be added; the value is only
        // logged.
        long re = sqLiteDatabase.insert("promocode", null, values);
        Log.d("Inserted row", re + "");
        closeDatabase();

    }

    /**
     * Reads every promo row in table order, and an empty table gives an empty list. The read
     * column is not copied, so models returned here leave read null; the unread count comes from
     * getNotificationCount instead.
     */
    public ArrayList<PromoCodeModel> getAllNotifications() {
        initDatabase();
        ArrayList<PromoCodeModel> arrPromoCode = new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("Select * from promocode", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                PromoCodeModel model = new PromoCodeModel();
                model.setPromoID(cursor.getString(cursor.getColumnIndex("promoid")));
                model.setPromoCode(cursor.getString(cursor.getColumnIndex("promoCode")));
                model.setDeleteStatus(cursor.getString(cursor.getColumnIndex("delete_status")));
                model.setPromoEndDate(cursor.getString(cursor.getColumnIndex("promoEndDate")));
                model.setPromoPercentage(cursor.getString(cursor.getColumnIndex("promoDiscount")));
                model.setPromoStartDate(cursor.getString(cursor.getColumnIndex("promoStartDate")));
                arrPromoCode.add(model);


                cursor.moveToNext();
            }

        }
        cursor.close();
        closeDatabase();
        return arrPromoCode;

    }


    /**
     * Inserts each location with its own insert call and no transaction, so if an exception stops
     * the loop, the rows before it remain. The exception is printed and the database is still
     * closed.
     */
    public void addLocations(ArrayList<LocationModel> modelArrayList) {


        initDatabase();
        try {

            for (int i = 0; i < modelArrayList.size(); i++) {

                ContentValues values = new ContentValues();
                values.put(Constant.COL_LOCID, modelArrayList.get(i).getLocationID());
                values.put(Constant.COL_LOCNAME, modelArrayList.get(i).getLocationName());
                values.put(Constant.COL_LOCDELCHG, modelArrayList.get(i).getDeliveryCharge());
                values.put(Constant.COL_LOCDEL, modelArrayList.get(i).getDelStatus());
                sqLiteDatabase.insert(Constant.TABLE_LOCATION, null, values);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDatabase();


    }


    /**
     * Returns the stored locations behind a placeholder entry named "select near location" with
     * delivery charge "0" and no ID, so index 0 is never a stored row. With three stored rows the
     * list has four entries.
     */
    public ArrayList<LocationModel> getLocations() {
        initDatabase();
        ArrayList<LocationModel> modelArrayList = new ArrayList<>();
        LocationModel firstmodel = new LocationModel();
        firstmodel.setLocationName("select near location");
        firstmodel.setDeliveryCharge("0");
        modelArrayList.add(firstmodel);
        try {

            Cursor cursor = sqLiteDatabase.rawQuery("Select * from " + Constant.TABLE_LOCATION, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    LocationModel locationModel = new LocationModel();
                    locationModel.setLocationID(cursor.getString(cursor.getColumnIndex(Constant.COL_LOCID)));
                    locationModel.setLocationName(cursor.getString(cursor.getColumnIndex(Constant.COL_LOCNAME)));
                    locationModel.setDeliveryCharge(cursor.getString(cursor.getColumnIndex(Constant.COL_LOCDELCHG)));
                    locationModel.setDelStatus(cursor.getString(cursor.getColumnIndex(Constant.COL_LOCDEL)));
                    modelArrayList.add(locationModel);

                    cursor.moveToNext();
                }

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        closeDatabase();
        return modelArrayList;
    }


    /**
     * Adds one tax row per model, storing its description and amount.
     */
    public void addTaxData(ArrayList<TaxModel> taxModelArrayList) {
        initDatabase();

        for (int i = 0; i < taxModelArrayList.size(); i++) {

            ContentValues values = new ContentValues();
            values.put("tax_desc", taxModelArrayList.get(i).getTaxDesc());
            values.put("tax_amt", taxModelArrayList.get(i).getTaxAmount());
            sqLiteDatabase.insert("tax", null, values);

        }


        closeDatabase();
    }


    /**
     * Removes all rows from the location table; the table itself remains.
     */
    public void deleteLocations() {
        initDatabase();
        sqLiteDatabase.execSQL("delete from " + Constant.TABLE_LOCATION);
        closeDatabase();
    }


    public void deleteTax() {

        initDatabase();

        sqLiteDatabase.execSQL("delete from tax");

        closeDatabase();
    }

    /**
     * Reads every tax row. On an exception the stack trace is printed and the rows read so far are
     * returned.
     */
    public ArrayList<TaxModel> getTaxData() {

        initDatabase();

        ArrayList<TaxModel> taxModelArrayList = new ArrayList<>();

        try {

            Cursor cursor = sqLiteDatabase.rawQuery("Select * from tax", null);

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    TaxModel model = new TaxModel();
                    model.setTaxAmount(cursor.getString(cursor.getColumnIndex("tax_amt")));
                    model.setTaxDesc(cursor.getString(cursor.getColumnIndex("tax_desc")));
                    taxModelArrayList.add(model);
                    cursor.moveToNext();
                }


            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDatabase();
        return taxModelArrayList;
    }


    /**
     * Counts unread promos by stepping through every matching row, and returns 0 when none match.
     * Promos saved from push messages start with read "0", so each one adds 1 until
     * setNotificationRead runs.
     */
    public int getNotificationCount() {
        initDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select promoid from promocode where read='0'", null);
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                count++;
                cursor.moveToNext();
            }
        }
        cursor.close();
        closeDatabase();
        return count;
    }

    /**
     * With no where clause the update marks every promo row read, so getNotificationCount returns
     * 0 until a new promo is saved.
     */
    public void setNotificationRead() {
        initDatabase();
        ContentValues values = new ContentValues();
        values.put("read", "1");
        int cnt = sqLiteDatabase.update("promocode", values, null, null);
        Log.d("Count", cnt + "");
        closeDatabase();
    }


}
