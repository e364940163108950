/* Part of the stand-in for the OpenWeatherMap client library: the current-weather answer. */
package com.kwabenaberko.openweathermaplib.model.currentweather;

import com.kwabenaberko.openweathermaplib.model.common.Weather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CurrentWeather {

    private final Coord coord;
    private final List<Weather> weather = new ArrayList<>();
    private final Main main;
    private final Wind wind;
    private final Sys sys;
    private final Long visibility;
    private final long timezone;
    private final String name;

    public CurrentWeather(JSONObject json) throws JSONException {
        coord = new Coord(json.getJSONObject("coord"));
        JSONArray entries = json.getJSONArray("weather");
        for (int i = 0; i < entries.length(); i++) {
            weather.add(new Weather(entries.getJSONObject(i)));
        }
        main = new Main(json.getJSONObject("main"));
        wind = new Wind(json.getJSONObject("wind"));
        sys = new Sys(json.getJSONObject("sys"));
        visibility = json.has("visibility") ? json.getLong("visibility") : null;
        timezone = json.optLong("timezone");
        name = json.optString("name");
    }

    public Coord getCoord() {
        return coord;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public Sys getSys() {
        return sys;
    }

    /** Meters; null when the answer has none. */
    public Long getVisibility() {
        return visibility;
    }

    /** Shift from UTC in seconds. */
    public long getTimezone() {
        return timezone;
    }

    public String getName() {
        return name;
    }

    public static class Coord {
        private final double lat;
        private final double lon;

        Coord(JSONObject json) {
            lat = json.optDouble("lat");
            lon = json.optDouble("lon");
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }

    public static class Main {
        private final double temp;
        private final double tempMin;
        private final double tempMax;
        private final int pressure;
        private final int humidity;
        private final int seaLevel;

        Main(JSONObject json) {
            temp = json.optDouble("temp");
            tempMin = json.optDouble("temp_min");
            tempMax = json.optDouble("temp_max");
            pressure = json.optInt("pressure");
            humidity = json.optInt("humidity");
            seaLevel = json.optInt("sea_level");
        }

        public double getTemp() {
            return temp;
        }

        public double getTempMin() {
            return tempMin;
        }

        public double getTempMax() {
            return tempMax;
        }

        /** hPa, which is mbar. */
        public int getPressure() {
            return pressure;
        }

        /** Percent. */
        public int getHumidity() {
            return humidity;
        }

        public int getSeaLevel() {
            return seaLevel;
        }
    }

    public static class Wind {
        private final double speed;

        Wind(JSONObject json) {
            speed = json.optDouble("speed");
        }

        public double getSpeed() {
            return speed;
        }
    }

    public static class Sys {
        private final String country;
        private final long sunrise;
        private final long sunset;

        Sys(JSONObject json) {
            country = json.optString("country");
            sunrise = json.optLong("sunrise");
            sunset = json.optLong("sunset");
        }

        public String getCountry() {
            return country;
        }

        /** Unix seconds. */
        public long getSunrise() {
            return sunrise;
        }

        /** Unix seconds. */
        public long getSunset() {
            return sunset;
        }
    }
}
