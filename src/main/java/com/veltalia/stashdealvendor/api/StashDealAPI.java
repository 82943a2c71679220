/*
 * Declares the HTTP endpoints the vendor app calls, as a Retrofit service interface: Retrofit
 * builds the implementation at run time, and each method returns a Call that sends one request
 * when it is executed or enqueued. Nearly every method posts a RequestBody that the caller builds
 * to a fixed path, then reads the reply into the named response class. Three methods send
 * multipart forms, built from separate parts or from a key-to-part map, and one fetches a file
 * from a URL given at call time. A Call runs only once; to repeat the same request, use clone() or
 * make a fresh call.
 */
package com.veltalia.stashdealvendor.api;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;
import com.veltalia.stashdealvendor.apiCore.LocationsListAPI;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPI;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIData;
import com.veltalia.stashdealvendor.apiResponce.AbstractAPIResponse;
import com.veltalia.stashdealvendor.apiResponce.ActiveDealsAPI;
import com.veltalia.stashdealvendor.apiResponce.AddDealAPIResponse;
import com.veltalia.stashdealvendor.apiResponce.AddRedemptionsAPI;
import com.veltalia.stashdealvendor.apiResponce.CategoryListAPI;
import com.veltalia.stashdealvendor.apiResponce.CityListAPI;
import com.veltalia.stashdealvendor.apiResponce.DashBoardAPI;
import com.veltalia.stashdealvendor.apiResponce.DealImagesListAPI;
import com.veltalia.stashdealvendor.apiResponce.DealMetadataAPI;
import com.veltalia.stashdealvendor.apiResponce.DealOffersListAPI;
import com.veltalia.stashdealvendor.apiResponce.ManageDealsAPI;
import com.veltalia.stashdealvendor.apiResponce.NotificationsListAPI;
import com.veltalia.stashdealvendor.apiResponce.OTPGenarateAPI;
import com.veltalia.stashdealvendor.apiResponce.OrderDetailsAPI;
import com.veltalia.stashdealvendor.apiResponce.OrdersAPI;
import com.veltalia.stashdealvendor.apiResponce.PlanedRedemptionAPI;
import com.veltalia.stashdealvendor.apiResponce.RedeemVoucherAPI;
import com.veltalia.stashdealvendor.apiResponce.UserAPI;
import com.veltalia.stashdealvendor.apiResponce.VendorDetailsAPI;
import com.veltalia.stashdealvendor.apiResponce.VendorMetadataAPI;
import com.veltalia.stashdealvendor.apiResponce.VoucherDetailsAPI;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Streaming;
import retrofit.http.Url;

public interface StashDealAPI {

    /**
     * Takes no argument, so the request carries no body from the caller; the reply is read into
     * VendorMetadataAPI.
     */
    @POST("/api/vendor.json/vendormetadata")
    Call<VendorMetadataAPI> getVendorMetadataData();

    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    @POST("/api/deal.json/getVendorActiveDeals")
    Call<ActiveDealsAPI> getActiveDeals(@Body RequestBody data);

    /**
     * Active and archived orders both use OrdersAPI as their response type, so both replies are
     * read into the same class.
     */
    @POST("/api/order.json/getVendorActiveOrders")
    Call<OrdersAPI> getActiveOrders(@Body RequestBody data);

    @POST("/api/order.json/getVendorArchiveOrders")
    Call<OrdersAPI> getPastOrders(@Body RequestBody data);

    @POST("/api/order.json/getVendorOrderDetails")
    Call<OrderDetailsAPI> getOrderDetails(@Body RequestBody data);

    @POST("/api/redeem.json/getVoucherDetails")
    Call<VoucherDetailsAPI> getVoucherDetails(@Body RequestBody data);

    @POST("/api/redeem.json/generateOTP")
    Call<OTPGenarateAPI> getOTPGenerateDetails(@Body RequestBody data);

    @POST("/api/redeem.json/redeemVouchers")
    Call<RedeemVoucherAPI> getRedeemVoucherAPI(@Body RequestBody data);

    @POST("/api/redeem.json/PlanRedemption")
    Call<AddRedemptionsAPI> setPlanedRedemption(@Body RequestBody data);

    @POST("/api/redeem.json/getPlanedRedemption")
    Call<PlanedRedemptionAPI> getPlanedRedemptions(@Body RequestBody data);

    /**
     * The reply is read only into the base AbstractAPIResponse type, as with every other method
     * here that declares it.
     */
    @POST("/api/system.json/saveDeviceToken")
    Call<AbstractAPIResponse> registerDeviceToken(@Body RequestBody data);

    @POST("/api/notification.json/getPushNotifications")
    Call<NotificationsListAPI> getNotifications(@Body RequestBody data);

    @POST("/api/vendor.json/dealmetadata")
    Call<DealMetadataAPI> getDealMetadata(@Body RequestBody data);

    @POST("/api/vendor.json/createvendor")
    Call<AbstractAPI> createVendor(@Body RequestBody data);

    /**
     * This shares its path with addDealWithImage. This one sends a single body, while
     * addDealWithImage sends a multipart form that carries the image.
     */
    @POST("/api/vendor.json/adddeal")
    Call<AddDealAPIResponse> addDeal(@Body RequestBody data);

    @Multipart
    @POST("/api/vendor.json/adddeal")
    Call<AbstractAPIResponse> addDealWithImage(@Part("deallimage\"; filename=\"deal_pic.png\" ") RequestBody deallimage,
                                       @Part("ValidationKey") RequestBody ValidationKey,
                                       @Part("dealtitle") RequestBody dealtitle,
                                       @Part("id_category") RequestBody id_category,
                                       @Part("id_location") RequestBody id_location,
                                       @Part("dealmodel") RequestBody dealmodel,
                                       @Part("dealoffers") RequestBody dealoffers);

    @POST("/api/vendor.json/vendordeallist")
    Call<ManageDealsAPI> getVendorDealList(@Body RequestBody data);

    @POST("/api/vendor.json/editdeal")
    Call<AbstractAPIResponse> editDeal(@Body RequestBody data);

    @POST("/api/vendor.json/deletedeal")
    Call<AbstractAPIResponse> deleteDeal(@Body RequestBody data);

    @POST("/api/vendor.json/requestdealrestore")
    Call<AbstractAPIResponse> restoreDeal(@Body RequestBody data);

    @POST("/api/vendor.json/dealimageslist")
    Call<DealImagesListAPI> dealImagesList(@Body RequestBody data);

    @POST("/api/vendor.json/dealofferlist")
    Call<DealOffersListAPI> dealOfferList(@Body RequestBody data);

    /**
     * Each map entry becomes one part, named by the entry's key and carrying the value as its
     * body, so the caller decides which fields and files are sent.
     */
    @Multipart
    @POST("/api/vendor.json/adddeallimage")
    Call<AbstractAPIResponse> addDeallImage(@PartMap Map<String, RequestBody> data);

    /**
     * This uses the same map-to-parts rule as addDeallImage. Keys and values come entirely from the
     * caller.
     */
    @Multipart
    @POST("/api/vendor.json/editdealimage")
    Call<AbstractAPIResponse> editdealimage(@PartMap Map<String, RequestBody> data);

    @POST("/api/vendor.json/deletedeallimage")
    Call<AbstractAPIResponse> deleteDeallImage(@Body RequestBody data);

    @POST("/api/vendor.json/setfeaturedimage")
    Call<AbstractAPIResponse> setFeaturedImage(@Body RequestBody data);

    @POST("/api/vendor.json/updatedeallimageorder")
    Call<AbstractAPIResponse> updateDealImageOrder(@Body RequestBody data);

    @POST("/api/vendor.json/getcitylist")
    Call<CityListAPI> getCityListAPI(@Body RequestBody data);

    @POST("/api/vendor.json/getcategoryselectlist")
    Call<CategoryListAPI> getCategoryListAPI(@Body RequestBody data);

    /**
     * LocationsListAPI here comes from apiCore and holds the locations list directly, unlike the
     * response types imported from apiResponce.
     */
    @POST("/api/vendor.json/vendorlocationlist")
    Call<LocationsListAPI> vendorLocationList(@Body RequestBody data);

    /**
     * Adding a location, editing a location and editVendor all read their reply into
     * AbstractAPIData.
     */
    @POST("/api/vendor.json/addlocation")
    Call<AbstractAPIData> addLocation(@Body RequestBody data);

    @POST("/api/vendor.json/editlocation")
    Call<AbstractAPIData> editLocation(@Body RequestBody data);

    @POST("/api/vendor.json/deletelocation")
    Call<AbstractAPIResponse> deleteLocation(@Body RequestBody data);

    @POST("/api/vendor.json/getvendorprofile")
    Call<VendorDetailsAPI> getVendorprofile(@Body RequestBody data);

    @POST("/api/vendor.json/signin")
    Call<UserAPI> signIn(@Body RequestBody data);

    /**
     * Returns AbstractAPI, the same type as createVendor.
     */
    @POST("/api/vendor.json/vendorchangepassword")
    Call<AbstractAPI> vendorChangePassword(@Body RequestBody data);

    @POST("/api/vendor.json/emailandusernamevalidation")
    Call<AbstractAPIResponse> emailUserNameValidation(@Body RequestBody data);

    @POST("/api/report.json/getDashboardData")
    Call<DashBoardAPI> getDashBoardDetails(@Body RequestBody data);

    @POST("/api/vendor.json/editvendor")
    Call<AbstractAPIData> editVendor(@Body RequestBody data);

    /**
     * This method and the four offer calls after it each post one body and read the reply as
     * AbstractAPIResponse.
     */
    @POST("/api/vendor.json/extenddealoffer")
    Call<AbstractAPIResponse> extendDealOffer(@Body RequestBody data);

    @POST("/api/vendor.json/makeinactivedealoffer")
    Call<AbstractAPIResponse> makeInactiveDealOffer(@Body RequestBody data);

    @POST("/api/vendor.json/editdealoffer")
    Call<AbstractAPIResponse> editDealOffer(@Body RequestBody data);

    @POST("/api/vendor.json/adddealoffer")
    Call<AbstractAPIResponse> addDealOffer(@Body RequestBody data);

    @POST("/api/vendor.json/setprimarydealoffer")
    Call<AbstractAPIResponse> setPrimaryDealOffer(@Body RequestBody data);

    @POST("/api/vendor.json/vendorforgotpassword ")
    Call<AbstractAPIData> vendorForgotPassword(@Body RequestBody data);
}
