/* Part of the stand-in for the Google Maps SDK, a map renderer that is not rebuilt here. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
