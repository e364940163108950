/*
 * Shows a map with one marker at the device's last known location. onCreate asks the map fragment
 * for its map; showCurrentLocation then runs once the map is ready. It installs the window
 * adapter, checks the permissions and fetches the last location. The success listener then looks
 * up the address and adds a marker whose window opens at once. Without permission or a known
 * location the map shows no marker.
 */
package com.valdazo.altimeter.s;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valdazo.altimeter.s.adapter.InfoWindowAdapter;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/** A map with a marker at the last known location, its window drawn by InfoWindowAdapter. */
public class MapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // getMapAsync does not return the map; showCurrentLocation is called back later, once the
        // map is ready.
        mapFragment.getMapAsync(this::showCurrentLocation);
    }

    private void showCurrentLocation(GoogleMap map) {
        // The adapter is installed before any marker exists, so the window opened at the end of
        // the listener is already drawn by it.
        map.setInfoWindowAdapter(new InfoWindowAdapter(this));
        // The method leaves only when both fine and coarse are denied; either one alone is enough
        // to ask for the last location.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The listener is bound to this activity, so the Task API drops it when the activity
        // stops, and a late answer then adds no marker to a screen that is gone.
        LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, location -> {
            // The last location is null when the device has no fix yet; the map then stays without
            // a marker.
            if (location == null) {
                return;
            }
            // The title is the place's address where the geocoder has one; without it the window
            // shows the coordinates alone.
            String address = null;
            try {
                // Only one result is asked for, and only the first address line is used. The
                // geocoder call blocks, and it runs on the main thread here.
                List<Address> addresses = new Geocoder(this, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                // A failed lookup leaves address null, so the marker gets a null title and only
                // the coordinate snippet.
                e.printStackTrace();
            }
            // The snippet joins the two doubles with their default string form: a location at
            // 48.8566 and 2.3522 gives "48.8566, 2.3522".
            map.addMarker(new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .title(address)
                    .snippet(location.getLatitude() + ", " + location.getLongitude()))
                    .showInfoWindow();
        });
    }
}
