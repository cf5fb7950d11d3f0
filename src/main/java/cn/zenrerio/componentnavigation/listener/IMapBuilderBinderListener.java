/*
 * Binder interface that reports map building progress and the outcome of a map switch to a
 * registered listener. Stub turns incoming transactions into calls on onBuildMapInfoChanged or
 * onSwitchMapCallback in the listener's process. Proxy packs the same calls into parcels on the
 * sender's side. asInterface skips parcelling when the binder is local.
 */
package cn.zenrerio.componentnavigation.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.BinderProxy;
import cn.zenrerio.componentnavigation.domain.BuildMapInfo;

/**
 * Callbacks of IMapBuilderBinder, registered with its addListener.
 * Hand-written in the shape the AIDL compiler generates (no AIDL compiler in this build).
 */
public interface IMapBuilderBinderListener extends IInterface {

    void onBuildMapInfoChanged(BuildMapInfo buildMapInfo) throws RemoteException;

    void onSwitchMapCallback(boolean success, String errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements IMapBuilderBinderListener {
        private static final String DESCRIPTOR = "cn.zenrerio.componentnavigation.listener.IMapBuilderBinderListener";
        static final int TRANSACTION_onBuildMapInfoChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * onSwitchMapCallback is the last code, and onTransact uses it as the upper bound of
         * accepted calls.
         */
        static final int TRANSACTION_onSwitchMapCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy. */
        public static IMapBuilderBinderListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMapBuilderBinderListener) {
                return (IMapBuilderBinderListener) iin;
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
            // Anything outside the two call codes is passed to Binder's default handling.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_onSwitchMapCallback) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onBuildMapInfoChanged:
                    // A null BuildMapInfo arrives as null, since readTypedObject reads the
                    // presence marker written by writeTypedObject.
                    onBuildMapInfoChanged(data.readTypedObject(BuildMapInfo.CREATOR));
                    break;
                case TRANSACTION_onSwitchMapCallback:
                    // success is read as an int, nonzero for true, then the error message, which
                    // is null when the Proxy sent null.
                    onSwitchMapCallback(data.readInt() != 0, data.readString());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements IMapBuilderBinderListener {

            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void onBuildMapInfoChanged(BuildMapInfo buildMapInfo) throws RemoteException {
                transact(TRANSACTION_onBuildMapInfoChanged, out -> out.writeTypedObject(buildMapInfo, 0), null);
            }

            @Override
            public void onSwitchMapCallback(boolean success, String errorMsg) throws RemoteException {
                // Order matters: the flag goes first as 1 or 0, then errorMsg, exactly as the Stub
                // reads them. A successful switch with a null message is sent as 1 and a null
                // string.
                transact(TRANSACTION_onSwitchMapCallback, out -> {
                    out.writeInt(success ? 1 : 0);
                    out.writeString(errorMsg);
                }, null);
            }
        }
    }
}
