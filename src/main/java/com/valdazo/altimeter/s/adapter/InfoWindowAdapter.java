/*
 * Supplies Google Maps with a custom info window. It uses one layout_info view, inflated in the
 * constructor and refilled for each marker with its title and snippet. A missing title hides the
 * title line, and a missing snippet shows a placeholder text.
 */
package com.valdazo.altimeter.s.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valdazo.altimeter.s.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {


    private View view;

    private FragmentActivity myContext;

    public InfoWindowAdapter(FragmentActivity context) {
        this.myContext = context;

// Getting view from the layout file layout_info
        LayoutInflater inflater = (LayoutInflater)myContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The single view is reused for every marker, so each field must be set again on every
        // call.
        view = inflater.inflate(R.layout.layout_info, null);

    }

    @Override
    public View getInfoContents(Marker marker) {
        // Hiding an open window and showing it again makes the map ask for its view again, which
        // picks up a snippet set after the window first opened.
        if (marker != null
                && marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
            marker.showInfoWindow();
        }
        // Null tells the map to use default contents; the map calls this only when getInfoWindow
        // returns null.
        return null;
    }


    @Override
    public View getInfoWindow(final Marker marker) {

        String title = marker.getTitle();
        TextView txtTitle = view.findViewById(R.id.title);
        if(title!=null)
        {
            txtTitle.setText(marker.getTitle());
            // Shown again after a marker without a title hid it.
            txtTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            txtTitle.setText("");
            txtTitle.setVisibility(View.GONE);
        }


        String snippet = marker.getSnippet();

        final TextView txtSnippet = view.findViewById(R.id.snippet);

        if(snippet !=null)
        {
            txtSnippet.setText(snippet);
        }
        else
        {
            // This placeholder stays until the marker gets a snippet and its window is drawn
            // again.
            txtSnippet.setText("Fetching data....");

        }

        // Returning the view containing InfoWindow contents
        return view;

    }

}
