// Stand-in for MPAndroidChart's PieDataSet (v2 API): the slice entries and their colours, used in
// turn (one grey colour until setColors is called).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<Entry> yVals;
    private final String label;
    private List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
        // Unlike MPAndroidChart, whose data sets start with a single light blue colour, every
        // slice here is grey until setColors is called.
        colors.add(Color.GRAY);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public List<Integer> getColors() {
        return colors;
    }
}
