/*
 * Shows a single success fragment inside the shared manage-deals layout, then sends the user on to
 * MainActivity. onCreate sets the layout before setupContent runs, so the toolbar and the
 * my_framelayout container already exist when the toolbar listener is attached and the fragment is
 * placed.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.fragments.AddDealSuccessFragment;

/**
 * Screen opened after both the deal and its image are accepted. Back, up and toolbar navigation
 * all leave through returnToMain, so this screen never just pops back.
 */
public class AddDealSuccessActivity extends AbstractActivity {
	

	@Override
	void setupContent() {
		Toolbar toolbar = setupToolbar();
		// setupToolbar can return null. In that case no navigation listener is attached, but the
		// success fragment is still shown.
		if (toolbar != null) {
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					returnToMain();
				}
			});
		}
		showSuccessFragment();
	}


	@Override
	public void onBackPressed() {
		returnToMain();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_deals);
		setupContent();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated, so returning true shows an empty options menu.
		return true;
	}

	@Override
	public boolean onSupportNavigateUp() {
		returnToMain();
		return true;
	}
	
	private void returnToMain() {
		// finishAffinity finishes this activity and the activities below it in the task that share
		// its affinity. MainActivity is started only after that, so the earlier add-deal screens
		// are not left behind it.
		finishAffinity();
		Intent intent = new Intent(this,MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	private void showSuccessFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = new AddDealSuccessFragment();
		// replace removes any fragment already in my_framelayout before adding the new one.
		transaction.replace(R.id.my_framelayout, fragment);
		transaction.commit();
	}
}
