/*
 * Lists the vendor's locations with checkboxes and records the checked ones in two places: each
 * location's selected flag and selectedLocations, which callers read through getSelectedLocations.
 * Binding installs the checkbox listener before restoring the stored state, so the restore updates
 * the location now bound. checkLocations preselects locations from a list of ids, and setLocations
 * swaps the rows and starts with an empty selection list.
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
import com.veltalia.stashdealvendor.apiCore.DealVendorlocation;
import com.veltalia.stashdealvendor.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class DealLocationsListAdapter extends RecyclerView.Adapter {
    private List<DealVendorlocation> locations;
    private LayoutInflater inflater;
    private ArrayList<DealVendorlocation> selectedLocations;

    public DealLocationsListAdapter(List<DealVendorlocation> locations) {
        this.locations = locations;
        selectedLocations = new ArrayList<>();
        inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLocationHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindLocationHolder((LocationViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public LocationViewHolder createLocationHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.category_single_item, parent, false);
        return new LocationViewHolder(view);
    }

    /**
     * Returns the live list, not a copy. setLocations replaces this list, so a reference taken
     * earlier stops tracking the selection after that call.
     */
    public ArrayList<DealVendorlocation> getSelectedLocations() {
        return selectedLocations;
    }

    public void bindLocationHolder(LocationViewHolder holder, int position) {
        holder.bindLocation(locations.get(position));
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView nameView;

        public LocationViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.category_name_tv);
            checkBox = view.findViewById(R.id.category_cb);
        }

        public void bindLocation(final DealVendorlocation location) {
            nameView.setText(location.getLocation());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    location.setSelected(isChecked);
                    // Removing before adding keeps at most one entry per location, by equals, when
                    // the same box is reported checked again.
                    selectedLocations.remove(location);
                    if (isChecked) {
                        selectedLocations.add(location);
                    }
                }
            });
            // A tap anywhere on the row toggles the checkbox, which in turn runs the listener
            // above.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            // Runs after the listener is set, so a recycled holder updates the newly bound
            // location and not the one it showed before.
            checkBox.setChecked(location.isSelected());
        }
    }

    /**
     * A null or empty list clears the held list in place. The selected flags on the location
     * objects are left as they were.
     */
    public void setLocations(List<DealVendorlocation> list) {
        if (list == null || list.size() == 0) {
            if (locations != null) {
                locations.clear();
                selectedLocations = new ArrayList<>();
                notifyDataSetChanged();
            }
        } else {
            locations = list;
            selectedLocations = new ArrayList<>();
            notifyDataSetChanged();
        }
    }

    /**
     * Each id is looked up with a probe object that carries only that id, through indexOf and so
     * through DealVendorlocation's equals. Ids with no match are ignored. A null or empty list
     * does nothing, and otherwise the rows are rebound once at the end.
     */
    public void checkLocations(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        } else {
            for(String locationId : list) {
                DealVendorlocation loc = new DealVendorlocation();
                loc.setLocationId(locationId);
                int index = locations.indexOf(loc);
                if(index != -1) {
                    DealVendorlocation l = locations.get(index);
                    if(l != null) {
                        l.setSelected(true);
                        selectedLocations.add(locations.get(index));
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
}
