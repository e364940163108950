/*
 * Shows the start screen, whose five buttons each open another screen, and asks for location
 * access on every creation while fine location is still denied. The location is asked for here
 * because the weather and map screens only read the last known location. The static size field is
 * shared with the favourites list.
 */
package com.valdazo.altimeter.s;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.valdazo.altimeter.s.camera.CameraActivity;
import com.valdazo.altimeter.s.camera.FavouriteActivity;
import com.valdazo.altimeter.s.camera.HistoryActivity;

/** The start: one button per screen. */
public class MainActivity extends AppCompatActivity {

    /** Count of favourites; FavoritesAdapter lowers it when one is removed. */
    public static int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each button starts its screen with a bare intent and no extras, so the started screens
        // must get everything they show from stored state or the device.
        findViewById(R.id.weatherBtn).setOnClickListener(view -> startActivity(new Intent(this, WeatherInfo.class)));
        findViewById(R.id.btnHistory).setOnClickListener(view -> startActivity(new Intent(this, HistoryActivity.class)));
        findViewById(R.id.btnFav).setOnClickListener(view -> startActivity(new Intent(this, FavouriteActivity.class)));
        findViewById(R.id.btnCamera).setOnClickListener(view -> startActivity(new Intent(this, CameraActivity.class)));
        findViewById(R.id.mapBtn).setOnClickListener(view -> startActivity(new Intent(this, MapActivity.class)));

        // WeatherInfo and the map read the last known location, and ask for nothing themselves.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Fine and coarse are asked for together, with request code 1. The check runs in every
            // onCreate, so a user who declines is asked again whenever this activity is recreated,
            // for example after a rotation.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }
}
