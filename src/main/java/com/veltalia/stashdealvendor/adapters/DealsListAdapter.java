/*
 * Shows deals in a RecyclerView and lets them be narrowed by a text match on the deal id. Two
 * lists are kept. `deals` is what is counted and bound. `allDeals` is the full copy that the
 * filter searches. `setDeals` replaces both lists, while filter results replace only `deals`, so a
 * later query can bring back rows an earlier one dropped. `onCreateViewHolder` and
 * `onBindViewHolder` hand off to `createDealViewHolder` and `bindDealViewHolder`.
 */
package com.veltalia.stashdealvendor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.ActiveDealsData;
import com.veltalia.stashdealvendor.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class DealsListAdapter extends RecyclerView.Adapter  implements Filterable {

    
    /**
     * The list now shown. `getItemCount` and binding read it, and `publishResults` swaps it for
     * the filtered list.
     */
    private List<ActiveDealsData> deals;

    private LayoutInflater inflater;
    /**
     * The unfiltered source that `performFiltering` searches. It is never replaced by filter
     * results.
     */
    private ArrayList<ActiveDealsData> allDeals = new ArrayList<>();
    /**
     * One filter is made per adapter, and `getFilter` returns that same instance each time.
     */
    private final CustomFilter filter;


    public DealsListAdapter(final List<ActiveDealsData> deals) {

        // allDeals is filled here and renewed by setDeals, so filtering works from the deals last
        // given.
        allDeals.addAll(deals);
        // This keeps the caller's list itself, so clearing later also changes that list.
        this.deals = deals;
        inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        filter = new CustomFilter(this);
    }

    public DealsViewHolder createDealViewHolder(final ViewGroup parent, final int viewType) {
        // Passing `parent` with `attachToRoot` false lets the row's layout params resolve while
        // RecyclerView attaches the row itself.
        final View rowView = inflater.inflate(R.layout.deals_single_layout, parent, false);
        return new DealsViewHolder(rowView);
    }

    public void bindDealViewHolder(final DealsViewHolder dealViewHolder, final int position) {
        dealViewHolder.bind(deals.get(position));
    }

    /**
     * Updates list and notifies the data to adapter
     *
     * @param deals : New deals data
     */
    public void setDeals(final List<ActiveDealsData> deals) {

        // A null or empty argument empties the current shown list in place and resets `allDeals`.
        // For example, `setDeals` with an empty list while 3 deals are shown leaves `getItemCount`
        // at 0. If `this.deals` is also null, nothing changes.
        if (deals != null && deals.size() != 0) {
            this.deals = deals;
            allDeals = new ArrayList<>(deals);
            this.notifyDataSetChanged();
        } else if (this.deals != null) {
            this.deals.clear();
            allDeals = new ArrayList<>();
            this.notifyDataSetChanged();
        }
    }

    public class CustomFilter extends Filter {
        private DealsListAdapter adapter;

        private CustomFilter(DealsListAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filtering builds a new list from allDeals on the filter's thread. constraint must not
            // be null, since length() is called on it. An empty constraint restores every deal.
            final List<ActiveDealsData> filtered = new ArrayList<>();
            final FilterResults results = new FilterResults();
            if (constraint.length() == 0) {
               filtered.addAll(allDeals);
            } else {
                // Both sides are lowercased, so the match is a case-insensitive substring test.
                // The length check runs before trim, so a constraint of only spaces becomes "" and
                // keeps every deal whose id is non-null.
                final String filterPattern = constraint.toString().toLowerCase().trim();
                for (final ActiveDealsData deal : allDeals) {
                    // Null deals and deals with a null id never match a non-empty constraint.
                    if (deal != null && deal.getDealId() != null && deal.getDealId().toLowerCase().contains(filterPattern)) {
                        filtered.add(deal);
                    }
                }
            }
            System.out.println("Count Number " + filtered.size());
            // publishResults shows results.values on the UI thread.
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            System.out.println("Count Number 2 " + ((List<ActiveDealsData>) results.values).size());
            // Only `deals` changes here. `allDeals` keeps the full set for the next query.
            deals = (List<ActiveDealsData>) results.values;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getItemCount() {
        // After filtering, this is the size of the filtered list, not of `allDeals`.
        return deals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because `onCreateViewHolder` only ever creates `DealsViewHolder` rows.
        bindDealViewHolder((DealsViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDealViewHolder(parent,viewType);
    }


}
