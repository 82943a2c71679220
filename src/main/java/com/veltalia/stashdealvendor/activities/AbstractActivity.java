/*
 * Base for the vendor screens. It wires a left navigation drawer, two collapsible sections and a
 * set of clickable rows, and it sends each drawer item and row click through navigateToMenuItem,
 * which starts the matching screen or asks to log out. onCreate registers the activity as the
 * app-wide context and initialises Firebase, and when online it sends the device token until a
 * success flag is stored in shared preferences. onResume refreshes the vendor entity name from the
 * stored user details. Subclasses also get dialog, toast, progress, permission and Messenger
 * helpers; the state they share is one progress dialog and a cached input method manager.
 */
package com.veltalia.stashdealvendor.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.google.firebase.FirebaseApp;
import com.veltalia.stashdealvendor.Mapper.RegisterDeviceTokenMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.AbstractIBinder;
import com.veltalia.stashdealvendor.callbacks.AbstractIBinderCallback;
import com.veltalia.stashdealvendor.callbacks.ApiErrorDialogInterface;
import com.veltalia.stashdealvendor.callbacks.IntentListener;
import com.veltalia.stashdealvendor.callbacks.IntentObjectListener;
import com.veltalia.stashdealvendor.utils.SharedPreferenceUtils;

import me.grantland.widget.AutofitTextView;

public abstract class AbstractActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

	/**
	 * Holds at most one progress dialog. showProgress replaces it, and hideProgress and onDestroy
	 * dismiss and clear it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Fetched on the first hideKeyBord call with a non-null view, then reused.
	 */
	private InputMethodManager inputMethodManager;
	/**
	 * A detached view made in onCreate only to pass a non-null view to hideKeyBord.
	 */
	private View dummyView;

	/**
	 * Wires one collapsible section. If the current layout lacks either the label row or the body,
	 * nothing is wired, so layouts without these sections still work. Tapping the label toggles
	 * the body and hides the keyboard.
	 */
	private void setupExpandableSection(int expandableLabelLayoutId, int expandableLayoutId, final int indicatorId) {
		LinearLayout labelLayout = findViewById(expandableLabelLayoutId);
		if (labelLayout != null) {
			final ExpandableLinearLayout expandableLayout = findViewById(expandableLayoutId);
			if (expandableLayout != null) {
				setupExpandableListener(expandableLayout, labelLayout, indicatorId);
				labelLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						expandableLayout.toggle();
						hideKeyBord(expandableLayout);
					}
				});
			}
		}
	}

	/**
	 * Each section starts collapsed. Its arrow turns to 180 degrees 200 ms after an open begins
	 * and back to 0 as soon as a close begins. If no indicator view is found, the rotation is
	 * skipped.
	 */
	private void setupExpandableListener(final ExpandableLinearLayout expandableLayout, View labelLayout, final int  indicatorId) {
		expandableLayout.setInRecyclerView(false);
		expandableLayout.setInterpolator(Utils.createInterpolator(Utils.LINEAR_OUT_SLOW_IN_INTERPOLATOR));
		expandableLayout.setExpanded(false);
		final ImageView indicator = labelLayout.findViewById(indicatorId);
		expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
			@Override
			public void onPreOpen() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (indicator != null) {
							indicator.setRotation(180);
						}
					}
				}, 200);
			}
			@Override
			public void onPreClose() {
				if (indicator != null) {
					synchronized (this) {
						indicator.setRotation(0);
					}
				}
			}
		});
	}
	/**
	 * Each view here sends its click to onClick, which passes the view id to navigateToMenuItem,
	 * so every id needs a case there. The current layout must contain all these ids, because each
	 * lookup result is used without a null check.
	 */
	private void setupClickListeners(){
		findViewById(R.id.dashboard_linear).setOnClickListener(this);
		findViewById(R.id.qrcode_scan_linear).setOnClickListener(this);
		findViewById(R.id.orders_linear).setOnClickListener(this);
		findViewById(R.id.planredemption_linear).setOnClickListener(this);
		findViewById(R.id.notifications_linear).setOnClickListener(this);
		findViewById(R.id.about_linear).setOnClickListener(this);
		findViewById(R.id.logout_linear).setOnClickListener(this);

		findViewById(R.id.add_deals_tv).setOnClickListener(this);
		findViewById(R.id.view_deals_tv).setOnClickListener(this);
		findViewById(R.id.manage_deals_tv).setOnClickListener(this);
		findViewById(R.id.edit_vendor_tv).setOnClickListener(this);
		findViewById(R.id.change_password_tv).setOnClickListener(this);
		findViewById(R.id.manage_locations_tv).setOnClickListener(this);
	}
	/**
	 * Clears the stored user name, email and id, and also the token and its success flag. Because
	 * the flag is cleared, the next AbstractActivity created while online sends the device token
	 * again. It then opens the login screen and finishes this one.
	 */
	private void performLogout() {
		SharedPreferenceUtils.putString("username", null);
		SharedPreferenceUtils.putString("email", null);
		SharedPreferenceUtils.putString("userid", null);

		SharedPreferenceUtils.putString("fire_base_token_id", null);
		SharedPreferenceUtils.putBoolean("is_success_to_send_device_token", false);

		MyApplication.getInstance().saveUserDetails(null);
		Toast.makeText(getBaseContext(), "Logged out successfully!", Toast.LENGTH_LONG).show();

		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
	/**
	 * The dialog cannot be dismissed by back or an outside tap. Only OK logs out, and Cancel just
	 * closes the dialog.
	 */
	private void showLogoutConfirmation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getContext());
		builder.setTitle("Confirm Logout");
		builder.setMessage("Are you sure to logout?");
		builder.setCancelable(false);
		builder.setPositiveButton(
				com.veltalia.stashdealvendor.utils.Utils.getStringResource(R.string.ok_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						performLogout();
					}
				});
		builder.setNegativeButton(
				com.veltalia.stashdealvendor.utils.Utils.getStringResource(R.string.cancel_lbl),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	/**
	 * When offline, the settings dialog is shown on every call. When online, the token is sent
	 * only while the stored success flag is false, so after one success it is not sent again until
	 * logout clears the flag.
	 */
	private void registerDeviceTokenIfOnline() {
		if (!com.veltalia.stashdealvendor.utils.Utils.isNetworkAvailable(this)) {
			showOfflineDialog();
		} else if (!SharedPreferenceUtils.getBoolean("is_success_to_send_device_token", false)) {
			registerDeviceToken();
		}
	}

	private void registerDeviceToken() {
		new RegisterDeviceTokenMapper(false).requestDeviceToken(new RegisterDeviceTokenMapper.DeviceTokenListener() {
			@Override
			public void onResult(AbstractAPIResponse abstractAPIResponse) {
				// A null response counts as failure and keeps the flag false, so the next call
				// tries again. Any non-null response is stored as success.
				if (abstractAPIResponse == null) {
					Log.i("FCM", "invalid service responce");
					SharedPreferenceUtils.putBoolean("is_success_to_send_device_token", false);
				} else
					SharedPreferenceUtils.putBoolean("is_success_to_send_device_token", true);
			}
		});
	}

	private void showOfflineDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getContext());
		builder.setTitle("Alert");
		builder.setMessage("You are offline\nMake sure you have active internet connection!");
		builder.setCancelable(false);
		builder.setPositiveButton(
				com.veltalia.stashdealvendor.utils.Utils.getStringResource(R.string.open_settings_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Request code 7894 is the one onActivityResult checks to skip the
						// registration retry after a successful return.
						startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 7894);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(
				com.veltalia.stashdealvendor.utils.Utils.getStringResource(R.string.exit_lbl),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Exit finishes only this activity. Cancel, the neutral button, just
						// closes the dialog.
						finish();
					}
				});
		builder.setNeutralButton(
				com.veltalia.stashdealvendor.utils.Utils.getStringResource(R.string.cancel_lbl),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Subclasses build their screen here. AboutUsActivity calls it from its own onCreate, after
	 * setContentView.
	 */
	abstract void setupContent();

	/**
	 * Returns null when the intent or key is null, or when the intent has no extra under that key.
	 */
	protected Messenger getMessengerExtra(Intent intent, String key) {
		Messenger retVal = null;
		if (intent != null && key != null) {
			retVal = intent.getParcelableExtra(key);
		}
		return retVal;
	}

	/**
	 * Resource ids of 0 or below are ignored. A valid id is turned into its text and shown through
	 * showMessage.
	 */
	protected void showMessageResource(int stringResource) {
		if (stringResource > 0) {
			showMessage(com.veltalia.stashdealvendor.utils.Utils.getStringResource(stringResource));
		}
	}

	/**
	 * Wraps the object in a Message whose replyTo is the same Messenger it is sent through. With
	 * no Messenger extra, no reply is sent. A failed send is only printed, not passed on.
	 */
	protected void sendMessengerReply(Intent intent, String key, Object responseObject) {
		Messenger callback = getMessengerExtra(intent, key);
		if (callback != null) {
			Message reply = new Message();
			reply.obj = responseObject;
			reply.replyTo = callback;
			try {
				callback.send(reply);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * A null message does nothing. Any other message is logged and then shown as a toast.
	 */
	protected void showMessage(String message) {
		if (message != null) {
			Log.i(AbstractActivity.class.getName(), message);
			com.veltalia.stashdealvendor.utils.Utils.showToast(this, message);
		}
	}

	protected void showAlertDialog(String title, String msg) {
		// This dialog is built on this activity, unlike the other dialogs here, which use the
		// context last registered through MyApplication.setContext.
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		android.support.v7.app.AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		// Its one neutral OK button only dismisses the dialog.
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", clickListener);
		alertDialog.show();
	}

	/**
	 * A null or empty title becomes "". OK dismisses first and then calls onPositive; a null
	 * listener is allowed.
	 */
	protected void showErrorDialog(String title, String message, final ApiErrorDialogInterface listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getContext());
		builder.setTitle(TextUtils.isEmpty(title) ? "" : title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(
				com.veltalia.stashdealvendor.utils.Utils.getStringResource(R.string.ok_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (listener != null)
							listener.onPositive();
					}
				});
		builder.show();
	}

	/**
	 * Works like showErrorDialog but takes the button labels from the caller. The negative button
	 * calls onNegative, and either button works with a null listener.
	 */
	protected void showConfirmDialog(String title, String message, String positiveLabel, String negativeLabel, final ApiErrorDialogInterface listener) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getContext());
			builder.setTitle(TextUtils.isEmpty(title) ? "" : title);
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton(
					positiveLabel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							if (listener != null) {
								listener.onPositive();
							}
						}
					});
		builder.setNegativeButton(
				negativeLabel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (listener != null) {
							listener.onNegative();
						}
					}
				});
		builder.show();
	}

	public void showDialog(String title, String message, boolean finishOnOk) {
		// Passes a null intent, so OK only dismisses the dialog and, if finishOnOk is set,
		// finishes the activity.
		showDialogWithIntent(title, message, finishOnOk, null);
	}

	protected void showDialogWithIntent(String title, String message, final boolean finishOnOk, final Intent intent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getContext());
		builder.setTitle(TextUtils.isEmpty(title) ? "" : title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(
				com.veltalia.stashdealvendor.utils.Utils.getStringResource(R.string.ok_label),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// On OK the given intent is started first, and the activity is finished
						// afterwards when finishOnOk is true.
						dialog.dismiss();
						if (intent != null) {
							startActivity(intent);
						}
						if (finishOnOk)
							finish();
					}
				});
		builder.show();
	}

	/**
	 * Puts the vendor entity name into R.id.entity_name_tv. If user details or vendor info are
	 * missing, the text is left unchanged. If no user is stored at all, it redirects to login
	 * unless skipRedirectionToLogin is true. onResume passes true, and options menu creation
	 * passes false.
	 */
	protected void loadUserEntityName(boolean skipRedirectionToLogin) {
		UserAPI uapi = MyApplication.getInstance().getUserDetails();
		if (uapi != null) {
			try {
				// If the cast fails, control falls to the catch below. Any failure in the second
				// attempt is ignored.
				AutofitTextView entityTxt = (AutofitTextView) findViewById(R.id.entity_name_tv);
				if (entityTxt != null) {
					if (uapi.getData() != null && uapi.getData().getVendorInfo() != null)
						entityTxt.setText(uapi.getData().getVendorInfo().getEntityName());
				}
			} catch (Exception e) {
				// the entity name view may be a plain AppCompatTextView in some layouts
				try {
					AppCompatTextView entityTxt = (AppCompatTextView) findViewById(R.id.entity_name_tv);
					if (entityTxt != null) {
						if (uapi.getData() != null && uapi.getData().getVendorInfo() != null)
							entityTxt.setText(uapi.getData().getVendorInfo().getEntityName());
					}
				} catch (Exception e2) {

				}
			}
		} else if (!skipRedirectionToLogin) {
			// This activity is finished before login starts, so back from the login screen does
			// not return here.
			Intent intent = new Intent(this, LoginActivity.class);
			finish();
			startActivity(intent);
		}
	}

	/**
	 * Every drawer item is reported as handled. navigateToMenuItem already closes the drawer, and
	 * it is closed once more here.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		navigateToMenuItem(item.getItemId());
		closeDrawer();
		return true;
	}

	/**
	 * Returns true only if the permission is already granted. When a request is made, it returns
	 * false, and the user's answer comes later through onRequestPermissionsResult with reqCode. An
	 * empty permission name returns false without a request.
	 */
	protected boolean requestPermissionIfNeeded(String strPermission, int reqCode) {
		boolean retVal = false;
		if (!TextUtils.isEmpty(strPermission)) {
			boolean hasPermissionAlready = hasPermission(strPermission);
			if (!hasPermissionAlready) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, strPermission)) {
					ActivityCompat.requestPermissions(this, new String[]{strPermission}, reqCode);
				} else {
					try {
						ActivityCompat.requestPermissions(this, new String[]{strPermission}, reqCode);
					} catch (Exception e) {

					}
				}
			} else
				retVal = true;
		}
		return retVal;
	}

	/**
	 * Percentage is truncated toward zero: original "200" with selling "150" gives 25, and "3"
	 * with "2" gives 33. A selling price above the original gives a negative value. Empty or
	 * unparseable input, or an original price of 0, gives 0.
	 */
	protected int calculatePercentageDiscount(String originalPriceStr, String sellingPriceStr) {
		int retVal = 0;
		if (!TextUtils.isEmpty(originalPriceStr) && !TextUtils.isEmpty(sellingPriceStr)) {
			try {
				double originalPrice = Double.parseDouble(originalPriceStr);
				double sellingPrice = Double.parseDouble(sellingPriceStr);
				if (originalPrice != 0) {
					retVal = (int) ((((originalPrice) - (sellingPrice)) / (originalPrice)) * 100);
				}
			} catch (Exception nfe) {

			}
		}
		return retVal;
	}

	/**
	 * Reads an object passed within the app through the Messenger extra. The Messenger's binder
	 * must be an AbstractIBinder whose asBinder result is an IntentObjectListener, and a failure
	 * at any step gives null.
	 */
	protected Object getObjectExtra(Intent intent, String key) {
		Object retVal = null;
		if (intent != null && !TextUtils.isEmpty(key)) {
			Messenger callback = getMessengerExtra(intent, key);
			if (callback != null) {
				IBinder iBinder = callback.getBinder();
				if (iBinder != null && iBinder instanceof AbstractIBinder) {
					AbstractIBinder listener = (AbstractIBinder) iBinder;
					if (listener != null) {
						IBinder binder = listener.asBinder();
						if (binder != null &&
								binder instanceof IntentObjectListener) {
							IntentObjectListener intentObjectListener = (IntentObjectListener) binder;
							retVal = intentObjectListener.getObject();
						}
					}
				}
			}
		}
		return retVal;
	}

	/**
	 * Called from setupToolbar and from subclasses' setupContent. The section ids are optional,
	 * but the ids in setupClickListeners are required.
	 */
	protected void setupSections() {
		setupExpandableSection(R.id.deals_linear, R.id.expandableLayout_contact_el, R.id.indicator_iv);
		setupExpandableSection(R.id.profile_linear, R.id.expandableLayout_profile_el, R.id.profile_indicator_iv);
		setupClickListeners();
	}

	/**
	 * A drawer menu id and its matching row id both lead to the same screen. Ids without a case
	 * only close the drawer, and the deal and profile entries exist only as row ids.
	 */
	protected void navigateToMenuItem(int id) {
		closeDrawer();
		switch (id) {
			case R.id.dashboard:
			case R.id.dashboard_linear:
				// finishAffinity closes every activity in this task before MainActivity starts, so
				// back from the dashboard does not return to earlier screens.
				finishAffinity();
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case R.id.qrcode_scan:
			case R.id.qrcode_scan_linear:
				startActivity(new Intent(this, QrCodeScanner.class));
				break;
			case R.id.orders:
			case R.id.orders_linear:
				startActivity(new Intent(this, OrdersActivity.class));
				break;

			case R.id.planredemption:
			case R.id.planredemption_linear:
				startActivity(new Intent(this, PlanedRedemptionCalenderActivity.class));
				break;
			case R.id.notifications:
			case R.id.notifications_linear:
				startActivity(new Intent(this, NotificationsActivity.class));
				break;
			case R.id.about:
			case R.id.about_linear:
				startActivity(new Intent(this, AboutUsActivity.class));
				break;
			case R.id.logout:
			case R.id.logout_linear:
				showLogoutConfirmation();
				break;
			case R.id.view_deals_tv:
				startActivity(new Intent(this, DealsActivity.class));
				break;
			case R.id.manage_deals_tv:
				startActivity(new Intent(this, ManageDealsActivity.class));
				break;
			case R.id.add_deals_tv:
				startActivity(new Intent(this, AddDealActivity.class));
				break;
			case R.id.change_password_tv:
				startActivity(new Intent(this, ChangePasswordActivity.class));
				break;
			case R.id.edit_vendor_tv:
				startActivity(new Intent(this, EditVendorActivity.class));
				break;
			case R.id.manage_locations_tv:
				startActivity(new Intent(this, ManageLocationsActivity.class));
				break;
		}
	}


	/**
	 * Sends a result back to a caller: the Messenger's binder must be an AbstractIBinderCallback
	 * whose asBinder result is an IntentListener. onResult is then called at once on the calling
	 * thread. If any step fails, the data is dropped without notice.
	 */
	protected void sendObjectToListener(Intent intent, String keyforCallback, Object data) {
		Messenger callback = getMessengerExtra(intent, keyforCallback);
		if (callback != null) {
			IBinder iBinder = callback.getBinder();
			if (iBinder != null && iBinder instanceof AbstractIBinderCallback) {
				AbstractIBinderCallback abstractIBinderCallback = (AbstractIBinderCallback) iBinder;
				if (abstractIBinderCallback != null) {
					IBinder binder = abstractIBinderCallback.asBinder();
					if (binder != null && binder instanceof IntentListener) {
						IntentListener listener = (IntentListener) binder;
						listener.onResult(data);
					}
				}
			}
		}
	}

	/**
	 * A null or empty permission name counts as not granted.
	 */
	protected boolean hasPermission(String strPermission) {
		boolean retValue = false;
		if (!TextUtils.isEmpty(strPermission)) {
			retValue = ContextCompat.checkSelfPermission(this, strPermission) == PackageManager.PERMISSION_GRANTED;
		}
		return retValue;
	}

	/**
	 * Does nothing when the current layout has no drawer.
	 */
	protected void closeDrawer() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer != null)
			drawer.closeDrawer(GravityCompat.START);
	}

	protected void updateUserInfo() {
		// Passes false, so a missing stored user sends the app to the login screen.
		loadUserEntityName(false);
	}

	protected boolean hasCamera() {
		// Checks the standard camera feature flag, which covers a rear-facing camera.
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	protected void showProgress() {
		// Any earlier dialog is dismissed first; otherwise replacing the field would leave it on
		// screen with no way to hide it.
		hideProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}

	protected void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Sets up a toolbar with an up arrow that finishes the activity instead of opening a drawer.
	 * The layout must contain R.id.toolbar and the ids that setupSections needs.
	 */
	protected Toolbar setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		setupSections();
		return toolbar;
	}


	/**
	 * Hides the soft keyboard using the view's window token. A null view does nothing, and the
	 * manager is used only while it reports being active.
	 */
	public void hideKeyBord(View view) {
		if (view != null) {
			if (inputMethodManager == null)
				inputMethodManager = (InputMethodManager)
						MyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null && inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(
						view.getWindowToken(), 0);
			}
		}
	}
	/**
	 * Adds the drawer toggle to the toolbar, and opening the drawer hides the keyboard. If the
	 * toolbar or the drawer is missing, nothing is set up. syncState matches the toggle icon to
	 * the drawer's current open or closed state.
	 */
	protected void setupDrawer() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			DrawerLayout drawer = findViewById(R.id.drawer_layout);
			if (drawer != null) {
				ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
					@Override
					public void onDrawerOpened(View drawerView) {
						super.onDrawerOpened(drawerView);
						hideKeyBord(drawerView);
					}
				};
				drawer.setDrawerListener(toggle);
				toggle.syncState();
			}
		}
	}

	@Override
	protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 7894) {
			// back from the Wi-Fi settings screen with success: no new registration attempt
		} else {
			// Any other return tries token registration again, including a cancelled settings
			// screen or a result for another request, and this can show the offline dialog again.
			registerDeviceTokenIfOnline();
		}
	}

	@Override
	public void onClick(View view) {
		// Every click registered in setupClickListeners is routed by view id.
		navigateToMenuItem(view.getId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is registered before anything that builds dialogs from MyApplication.getContext,
		// such as the offline dialog below, so those dialogs use this activity.
		MyApplication.setContext(this);
		// Firebase is initialised before the token is read or sent.
		FirebaseApp.initializeApp(this);
		// Logs only whether a token exists, not the token itself.
		Log.v("FCM ID :", com.veltalia.stashdealvendor.utils.Utils.getFirebaseToken() != null ? "token available" : "no token");
		registerDeviceTokenIfOnline();
		dummyView = new View(this);
		hideKeyBord(dummyView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the main menu, then refreshes the entity name; with no stored user it redirects
		// to login.
		getMenuInflater().inflate(R.menu.main, menu);
		loadUserEntityName(false);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the progress dialog so it does not outlive the activity that owns it.
		hideProgress();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Registers this activity as the app-wide context again on return, so dialogs built
		// afterwards use this screen.
		MyApplication.setContext(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.setContext(this);
		// Refreshes the entity name without redirecting, even when no user is stored.
		loadUserEntityName(true);
	}
}
