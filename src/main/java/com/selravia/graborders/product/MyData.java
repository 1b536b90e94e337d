package com.selravia.graborders.product;

/**
 * The sample list that ProductActivity's list code reads; it holds no entries.
 */
public class MyData {
    /**
     * All arrays are empty, so any list built from them has no rows.
     */
    static String[] nameArray = {};
    static String[] versionArray = {};
    static int[] id_ = {};
    static int[] drawableArray = {};
}
