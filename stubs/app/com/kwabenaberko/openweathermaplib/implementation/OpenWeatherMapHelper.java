/*
 * Stand-in for the OpenWeatherMap client library, which no registry serves: a working client of
 * the service's current-weather request. The service's address is a setting, the system property
 * "openweathermap.base.url"; runs and tests point it at the server replacement on this machine.
 */
package com.kwabenaberko.openweathermaplib.implementation;

import android.os.Handler;
import android.os.Looper;

import com.kwabenaberko.openweathermaplib.implementation.callback.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.model.currentweather.CurrentWeather;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class OpenWeatherMapHelper {

    public static final String BASE_URL_PROPERTY = "openweathermap.base.url";
    private static final String DEFAULT_BASE_URL = "https://api.openweathermap.org/data/2.5/";

    private final String apiKey;
    private String units = "standard";
    private String language = "en";

    public OpenWeatherMapHelper(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /** Asks on a worker thread and answers on the main thread. */
    public void getCurrentWeatherByCityName(String city, CurrentWeatherCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // The base address can be changed through the system property, while the library
                // always calls the public service.
                String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) + "weather?q=" + encode(city)
                        + "&units=" + encode(units) + "&lang=" + encode(language) + "&appid=" + encode(apiKey);
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code + ": " + read(connection.getErrorStream()));
                    }
                    CurrentWeather weather = new CurrentWeather(new JSONObject(read(connection.getInputStream())));
                    main.post(() -> callback.onSuccess(weather));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                main.post(() -> callback.onFailure(e));
            }
        }).start();
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream body = in) {
            return IOUtils.toString(body, StandardCharsets.UTF_8);
        }
    }
}
