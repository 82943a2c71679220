/*
 * Updates the vendor's profile from a SignupDetails object. dispatch checks the network and shows
 * the fetching dialog. buildBody then copies the business type, business name, state, city,
 * pincode, contact details, username, email, both password fields, the remarks, the Google map
 * location data and the category ids into one JSON body with the session's validation key. The
 * body is sent as an editVendor call. The listener that submit stores gets an AbstractAPIData or
 * null, and the fetching dialog is closed first on each path.
 */
package com.veltalia.stashdealvendor.Mapper;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.RequestBody;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiCore.BusinessCategory;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIData;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.core.SignupDetails;
import com.veltalia.stashdealvendor.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class EditVendorMapper extends AbstractMapper implements Callback<AbstractAPIData>
{
	private final SignupDetails signup;
	private EditVendorListener listener;

	public EditVendorMapper(final SignupDetails signup)
	{
		this.signup = signup;
	}

	private void dispatch()
	{
		// No network: a toast is shown, no dialog opens and the listener is left uncalled.
		if(!Utils.isNetworkAvailable(MyApplication.getContext()))
		{
			Utils.showNoNetworkToast();
		}
		else
		{
			MyApplication.showFetchingDialog();
			StashDealAPI api = MyApplication.getInstance().createStashDealApi();
			RequestBody body = buildBody();
			// A null body means there is no signup data or no usable session. The open dialog is
			// dismissed and null is reported without any request.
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
				api.editVendor(body).enqueue(this);
			}
		}
	}

	public RequestBody buildBody()
	{
		RequestBody body = null;
		// signup must be non-null, and the session's validation key must be non-empty, for a body
		// to be built; otherwise null is returned.
		if(this.signup != null)
		{
			UserAPI userAPI = MyApplication.getInstance().getUserDetails();
			if(userAPI != null && userAPI.getData() != null && !TextUtils.isEmpty(userAPI.getData().getValidationKey()))
			{
				JSONObject jsonObject = new JSONObject();
				try
				{
					// The values are read straight from the public fields of signup. A null string
					// field is dropped from the JSON by put and is not sent as null.
					jsonObject.put("ValidationKey", userAPI.getData().getValidationKey());
					jsonObject.put("id_businesstype", this.signup.idBusinessType);
					jsonObject.put("businessname", this.signup.businessName);
					jsonObject.put("state", this.signup.state);
					jsonObject.put("city", this.signup.city);
					jsonObject.put("pincode", this.signup.pincode);
					jsonObject.put("contactnumber", this.signup.contactNumber);
					jsonObject.put("contactperson", this.signup.contactPerson);
					jsonObject.put("username", this.signup.username);
					jsonObject.put("email", this.signup.email);
					jsonObject.put("pwd", this.signup.password);
					jsonObject.put("conpwd", this.signup.confirmPassword);
					// The id_location key is filled from the remarks field.
					jsonObject.put("id_location", this.signup.remarks);
					// dataGoogleMap and categories are dereferenced without a null check, so
					// callers must fill both before calling submit.
					jsonObject.put("location", this.signup.dataGoogleMap.getLocation());
					jsonObject.put("lan", this.signup.dataGoogleMap.getLongitude());
					jsonObject.put("lat", this.signup.dataGoogleMap.getLatitude());
					jsonObject.put("map_state", this.signup.dataGoogleMap.getMapState());
					jsonObject.put("map_city", this.signup.dataGoogleMap.getMapCity());
					jsonObject.put("map_subloaction", this.signup.dataGoogleMap.getMapSublocation());

					// Category ids go into a JSONArray and null entries are skipped. An empty
					// list still sends the id_category key.
					JSONArray array = new JSONArray();
					// For example, categories with ids 3 and 7 plus one null entry give
					// id_category [3, 7].
					Iterator<BusinessCategory> iterator = this.signup.categories.iterator();
					while(iterator.hasNext())
					{
						BusinessCategory category = iterator.next();
						if(category != null)
						{
							array.put(category.getCategoryId());
						}
					}
					jsonObject.put("id_category", array);

				} catch(JSONException e)
				{
					e.printStackTrace();
				}
				body = createRequestBody(jsonObject);
			}
		}
		return body;
	}

	public void submit(final EditVendorListener listener)
	{
		if(listener == null)
		{
			Log.i(MyApplication.getContext().getClass().getName(), "Invalid EditVendorListener instance.");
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
		// The body is null when the HTTP status is not a success, so the listener must handle null
		// even on this path.
		this.listener.onResult(response.body());
	}

	public interface EditVendorListener
	{
		void onResult(final AbstractAPIData response);
	}
}
