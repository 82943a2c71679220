/*
 * Marker interfaces only; neither ListenerKey nor its nested ObjectKey declares members.
 */
package com.veltalia.stashdealvendor.callbacks;

public interface ListenerKey {

    public interface ObjectKey {
    }

}
