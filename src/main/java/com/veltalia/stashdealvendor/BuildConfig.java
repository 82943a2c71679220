package com.veltalia.stashdealvendor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
