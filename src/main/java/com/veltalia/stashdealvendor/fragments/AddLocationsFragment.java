/*
 * Lets a vendor build a list of location rows, each pairing a place picked on a map screen with a
 * typed title, and submit them to the server. Each row is an inner holder whose root view is
 * tagged with the holder itself, so the fragment reaches every holder by walking the container's
 * children instead of keeping a separate list. Rows are numbered by position and renumbered after
 * a delete. Submitting checks every row and stops at the first invalid one; only when all pass
 * does it send one request per location, and failed replies are only logged.
 */
package com.veltalia.stashdealvendor.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.veltalia.stashdealvendor.Mapper.AddLocationMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.activities.GoogleMapAddAddressActivity;
import com.veltalia.stashdealvendor.apiCore.MainLocation;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIData;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.AbstractIBinderCallback;
import com.veltalia.stashdealvendor.callbacks.ApiErrorDialogInterface;
import com.veltalia.stashdealvendor.callbacks.IntentListener;
import com.veltalia.stashdealvendor.core.GeoDataGoogleMap;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.MyEditTextWhiteCursorSR;
import com.veltalia.stashdealvendor.views.MyTextViewSR;

import java.util.ArrayList;

public class AddLocationsFragment extends AbstractFragment {

    private MyTextViewSR addLocationTv;
    /**
     * Holds one root view per row. The child order drives the numbers shown in the titles, and the
     * children are the only record of which rows exist.
     */
    private LinearLayout locationsContainer;
    private MyTextViewSR submitTv;
    /**
     * Assigned in setupViews and used by every holder constructor, so it must be set before the
     * first row is built.
     */
    private LayoutInflater inflater;

    /**
     * Sends a single location in its own request. A null reply, or a status code other than "1",
     * is only logged. A successful reply changes nothing on screen, and the row stays in place.
     */
    private void submitLocation(MainLocation location) {
        new AddLocationMapper(location).submit(new AddLocationMapper.AddLocationListener() {
            @Override
            public void onResult(AbstractAPIData baseData) {
                if (baseData == null) {
                    Utils.logMessage(R.string.invalid_service_responce);
                } else if (!baseData.getStatusCode().equalsIgnoreCase("1")) {
                    Utils.logMessage(baseData.getStatusMessage());
                }
            }
        });
    }


    private void setupViews(View view) {
        // Set first because the default row built at the end of this method inflates its layout
        // through this field. Its numbering also reads locationsContainer, so both must be
        // assigned before any holder is built.
        inflater = (LayoutInflater) MyApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addLocationTv = view.findViewById(R.id.add_location_tv);
        locationsContainer = view.findViewById(R.id.locations_linear);
        addLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder is built, and so numbered, before its view is added, which is why
                // bindViews counts the existing children plus one.
                AddLocationHolder addLocationHolder = new AddLocationHolder();
                locationsContainer.addView(addLocationHolder.getView());
            }
        });
        submitTv = view.findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitButtonClick(v);
            }
        });
        //Add default location
        AddLocationHolder addLocationHolder = new AddLocationHolder();
        // Built last so the screen always opens with one row. Because the container is still empty
        // when it is created, this row gets no visible delete icon.
        locationsContainer.addView(addLocationHolder.getView());
    }

    private boolean allHoldersValid() {
        ArrayList<AddLocationHolder> holders = new ArrayList<>();
        // A missing or empty container counts as invalid, so submitting with no rows sends
        // nothing.
        if (locationsContainer == null || locationsContainer.getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < locationsContainer.getChildCount(); i++) {
            View childView = locationsContainer.getChildAt(i);
            if (childView == null) {
                continue;
            }
            Object viewTag = childView.getTag();
            if (viewTag == null) {
                continue;
            }
            // Children not tagged with a holder are skipped. validateTitle logs its own message
            // and, on success, copies the typed title into the row's location, so this loop also
            // prepares the objects that collectLocations returns.
            if (viewTag instanceof AddLocationHolder) {
                //If Invalid return false
                if (!((AddLocationHolder) viewTag).validateTitle()) {
                    // The first failing row ends the check, so only its message is logged even if
                    // later rows are also invalid.
                    return false;
                }
            }
        }
        return true;
    }

    private ArrayList<MainLocation> collectLocations() {
        ArrayList<MainLocation> locs = new ArrayList<>();
        if (locationsContainer == null || locationsContainer.getChildCount() == 0) {
            return locs;
        }
        for (int i = 0; i < locationsContainer.getChildCount(); i++) {
            View childView = locationsContainer.getChildAt(i);
            if (childView == null) {
                continue;
            }
            Object viewTag = childView.getTag();
            if (viewTag == null) {
                continue;
            }
            if (viewTag instanceof AddLocationHolder) {
                // getLocation runs validateTitle again. A null result is still skipped, so a row
                // that fails its check is never sent.
                MainLocation mainLocation = ((AddLocationHolder) viewTag).getLocation();
                if (mainLocation != null) {
                    locs.add(mainLocation);
                }
            }
        }
        return locs;
    }

    private void updateLocationTitles() {
        if (locationsContainer.getChildCount() > 0) {
            // The counter advances only for children that have a title view, which keeps the
            // numbers consecutive. Deleting the second of three rows leaves the titles Location -
            // 1 and Location - 2.
            int c = 1;
            for (int i = 0; i < locationsContainer.getChildCount(); i++) {
                View childView = locationsContainer.getChildAt(i);
                if (childView != null) {
                    TextView titleTv = childView.findViewById(R.id.location_title_tv);
                    if (titleTv == null) {
                        continue;
                    }
                    titleTv.setText("Location - " + c);
                    c++;
                }
            }
        }
    }

    private void onSubmitButtonClick(View submitView) {
        ArrayList<MainLocation> locations;
        // Every row is checked before any request is made, so one bad row blocks the whole submit
        // rather than sending part of the list.
        if (!allHoldersValid()) {
            return;
        }
        //Collect, validate the location and call api for single location
        locations = collectLocations();
        // One request per location, started back to back without waiting for earlier replies, so
        // replies may arrive in any order.
        for (MainLocation location : locations) {
            if (location != null) {
                submitLocation(location);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_locations, container, false);
        setupViews(view);
        hideKeyboard(view);
        return view;
    }

    /**
     * Owns one location row: its inflated view, the picked location and the typed title. The
     * location stays null until a map pick arrives, and every check treats null as not yet
     * selected.
     */
    private class AddLocationHolder {
        private final View rootView;
        private MyTextViewSR nameTv, titleTv;
        private MyEditTextWhiteCursorSR titleEt;
        private LinearLayout locationLayout, expandLayout;
        private MainLocation location;
        private ImageView deleteIv;

        public AddLocationHolder() {
            // Inflated without a parent because the fragment adds the view to the container itself
            // after construction. With a null root, the layout_ attributes of the row's root
            // element are not applied.
            rootView = inflater.inflate(R.layout.add_location_expand_layout, null, false);
            deleteIv = rootView.findViewById(R.id.delete_iv);
            bindViews();
        }

        /**
         * Starts collapsed with the plus icon. The onPreOpen() override switches to the minus icon 200 ms
         * later, while onPreClose() switches back to plus at once.
         */
        private void setupArrowToggle(final ExpandableLinearLayout expandableLinearLayout, View headerView, int arrowViewId) {
            expandableLinearLayout.setInRecyclerView(false);
            expandableLinearLayout.setInterpolator(com.github.aakira.expandablelayout.Utils.createInterpolator(com.github.aakira.expandablelayout.Utils.LINEAR_OUT_SLOW_IN_INTERPOLATOR));
            expandableLinearLayout.setExpanded(false);

            final ImageView arrowIcon = headerView.findViewById(arrowViewId);
            arrowIcon.setBackgroundResource(R.drawable.plus_icon_grey);
            expandableLinearLayout.setListener(new ExpandableLayoutListenerAdapter() {
                @Override
                public void onPreOpen() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (arrowIcon != null) {
                                arrowIcon.setBackgroundResource(R.drawable.minus_icon_grey);
                            }
                        }
                    }, 200);

                }

                @Override
                public void onPreClose() {
                    if (arrowIcon != null) {
                        arrowIcon.setBackgroundResource(R.drawable.plus_icon_grey);
                    }
                }
            });
        }

        private void setupExpandable() {
            final ExpandableLinearLayout expandable = rootView.findViewById(R.id.expandableLayout_location_el);
            setupArrowToggle(expandable, expandLayout, R.id.location_iv);
            expandLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the section between open and closed and hides the keyboard.
                    // This includes the automatic tap posted in bindViews.
                    expandable.toggle();
                    hideKeyboard(expandable);
                }
            });

        }

        private void bindViews() {
            nameTv = rootView.findViewById(R.id.location_name_tv);
            titleEt = rootView.findViewById(R.id.location_title_et);
            titleTv = rootView.findViewById(R.id.location_title_tv);
            locationLayout = rootView.findViewById(R.id.location_linear);
            expandLayout = rootView.findViewById(R.id.location_expand_linear);
            setupLocationPicker();
            setupExpandable();
            //Set Location title
            titleTv.setText("Location - " + (locationsContainer.getChildCount() + 1));
            //Set Visibility of delete icon
            if (locationsContainer.getChildCount() == 0) {
                // The child count still excludes this row, because the fragment adds the view only
                // after construction. With two rows on screen the new title reads Location - 3,
                // and a row built into an empty container hides its delete icon.
                deleteIv.setVisibility(View.INVISIBLE);
            } else {
                deleteIv.setVisibility(View.VISIBLE);
            }
            // Half a second after creation the header is clicked once. Since the row starts
            // collapsed, this single toggle leaves the new row expanded.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    expandLayout.callOnClick();
                }
            }, 500);
            deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is removed only on the positive answer; the negative answer leaves
                    // everything as it was.
                    showButtonsDialog("Alert", "Are you sure to delete location?", "Yes", "No", new ApiErrorDialogInterface() {
                        @Override
                        public void onPositive() {
                            locationsContainer.removeView(rootView);
                            // Renumbering after removal keeps titles matching positions. The
                            // removed holder is no longer reachable, because holders are found
                            // only through container children.
                            updateLocationTitles();
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                }
            });
            // This tag is how allHoldersValid and collectLocations get from a child view to its
            // holder; a child without it is skipped by both.
            rootView.setTag(this);
        }

        /**
         * Requires a picked location and a non-empty title, logging a message for the first one
         * missing. On success it writes the title into the current location object, so each call
         * re-applies the title after a new map pick.
         */
        private boolean validateTitle() {
            if (location == null) {
                Utils.logMessage("Please select location");
                return false;
            }
            final String titleName = titleEt.getText().toString();
            // TextUtils.isEmpty rejects only zero length, so a title made of spaces passes.
            if (TextUtils.isEmpty(titleName)) {
                Utils.logMessage("Please enter the valid location title name.");
                return false;
            }
            location.setLocationTitle(titleName);
            return true;
        }

        private void setupLocationPicker() {
            locationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No result request code is used. This row's location is set only by the
                    // IntentListener wrapped in the Messenger that is put into the intent.
                    Intent intent = new Intent(getActivity(),
                            GoogleMapAddAddressActivity.class);
                    intent.putExtra("google_location_obj_key", new Messenger(new AbstractIBinderCallback() {
                        @Override
                        protected IntentListener getIntentListener() {
                            return new IntentListener() {
                                @Override
                                public void onResult(Object object) {
                                    // Results of any other type, and null, are ignored, leaving
                                    // the earlier location and the shown name unchanged.
                                    if (object != null && object instanceof GeoDataGoogleMap) {
                                        GeoDataGoogleMap geoObj = (GeoDataGoogleMap) object;
                                        if (geoObj != null) {
                                            // Each pick replaces the location with a new object,
                                            // which drops any title set earlier. The picked
                                            // location string serves both as the location and
                                            // as the shown name.
                                            location = new MainLocation();
                                            location.setLan(geoObj.getLongitude());
                                            location.setLat(geoObj.getLatitude());
                                            location.setLocation(geoObj.getLocation());
                                            location.setMapCity(geoObj.getMapCity());
                                            location.setMapSubLocation(geoObj.getMapSublocation());
                                            location.setMapState(geoObj.getMapState());
                                            location.setPincode(geoObj.getPinCode());
                                            nameTv.setText(geoObj.getLocation());
                                        }
                                    }
                                }
                            };
                        }
                    }));
                    startActivity(intent);
                }
            });
        }


        /**
         * Returns the location with its title applied, or null when the row has no pick or an
         * empty title. Each call logs the failing message again.
         */
        public MainLocation getLocation() {
            //Location not selected Or No name
            if (!validateTitle()) {
                return null;
            }
            return location;
        }

        public View getView() {
            return rootView;
        }
    }
}
