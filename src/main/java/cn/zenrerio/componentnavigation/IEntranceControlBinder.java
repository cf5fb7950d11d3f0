/*
 * Carries the entrance status exchange over a binder. The client registers an
 * IEntranceControlBinderListener and later reports an EntranceStatusInfo with
 * notifyEntranceStatusInfo. Both methods return nothing, so every reply holds only the
 * no-exception mark written after the switch in onTransact. asInterface gives the local object
 * in-process and otherwise a Proxy that sends each call through BinderProxy.transact.
 */
package cn.zenrerio.componentnavigation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.domain.EntranceStatusInfo;
import cn.zenrerio.componentnavigation.listener.IEntranceControlBinderListener;

/**
 * Binder 6 of the navigation service's pool: entrance (door access) hand-shake: the service asks through the listener, the client answers here.
 * Hand-written in the shape the AIDL compiler generates (no AIDL compiler in this build).
 */
public interface IEntranceControlBinder extends IInterface {

    void addListener(IEntranceControlBinderListener listener) throws RemoteException;

    void notifyEntranceStatusInfo(EntranceStatusInfo entranceStatusInfo) throws RemoteException;

    abstract class Stub extends Binder implements IEntranceControlBinder {
        private static final String DESCRIPTOR = "cn.zenrerio.componentnavigation.IEntranceControlBinder";
        static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * This is the last code, and the range check in onTransact uses it as its upper bound.
         */
        static final int TRANSACTION_notifyEntranceStatusInfo = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy. */
        public static IEntranceControlBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEntranceControlBinder) {
                return (IEntranceControlBinder) iin;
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
            // Codes below the first call code or past notifyEntranceStatusInfo are left to
            // Binder.onTransact, before the token check.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_notifyEntranceStatusInfo) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_addListener:
                    addListener(IEntranceControlBinderListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_notifyEntranceStatusInfo:
                    // readTypedObject reads the presence marker that the Proxy's writeTypedObject
                    // wrote. A null EntranceStatusInfo therefore reaches the implementation as
                    // null rather than failing to unparcel.
                    notifyEntranceStatusInfo(data.readTypedObject(EntranceStatusInfo.CREATOR));
                    break;
            }
            // This is the shared ending for both void methods. The Proxy's transact still calls
            // readException, so this mark must be written even though there is no result.
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements IEntranceControlBinder {

            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void addListener(IEntranceControlBinderListener listener) throws RemoteException {
                transact(TRANSACTION_addListener, out -> out.writeStrongInterface(listener), null);
            }

            @Override
            public void notifyEntranceStatusInfo(EntranceStatusInfo entranceStatusInfo) throws RemoteException {
                // Flag 0 marks an argument rather than a return value. The call is two-way, so the
                // client waits until the service has handled the status.
                transact(TRANSACTION_notifyEntranceStatusInfo, out -> out.writeTypedObject(entranceStatusInfo, 0), null);
            }
        }
    }
}
