/*
 * Checks the start screen as the launcher opens it. Without a grant it must ask for fine and
 * coarse location in that order. Each of its five buttons must start the matching screen.
 */
package com.valdazo.altimeter.s;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.valdazo.altimeter.s.camera.CameraActivity;
import com.valdazo.altimeter.s.camera.FavouriteActivity;
import com.valdazo.altimeter.s.camera.HistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Location is never granted here, so the start screen's check fails and the permission request is
 * recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithOneButtonPerScreenAndAsksForTheLocation() throws Exception {
        Activity main = Device.launch();
        assertTrue(main instanceof MainActivity);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        int[] buttons = {R.id.weatherBtn, R.id.btnHistory, R.id.btnFav, R.id.btnCamera, R.id.mapBtn};
        Class<?>[] screens = {WeatherInfo.class, HistoryActivity.class, FavouriteActivity.class, CameraActivity.class, MapActivity.class};
        // Buttons and screens are paired by index. Each click's intent is taken from the queue
        // before the next click, so each check sees only the screen just started.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
