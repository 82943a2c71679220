// Stand-in for the ExpandableLayout library (com.github.aakira:expandable-layout), which no
// registry reachable here serves. Callbacks fired by ExpandableLinearLayout when it opens or closes.
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onAnimationStart();

    void onAnimationEnd();

    /** Fired before the layout opens. */
    void onPreOpen();

    /** Fired before the layout closes. */
    void onPreClose();

    /** Fired once the layout is open. */
    void onOpened();

    /** Fired once the layout is closed. */
    void onClosed();
}
