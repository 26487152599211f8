// Stand-in for MPAndroidChart's Legend (v2 API): only the on/off switch; the stand-in PieChart
// draws no legend.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
