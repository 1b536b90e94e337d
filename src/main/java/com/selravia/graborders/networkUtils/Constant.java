package com.selravia.graborders.networkUtils;

/**
 * Call types that CallServices hands replies on by, the location table's names, and the backend's
 * address: the system property "graborders.service.url" points the app at another backend.
 */
public class Constant {
    /**
     * Read on every call, so setting the property before a request redirects it without a restart.
     */
    public static String serviceUrl() {
        return System.getProperty("graborders.service.url",
                "http://hotel-api.example/hoteldashboard/hotels/services/hotelappservice.php");
    }

    /** The payment token server; the system property "graborders.payment.url" points it elsewhere. */
    public static String paymentTokenUrl() {
        return System.getProperty("graborders.payment.url", "https://sample-sdk-server.instamojo.com/");
    }

    /**
     * Each value must be distinct because CallServices switches on them; a value with no case
     * there has its reply ignored.
     */
    public static final int CALL_LOC = 1;
    public static final int CALL_TAX = 2;
    public static final int CALL_PRODUCT = 3;
    public static final int CALL_DETAIL_PC = 4;
    public static final int CALL_REFERAL = 5;
    public static final int CALL_ORDER_HISTORY = 6;
    public static final int CALL_POINT_WALLET = 7;
    public static final int CALL_SET_POINT_WALLET = 8;
    public static final int CALL_POINT_PC = 9;
    public static final int CALL_PC_VALIDITY = 10;
    public static final int CALL_CHECK_PRICE = 11;
    public static final int CALL_CHECK_PRICE_INVOICE = 12;
    public static final int CALL_PC_UPDATE_TO_SERVER = 13;

    /**
     * These names are both the location table's columns and the reply's keys, so renaming one
     * renames both.
     */
    public static final String TABLE_LOCATION = "location";
    public static final String COL_LOCID = "locationId";
    public static final String COL_LOCNAME = "locationName";
    public static final String COL_LOCDELCHG = "deliveryCharge";
    public static final String COL_LOCDEL = "delete_status";
}
