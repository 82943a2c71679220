/*
 * Declares an empty type with no fields, so it carries no parsed data.
 */
package com.veltalia.stashdealvendor.apiResponce;

public class OrderAdditionalInfo {

}
