/*
 * Creates and opens the app's local SQLite store. onCreate runs when the database file is first
 * made and builds five tables whose columns are all text. categories, product and location have a
 * primary key, so an insert with replace overwrites a row with the same id; promocode and tax have
 * none, so repeated inserts add rows. createDatabase forces that first creation and then closes
 * the helper.
 */
package com.selravia.graborders.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selravia.graborders.networkUtils.Constant;

import java.io.IOException;

/**
 * The app's SQLite database: promo codes, delivery locations, taxes, menu categories and
 * products, each filled from the backend.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "graborders.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table promocode (promoid text, promoCode text, promoStartDate text, promoEndDate text, promoDiscount text, delete_status text, read text)");
        // Table and column names come from Constant, the same names CallServices reads from each
        // location reply row.
        db.execSQL("create table " + Constant.TABLE_LOCATION + " (" + Constant.COL_LOCID + " text primary key, " + Constant.COL_LOCNAME + " text, " + Constant.COL_LOCDELCHG + " text, " + Constant.COL_LOCDEL + " text)");
        db.execSQL("create table tax (tax_desc text, tax_amt text)");
        db.execSQL("create table categories (categoriesId text primary key, categoriesName text, categoriesType text, categoriesImage text, delete_status text)");
        db.execSQL("create table product (productId text primary key, productName text, productPrice text, productImage text, categoriesId text, delete_status text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the database with its tables when it does not exist yet.
     */
    public void createDatabase() throws IOException {
        getWritableDatabase();
        close();
    }

    /**
     * Opens a readable handle without returning it; the helper keeps that handle until close() is
     * called.
     */
    public void openDatabase() {
        getReadableDatabase();
    }
}
