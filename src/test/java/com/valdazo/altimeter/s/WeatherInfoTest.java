/*
 * Checks the weather screen against a local weather server, which is fed by a two-city file
 * written before each test. The device is placed in a city, the screen is opened from the start
 * screen, and the test waits until the screen logs the answer or shows a toast. It then compares
 * the texts with figures traced from the file.
 */
package com.valdazo.altimeter.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherInfoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private WeatherServer server;

    @Before
    public void startServer() throws Exception {
        // The header names the columns, so the server knows each row's fields by name.
        Path observations = folder.newFile("observations.tsv").toPath();
        Files.write(observations, ("name\tcountry\tlat\tlon\tdescription\ticon\ttemp\ttemp_min\ttemp_max\tpressure\thumidity\tsea_level\twind_speed\tvisibility\tsunrise\tsunset\ttimezone\n"
                + "Lisbon\tPT\t38.7167\t-9.1333\tscattered clouds\t03d\t17.2\t15.0\t18.1\t1021\t72\t1021\t4.1\t9000\t1765786000\t1765820800\t0\n"
                + "Helsinki\tFI\t60.1699\t24.9384\tsnow\t13n\t-2.6\t-4.0\t-1.0\t998\t91\t998\t8.2\t\t1765783260\t1765804320\t7200\n")
                .getBytes(StandardCharsets.UTF_8));
        // A new server per test; stopServer closes it, so no port outlives its test.
        server = new WeatherServer(observations);
        // Called in every test; after the first, only the base address changes, because Picasso is
        // redirected once per process.
        Device.useWeatherServer(server.baseUrl());
        Device.grantLocation();
    }

    @After
    public void stopServer() {
        server.close();
    }

    private static String text(WeatherInfo screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private WeatherInfo openWeather() throws Exception {
        // Old logs and toasts are cleared first, so the wait and the later checks see only this
        // opening's output.
        ShadowLog.clear();
        ShadowToast.reset();
        WeatherInfo screen = Device.open(Device.launch(), R.id.weatherBtn, WeatherInfo.class);
        // The screen logs the service's answer, or shows a toast when the place has no address.
        Device.idleUntil(() -> !ShadowLog.getLogsForTag("weateherDetail").isEmpty() || ShadowToast.getLatestToast() != null);
        return screen;
    }

    @Test
    public void showsTheWeatherOfTheCityTheDeviceIsIn() throws Exception {
        Device.placeAt(38.72, -9.14, "Lisbon");
        WeatherInfo screen = openWeather();
        // The date is formatted with today's date and the default locale, in the same pattern the
        // screen is expected to use.
        assertEquals(new SimpleDateFormat("E dd/MM/yy", Locale.getDefault()).format(new Date()), text(screen, R.id.txtDate));
        // The device is at 38.72, -9.14, but the expected coordinates are the server row's 38.7167
        // and -9.1333: the city is found by the geocoder's name, and the row's coordinates are
        // shown.
        assertEquals("Lisbon", text(screen, R.id.txtCity));
        assertEquals("PT", text(screen, R.id.txtCountry));
        // The file's 17.2 must show as 18, and Helsinki's -2.6 as -2; both are the temperature
        // rounded up.
        assertEquals("18", text(screen, R.id.txtTemp));
        assertEquals("72%", text(screen, R.id.txtHumidity));
        assertEquals("1021 mbar", text(screen, R.id.txtAirPressure));
        // The wind of 4.1 m/s times 3.6 gives 14.76 km/h.
        assertEquals("14.76 km/h", text(screen, R.id.txtWind));
        assertEquals("scattered clouds", text(screen, R.id.txtDesc));
        assertEquals("03d", text(screen, R.id.txtCloud));
        // A visibility of 9000 m shows as 9.0 km.
        assertEquals("9.0 km", text(screen, R.id.txtVisibility));
        // With timezone 0, sunrise 1765786000 seconds taken mod one day is 29200 s, that is
        // 08:06:40; sunset gives 64000 s, that is 17:46:40.
        assertEquals("08:06:40", text(screen, R.id.txtSunrise));
        assertEquals("17:46:40", text(screen, R.id.txtSunset));
        assertEquals("38.7167", text(screen, R.id.txtLatitude));
        assertEquals("-9.1333", text(screen, R.id.txtLongitude));
        ImageView icon = screen.findViewById(R.id.weatherimg);
        // The icon comes through Picasso from the local server on another thread, so the test
        // waits for the drawable.
        Device.idleUntil(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());

        Device.placeAt(60.17, 24.94, "Helsinki");
        WeatherInfo second = openWeather();
        assertEquals("Helsinki", text(second, R.id.txtCity));
        assertEquals("-2", text(second, R.id.txtTemp));
        assertEquals("snow", text(second, R.id.txtDesc));
        // Helsinki's answer has no visibility.
        assertEquals("Visibility", text(second, R.id.txtVisibility));
        // Helsinki's clocks are two hours ahead of UTC in December.
        assertEquals("09:21:00", text(second, R.id.txtSunrise));
        // Helsinki's sunrise mod one day is 26460 s, 07:21:00, and its sunset 47520 s, 13:12:00;
        // the row's timezone of 7200 s adds two hours to both.
        assertEquals("15:12:00", text(second, R.id.txtSunset));
    }

    @Test
    public void aPlaceWithoutAnAddressShowsAToastAndAnUnknownCityLeavesTheLayout() throws Exception {
        // A null locality leaves the address list empty, so the screen reports through a toast
        // instead of asking the server.
        Device.placeAt(0, 0, null);
        WeatherInfo screen = openWeather();
        // The toast carries the text of the index exception on the empty list, so the city text
        // keeps its layout default.
        assertEquals("Index 0 out of bounds for length 0", ShadowToast.getTextOfLatestToast());
        assertEquals("City", text(screen, R.id.txtCity));

        Device.placeAt(51.5, 0.1, "Atlantis");
        screen = openWeather();
        // An unknown city makes the server answer 404; the screen logs that answer under its tag
        // and sets no texts.
        assertTrue(ShadowLog.getLogsForTag("weateherDetail").get(0).msg.contains("404"));
        assertEquals("City", text(screen, R.id.txtCity));
        assertEquals("Temperature", text(screen, R.id.txtTemp));
        // openWeather reset the toasts, so null shows that the 404 answer raised no toast.
        assertEquals(null, ShadowToast.getLatestToast());
    }
}
