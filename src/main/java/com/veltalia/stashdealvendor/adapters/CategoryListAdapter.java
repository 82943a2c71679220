/*
 * Multi-select list of business categories shown as checkbox rows. Checking or unchecking a row
 * updates that category's selected flag and the adapter's selectedCategories list, which callers
 * read through getSelectedCategories. A tap anywhere on the row toggles its checkbox through the
 * same listener. selectCategories marks rows as checked from outside, and setCategories replaces
 * the rows and drops the selection.
 */
package com.veltalia.stashdealvendor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiCore.BusinessCategory;
import com.veltalia.stashdealvendor.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter {

    /**
     * The list passed in is kept without copying, so later changes made by either side show up on
     * the other.
     */
    private List<BusinessCategory> categories;
    private LayoutInflater inflater;
    /**
     * Holds the adapter's own category instances in the order they were checked; contains and
     * remove match by equals.
     */
    private ArrayList<BusinessCategory> selectedCategories;

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private CheckBox checkBox;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.category_name_tv);
            checkBox = itemView.findViewById(R.id.category_cb);
        }

        public void bind(final BusinessCategory category) {
            nameView.setText(category.getName());
            // The new listener is attached before setChecked below because a recycled holder still
            // carries the previous row's listener; calling setChecked first would fire that old
            // listener and change the wrong category.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    category.setSelected(isChecked);
                    if (isChecked) {
                        // One entry per equal category, added at the end when it is checked, so
                        // the list follows checking order. A check restored on rebind keeps its
                        // place.
                        if (!selectedCategories.contains(category)) {
                            selectedCategories.add(category);
                        }
                    } else {
                        selectedCategories.remove(category);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            checkBox.setChecked(category.isSelected());
        }
    }

    public CategoryListAdapter(List<BusinessCategory> categories) {
        this.categories = categories;
        selectedCategories = new ArrayList<BusinessCategory>();
        inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CategoryViewHolder inflateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = inflater.inflate(R.layout.category_single_item, parent, false);
        return new CategoryViewHolder(itemView);
    }

    /**
     * Returns the live list, not a copy; setCategories swaps in a new list, so a reference taken
     * before that call stops updating.
     */
    public ArrayList<BusinessCategory> getSelectedCategories() {
        return selectedCategories;
    }

    public void bindViewHolder(CategoryViewHolder holder, int position) {
        BusinessCategory category = categories.get(position);
        holder.bind(category);
    }

    /**
     * A null or empty argument clears the current list in place, which also empties the list the
     * caller handed in earlier; if there is no current list, nothing happens. Whenever rows
     * change, the selection is reset.
     */
    public void setCategories(List<BusinessCategory> categories) {
        if (categories != null && categories.size() != 0) {
            this.categories = categories;
            selectedCategories = new ArrayList<BusinessCategory>();
            notifyDataSetChanged();
        } else if (this.categories != null) {
            this.categories.clear();
            selectedCategories = new ArrayList<BusinessCategory>();
            notifyDataSetChanged();
        }
    }

    /**
     * Each given category is matched by equals against the adapter's list, and the adapter's own
     * instance is marked and added, so a later uncheck removes it. Null entries, unknown
     * categories and a null or empty argument are ignored. Example: rows [A, B, C] with [B, X]
     * marks B and adds it, and ignores X.
     */
    public void selectCategories(List<BusinessCategory> categories) {
        if (categories != null && categories.size() != 0) {
            for (BusinessCategory category : categories) {
                if (category != null) {
                    int position = this.categories.indexOf(category);
                    if (position != -1) {
                        this.categories.get(position).setSelected(true);
                        if (selectedCategories.indexOf(this.categories.get(position)) == -1) {
                            selectedCategories.add(this.categories.get(position));
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
