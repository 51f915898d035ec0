package com.quararex.db;

import android.graphics.Bitmap;

/**
 * One shipment-type icon of BitmapsImagesList with its label.
 */
public class BitmapsImages {

    private Bitmap bitmap;
    private String label;

    public BitmapsImages(Bitmap bitmap, String label) {
        this.bitmap = bitmap;
        this.label = label;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getLabel() {
        return label;
    }
}
