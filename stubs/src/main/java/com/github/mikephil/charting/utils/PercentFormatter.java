// Stand-in for MPAndroidChart's PercentFormatter (v2 API): writes a value with one decimal and a
// percent sign, e.g. 16.666 as "16.7 %".
package com.github.mikephil.charting.utils;

public class PercentFormatter {

    public String getFormattedValue(float value) {
        return String.format("%.1f %%", value);
    }
}
