/* Plain stand-in for Google Maps (Google Play services), which can't be had here: only the members the app calls. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker's picture: a decoded image, or null for the default marker. */
public final class BitmapDescriptor {

    /** Stand-in only: the picture, for a test to read. */
    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
