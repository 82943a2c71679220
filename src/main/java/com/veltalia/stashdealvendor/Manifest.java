/*
 * Holds an empty nested permission class and declares no constants.
 */
package com.veltalia.stashdealvendor;

public final class Manifest {
  public static final class permission {
  }
}
