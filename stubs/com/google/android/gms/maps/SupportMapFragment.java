/* Plain stand-in for Google Maps (Google Play services), which can't be had here: only the members the app calls. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * The map's view: a frame holding a frame with the map surface (child 0) and the built-in buttons
 * (child 1: my location, zoom in, zoom out). getMap() is null until the view exists.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0xCC, 0xE5, 0xCC));
        RelativeLayout buttons = new RelativeLayout(context);
        for (String label : new String[] {"Mijn locatie", "+", "-"}) {
            Button button = new Button(context);
            button.setText(label);
            buttons.addView(button, new RelativeLayout.LayoutParams(size, size));
        }
        FrameLayout parent = new FrameLayout(context);
        parent.addView(surface);
        parent.addView(buttons);
        FrameLayout root = new FrameLayout(context);
        root.addView(parent);
        map = new GoogleMap(new UiSettings(surface, buttons));
        return root;
    }

    public final GoogleMap getMap() {
        return map;
    }
}
