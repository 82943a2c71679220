package com.veltalia.stashdealvendor.callbacks;

import android.os.IBinder;

import com.jalnorix.stashdealvendor.IMyAidlInterface;

/**
 * Same as the listener-backed stub: asBinder returns the subclass's IntentListener instead of this
 * object.
 */
public abstract class AbstractIBinderCallback extends IMyAidlInterface.Stub {

    protected abstract IntentListener getIntentListener();

    @Override
    public IBinder asBinder() {
        return getIntentListener();
    }
}
