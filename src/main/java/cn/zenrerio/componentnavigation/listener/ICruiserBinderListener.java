/*
 * Binder interface through which cruise info updates are pushed to a registered listener. Stub, in
 * the listener's process, unpacks each incoming transaction and calls onCruiseInfoChanged. Proxy,
 * in the caller's process, packs the CruiseInfo into a parcel and sends it. asInterface chooses
 * between the two, so a listener in the same process is called directly without parcelling.
 */
package cn.zenrerio.componentnavigation.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.BinderProxy;
import cn.zenrerio.componentnavigation.domain.CruiseInfo;

/**
 * Callbacks of ICruiserBinder, registered with its addListener.
 * Hand-written in the shape the AIDL compiler generates (no AIDL compiler in this build).
 */
public interface ICruiserBinderListener extends IInterface {

    void onCruiseInfoChanged(CruiseInfo cruiseInfo) throws RemoteException;

    abstract class Stub extends Binder implements ICruiserBinderListener {
        private static final String DESCRIPTOR = "cn.zenrerio.componentnavigation.listener.ICruiserBinderListener";
        /**
         * Transaction codes are positional from FIRST_CALL_TRANSACTION, and Stub and Proxy on both
         * sides must use the same numbering, so new methods go at the end.
         */
        static final int TRANSACTION_onCruiseInfoChanged = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy. */
        public static ICruiserBinderListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICruiserBinderListener) {
                return (ICruiserBinderListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's default handling; only the one
            // call code reaches the switch.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_onCruiseInfoChanged) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onCruiseInfoChanged:
                    // readTypedObject pairs with writeTypedObject in Proxy, so a null CruiseInfo
                    // arrives as null rather than as an empty object.
                    onCruiseInfoChanged(data.readTypedObject(CruiseInfo.CREATOR));
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements ICruiserBinderListener {

            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void onCruiseInfoChanged(CruiseInfo cruiseInfo) throws RemoteException {
                transact(TRANSACTION_onCruiseInfoChanged, out -> out.writeTypedObject(cruiseInfo, 0), null);
            }
        }
    }
}
