/*
 * Test helpers that do what Android and the device would do for the app: start it like the
 * launcher, press buttons and build the started screens, and run the main looper. They also grant
 * location, set the last location and the geocoder's answer, and point weather and image requests
 * at a local server. Tests call placeAt and useWeatherServer before launch or open, because the
 * screens read those values as they start.
 */
package com.valdazo.altimeter.s;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What Android and the device do for the app under Robolectric; used by the tests and the start. */
public final class Device {

    /**
     * The Picasso singleton can be set only once per process, so this flag keeps later calls from
     * setting it again.
     */
    private static boolean picassoRedirected;

    private Device() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as the launcher does: the manifest's providers, then its launcher activity. */
    public static Activity launch() throws Exception {
        // A new process: no FileProvider roots left from an earlier test's files dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // FileProvider keeps its path roots in a static cache keyed by authority; clearing it
        // makes them be rebuilt for this test's own files directory.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Acquiring each declared provider makes the system create it, as it does when the app's
        // process starts, before the launcher activity runs.
        for (ProviderInfo provider : app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app().getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        // The launcher intent comes from the manifest, so a change of launcher activity is
        // followed without touching this code.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create and resume, and makes the activity visible, so
        // views and listeners are ready when this returns.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Clicks a view and builds the activity that the click started, which must be of the given class. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        // The click must start an activity; the started intent is only recorded, so follow has to
        // build the screen.
        from.findViewById(viewId).performClick();
        // Work posted by the click runs before the started intent is read.
        idle();
        // getNextStartedActivity also removes the intent from the queue, so a later call sees only
        // newer starts.
        return follow(shadowOf(from).getNextStartedActivity(), screen);
    }

    public static <T extends Activity> T follow(Intent started, Class<T> screen) {
        // Fails the test when the click started a different screen than expected, before any
        // building is tried.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built with the started intent, so its extras reach the new activity as on
        // a device.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Runs what the main thread has to do, layout and drawing included. */
    public static void idle() {
        // Moves the paused main looper's clock 100 ms ahead, running all tasks due by then,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main thread until the condition holds, for answers that come from other threads. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds, about five seconds of real time. When the condition never holds the
        // method simply returns, and the caller's own assertions fail.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            // The clock moves too, for the delayed messages of other threads' loopers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Real sleep lets threads outside the main looper, such as network calls, make
            // progress before the next check.
            Thread.sleep(50);
        }
        // One last idle after the condition holds runs the work the answer posted, such as setting
        // texts.
        idle();
    }

    public static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Puts the device at a place; the geocoder names it by locality, or has no address when that is null. */
    public static void placeAt(double latitude, double longitude, String locality) {
        // The location is set as the last known one of the GPS provider; no updates are sent.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The time is set to now so the location counts as fresh.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        List<Address> addresses = new ArrayList<>();
        if (locality != null) {
            Address address = new Address(Locale.getDefault());
            address.setLocality(locality);
            address.setAddressLine(0, "Main Street 1, " + locality);
            addresses.add(address);
        }
        // The geocoder's answer is swapped as a whole; an empty list models a place with no
        // address.
        DeviceGeocoder.addresses = addresses;
    }

    /**
     * Points the weather client at the server replacement, and Picasso's requests for the
     * service's icons at it too, so that nothing reaches the internet.
     */
    public static void useWeatherServer(String baseUrl) {
        // The weather client reads its base address from this property, so each call moves it to
        // the new server.
        System.setProperty(OpenWeatherMapHelper.BASE_URL_PROPERTY, baseUrl);
        if (picassoRedirected) {
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            // The address is read again on every request, so the one client made in the first call
            // still reaches servers started later on other ports.
            HttpUrl server = HttpUrl.parse(System.getProperty(OpenWeatherMapHelper.BASE_URL_PROPERTY));
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme(server.scheme()).host(server.host()).port(server.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        // Installed once per process; the flag set next blocks a second setSingletonInstance,
        // which Picasso would reject.
        Picasso.setSingletonInstance(new Picasso.Builder(app()).downloader(new OkHttp3Downloader(client)).build());
        picassoRedirected = true;
    }
}
