/*
 * Binder stub subclass whose implementations receive a result object through onResult.
 */
package com.veltalia.stashdealvendor.callbacks;

import com.jalnorix.stashdealvendor.IMyAidlInterface;

public abstract class IntentListener extends IMyAidlInterface.Stub {

    public abstract void onResult(Object data);
}
