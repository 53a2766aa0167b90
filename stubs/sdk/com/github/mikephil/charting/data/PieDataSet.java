// Stand-in for MPAndroidChart 2.x, which no registry serves: the slices of a pie chart and their colours
// (taken in turn, again from the first when there are fewer colours than slices).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<Entry> entries;
    private List<Integer> colors = new ArrayList<Integer>();
    private float sliceSpace;

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    // Degrees left blank between slices.
    public void setSliceSpace(float degrees) {
        // No range check here; the library clamps the space to 0..45 degrees.
        sliceSpace = degrees;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    // Slices are never highlighted here, so there is nothing to shift.
    public void setSelectionShift(float shift) {
    }

    // Values are not drawn on the slices here.
    public void setDrawValues(boolean draw) {
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        // An empty colour list gives grey here; the library's data set starts with one default
        // colour instead.
        return colors.isEmpty() ? 0xFF888888 : colors.get(index % colors.size());
    }
}
