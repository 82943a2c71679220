// Stand-in for the ExpandableLayout library (com.github.aakira:expandable-layout), which no
// registry reachable here serves. A LinearLayout whose children are shown while it is expanded and
// hidden while it is collapsed; toggle() switches between the two and reports it to the listener.
// The change is immediate (no height animation), so the interpolator is only kept.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class ExpandableLinearLayout extends LinearLayout {

    private boolean expanded = true;
    private boolean inRecyclerView;
    private TimeInterpolator interpolator;
    private ExpandableLayoutListener listener;
    /** Each child's own visibility, kept while the layout is collapsed and restored on expand. */
    private final Map<View, Integer> savedVisibility = new HashMap<>();

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInRecyclerView(boolean inRecyclerView) {
        this.inRecyclerView = inRecyclerView;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Sets the state at once, without calling the listener. */
    public void setExpanded(boolean expanded) {
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            applyState(getChildAt(i));
        }
        requestLayout();
    }

    /** Opens a closed layout or closes an open one, and tells the listener. */
    public void toggle() {
        boolean open = !expanded;
        if (listener != null) {
            listener.onAnimationStart();
            if (open) {
                listener.onPreOpen();
            } else {
                listener.onPreClose();
            }
        }
        setExpanded(open);
        if (listener != null) {
            listener.onAnimationEnd();
            if (open) {
                listener.onOpened();
            } else {
                listener.onClosed();
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        applyState(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        savedVisibility.remove(child);
    }

    private void applyState(View child) {
        if (expanded) {
            Integer own = savedVisibility.remove(child);
            if (own != null) {
                child.setVisibility(own);
            }
        } else if (!savedVisibility.containsKey(child)) {
            savedVisibility.put(child, child.getVisibility());
            child.setVisibility(GONE);
        }
    }
}
