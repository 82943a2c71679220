/*
 * Runs the final signup step: a terms section that expands to show a local HTML page, a checkbox
 * the title row also toggles, and a register button. Register submits the whole shared signup
 * details, as gathered by the earlier steps, to the create-vendor request only when the box is
 * checked. A status code of "1" in the response counts as success. Success clears the signup
 * details and geo data, ends every activity in the task and opens the success screen. Any other
 * status shows the server message in a dialog and keeps the user here.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.veltalia.stashdealvendor.Mapper.CreateVendorMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPI;
import com.veltalia.stashdealvendor.application.MyApplication;

public class SignupTandCActivity extends AbstractActivity {

    private LinearLayout termsTitleLinear;
    private CheckBox termsCheckBox;

    @Override
    void setupContent() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("");

        // The checkbox must be bound before any click can reach onRegisterButtonClick, which reads
        // termsCheckBox.
        setupTermsCheckBox();

        setupTermsSection();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Tapping the header row expands or collapses the terms and hides the keyboard.
     */
    private void setupTermsSection() {
        final LinearLayout view = findViewById(R.id.t_c_linear);
        final ExpandableLinearLayout expandableLayout = findViewById(R.id.expandableLayout_t_c_layout);
        setupExpandableListener(expandableLayout, view, R.id.t_c_iv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout.toggle();
                hideKeyBord(expandableLayout);
            }
        });
    }

    /**
     * The section starts collapsed with the plus icon. The icon becomes minus 200 ms after an open
     * begins, and goes back to plus as soon as a close begins.
     */
    private void setupExpandableListener(final ExpandableLinearLayout expandableLayout, View view, int imageId) {
        expandableLayout.setInRecyclerView(false);
        expandableLayout.setInterpolator(Utils.createInterpolator(Utils.LINEAR_OUT_SLOW_IN_INTERPOLATOR));
        expandableLayout.setExpanded(false);
        final ImageView icon = view.findViewById(imageId);
        icon.setBackgroundResource(R.drawable.plus_small);

        expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onPreOpen() {
                // Delayed 200 ms from the open start, so the icon change and the page load happen
                // while the section expands.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (icon != null) {
                            icon.setBackgroundResource(R.drawable.minus_small);
                            // The terms page is loaded from app assets on every open, not only on
                            // the first.
                            loadTermsPage();
                        }
                    }
                }, 200);
            }

            @Override
            public void onPreClose() {
                if (icon != null) {
                    icon.setBackgroundResource(R.drawable.plus_small);
                }
            }
        });
    }

    private void loadTermsPage() {
        WebView tcWebView = findViewById(R.id.terms_webView);
        tcWebView.loadUrl("file:///android_asset/terms_english.html");
    }

    /**
     * Tapping the title row flips the checkbox, giving the label the same effect as the box
     * itself.
     */
    private void setupTermsCheckBox() {
        termsTitleLinear = findViewById(R.id.trems_title_lbl_linear);
        termsCheckBox = findViewById(R.id.terms_checkbox);
        termsTitleLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                termsCheckBox.setChecked(!termsCheckBox.isChecked());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_t_c_main);
        setupContent();
    }

    /**
     * Nothing is sent while the box is unchecked. Each tap sends a new request with the current
     * shared signup details.
     */
    public void onRegisterButtonClick(View view) {
        if (!termsCheckBox.isChecked()){
            showMessageResource(R.string.please_check_terms_and_conditions_lbl);
            return;
        }

        CreateVendorMapper cvAPI = new CreateVendorMapper(MyApplication.getInstance().getSignupDetails());
        cvAPI.submit(new CreateVendorMapper.CreateVendorListener() {
            @Override
            public void onResult(AbstractAPI responce) {
                if ((responce == null) || (responce.getData() == null)) {
                    showMessage("Unable to create vendor, Please try again");
                } else {
                    // A status of "1" in any letter case is success; anything else, such as "0",
                    // shows the server message in a non-cancelable dialog.
                    if (!responce.getData().getStatusCode().equalsIgnoreCase("1")){
                        showDialog("Alert", responce.getData().getStatusMessage(), false);
                    } else {
                        showMessage(responce.getData().getStatusMessage());
                        // Clears the finished signup and map data so a later signup starts empty.
                        MyApplication.getInstance().setSignupDetails(null);
                        MyApplication.getInstance().setGeoDataGoogleMap(null);
                        // finishAffinity closes every activity of this task, including the earlier
                        // signup steps. The success screen is then started from this finishing
                        // activity.
                        finishAffinity();
                        Intent intent = new Intent(SignupTandCActivity.this, VendorRegisteSuccessActivity.class);
                        startActivity(intent);

                    }
                }
            }
        });
    }
}
