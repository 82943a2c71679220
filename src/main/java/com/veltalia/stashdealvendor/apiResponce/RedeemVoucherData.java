package com.veltalia.stashdealvendor.apiResponce;

/**
 * Result of a redemption. On success the invoice PDF's URL arrives in Statuscode, read with
 * getStatusCode.
 */
public class RedeemVoucherData extends AbstractAPIResponse {
}
