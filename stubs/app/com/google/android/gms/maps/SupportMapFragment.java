/*
 * Stand-in for the Google Maps SDK's map fragment, a map renderer that is not rebuilt here: its
 * view is a plain map area that draws no map and holds the info window of its map's markers.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Draws no map: the view is a plain coloured frame, unlike the SDK's fragment, which
        // renders map tiles.
        FrameLayout area = new FrameLayout(inflater.getContext());
        area.setBackgroundColor(0xFFC8E6C9);
        return area;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        map = new GoogleMap((ViewGroup) view);
        for (OnMapReadyCallback callback : waiting) {
            getMapAsync(callback);
        }
        waiting.clear();
    }

    /** The map is handed over on the main thread, once the fragment's view is made. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            GoogleMap ready = map;
            getView().post(() -> callback.onMapReady(ready));
        }
    }
}
