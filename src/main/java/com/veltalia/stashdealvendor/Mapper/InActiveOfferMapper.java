/*
 * Marks one deal offer as inactive. The offer id and the session's validation key go into a JSON
 * body, and the body is enqueued as a makeInactiveDealOffer call. submit stores the listener and
 * starts dispatch. dispatch shows the fetching dialog, and the dialog is closed on the null-body
 * path, on failure and on response before the listener is called.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class InActiveOfferMapper extends AbstractMapper implements Callback<AbstractAPIResponse>
{
	private final String offerId;
	private InActiveOfferListener listener;

	public InActiveOfferMapper(final String offerId)
	{
		this.offerId = offerId;
	}

	private void dispatch()
	{
		// With no network only a toast is shown; the listener never hears back.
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
				api.makeInactiveDealOffer(body).enqueue(this);
			}
		}
	}

	public RequestBody buildBody()
	{
		RequestBody body = null;
		// Only the session is checked. A missing user, missing data or empty validation key
		// returns null, which dispatch turns into a null result with no request sent.
		UserAPI userAPI = MyApplication.getInstance().getUserDetails();
		if(userAPI != null && userAPI.getData() != null && !TextUtils.isEmpty(userAPI.getData().getValidationKey()))
		{
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("ValidationKey", userAPI.getData().getValidationKey());
				// offerId is not checked; a null id makes put drop the id_offer key, so the
				// request would carry only the validation key.
				jsonObject.put("id_offer", this.offerId);
			} catch(JSONException e)
			{
				e.printStackTrace();
			}
			body = createRequestBody(jsonObject);
		}
		return body;
	}

	public void submit(final InActiveOfferListener listener)
	{
		if(listener == null)
		{
			Log.i(MyApplication.getContext().getClass().getName(), "Invalid InActiveOfferListener instance.");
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
		// A failed call and a missing body both reach the listener as null.
		this.listener.onResult(null);
	}

	@Override
	public void onResponse(final Response<AbstractAPIResponse> response, final Retrofit retrofit)
	{
		MyApplication.hideProgress();
		this.listener.onResult(response.body());
	}

	public interface InActiveOfferListener
	{
		void onResult(final AbstractAPIResponse response);
	}
}
