// Stand-in for MPAndroidChart 2.x, which no registry serves: one value of a chart, at its x index.
package com.github.mikephil.charting.data;

public class Entry {

    private final float val;

    public Entry(float val, int xIndex) {
        // The x index is dropped here, unlike the library, which keeps it; slices pair with labels
        // by list position.
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
