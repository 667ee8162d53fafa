/* Stand-in for MPAndroidChart's XAxis: an AxisBase that also keeps where its labels go. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition;

    public void setPosition(XAxisPosition position) {
        this.mPosition = position;
    }
}
