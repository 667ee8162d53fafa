/* Stand-in for MPAndroidChart's ComponentBase: the enabled switch shared by the chart's axes and
 * description; it keeps its value. */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }
}
