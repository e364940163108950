/*
 * Stand-in for Google Play services' location API, which needs Google Play services on the device:
 * it hands out a client that reads Android's own LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
