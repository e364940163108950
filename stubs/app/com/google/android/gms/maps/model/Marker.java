/* Part of the stand-in for the Google Maps SDK, a map renderer that is not rebuilt here. */
package com.google.android.gms.maps.model;

public final class Marker {

    /** The map that shows and hides this marker's info window. */
    public interface Host {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);
    }

    private final Host host;
    private final String title;
    private final String snippet;
    private boolean infoWindowShown;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        // The options' position is dropped, so there is no getPosition(), unlike the SDK's Marker.
        title = options.title;
        snippet = options.snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
