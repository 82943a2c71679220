/*
 * Single-select list of deal categories shown as checkbox rows. Each checkbox gets a listener that
 * keeps the selected flags and the selectedCategory, currentCategory and previousCategory fields
 * in step, so checking one row unchecks the row checked before it. getCurrentCategory returns the
 * checked category, or null once it is unchecked. setCategories replaces the rows and clears all
 * three fields.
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
import com.veltalia.stashdealvendor.apiCore.DealCategory;
import com.veltalia.stashdealvendor.application.MyApplication;

import java.util.List;

public class DealCategoryListAdapter extends RecyclerView.Adapter {

    private List<DealCategory> categories;
    /**
     * Set only inside the listener, to a copy of the old selection, and cleared again before the
     * listener finishes its work.
     */
    private DealCategory previousCategory;
    private DealCategory currentCategory;
    private LayoutInflater inflater;
    /**
     * Last category checked. Unlike currentCategory, it is kept when that category is unchecked,
     * so checking it again takes the early return below.
     */
    private DealCategory selectedCategory;


    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private CheckBox checkBox;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.category_name_tv);
            checkBox = itemView.findViewById(R.id.category_cb);
        }

        public void bind(final DealCategory category) {
            nameView.setText(category.getName());

            // Single selection: checking a category unchecks the one checked before it
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    category.setSelected(isChecked);

                    if (isChecked) {
                        // The copy is taken before selectedCategory moves on, so the old row can
                        // still be found and unchecked at the end.
                        if (selectedCategory != null) {
                            previousCategory = new DealCategory(selectedCategory);
                        }
                        category.setSelected(isChecked);
                        // Checking the category that is already selected just refreshes the
                        // references, drops the copy taken above, and stops here.
                        if (selectedCategory != null && selectedCategory.getCategoryId().equalsIgnoreCase(category.getCategoryId())) {
                            // Rebinding the selected row into a holder whose checkbox was
                            // unchecked fires this listener through setChecked; returning here
                            // stops that from unselecting anything or redrawing the list in the
                            // middle of a bind.
                            selectedCategory = category;
                            currentCategory = category;
                            previousCategory = null;
                            return;
                        }
                        selectedCategory = category;
                        currentCategory = category;
                    } else {
                        // Unchecking clears currentCategory only if it is this category, matched
                        // by id ignoring case; selectedCategory is left unchanged.
                        if (currentCategory != null && currentCategory.getCategoryId().equalsIgnoreCase(category.getCategoryId())) {
                            currentCategory = null;
                        }
                    }
                    // Example: A is checked and the user taps B. previousCategory becomes a copy
                    // of A, and B becomes selected and current. The row equal to that copy, found
                    // through indexOf and so by equals, is then marked unselected, and the redraw
                    // unchecks A's checkbox.
                    if (previousCategory != null) {
                        categories.get(categories.indexOf(previousCategory)).setSelected(false);
                        previousCategory = null;
                        notifyDataSetChanged();
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            // The listener is set before this call, so the change fired on a recycled holder acts
            // on this category and not on the row the holder showed before.
            checkBox.setChecked(category.isSelected());
        }

    }

    public DealCategoryListAdapter(List<DealCategory> categories) {
        this.categories = categories;
        inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CategoryViewHolder inflateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = inflater.inflate(R.layout.category_single_item, parent, false);
        return new CategoryViewHolder(itemView);
    }

    public DealCategory getCurrentCategory() {
        return currentCategory;
    }

    public void bindViewHolder(CategoryViewHolder holder, int position) {
        DealCategory category = categories.get(position);
        holder.bind(category);
    }

    /**
     * A null or empty list clears the current list in place, which empties the caller's list too.
     * The selection belonged to the old rows, so it is dropped either way.
     */
    public void setCategories(List<DealCategory> categories) {
        selectedCategory = null;
        currentCategory = null;
        previousCategory = null;
        if (categories != null && categories.size() != 0) {
            this.categories = categories;
            notifyDataSetChanged();
        } else if (this.categories != null) {
            this.categories.clear();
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
