/*
 * Saves the changed fields of one stored location. A MainLocation is turned into a JSON body with
 * its id, title, address text, coordinates, map state, map city, sublocation and pincode, plus the
 * session's validation key. The body is enqueued as an editLocation call. The listener that submit
 * stores gets an AbstractAPIData result, or null when no body could be built, the call failed or
 * the response had no body. The fetching dialog opened in dispatch is closed on each of those
 * paths.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiCore.MainLocation;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIData;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The callback type is AbstractAPIData rather than AbstractAPIResponse, so the listener and the
 * editLocation call must agree on that type.
 */
public class EditLocationMapper extends AbstractMapper implements Callback<AbstractAPIData>
{
	private final MainLocation location;
	private EditLocationListener listener;

	public EditLocationMapper(final MainLocation location)
	{
		this.location = location;
	}

	private void dispatch()
	{
		// When offline only a toast appears; the listener is not called.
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
				api.editLocation(body).enqueue(this);
			}
		}
	}

	public RequestBody buildBody()
	{
		RequestBody body = null;
		// A null location, or a session without a validation key, yields a null body.
		if(this.location != null)
		{
			UserAPI userAPI = MyApplication.getInstance().getUserDetails();
			if(userAPI != null && userAPI.getData() != null && !TextUtils.isEmpty(userAPI.getData().getValidationKey()))
			{
				JSONObject jsonObject = new JSONObject();
				try
				{
					// Every field is written without checks. A null string value makes put drop
					// that key, so such fields are simply absent from the request and are not sent
					// as JSON null.
					jsonObject.put("ValidationKey", userAPI.getData().getValidationKey());
					jsonObject.put("id_location", this.location.getLocationId());
					jsonObject.put("location_title", this.location.getLocationTitle());
					jsonObject.put("location", this.location.getLocation());
					jsonObject.put("lan", this.location.getLan());
					jsonObject.put("lat", this.location.getLat());
					jsonObject.put("map_state", this.location.getMapState());
					jsonObject.put("map_city", this.location.getMapCity());
					jsonObject.put("map_subloaction", this.location.getMapSubLocation());
					jsonObject.put("pincode", this.location.getPincode());
				} catch(JSONException e)
				{
					e.printStackTrace();
				}

				body = createRequestBody(jsonObject);
			}
		}
		return body;
	}

	public void submit(final EditLocationListener listener)
	{
		if(listener == null)
		{
			Log.i(MyApplication.getContext().getClass().getName(), "Invalid EditLocationListener instance.");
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
		// body() is null when the HTTP status is not a success, so null reaches the listener here
		// as well as from onFailure.
		this.listener.onResult(response.body());
	}

	public interface EditLocationListener
	{
		void onResult(final AbstractAPIData response);
	}
}
