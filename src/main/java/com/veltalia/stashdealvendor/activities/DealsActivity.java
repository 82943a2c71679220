/*
 * Shows the vendor's active deals as a paged list that can be sorted by price or expiry date and
 * filtered by a search text. Each sort handler, the search icon and clearing the search box
 * replace the deals list, set sortColumn and sortOrder, reset pageNumber to 1 and call loadDeals.
 * loadDeals sends the current query through a DealsMapper and appends the returned page to deals,
 * and showDeals then hands that list to the adapter. loadData restarts the list at page 1 and
 * loadMore asks for the next page. setupContent must run after the layout is set, and its
 * setDefaultQuery makes the first request sorted by price ascending with 20 deals per page.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalia.stashdealvendor.Mapper.DealsMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.adapters.DealsListAdapter;
import com.veltalia.stashdealvendor.apiResponce.ActiveDealsAPI;
import com.veltalia.stashdealvendor.apiResponce.ActiveDealsData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DealsActivity extends SwipedRecyclerViewActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private TextView noDealsTextView;
    private EditText searchEditText;
    private ImageView searchImageView;

    /**
     * Sent as sortOrder: the expiry and price down-arrow paths use ASC and the two up-arrow
     * handlers use DESC.
     */
    private final String ASC_ORDER = "ASC";
    private final String DESC_ORDER = "DESC";

    /**
     * Values sent as sortColumn.
     */
    private final String EXPIRY_DATE_SORT = "ExpiryDate";
    private final String PRICE_SORT = "Price";

    private DealsListAdapter dealsAdapter;
    /**
     * Holds every page loaded since the last reset. A reset assigns a new list rather than
     * clearing this one, and loadDeals compares references to spot replies that belong to an older
     * list.
     */
    private ArrayList<ActiveDealsData> deals;

    /**
     * 1-based. Every sort or search change resets it to 1 and starts a new list. loadMore
     * adds one, and an empty extra page takes that back off.
     */
    private int pageNumber;
    /**
     * Kept as text and passed to DealsMapper unchanged; setDefaultQuery fixes pageSize at "20".
     */
    private String pageSize;
    private String searchText;
    private String sortColumn;
    private String sortOrder;
    // Set while a cleared search is being reloaded, so that repeated watchers don't reload again
    private boolean searchCleared = false ;

    /**
     * Resets the query to price ascending on a new list and highlights the given arrow, but does
     * not load; every caller follows it with loadDeals.
     */
    private void sortByPrice(View view) {
        deals = new ArrayList<>();
        resetSortArrows();
        sortColumn = PRICE_SORT;
        sortOrder = ASC_ORDER;
        pageNumber = 1;
        view.setBackgroundResource(R.drawable.up_arrow_blue);
    }

    /**
     * Called with the accumulated list after each accepted reply. The search icon's click listener
     * is replaced on every call, while addTextChangedListener adds one more watcher each time.
     */
    private void showDeals(final List<ActiveDealsData> deals) {
        noDealsTextView.setVisibility(View.GONE);
        hideKeyBord(searchEditText);
        if (dealsAdapter == null) {
            dealsAdapter = new DealsListAdapter(deals);
            recyclerView.setAdapter(dealsAdapter);
        } else {
            dealsAdapter.setDeals(deals);
        }

        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search starts over at page 1 sorted by price ascending, highlights the price
                // down arrow and sends the text as typed, including an empty one.
                if (searchEditText != null) {
                    sortByPrice(findViewById(R.id.price_date_down_tv));
                    searchText = searchEditText.getText().toString();
                    loadDeals(false);
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only when the box becomes empty: the first page is reloaded by price
                // ascending with an empty search text.
                if (searchCleared == false && TextUtils.isEmpty(s.toString())) {
                    searchCleared = true;
                    sortByPrice(findViewById(R.id.price_date_down_tv));
                    searchText = "";
                    loadDeals(false);
                    scheduleSearchReset();
                }
            }
        });

        // The no-deals text is shown for an empty list as well as a null one; the adapter has
        // still received the list above.
        if (deals == null || deals.size() == 0) {
            noDealsTextView.setVisibility(View.VISIBLE);
        }
    }

    private void loadDeals(final boolean loadMore) {
        hideKeyBord(searchEditText);
        // pageNumber is sent as text, so page 1 becomes "1".
        DealsMapper dealsMapper = new DealsMapper(sortColumn, sortOrder,
                pageSize, pageNumber + "", searchText);
        // A refresh, search or sort replaces the list; a reply to a request made before it is
        // then dropped.
        final ArrayList<ActiveDealsData> requestedFor = deals;
        dealsMapper.submit(new DealsMapper.DealsListener() {
            @Override
            public void onResult(ActiveDealsAPI response) {
                if (requestedFor != deals) {
                    return;
                }
                // A null response or a null data list only shows a message, leaving the list and
                // the page number as they were.
                if (response == null) {
                    showMessageResource(R.string.invalid_service_responce);
                } else if (response.getData() == null) {
                    showMessage("Unable to get deals list");
                } else if (response.getData().size() == 0 && loadMore) {
                    showMessage("No more deals found");
                    pageNumber--;
                } else {
                    deals.addAll(response.getData());
                    showDeals(deals);
                }
            }
        });
    }

    private void resetArrow(int id) {
        TextView textView = findViewById(id);
        textView.setBackgroundResource(R.drawable.up_arrow);
    }

    /**
     * Sets the page size and clears the search. The empty sortColumn and sortOrder are replaced at
     * once by onPriceDownArrowClick, which also makes the first request.
     */
    private void setDefaultQuery() {
        pageSize = "20";
        searchText = "";
        sortColumn = "";
        pageNumber = 1;
        sortOrder = "";
        resetSortArrows();
        onPriceDownArrowClick(findViewById(R.id.price_date_down_tv));
    }

    /**
     * Returns all four sort arrows to the plain drawable so that the calling handler can highlight
     * only its own arrow; also hides the keyboard.
     */
    private void resetSortArrows() {
        resetArrow(R.id.exp_date_down_tv);
        resetArrow(R.id.exp_date_up_tv);
        resetArrow(R.id.price_date_down_tv);
        resetArrow(R.id.price_date_up_tv);

        hideKeyBord(searchEditText);
    }

    private void scheduleSearchReset() {
        // A new Timer is made on each call, and the task clears the flag 2000 ms later on the
        // timer's thread, so a later clearing of the box reloads again.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                searchCleared = false;
            }
        }, 2000);
    }

    @Override
    protected void setupContent() {
        deals = new ArrayList<>();
        searchEditText = findViewById(R.id.search_editText);
        hideKeyBord(searchEditText);
        searchImageView = findViewById(R.id.search_imageview);
        noDealsTextView = findViewById(R.id.no_deals_found_tv);
        noDealsTextView.setVisibility(View.GONE);

        initViews();
        setupDrawer();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        // Runs after the views are bound, because it resets the arrow backgrounds and hides the
        // keyboard for searchEditText.
        setDefaultQuery();
        setupSections();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();

        // Choosing the Deals item only closes the drawer, and returning false leaves that item not
        // shown as selected; other items go to the base class.
        if (id == R.id.deals) {
            closeDrawer();
            result = false;
        } else {
            result = super.onNavigationItemSelected(item);
        }

        return result;
    }

    @Override
    protected void loadData() {
        // A new list makes any reply still pending for the old one be dropped. The refresh spinner
        // is stopped at once, not when the reply arrives.
        deals = new ArrayList<>();
        pageNumber = 1;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        loadDeals(false);
    }

    @Override
    protected void loadMore() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Keeps the current sort and search; the reply is appended to deals.
        pageNumber += 1;
        loadDeals(true);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does the activity handle
        // back.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupContent, which looks up its views.
        setContentView(R.layout.activity_deals_layout);

        setupContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Refreshes the user info and returns true without adding any menu items.
        updateUserInfo();
        return true;
    }

    /**
     * Expiry date, ascending. Like the other arrow handlers, it takes the clicked arrow view and
     * highlights it.
     */
    public void onExpDownArrowClick(View view) {
        deals = new ArrayList<>();
        resetSortArrows();
        sortColumn = EXPIRY_DATE_SORT;
        sortOrder = ASC_ORDER;
        pageNumber = 1;
        view.setBackgroundResource(R.drawable.up_arrow_blue);
        loadDeals(false);
    }

    public void onExpUpArrowClick(View view) {
        deals = new ArrayList<>();
        resetSortArrows();
        sortColumn = EXPIRY_DATE_SORT;
        sortOrder = DESC_ORDER;
        pageNumber = 1;
        view.setBackgroundResource(R.drawable.up_arrow_blue);
        loadDeals(false);
    }

    public void onPriceDownArrowClick(View view) {
        sortByPrice(view);
        loadDeals(false);
    }

    public void onPriceUpArrowClick(View view) {
        deals = new ArrayList<>();
        resetSortArrows();
        sortColumn = PRICE_SORT;
        sortOrder = DESC_ORDER;
        pageNumber = 1;
        view.setBackgroundResource(R.drawable.up_arrow_blue);
        loadDeals(false);
    }
}
