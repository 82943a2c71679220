/*
 * Application subclass that holds app-wide state and helpers. It provides a static context for
 * showing one shared blocking progress dialog, Picasso image loading with placeholder fallbacks,
 * the logged-in user stored as JSON in shared preferences, and lazily created signup and deal
 * details. createStashDealApi builds a Retrofit client for the backend with logging, basic auth
 * and RxJava call adapters. setContext must receive the current Activity before showProgress is
 * called, and getInstance returns null until onCreate has run.
 */
package com.veltalia.stashdealvendor.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;
import com.squareup.picasso.Picasso;
import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.api.StashDealAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.core.DealDetails;
import com.veltalia.stashdealvendor.core.GeoDataGoogleMap;
import com.veltalia.stashdealvendor.core.SignupDetails;
import com.veltalia.stashdealvendor.utils.Constants;
import com.veltalia.stashdealvendor.utils.SharedPreferenceUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class MyApplication extends MultiDexApplication {
    /**
     * Set by setContext. showProgress casts it to Activity, so it must hold a live Activity for
     * the dialog to appear.
     */
    private static Context context;

    private static MyApplication instance;
    /**
     * The only dialog reference. showProgress replaces it and hideProgress clears it, so at most
     * one dialog is tracked at a time.
     */
    private static ProgressDialog progressDialog;

    private GeoDataGoogleMap geoDataGoogleMap;
    /**
     * Static, so every instance reads and writes the same value, unlike geoDataGoogleMap and
     * dealDetails, which are per instance.
     */
    private static SignupDetails signupDetails;

    public static MyApplication getInstance(){
        return instance;
    }
    public static void setContext(Context context){
        MyApplication.context = context;
    }

    private DealDetails dealDetails;

    public static void showProgressDialog(String title, String msg) {
        try {
            showProgress();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Dismisses any current dialog first, then builds a spinner that neither the back key nor an
     * outside touch can close. Any exception, such as a context that is not an Activity, is
     * swallowed and no dialog is shown.
     */
    public static void showProgress(){
        try {
            hideProgress();
            progressDialog=new ProgressDialog((Activity)getContext(),R.style.MyTheme);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.show();
        }catch (Exception e){
        }
    }

    public static void showFetchingDialog() {
        showProgressDialog("Fetching data..", "Loading...");
    }

    public static void hideProgress(){
        try {
            if (progressDialog != null){
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
            // Cleared even when the dialog was not showing, so the next showProgress always starts
            // fresh.
            progressDialog = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Loads resource placeholderResId instead when the file is null or does not exist.
     */
    public void loadImageFromFile(int placeholderResId, ImageView imageView, File file) {
        if (file == null || !file.exists()) {
            Picasso.with(this).load(placeholderResId).placeholder(placeholderResId).into(imageView);
        } else {
            Picasso.with(this).load(file).placeholder(placeholderResId).into(imageView);
        }
    }

    /**
     * A null or empty URL loads resource placeholderResId instead.
     */
    public void loadImageFromUrl(int placeholderResId,ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)){
            Picasso.with(this).load(placeholderResId).placeholder(placeholderResId).into(imageView);
        }else {
            Picasso.with(this).load(url).placeholder(placeholderResId).into(imageView);
        }
    }
    public void loadImageResource(ImageView imageView,int imageResourceId){
        Picasso.with(this)
                .load(imageResourceId)
                .into(imageView);
    }

    public void saveUserDetails(UserAPI userDetails) {
        if (userDetails == null) {
            // Storing null clears the saved user, after which getUserDetails returns null.
            SharedPreferenceUtils.putString("logged_user_details_object", null);
        } else {
            String userData = new Gson().toJson(userDetails);
            SharedPreferenceUtils.putString("logged_user_details_object", userData);
        }
    }

    public void setGeoDataGoogleMap(GeoDataGoogleMap geoDataGoogleMap) {
        this.geoDataGoogleMap=geoDataGoogleMap;
    }
    public void setSignupDetails(SignupDetails signupDetails) {
        MyApplication.signupDetails=signupDetails;
    }

    /**
     * Creates an empty SignupDetails on demand, so callers never get null, even after
     * setSignupDetails(null).
     */
    public SignupDetails getSignupDetails() {
        if (signupDetails==null){
            signupDetails=new SignupDetails();
        }
        return signupDetails;
    }


    public GeoDataGoogleMap getGeoDataGoogleMap() {
        return geoDataGoogleMap;
    }



    public StashDealAPI createStashDealApi() {
        OkHttpClient okHttpClient=new OkHttpClient();
        // 80000 ms gives an 80-second read timeout.
        okHttpClient.setReadTimeout(80000L, TimeUnit.MILLISECONDS);
        HttpLoggingInterceptor loggingInterceptor=new HttpLoggingInterceptor();
        // The BODY level logs full request and response bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClient.interceptors().add(loggingInterceptor);
        okHttpClient.interceptors().add(new BasicAuthInterceptor("developer", Constants.BasicAuthentication.password));

        // Every call builds a new client and Retrofit instance. The RxJava adapter lets
        // StashDealAPI methods return Observables.
        Retrofit retrofit=new Retrofit
                .Builder()
                .baseUrl(Constants.baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        return retrofit.create(StashDealAPI.class);
    }
    public UserAPI getUserDetails() {
        // Defaults to an empty string when nothing is saved. Gson returns null for empty input, so
        // callers get null instead of an exception.
        String userString = SharedPreferenceUtils.getString("logged_user_details_object", "");
        Gson gson = new Gson();
        return gson.fromJson(userString, UserAPI.class);
    }

    /**
     * Created empty on first access and kept on this instance, so all callers fill in the same
     * DealDetails.
     */
    public DealDetails getDealDetails() {
        if (dealDetails==null){
            dealDetails=new DealDetails();
        }
        return dealDetails;
    }

    @Override
    public void onCreate() {
        // MultiDex is installed before super.onCreate, and instance is set only after it returns.
        MultiDex.install(this);
        super.onCreate();
        instance=this;
    }
}
