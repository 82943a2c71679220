/*
 * Declares a Binder interface that adds no methods of its own beyond IInterface. Stub attaches
 * itself under DESCRIPTOR and answers only the interface-descriptor transaction, passing every
 * other code to Binder's default handling. Proxy is meant to wrap a remote binder and hands that
 * binder back from asBinder.
 */
package com.jalnorix.stashdealvendor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyAidlInterface extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IMyAidlInterface
    {
        private static final String DESCRIPTOR = "com.jalnorix.stashdealvendor.IMyAidlInterface";

        public Stub()
        {
            // Registering under DESCRIPTOR lets queryLocalInterface with the same descriptor
            // return this object directly when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // INTERFACE_TRANSACTION is the only code handled here; the reply carries the
                    // descriptor so a caller can confirm which interface it reached.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Codes other than INTERFACE_TRANSACTION fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * Proxy class for IPC call
         */
        private static class Proxy implements IMyAidlInterface {
            /**
             * The binder on the other end; asBinder returns it rather than the proxy itself.
             */
            private IBinder remote;
            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
