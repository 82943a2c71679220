/*
 * Starts the vendor's password recovery for one email address or mobile number. The value goes
 * into a JSON body under emailormobile with no session key, so it works without a login. The body
 * is enqueued as a vendorForgotPassword call. The listener stored by submit gets the
 * AbstractAPIData, or null, once the fetching dialog has been closed.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIData;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ForgotPasswordMapper extends AbstractMapper implements Callback<AbstractAPIData>
{
	private final String emailOrMobile;
	private ForgotPasswordListener listener;

	public ForgotPasswordMapper(final String emailOrMobile)
	{
		this.emailOrMobile = emailOrMobile;
	}

	private void dispatch()
	{
		// Offline: a toast appears and there is no callback.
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
				api.vendorForgotPassword(body).enqueue(this);
			}
		}
	}

	public RequestBody buildBody()
	{
		RequestBody body = null;
		// An empty or null value gives a null body, and dispatch then reports null without sending
		// anything.
		if(!TextUtils.isEmpty(this.emailOrMobile))
		{
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("emailormobile", this.emailOrMobile);
			} catch(JSONException e)
			{
				e.printStackTrace();
				// Returning here keeps body null, so dispatch closes the dialog and reports null
				// instead of sending an empty request.
				return body;
			}

			body = createRequestBody(jsonObject);
		}
		return body;
	}

	public void submit(final ForgotPasswordListener listener)
	{
		if(listener == null)
		{
			Log.i(MyApplication.getContext().getClass().getName(), "Invalid ForgotPasswordListener instance.");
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
	public void onResponse(final Response<AbstractAPIData> response, final Retrofit retrofit)
	{
		MyApplication.hideProgress();
		// body() is null for a non-successful HTTP status, so this path can also hand null to the
		// listener.
		this.listener.onResult(response.body());
	}

	public interface ForgotPasswordListener
	{
		void onResult(final AbstractAPIData response);
	}
}
