/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.veltalia.stashdealvendor.apiCore;

public class Categorylist {
}
