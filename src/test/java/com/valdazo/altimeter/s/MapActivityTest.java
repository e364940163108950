/*
 * Checks the marker window of the map screen opened from the start screen. One test has an address
 * and checks the title and the coordinates. The other has no address and then adds a second
 * marker, with a title but no snippet, by hand.
 */
package com.valdazo.altimeter.s;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every test starts with a grant and a place, so the map's success listener always has a location.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /** The map screen from the start, with the device at a place; returns its map fragment. */
    private static SupportMapFragment mapAt(String locality) throws Exception {
        // Location must be granted before the screen opens, or showCurrentLocation returns before
        // asking for a location.
        Device.grantLocation();
        Device.placeAt(48.8566, 2.3522, locality);
        MapActivity map = Device.open(Device.launch(), R.id.mapBtn, MapActivity.class);
        // The extra idle runs the map callback and the last-location listener, so the marker
        // window exists on return.
        Device.idle();
        return (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);
    }

    /** The one window shown in the map area. */
    private static View markerWindow(SupportMapFragment fragment) {
        ViewGroup mapArea = (ViewGroup) fragment.getView();
        // Exactly one child means only the window of the latest marker is shown; a second window
        // would fail here.
        assertEquals(1, mapArea.getChildCount());
        return mapArea.getChildAt(0);
    }

    private static TextView title(View window) {
        return window.findViewById(R.id.title);
    }

    private static String snippet(View window) {
        return ((TextView) window.findViewById(R.id.snippet)).getText().toString();
    }

    @Test
    public void showsTheMarkerWindowAtTheCurrentPlace() throws Exception {
        // The geocoder's first address line for Paris is "Main Street 1, Paris", as placeAt builds
        // it.
        View window = markerWindow(mapAt("Paris"));
        assertEquals("Main Street 1, Paris", title(window).getText().toString());
        assertEquals(View.VISIBLE, title(window).getVisibility());
        // The snippet is the two doubles joined by a comma, exactly as MapActivity builds it.
        assertEquals("48.8566, 2.3522", snippet(window));
    }

    @Test
    public void aMarkerWithoutTitleHidesTheTitleLineUntilOneWithATitleAndOneWithoutSnippetWaitsForData() throws Exception {
        // A null locality leaves the geocoder list empty, so the marker's title is null.
        SupportMapFragment fragment = mapAt(null);
        View window = markerWindow(fragment);
        assertEquals(View.GONE, title(window).getVisibility());
        assertEquals("48.8566, 2.3522", snippet(window));

        // A marker with a title and no snippet; the new window must replace the old one in the map
        // area.
        fragment.getMapAsync(map -> map.addMarker(new MarkerOptions().position(new LatLng(1, 2)).title("Here")).showInfoWindow());
        Device.idle();
        window = markerWindow(fragment);
        assertEquals(View.VISIBLE, title(window).getVisibility());
        // A marker with no snippet shows the adapter's waiting text instead of an empty line.
        assertEquals("Fetching data....", snippet(window));
    }
}
