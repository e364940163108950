/*
 * Runs the real app once under Robolectric for a person to look at. It starts the weather server
 * from the stub file, grants location and places the device. It launches the start screen and may
 * press one of its buttons. It then lets the app work for about two seconds, saves the picture of
 * the final screen and prints every visible text.
 */
package com.valdazo.altimeter.s;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import weatherserver.WeatherServer;

/**
 * Starts the app as a user would (see README.md): not a test, so the test run leaves it out.
 * Robolectric plays the device, at the place that -Dcity, -Dlat and -Dlon give; -Dscreen names a
 * button of the main screen to press. The weather server replacement answers for the cities of
 * stubs/weather-server/observations.tsv. The screen goes to target/screen.png, its texts to the
 * console.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server is closed when the try block ends, even if a step throws, so its port is
        // never left open.
        try (WeatherServer server = new WeatherServer(Paths.get("stubs/weather-server/observations.tsv"))) {
            Device.useWeatherServer(server.baseUrl());
            Device.grantLocation();
            // Without properties the device is put in Madrid at 40.4165, -3.7026, and the geocoder
            // reports Madrid as the locality.
            Device.placeAt(Double.parseDouble(System.getProperty("lat", "40.4165")),
                    Double.parseDouble(System.getProperty("lon", "-3.7026")), System.getProperty("city", "Madrid"));
            Activity screen = Device.launch();
            // An empty value, the default, keeps the start screen; any other value must be a view
            // id name in the start screen's layout.
            String button = System.getProperty("screen", "");
            if (!button.isEmpty()) {
                // getIdentifier turns the id name into its number; an unknown name gives 0, for
                // which no view is found.
                screen.findViewById(screen.getResources().getIdentifier(button, "id", screen.getPackageName())).performClick();
                Intent started = shadowOf(screen).getNextStartedActivity();
                // The class to build comes from the started intent itself, so any button works
                // without a table of screens here.
                screen = Device.follow(started, Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class));
            }
            // Twenty rounds of main-thread work with 100 ms of real time between them, about two
            // seconds, let network answers and images arrive before the picture is taken.
            for (int i = 0; i < 20; i++) {
                Device.idle();
                Thread.sleep(100);
            }
            View root = screen.getWindow().getDecorView();
            // The bitmap has the decor view's laid-out size; the activity is already set up, so
            // the size is not zero.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The target directory must already exist, or FileOutputStream throws.
            try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + screen.getClass().getSimpleName() + " (target/screen.png) ==");
            printTexts(root);
        }
    }

    /**
     * Walks the view tree depth first and prints non-empty texts in layout order. Button labels
     * are included, because buttons are TextViews.
     */
    private static void printTexts(View view) {
        // A view that is gone or invisible is skipped along with all of its children, so hidden
        // defaults are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
