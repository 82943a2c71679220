/*
 * Base stub whose asBinder returns the subclass's IntentObjectListener, itself a stub, so that
 * listener serves as the binder.
 */
package com.veltalia.stashdealvendor.callbacks;

import android.os.IBinder;

import com.jalnorix.stashdealvendor.IMyAidlInterface;

public abstract class AbstractIBinder extends IMyAidlInterface.Stub {

    protected abstract IntentObjectListener getObjectListener();

    @Override
    public IBinder asBinder() {
        return getObjectListener();
    }

}
