/*
 * Sends the edited terms of one deal offer: title, both prices, discount, coupon count, sale
 * window and voucher expiry. These go into a JSON body with the session's validation key, and the
 * body is enqueued as an editDealOffer call. submit stores the listener and starts dispatch.
 * dispatch shows the fetching dialog, and the dialog is closed again before any result or null is
 * handed to the listener.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.core.OfferDetails;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditOfferMapper extends AbstractMapper implements Callback<AbstractAPIResponse>
{
	private final OfferDetails offer;
	private EditOfferListener listener;

	public EditOfferMapper(final OfferDetails offer)
	{
		this.offer = offer;
	}

	private void dispatch()
	{
		// With no network the user sees a toast and no callback is made.
		if(!Utils.isNetworkAvailable(MyApplication.getContext()))
		{
			Utils.showNoNetworkToast();
		}
		else
		{
			MyApplication.showFetchingDialog();
			StashDealAPI api = MyApplication.getInstance().createStashDealApi();
			RequestBody body = buildBody();
			if(body == null)
			{
				MyApplication.hideProgress();
				if(this.listener != null)
				{
					this.listener.onResult(null);
				}
			}
			else
			{
				api.editDealOffer(body).enqueue(this);
			}
		}
	}

	public RequestBody buildBody()
	{
		// Stays null unless the offer is present, the session has a non-empty validation key and
		// the offer id is non-empty.
		RequestBody body = null;
		if(this.offer != null)
		{
			UserAPI userAPI = MyApplication.getInstance().getUserDetails();
			// Unlike the other fields, the offer id is required here, since the request cannot
			// name the offer without it.
			if(userAPI != null && userAPI.getData() != null && !TextUtils.isEmpty(userAPI.getData().getValidationKey()) && !TextUtils.isEmpty(this.offer.getIdOffer()))
			{
				JSONObject jsonObject = new JSONObject();
				try
				{
					jsonObject.put("ValidationKey", userAPI.getData().getValidationKey());
					jsonObject.put("id_offer", this.offer.getIdOffer());
					jsonObject.put("offertitle", this.offer.getOfferTitle());
					// Prices, discount, coupon count and sale dates are copied from the offer as
					// they are, with no range or format checks on this side.
					jsonObject.put("actualdealprice", this.offer.getActualDealPrice());
					jsonObject.put("stashdealprice", this.offer.getStashDealPrice());
					jsonObject.put("discount", this.offer.getDiscount());
					jsonObject.put("noofcoupons", this.offer.getNoOfCoupons());
					jsonObject.put("dealstartsfrom", this.offer.getDealSaleStartFrom());
					jsonObject.put("dealendsdate", this.offer.getDealSaleEndDate());
					// "1": voucher expires on a specific date, "2": after a number of days
					jsonObject.put("voucherexpires", this.offer.isBySpecificDate() ? "1" : "2");
					// Exactly one expiry detail is sent, matching the flag above. A specific-date
					// offer sends voucherexpiresdate and never voucherexpiredays, and the other
					// way round for a day-count offer.
					if(this.offer.isBySpecificDate())
					{
						jsonObject.put("voucherexpiresdate", this.offer.getVoucherExpiresDate());
					}
					else
					{
						jsonObject.put("voucherexpiredays", this.offer.getVoucherExpireDays());
					}
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
				body = createRequestBody(jsonObject);
			}
		}
		return body;
	}

	public void submit(final EditOfferListener listener)
	{
		if(listener == null)
		{
			Log.i(MyApplication.getContext().getClass().getName(), "Invalid EditOfferListener instance.");
		}
		else
		{
			this.listener = listener;
			dispatch();
		}
	}

	@Override
	public void onFailure(final Throwable t)
	{
		MyApplication.hideProgress();
		// A failed call gives the listener null, the same value as a missing body, so callers
		// cannot tell these two cases apart.
		this.listener.onResult(null);
	}

	@Override
	public void onResponse(final Response<AbstractAPIResponse> response, final Retrofit retrofit)
	{
		MyApplication.hideProgress();
		this.listener.onResult(response.body());
	}

	public interface EditOfferListener
	{
		void onResult(final AbstractAPIResponse response);
	}
}
