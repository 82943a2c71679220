/*
 * Asks the server to check an email, username and contact number, for example during sign-up. No
 * validation key is added, so unlike the session-bound requests this one can be sent before the
 * user is logged in. submit stores the listener and calls dispatch. dispatch shows the fetching
 * dialog and enqueues emailUserNameValidation with this object as the callback. The dialog is
 * hidden before the listener sees the response body or null.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EmailUserValidationMapper extends AbstractMapper implements Callback<AbstractAPIResponse>
{
	private final String email;
	private final String username;
	private final String contactNumber;
	private ValidationListener listener;

	public EmailUserValidationMapper(final String email, final String username, final String contactNumber)
	{
		this.email = email;
		this.username = username;
		this.contactNumber = contactNumber;
	}

	private void dispatch()
	{
		// Offline, only a toast is shown; the listener gets no call.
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
				api.emailUserNameValidation(body).enqueue(this);
			}
		}
	}

	/**
	 * Returns null unless all three values are non-empty, so a partly filled form never reaches
	 * the server. A blank username, for example, makes dispatch report null straight away.
	 */
	public RequestBody buildBody()
	{
		RequestBody body = null;
		if(!TextUtils.isEmpty(this.email) && !TextUtils.isEmpty(this.username) && !TextUtils.isEmpty(this.contactNumber))
		{
			JSONObject jsonObject = new JSONObject();

			try
			{
				jsonObject.put("email", this.email);
				jsonObject.put("username", this.username);
				jsonObject.put("contactnumber", this.contactNumber);
			} catch(JSONException e)
			{
				e.printStackTrace();
			}

			body = createRequestBody(jsonObject);
		}
		return body;
	}

	public void submit(final ValidationListener listener)
	{
		if(listener == null)
		{
			// With a null listener the request is not sent at all; only a log line is written.
			Log.i(MyApplication.getContext().getClass().getName(), "Invalid ValidationListener instance.");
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
		// listener was set by submit before dispatch enqueued the call, so it is non-null when
		// Retrofit calls back here.
		this.listener.onResult(null);
	}

	@Override
	public void onResponse(final Response<AbstractAPIResponse> response, final Retrofit retrofit)
	{
		MyApplication.hideProgress();
		this.listener.onResult(response.body());
	}

	public interface ValidationListener
	{
		void onResult(final AbstractAPIResponse response);
	}
}
