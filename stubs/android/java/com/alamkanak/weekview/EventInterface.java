// Stand-in for Android Week View (com.alamkanak.weekview, the app's modified fork), which no
// registry reachable here serves. Marker for the app object a WeekViewEvent carries (setData).
package com.alamkanak.weekview;

public interface EventInterface {
}
