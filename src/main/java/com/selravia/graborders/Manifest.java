/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.selravia.graborders;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.selravia.graborders.permission.C2D_MESSAGE";
    }
}
