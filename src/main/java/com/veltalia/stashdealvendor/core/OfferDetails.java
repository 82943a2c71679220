/*
 * Mutable record describing one offer within a deal: title, id, prices, discount, coupon count,
 * sale window and voucher expiry, plus a flag named bySpecificDate. Every value except the flag is
 * held as a String, so nothing here parses numbers or dates; formats and validation are the
 * caller's job. The no-argument constructor leaves strings null and the flag false. toString
 * prints every field, including both expiry values whatever the flag says.
 */
package com.veltalia.stashdealvendor.core;

public class OfferDetails {

    /**
     * Stored as text exactly as set; prices and counts are not checked to be numeric.
     */
    private String offerTitle;

    private String idOffer;

    private String actualDealPrice;

    private String stashDealPrice;

    private String discount;

    private String noOfCoupons;

    private String dealSaleStartFrom;

    private String dealSaleEndDate;

    /**
     * Kept alongside voucherExpiresDate; both can be set at once, and this class does not clear
     * one when the other changes.
     */
    private String voucherExpireDays;

    private String voucherExpiresDate;

    /**
     * Package-private with no explicit initializer, so it is false until setBySpecificDate is
     * called.
     */
    boolean bySpecificDate;

    public OfferDetails() {
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public void setBySpecificDate(boolean bySpecificDate) {
        this.bySpecificDate = bySpecificDate;
    }

    public String getActualDealPrice() {
        return actualDealPrice;
    }

    public void setActualDealPrice(String actualDealPrice) {
        this.actualDealPrice = actualDealPrice;
    }

    public String getStashDealPrice() {
        return stashDealPrice;
    }

    public void setStashDealPrice(String stashDealPrice) {
        this.stashDealPrice = stashDealPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getNoOfCoupons() {
        return noOfCoupons;
    }

    public void setNoOfCoupons(String noOfCoupons) {
        this.noOfCoupons = noOfCoupons;
    }

    public String getDealSaleStartFrom() {
        return dealSaleStartFrom;
    }

    public void setDealSaleStartFrom(String dealSaleStartFrom) {
        this.dealSaleStartFrom = dealSaleStartFrom;
    }

    public String getDealSaleEndDate() {
        return dealSaleEndDate;
    }

    public void setDealSaleEndDate(String dealSaleEndDate) {
        this.dealSaleEndDate = dealSaleEndDate;
    }

    public void setVoucherExpireDays(String voucherExpireDays) {
        this.voucherExpireDays = voucherExpireDays;
    }

    public boolean isBySpecificDate() {
        return bySpecificDate;
    }

    public String getVoucherExpireDays() {
        return voucherExpireDays;
    }

    public void setVoucherExpiresDate(String voucherExpiresDate) {
        this.voucherExpiresDate = voucherExpiresDate;
    }

    public String getVoucherExpiresDate() {
        return voucherExpiresDate;
    }

    public void setIdOffer(String idOffer) {
        this.idOffer = idOffer;
    }

    public String getIdOffer() {
        return idOffer;
    }

    /**
     * Uses snake_case labels such as id_offer and stash_deal_price rather than the Java field
     * names, and prints null fields as null.
     */
    @Override
    public String toString() {
        return "OfferDetails{" +
                "id_offer='" + idOffer + '\'' +
                ", offer_title='" + offerTitle + '\'' +
                ", actual_deal_price='" + actualDealPrice + '\'' +
                ", stash_deal_price='" + stashDealPrice + '\'' +
                ", discount='" + discount + '\'' +
                ", no_of_coupons='" + noOfCoupons + '\'' +
                ", deal_sale_start_from='" + dealSaleStartFrom + '\'' +
                ", deal_sale_end_date='" + dealSaleEndDate + '\'' +
                ", voucherExpireDays='" + voucherExpireDays + '\'' +
                ", voucherExpiresDate='" + voucherExpiresDate + '\'' +
                ", isBySpecificDate=" + bySpecificDate +
                '}';
    }
}
