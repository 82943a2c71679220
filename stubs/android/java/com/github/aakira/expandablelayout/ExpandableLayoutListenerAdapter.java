// Stand-in for the ExpandableLayout library (com.github.aakira:expandable-layout), which no
// registry reachable here serves. An ExpandableLayoutListener whose methods do nothing, so a
// caller overrides only the ones it needs.
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {
    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
    }

    @Override
    public void onPreOpen() {
    }

    @Override
    public void onPreClose() {
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onClosed() {
    }
}
