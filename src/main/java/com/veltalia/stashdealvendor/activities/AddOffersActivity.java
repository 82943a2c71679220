/*
 * Collects one or more offers for the deal held in MyApplication and submits the deal. It then
 * uploads the deal's featured image and opens the success screen once both requests return status
 * code "1". Each offer is an AddOfferHolder whose inflated card is added to offers_linear and
 * tagged with its holder, so submit can walk the layout's children back to their holders. A holder
 * checks its own fields only when asked for its details, writing them into its own OfferDetails.
 * The is_full_deal_coupon_model extra decides whether the discount is typed by hand or computed
 * from an actual price and a stash price.
 */
package com.veltalia.stashdealvendor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.veltalia.stashdealvendor.Mapper.AddDealImageMapper;
import com.veltalia.stashdealvendor.Mapper.AddDealMapper;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.apiResponce.AddDealAPIResponse;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.callbacks.ApiErrorDialogInterface;
import com.veltalia.stashdealvendor.core.OfferDetails;
import com.veltalia.stashdealvendor.fragments.SublimePickerFragment;
import com.veltalia.stashdealvendor.utils.Utils;
import com.veltalia.stashdealvendor.views.MyEditTextWhiteCursorSR;
import com.veltalia.stashdealvendor.views.MyTextViewSR;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AddOffersActivity extends AbstractActivity {

	/**
	 * Set in setupClickListeners. The AddOfferHolder constructor inflates with it, so holders can
	 * only be created after that method has run.
	 */
	private LayoutInflater inflater;
	private LinearLayout offersLayout;
	private MyTextViewSR addOfferTv, submitTv;

	private interface DateInputType {
	}

	@Override
	void setupContent() {
		setupToolbar();
		setupClickListeners();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_offer_main);
		setupContent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation behaves like back and returns to the previous screen.
		onBackPressed();
		return true;
	}

	private void uploadDealImage(String dealId, File dealImage) {

		// Without a deal id or an image file no upload request is made; the problem is only
		// logged.
		if (TextUtils.isEmpty(dealId) || dealImage == null) {
			Utils.logMessage("Invalid deal/image details");
			return;
		}

		// This runs only after AddDealMapper has reported success, using the deal id that response
		// returned.
		new AddDealImageMapper(dealId, dealImage)
				.submit(new AddDealImageMapper.AddDealImageListener() {
					@Override
					public void onResult(AbstractAPIResponse response) {

						if (response == null
								|| response.getStatusCode() == null) {
							Utils.logMessage(R.string.invalid_service_responce);

							return;
						}

						// Any status other than "1" (compared ignoring case) logs the server
						// message and leaves the user on this screen.
						if (!response.getStatusCode().equalsIgnoreCase(
								"1")) {
							Utils.logMessage(response.getStatusMessage());

							return;
						}

						Utils.logMessage(response.getStatusMessage());
						// This activity is not finished here; the success screen's finishAffinity
						// clears it when the user leaves.
						Intent successScreen = new Intent(AddOffersActivity.this,
								AddDealSuccessActivity.class);
						startActivity(successScreen);
					}
				});

	}

	private void setupClickListeners() {

		// Without the extra an alert is shown and no listeners are set, so the add and submit
		// buttons do nothing.
		if (getIntent() == null
				|| !getIntent().hasExtra("is_full_deal_coupon_model")) {
			showDialog("Alert", "Invalid deal offer details", true);
			return;
		}

		final boolean isFullDealCoupon = getIntent().getBooleanExtra(
				"is_full_deal_coupon_model", false);

		inflater = (LayoutInflater) MyApplication.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		offersLayout = findViewById(R.id.offers_linear);
		addOfferTv = findViewById(R.id.add_offer_tv);
		submitTv = findViewById(R.id.submit_tv);

		addOfferTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The mode flag is read once, so every offer card on this screen uses the same
				// mode.
				AddOfferHolder holder = new AddOfferHolder(isFullDealCoupon);
				// The card is added only after the holder is built. bindViews reads
				// offersLayout.getChildCount() to number the title, so that count excludes the new
				// card: with two cards present, the new one becomes "DealOffer - 3".
				offersLayout.addView(holder.getView());
			}
		});

		submitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSubmitButtonClick(view);
			}
		});

		// Adds the first offer at once, so the screen opens with one card whose delete icon is
		// invisible.
		addOfferTv.callOnClick();
	}

	private ArrayList<OfferDetails> getOfferDetailsList() {
		ArrayList<OfferDetails> offerDetailsList = new ArrayList<>();

		if (offersLayout == null || offersLayout.getChildCount() == 0) {
			return offerDetailsList;
		}

		// A card that fails validation is skipped rather than blocking the submit. With three
		// cards where the second has no title, the list holds the first and third, and a message
		// is logged for the second.
		for (int i = 0; i < offersLayout.getChildCount(); i++) {

			View holderView = offersLayout.getChildAt(i);
			if (holderView == null) {
				continue;
			}

			Object holderObject = holderView.getTag();
			// Only children tagged with their AddOfferHolder are read; any other view in
			// offers_linear is ignored.
			if (holderObject == null || !(holderObject instanceof AddOfferHolder)) {
				continue;
			}

			AddOfferHolder holder = (AddOfferHolder) holderObject;
			OfferDetails details = holder.getDetails();
			if (details == null) {
				continue;
			}

			offerDetailsList.add(details);
		}
		return offerDetailsList;
	}

	private void refreshOfferTitles() {

		// Renumbers the cards in layout order after one is removed. Deleting card 2 of 3 turns the
		// old third card into "DealOffer - 2".
		if (offersLayout.getChildCount() <= 0) {
			return;
		}

		int offerIndex = 1;
		for (int i = 0; i < offersLayout.getChildCount(); i++) {
			View childHolderView = offersLayout.getChildAt(i);
			if (childHolderView == null) {
				continue;
			}

			TextView offerNumberTv = childHolderView
					.findViewById(R.id.offer_title_tv);
			if (offerNumberTv == null) {
				continue;
			}
			offerNumberTv.setText("DealOffer - " + offerIndex);
			offerIndex++;
		}
	}

	private void onSubmitButtonClick(View view) {
		ArrayList<OfferDetails> offerList = getOfferDetailsList();
		// If there are no cards, or none passes validation, nothing is sent beyond the validation
		// messages already logged.
		if (offerList == null || offerList.size() == 0) {
			return;
		}

		// The offers are stored on the shared deal details before the request is sent, and they
		// stay there even if the request fails.
		MyApplication.getInstance().getDealDetails().setOffers(offerList);

		new AddDealMapper(MyApplication.getInstance().getDealDetails())
				.submit(new AddDealMapper.AddDealListener() {
					@Override
					public void onResult(AddDealAPIResponse response) {

						if (response == null
								|| response.getStatusCode() == null) {
							Utils.logMessage(R.string.invalid_service_responce);

							return;
						}

						if (!response.getStatusCode().equalsIgnoreCase(
								"1")) {
							Utils.logMessage(response.getStatusMessage());

							return;
						}

						Utils.logMessage(response.getStatusMessage());
						// The image is tied to the new deal through the id in the response; the
						// file comes from the shared deal details.
						uploadDealImage(response.getDealId(),
								MyApplication.getInstance().getDealDetails()
										.getFeaturedImageFile());
					}
				});

	}

	/**
	 * One offer card: its inflated view, its input fields, the dates last picked and one
	 * OfferDetails that each validation pass writes into. Because that object is reused, a later
	 * submit overwrites the values stored by an earlier one.
	 */
	private class AddOfferHolder {

		private final View itemView;
		private MyEditTextWhiteCursorSR offerTitleEt;

		private OfferDetails details;
		private MyEditTextWhiteCursorSR actualPriceEt;
		private MyEditTextWhiteCursorSR discountEt;
		private MyEditTextWhiteCursorSR voucherCountEt;
		private MyEditTextWhiteCursorSR noOfDaysEt;
		private MyTextViewSR startDateTv;
		private MyTextViewSR endDateTv;
		private LinearLayout expandLayout;
		private ImageView deleteIv;
		private MyTextViewSR offerTitleTv;

		private LinearLayout startDateLayout;
		private LinearLayout endDateLayout;
		private LinearLayout specificDateLayout;
		private LinearLayout noOfDaysLayout;
		private RadioGroup expiryRadioGroup;
		private MyTextViewSR specificDateTv;

		/**
		 * Set through the radio group listener. The check() call in bindViews makes it true for
		 * every new card.
		 */
		private boolean bySpecificDate;
		/**
		 * The last picked value for each date field is kept so that reopening the picker starts at
		 * it. validateInputs reads the formatted text views, not these objects.
		 */
		private SelectedDate startDate, endDate, specificDate;
		final String dateFormat = "dd-MM-yyyy";
		private MyEditTextWhiteCursorSR stashPriceEt;
		private LinearLayout stashPriceLayout;
		private final boolean isFullDealCoupon;

		public AddOfferHolder(boolean isFullDealCoupon) {
			this.isFullDealCoupon = isFullDealCoupon;
			// Inflating with a null parent means the root's XML layout params are not applied;
			// offersLayout.addView gives the card default params later.
			itemView = inflater.inflate(R.layout.add_offer_expand_layout, null,
					false);

			deleteIv = itemView.findViewById(R.id.delete_iv);
			// Each card has its own OfferDetails, so cards never share field values.
			details = new OfferDetails();
			bindViews();
		}

		// selectedDateType: 1 = sale start, 2 = sale end, 3 = voucher expiry date
		private SublimePickerFragment.Callback createDateCallback(
				final int selectedDateType) {
			// A new callback is created each time a picker opens, and it carries which field it
			// fills; a type outside 1 to 3 stores nothing.
			return new SublimePickerFragment.Callback() {

				@Override
				public void onCancelled() {

				}

				@Override
				public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay,
						int minute, SublimeRecurrencePicker.RecurrenceOption option,
						String recurrenceRule) {

					// A cancelled or empty selection leaves the field and its stored date
					// unchanged.
					if (selectedDate == null || selectedDate.getFirstDate() == null) {
						return;
					}

					Calendar myCalendar = selectedDate.getFirstDate();

					// The day, month and year are written with dashes, so day 5 of month 3 shows
					// as "05-03-" followed by the four-digit year. This text is what
					// validateInputs later copies into the details.
					SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

					switch (selectedDateType) {
						case 1:
							startDate = selectedDate;
							startDateTv.setText(sdf.format(myCalendar.getTime()));
							break;
						case 2:
							endDate = selectedDate;
							endDateTv.setText(sdf.format(myCalendar.getTime()));
							break;
						case 3:
							specificDate = selectedDate;
							specificDateTv.setText(sdf.format(myCalendar.getTime()));
							break;
					}
				}
			};
		}

		private void bindExpandable(
				final ExpandableLinearLayout expandableLayout, View detailExpandView,
				int arrowResId) {
			// The layout is not inside a RecyclerView and starts collapsed; the plus icon matches
			// that closed state.
			expandableLayout.setInRecyclerView(false);
			expandableLayout.setInterpolator(com.github.aakira.expandablelayout.Utils.createInterpolator(com.github.aakira.expandablelayout.Utils.LINEAR_OUT_SLOW_IN_INTERPOLATOR));
			expandableLayout.setExpanded(false);
			final ImageView expandIcon = detailExpandView
					.findViewById(arrowResId);
			expandIcon.setBackgroundResource(R.drawable.plus_icon_grey);
			expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
				@Override
				public void onPreOpen() {
					// The icon switches to minus 200 ms after opening starts, while closing
					// switches it back to plus straight away.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							if (expandIcon != null) {
								expandIcon
										.setBackgroundResource(R.drawable.minus_icon_grey);
							}
						}
					}, 200);
				}

				@Override
				public void onPreClose() {
					if (expandIcon != null) {
						expandIcon.setBackgroundResource(R.drawable.plus_icon_grey);
					}
				}
			});
		}

		private void setupExpandable() {
			final ExpandableLinearLayout expandableLayout = itemView
					.findViewById(R.id.expandableLayout_offer_el);
			// expandLayout is the header row; its offer_iv image shows the plus or minus icon.
			bindExpandable(expandableLayout, expandLayout,
					R.id.offer_iv);

			expandLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					expandableLayout.toggle();
					hideKeyBord(expandableLayout);
				}
			});
		}

		private void bindViews() {
			offerTitleEt = itemView
					.findViewById(R.id.offer_title_et);
			offerTitleTv = itemView.findViewById(R.id.offer_title_tv);
			actualPriceEt = itemView
					.findViewById(R.id.actual_deal_price_et);
			stashPriceEt = itemView
					.findViewById(R.id.stash_deal_price_et);
			discountEt = itemView
					.findViewById(R.id.discount_et);
			voucherCountEt = itemView
					.findViewById(R.id.no_of_coupons_et);
			startDateTv = itemView
					.findViewById(R.id.deal_sale_start_from_tv);
			endDateTv = itemView.findViewById(R.id.deal_sale_end_date_tv);
			expandLayout = itemView.findViewById(R.id.offer_expand_linear);
			startDateLayout = itemView.findViewById(R.id.deal_sale_start_linear);
			endDateLayout = itemView.findViewById(R.id.deal_sale_end_linear);
			stashPriceLayout = itemView.findViewById(R.id.stashdeal_price_linear);

			specificDateLayout = itemView
					.findViewById(R.id.by_specific_date_linear);
			noOfDaysLayout = itemView.findViewById(R.id.number_of_days_linear);
			expiryRadioGroup = itemView
					.findViewById(R.id.voucher_expiry_radio_group);
			specificDateTv = itemView.findViewById(R.id.by_specific_date_tv);
			noOfDaysEt = itemView.findViewById(R.id.no_of_days_et);

			// For a full-deal coupon the discount is typed by hand. Otherwise the discount field
			// is read-only, the stash price field is shown, and watchers recompute the discount
			// from the two prices.
			if (isFullDealCoupon) {
				stashPriceLayout.setVisibility(View.GONE);
				discountEt.setEnabled(true);
			} else {
				discountEt.setEnabled(false);
				stashPriceLayout.setVisibility(View.VISIBLE);

				actualPriceEt.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
												  int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
											  int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// Changing the actual price recomputes the discount against the current
						// stash price text. The empty-string concatenation turns the result into
						// text.
						discountEt.setText(""
								+ calculatePercentageDiscount(s.toString(), stashPriceEt
								.getText().toString()));
					}
				});

				stashPriceEt.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
												  int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
											  int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						String actualAmountStr = actualPriceEt.getText().toString();

						if (TextUtils.isEmpty(actualAmountStr)) {
							Utils.logMessage(R.string.please_enter_actual_valid_amount);
							// The listener is removed around setText(null) so that clearing the
							// field does not re-enter this afterTextChanged.
							stashPriceEt.removeTextChangedListener(this);
							stashPriceEt.setText(null);
							stashPriceEt.addTextChangedListener(this);
							discountEt.setText("");
							return;
						}

						int actualAmount = Integer.parseInt(actualAmountStr);
						String currentAmountStr = s.toString();

						// An emptied stash field counts as 0, so it fails the check below and
						// clears the discount.
						int currentAmount = Integer
								.parseInt(TextUtils.isEmpty(currentAmountStr) ? "0"
										: currentAmountStr);

						// The stash price must be between 1 and the actual price. With an actual
						// price of 500, typing 600 clears both the stash and discount fields,
						// while 400 is kept and the discount is recomputed.
						if (currentAmount <= 0 || currentAmount > actualAmount) {
							stashPriceEt.removeTextChangedListener(this);
							Utils.logMessage(R.string.please_enter_valid_amount);
							stashPriceEt.setText(null);
							stashPriceEt.addTextChangedListener(this);
							discountEt.setText("");
							return;
						}

						discountEt.setText(""
								+ calculatePercentageDiscount(actualPriceEt.getText()
								.toString(), s.toString()));
					}
				});
			}

			// The two options show one input and hide the other, and the flag records which input
			// validateInputs should read.
			expiryRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							switch (checkedId) {

								case R.id.by_specific_date_rb:
									bySpecificDate = true;
									specificDateLayout.setVisibility(View.VISIBLE);
									noOfDaysLayout.setVisibility(View.GONE);
									break;
								case R.id.no_of_days_rb:
									bySpecificDate = false;
									specificDateLayout.setVisibility(View.GONE);
									noOfDaysLayout.setVisibility(View.VISIBLE);
									break;
							}
						}
					});

			// check() fires the listener above, so every new card starts with the specific-date
			// input shown and bySpecificDate set.
			expiryRadioGroup.check(R.id.by_specific_date_rb);

			setDateClickListeners();
			setupExpandable();

			// The card has not been added yet, so the count plus one is its own position.
			offerTitleTv.setText("DealOffer - "
					+ (offersLayout.getChildCount() + 1));

			// The card created while the layout is empty gets no visible delete icon.
			if (offersLayout.getChildCount() == 0) {
				deleteIv.setVisibility(View.INVISIBLE);
			} else {
				deleteIv.setVisibility(View.VISIBLE);
			}

			// Opens the card 500 ms later by clicking its header. By then the constructor has
			// returned and the card has been added to offersLayout.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					expandLayout.callOnClick();
				}
			}, 500);

			deleteIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showConfirmDialog("Alert",
							"Are you sure to delete this Offer?", "Yes", "No",
							new ApiErrorDialogInterface() {

								@Override
								public void onPositive() {
									// After the card is removed, the remaining titles are
									// renumbered so there are no gaps.
									offersLayout.removeView(itemView);
									refreshOfferTitles();
								}

								@Override
								public void onNegative() {
								}
							});
				}
			});

			// getOfferDetailsList finds holders only through this tag.
			itemView.setTag(this);
		}

		/**
		 * Stops at the first empty field with its message. Fields checked before it are already
		 * written into details and stay there. Besides emptiness, only a stash price above the
		 * actual price is checked here; the rest of its range is enforced while typing.
		 */
		private boolean validateInputs() {

			String offerTitle = offerTitleEt.getText().toString();
			if (TextUtils.isEmpty(offerTitle)) {
				Utils.logMessage("Please enter DealOffer title");
				return false;
			} else {
				details.setOfferTitle(offerTitle);
			}

			String actualPrice = actualPriceEt.getText().toString();
			if (TextUtils.isEmpty(actualPrice)) {
				Utils.logMessage("Please enter actual deal price");
				return false;
			} else {
				details.setActualDealPrice(actualPrice);
			}

			// Only non-full cards have a stash price. The watcher enforces its lower bound while
			// typing; this check catches an actual price lowered afterwards.
			if (!isFullDealCoupon) {
				String stashdeal_price = stashPriceEt.getText().toString();
				if (TextUtils.isEmpty(stashdeal_price)) {
					Utils.logMessage("Please enter stash deal price");
					return false;
				} else if (Integer.parseInt(stashdeal_price) > Integer.parseInt(actualPrice)) {
					// The actual price may have been lowered after the stash price was typed.
					Utils.logMessage(R.string.please_enter_valid_amount);
					return false;
				} else {
					details.setStashDealPrice(stashdeal_price);
				}
			}

			// For non-full cards this field is filled by the watchers, so it is empty when the
			// prices were never accepted.
			String discount = discountEt.getText().toString();
			if (TextUtils.isEmpty(discount)) {
				Utils.logMessage("Please enter discount");
				return false;
			} else {
				details.setDiscount(discount);
			}

			String noOfCoupons = voucherCountEt.getText().toString();
			if (TextUtils.isEmpty(noOfCoupons)) {
				Utils.logMessage("Please enter No of vouchers");
				return false;
			} else {
				details.setNoOfCoupons(noOfCoupons);
			}

			String dealSaleStartDate = startDateTv.getText().toString();
			if (TextUtils.isEmpty(dealSaleStartDate)) {
				Utils.logMessage("Please enter Deal sale start date");
				return false;
			} else {
				details.setDealSaleStartFrom(dealSaleStartDate);
			}

			String dealSaleEndDate = endDateTv.getText().toString();
			if (TextUtils.isEmpty(dealSaleEndDate)) {
				Utils.logMessage("Please select Deal sale end date");
				return false;
			} else {
				details.setDealSaleEndDate(dealSaleEndDate);
			}

			// Only the active expiry option is read and stored; the text in the hidden input is
			// ignored.
			if (bySpecificDate) {
				String specificDate = specificDateTv.getText().toString();
				if (TextUtils.isEmpty(specificDate)) {
					Utils.logMessage("Please select specific date");
					return false;
				} else {
					details.setVoucherExpiresDate(specificDate);
				}
			} else {
				String noOfDays = noOfDaysEt.getText().toString();
				if (TextUtils.isEmpty(noOfDays)) {
					Utils.logMessage("Please enter no of days");
					return false;
				} else {
					details.setVoucherExpireDays(noOfDays);
				}
			}

			details.setBySpecificDate(bySpecificDate);

			return true;
		}

		private void setDateClickListeners() {
			startDateLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The last picked start date is passed so the picker reopens at it; the range
					// limit is off.
					showDatePicker(createDateCallback(1),
							startDate, false);
				}
			});

			specificDateLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					showDatePicker(
							createDateCallback(3),
							specificDate, false);
				}
			});

			endDateLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					showDatePicker(createDateCallback(2), endDate,
							false);
				}
			});
		}

		Pair<Boolean, SublimeOptions> buildPickerOptions(
				SelectedDate selectableDates, boolean isRangeEnabled) {
			// Options
			SublimeOptions options = new SublimeOptions();

			Calendar currentDate = Calendar.getInstance();

			if (isRangeEnabled) {

				// With the range enabled, only dates from 120 years ago up to today can be picked.
				// Every call here passes false, so future sale dates remain available.
				Calendar leastDate = Calendar.getInstance();

				leastDate.set(Calendar.YEAR,
						leastDate.get(Calendar.YEAR) - 120);
				options.setDateRange(leastDate.getTimeInMillis(),
						currentDate.getTimeInMillis());
			}

			// A null previous selection leaves the picker at its default date.
			if (selectableDates != null) {
				options.setDateParams(selectableDates);
			}

			options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);

			// Enable/disable parts of the picker relevant to date, time or
			// recurrence
			options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);

			return new Pair<>(true, options);
		}

		public OfferDetails getDetails() {
			// Validation runs again on every call and returns null at the first missing field, so
			// any later change to the fields is picked up by the next submit.
			if (!validateInputs()) {
				return null;
			}
			return details;
		}

		public void showDatePicker(SublimePickerFragment.Callback callback,
				SelectedDate selectedDates, boolean isDateRangeEnabled) {
			FragmentManager fm = ((FragmentActivity) MyApplication.getContext())
					.getSupportFragmentManager();
			SublimePickerFragment pickerFrag = new SublimePickerFragment();
			pickerFrag.setCallback(callback);

			Pair<Boolean, SublimeOptions> optionsPair = buildPickerOptions(
					selectedDates, isDateRangeEnabled);

			if (!optionsPair.first) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
			pickerFrag.setArguments(bundle);
			pickerFrag.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
			// The picker is shown under the fixed "SUBLIME_PICKER" tag; the chosen date returns
			// through the callback set above.
			pickerFrag.show(fm, "SUBLIME_PICKER");
		}

		public View getView() {
			return itemView;
		}
	}
}
