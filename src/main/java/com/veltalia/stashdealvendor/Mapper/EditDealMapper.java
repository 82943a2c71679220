/*
 * Sends an edit for an existing deal. The deal details and deal id go into a JSON body together
 * with the user's validation key, and the body is enqueued as an editDeal call. Only the fields
 * that are set are written, so the request carries a partial update. submit must be called first:
 * it stores the listener, which dispatch and both Retrofit callbacks rely on. Each path that opens
 * the fetching dialog closes it again before reporting to the listener.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiCore.DealVendorlocation;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.core.DealDetails;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditDealMapper extends AbstractMapper implements Callback<AbstractAPIResponse>
{
	private final DealDetails deal;
	/**
	 * The value -1 marks an unknown deal; buildBody refuses to build a body for it.
	 */
	private final int dealId;
	private EditDealListener listener;

	public EditDealMapper(final DealDetails deal, final int dealId)
	{
		this.deal = deal;
		this.dealId = dealId;
	}

	private void dispatch()
	{
		if(!Utils.isNetworkAvailable(MyApplication.getContext()))
		{
			Utils.showNoNetworkToast();
		}
		else
		{
			MyApplication.showFetchingDialog();
			StashDealAPI api = MyApplication.getInstance().createStashDealApi();
			// buildBody runs after the dialog is shown, so its null result has to close the dialog
			// below.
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
				api.editDeal(body).enqueue(this);
			}
		}
	}

	/**
	 * A body is built only when the deal is non-null, dealId is not -1 and the session has a
	 * non-empty validation key; otherwise null is returned and dispatch reports null to the
	 * listener.
	 */
	public RequestBody buildBody()
	{
		RequestBody body = null;
		if(this.deal != null && this.dealId != -1)
		{
			UserAPI userAPI = MyApplication.getInstance().getUserDetails();
			if(userAPI != null && userAPI.getData() != null && !TextUtils.isEmpty(userAPI.getData().getValidationKey()))
			{
				JSONObject jsonObject = new JSONObject();
				try
				{
					jsonObject.put("ValidationKey", userAPI.getData().getValidationKey());
					jsonObject.put("id_deal", this.dealId);

					// An empty title, a null category and a null model each leave their key out,
					// so the server only gets the values the deal actually holds.
					if(!TextUtils.isEmpty(this.deal.getTitle()))
					{
						jsonObject.put("dealtitle", this.deal.getTitle());
					}
					if(this.deal.getCategory() != null)
					{
						jsonObject.put("id_category", this.deal.getCategory().getCategoryId());
					}
					if(this.deal.getDealModeal() != null)
					{
						jsonObject.put("dealmodel", this.deal.getDealModeal().getModelId());
					}

					// Locations are sent as an array of ids with null entries skipped. For
					// example, locations with ids 5 and 9 plus one null entry give id_location [5,
					// 9]. A null or empty list sends no id_location key at all.
					if(this.deal.getVendorLocations() != null && this.deal.getVendorLocations().size() > 0)
					{
						JSONArray array = new JSONArray();
						Iterator<DealVendorlocation> iterator = this.deal.getVendorLocations().iterator();
						while(iterator.hasNext())
						{
							DealVendorlocation vendorlocation = iterator.next();
							if(vendorlocation != null)
							{
								array.put(vendorlocation.getLocationId());
							}
						}

						jsonObject.put("id_location", array);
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

	public void submit(final EditDealListener listener)
	{
		if(listener == null)
		{
			Log.i(MyApplication.getContext().getClass().getName(), "Invalid AddDealListener instance.");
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
		this.listener.onResult(null);
	}

	@Override
	public void onResponse(final Response<AbstractAPIResponse> response, final Retrofit retrofit)
	{
		MyApplication.hideProgress();
		// Retrofit returns null from body() for a non-successful HTTP status, so the listener can
		// get null on this path too.
		this.listener.onResult(response.body());
	}

	public interface EditDealListener
	{
		void onResult(final AbstractAPIResponse response);
	}
}
