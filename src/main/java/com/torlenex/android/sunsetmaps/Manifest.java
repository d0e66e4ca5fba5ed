/*
 * Declares the app's own permission name as a string constant.
 */
package com.torlenex.android.sunsetmaps;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.torlenex.android.sunsetmaps.permission.MAPS_RECEIVE";
    }
}
