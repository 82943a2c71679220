/*
 * An ArrayAdapter that, while `hintEnabled` is true, reports one fewer item than it holds, keeping
 * the last entry out of the count.
 */
package com.veltalia.stashdealvendor.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class HintAdapter<T> extends ArrayAdapter<T> {

    private boolean hintEnabled = true;


    public HintAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // For example, 4 items report 3, and an empty list reports 0, not -1.
        return hintEnabled && count > 0 ? count - 1 : count;
    }


}
