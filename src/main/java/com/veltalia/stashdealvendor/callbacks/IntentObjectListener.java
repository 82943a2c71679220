/*
 * Binder stub subclass whose implementations supply an object through getObject.
 */
package com.veltalia.stashdealvendor.callbacks;

import com.jalnorix.stashdealvendor.IMyAidlInterface;

public abstract class IntentObjectListener extends IMyAidlInterface.Stub {
    public abstract Object getObject();
}
