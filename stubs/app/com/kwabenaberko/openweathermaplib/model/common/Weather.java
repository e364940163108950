/* Part of the stand-in for the OpenWeatherMap client library: one entry of "weather". */
package com.kwabenaberko.openweathermaplib.model.common;

import org.json.JSONObject;

public class Weather {

    private final String description;
    private final String icon;

    public Weather(JSONObject json) {
        description = json.optString("description");
        icon = json.optString("icon");
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
