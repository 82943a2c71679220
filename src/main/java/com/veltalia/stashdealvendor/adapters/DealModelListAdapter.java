/*
 * Lists deal models with checkboxes and lets at most one of them stay checked, exposing the choice
 * through getSelectedModel. Checking a row records it as both lastCheckedModel and selectedModel.
 * If another row was checked before, a copy of that row is held in previousModel and used to find
 * and clear the old row's flag, and a full rebind then unchecks its box. setModels swaps the rows
 * and forgets the choice.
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
import com.veltalia.stashdealvendor.apiCore.Dealmodeal;
import com.veltalia.stashdealvendor.application.MyApplication;

import java.util.List;

public class DealModelListAdapter extends RecyclerView.Adapter {
    private List<Dealmodeal> models;
    private LayoutInflater inflater;
    /**
     * The current choice, or null once its row has been unchecked.
     */
    private Dealmodeal selectedModel;
    /**
     * The row checked most recently. Unchecking a row does not clear it.
     */
    private Dealmodeal lastCheckedModel;
    /**
     * Non-null only while a check is being handled, when it holds the copy of the row to uncheck.
     */
    private Dealmodeal previousModel;

    public DealModelListAdapter(List<Dealmodeal> models) {
        this.models = models;
        inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createModelHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindModelHolder((ModelViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public ModelViewHolder createModelHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.category_single_item, parent, false);
        return new ModelViewHolder(view);
    }

    public Dealmodeal getSelectedModel() {
        return selectedModel;
    }

    public void bindModelHolder(ModelViewHolder holder, int position) {
        holder.bindModel(models.get(position));
    }

    public class ModelViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView nameView;

        public ModelViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.category_name_tv);
            checkBox = view.findViewById(R.id.category_cb);
        }

        public void bindModel(final Dealmodeal model) {
            nameView.setText(model.getName());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    model.setSelected(isChecked);
                    if (isChecked) {
                        if (lastCheckedModel != null) {
                            // Example: with A checked, checking B copies A here and sets both
                            // lastCheckedModel and selectedModel to B. The step below then finds
                            // A, clears its flag and rebinds, so A's box shows unchecked.
                            previousModel = new Dealmodeal(lastCheckedModel);
                        }
                        model.setSelected(isChecked);
                        // Rechecking the already-chosen model drops the copy taken above and
                        // returns before the uncheck step, so it stays selected.
                        if (lastCheckedModel != null && lastCheckedModel.getModelId().equalsIgnoreCase(model.getModelId())) {
                            lastCheckedModel = model;
                            selectedModel = lastCheckedModel;
                            previousModel = null;
                            return;
                        } else {
                            lastCheckedModel = model;
                            selectedModel = model;
                        }
                    } else {
                        // Unchecking clears the choice only if this row is the selected model,
                        // compared by model id.
                        if (selectedModel != null && selectedModel.getModelId().equalsIgnoreCase(model.getModelId())) {
                            selectedModel = null;
                        }
                    }
                    // Only one model stays checked: uncheck the previously checked one
                    if (previousModel != null) {
                        // The copy is found in models through indexOf and therefore through
                        // Dealmodeal's equals.
                        models.get(models.indexOf(previousModel)).setSelected(false);
                        previousModel = null;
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
            // Set after the listener, so the restored state passes through the listener for the
            // model now bound.
            checkBox.setChecked(model.isSelected());
        }
    }

    /**
     * The choice belonged to the old rows, so it is dropped with them.
     */
    public void setModels(List<Dealmodeal> list) {
        selectedModel = null;
        lastCheckedModel = null;
        previousModel = null;
        if (list == null || list.size() == 0) {
            if (models != null) {
                models.clear();
                notifyDataSetChanged();
            }
        } else {
            models = list;
            notifyDataSetChanged();
        }
    }

}
