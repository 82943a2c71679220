/*
 * Extends a deal's offer period to a new from and till value. The two values and the deal id, kept
 * as strings, go into a JSON body with the session's validation key, and the body is enqueued as
 * an extendDealOffer call. submit has to run first, because it stores the listener that dispatch
 * and both callbacks use. After the fetching dialog is shown, each outcome closes it and reports a
 * response or null.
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

public class ExtendOfferMapper extends AbstractMapper implements Callback<AbstractAPIResponse>
{
	private final String validFrom;
	private final String validTill;
	private final String dealId;
	private ExtendOfferListener listener;

	public ExtendOfferMapper(final String validFrom, final String validTill, final String dealId)
	{
		this.validFrom = validFrom;
		this.validTill = validTill;
		this.dealId = dealId;
	}

	private void dispatch()
	{
		// Without a network a toast is shown and the listener is not called.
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
				api.extendDealOffer(body).enqueue(this);
			}
		}
	}

	public RequestBody buildBody()
	{
		RequestBody body = null;
		// The session is the only thing checked: no user, no user data or an empty validation key
		// gives a null body, and no request is made.
		UserAPI userAPI = MyApplication.getInstance().getUserDetails();
		if(userAPI != null && userAPI.getData() != null && !TextUtils.isEmpty(userAPI.getData().getValidationKey()))
		{
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("ValidationKey", userAPI.getData().getValidationKey());
				// The dates and the deal id are sent as given, with no format or ordering check. A
				// null value makes put remove its key, so that field would be missing from the
				// request.
				jsonObject.put("valid_from", this.validFrom);
				jsonObject.put("valid_till", this.validTill);
				jsonObject.put("id_deal", this.dealId);
			} catch(JSONException e)
			{
				e.printStackTrace();
			}

			body = createRequestBody(jsonObject);
		}
		return body;
	}

	public void submit(final ExtendOfferListener listener)
	{
		if(listener == null)
		{
			Log.i(MyApplication.getContext().getClass().getName(), "Invalid ExtendOfferListener instance.");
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
		// Transport failures reach the caller as a null result, which callers must check before
		// reading any field.
		this.listener.onResult(null);
	}

	@Override
	public void onResponse(final Response<AbstractAPIResponse> response, final Retrofit retrofit)
	{
		MyApplication.hideProgress();
		// Retrofit gives a null body for a non-successful HTTP status, so null can arrive here
		// too.
		this.listener.onResult(response.body());
	}

	public interface ExtendOfferListener
	{
		void onResult(final AbstractAPIResponse response);
	}
}
