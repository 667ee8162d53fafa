/* Stand-in for MPAndroidChart's Description: the chart's description component; only its enabled
 * switch is set by the callers. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
