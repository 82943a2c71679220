// Stand-in for the ExpandableLayout library (com.github.aakira:expandable-layout), which no
// registry reachable here serves. Builds the interpolator named by one of the library's
// constants; only the constant the app uses is provided.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;

public class Utils {
    public static final int LINEAR_OUT_SLOW_IN_INTERPOLATOR = 9;

    public static TimeInterpolator createInterpolator(int interpolatorType) {
        switch (interpolatorType) {
            case LINEAR_OUT_SLOW_IN_INTERPOLATOR:
                return new LinearOutSlowInInterpolator();
            default:
                throw new IllegalArgumentException(
                        "interpolator type " + interpolatorType + " is not provided by this stand-in");
        }
    }
}
