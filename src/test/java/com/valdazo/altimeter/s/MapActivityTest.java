package com.valdazo.altimeter.s;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /** The map screen from the start, with the device at a place; returns the marker window. */
    private static View markerWindow(String locality) throws Exception {
        Device.grantLocation();
        Device.placeAt(48.8566, 2.3522, locality);
        MapActivity map = Device.open(Device.launch(), R.id.mapBtn, MapActivity.class);
        Device.idle();
        MapView mapView = map.findViewById(R.id.map);
        assertEquals(1, mapView.getChildCount());
        return mapView.getChildAt(0);
    }

    private static TextView title(View window) {
        return window.findViewById(R.id.title);
    }

    private static String snippet(View window) {
        return ((TextView) window.findViewById(R.id.snippet)).getText().toString();
    }

    @Test
    public void showsTheMarkerWindowAtTheCurrentPlace() throws Exception {
        View window = markerWindow("Paris");
        assertEquals("Main Street 1, Paris", title(window).getText().toString());
        assertEquals(View.VISIBLE, title(window).getVisibility());
        assertEquals("48.8566, 2.3522", snippet(window));
    }

    @Test
    public void aMarkerWithoutTitleHidesTheTitleLineAndOneWithoutSnippetWaitsForData() throws Exception {
        View window = markerWindow(null);
        assertEquals(View.GONE, title(window).getVisibility());
        assertEquals("48.8566, 2.3522", snippet(window));

        MapView mapView = (MapView) window.getParent();
        mapView.getMapAsync(map -> map.addMarker(new MarkerOptions().position(new LatLng(1, 2))).showInfoWindow());
        Device.idle();
        assertEquals(1, mapView.getChildCount());
        assertEquals("Fetching data....", snippet(mapView.getChildAt(0)));
    }
}
