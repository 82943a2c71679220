/*
 * Sends a request to delete one vendor location. submit stores the listener and calls dispatch.
 * dispatch checks the network, shows the fetching dialog, builds a JSON body from the logged-in
 * user's validation key and the location id, and enqueues the call with this object as its
 * Retrofit callback. Once the dialog is up, each outcome hides it and passes a result, possibly
 * null, to the listener.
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

public class DeleteLocationMapper extends AbstractMapper implements Callback<AbstractAPIResponse>
{
	private final String locationId;
	private DeleteLocationListener listener;

	public DeleteLocationMapper(final String locationId)
	{
		this.locationId = locationId;
	}

	/**
	 * With no network a toast is shown and nothing else happens. No dialog opens and the listener
	 * is never called, so a caller waiting for onResult gets no reply in that case.
	 */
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

			RequestBody body = buildBody();
			// A null body means there is no usable session. The dialog shown just above is closed
			// at once and null is reported without sending a request.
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
				api.deleteLocation(body).enqueue(this);
			}
		}
	}

	/**
	 * Returns null when the user, the user's data or the validation key is missing or empty. The
	 * location id itself is not checked: org.json's put removes a key whose value is null, so a
	 * null locationId just leaves id_location out.
	 */
	public RequestBody buildBody()
	{
		RequestBody body = null;
		UserAPI userAPI = MyApplication.getInstance().getUserDetails();
		if(userAPI != null && userAPI.getData() != null && !TextUtils.isEmpty(userAPI.getData().getValidationKey()))
		{
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("ValidationKey", userAPI.getData().getValidationKey());
				jsonObject.put("id_location", this.locationId);
			} catch(JSONException e)
			{
				e.printStackTrace();
			}

			body = createRequestBody(jsonObject);
		}

		return body;
	}

	public void submit(final DeleteLocationListener listener)
	{
		if(listener == null)
		{
			Log.i(MyApplication.getContext().getClass().getName(), "Invalid DeleteLocationListener instance.");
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
		// listener is never null here, because dispatch, and so enqueue, is only reached after
		// submit has stored a non-null listener.
		this.listener.onResult(null);
	}

	@Override
	public void onResponse(final Response<AbstractAPIResponse> response, final Retrofit retrofit)
	{
		MyApplication.hideProgress();
		this.listener.onResult(response.body());
	}

	public interface DeleteLocationListener
	{
		void onResult(final AbstractAPIResponse response);
	}
}
