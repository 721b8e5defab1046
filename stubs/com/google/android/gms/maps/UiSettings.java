/* Plain stand-in for Google Maps (Google Play services), which can't be had here: only the members the app calls. */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;

/** Switches the map surface's gestures and the built-in buttons of SupportMapFragment's view. */
public final class UiSettings {

    private final View surface;
    private final ViewGroup buttons;

    UiSettings(View surface, ViewGroup buttons) {
        this.surface = surface;
        this.buttons = buttons;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        surface.setEnabled(enabled);
    }

    /**
     * Shown without the my-location layer, unlike Google Maps.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
        show(enabled, 0);
    }

    public void setZoomControlsEnabled(boolean enabled) {
        show(enabled, 1, 2);
    }

    private void show(boolean enabled, int... indexes) {
        for (int index : indexes) {
            buttons.getChildAt(index).setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }
}
