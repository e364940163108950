/*
 * Replaces Geocoder's address lookup under Robolectric. Every lookup, whatever the coordinates,
 * answers with the list last given to Device.placeAt, which starts empty. The reset between tests
 * keeps one test's places from reaching the next.
 */
package com.valdazo.altimeter.s;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/** The device's geocoder: every Geocoder the app makes answers with the addresses of Device.placeAt. */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // At most maxResults entries from the front of the list, copied so the app cannot change
        // the shared list; with two addresses and maxResults 1, only the first is returned.
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    @Resetter
    public static void reset() {
        // Robolectric calls this between tests, so a test that does not call placeAt gets no
        // address.
        addresses = new ArrayList<>();
    }
}
