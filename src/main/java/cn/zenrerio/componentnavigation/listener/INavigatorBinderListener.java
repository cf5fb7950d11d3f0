/*
 * Defines the two callbacks a navigator binder sends to its listener and carries them across
 * processes through hand-coded Binder transactions. A receiving side extends Stub, whose
 * onTransact checks the interface token and unpacks a Point array or a NavigateInfo before calling
 * the matching method. A sending side gets a Proxy from asInterface, which packs the argument and
 * transacts through BinderProxy. Both sides must agree on the DESCRIPTOR string and the two
 * transaction codes.
 */
package cn.zenrerio.componentnavigation.listener;

import android.graphics.Point;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.BinderProxy;
import cn.zenrerio.componentnavigation.domain.NavigateInfo;

/**
 * Callbacks of INavigatorBinder, registered with its addListener.
 * Hand-written in the shape the AIDL compiler generates (no AIDL compiler in this build).
 */
public interface INavigatorBinderListener extends IInterface {

    void onReceivedPathData(Point[] pathData) throws RemoteException;

    void onNavigateInfoChanged(NavigateInfo navigateInfo) throws RemoteException;

    abstract class Stub extends Binder implements INavigatorBinderListener {
        private static final String DESCRIPTOR = "cn.zenrerio.componentnavigation.listener.INavigatorBinderListener";
        /**
         * Each code is the method's position counted from FIRST_CALL_TRANSACTION. The Proxy and
         * onTransact match on these values, so renumbering them breaks any peer that still uses
         * the old numbers.
         */
        static final int TRANSACTION_onReceivedPathData = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onNavigateInfoChanged = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy. */
        public static INavigatorBinderListener asInterface(IBinder obj) {
            if (obj == null) {
                // A null binder gives a null listener instead of a Proxy around nothing.
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INavigatorBinderListener) {
                return (INavigatorBinderListener) iin;
            }
            // A binder from another process has no local interface for DESCRIPTOR, so its calls go
            // through a Proxy that packs them into parcels.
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
            // Codes outside FIRST_CALL_TRANSACTION to TRANSACTION_onNavigateInfoChanged go to
            // Binder's default handling, so the switch below only ever sees the two known codes.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_onNavigateInfoChanged) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws SecurityException when the caller wrote a different
            // interface token, so a parcel meant for another interface is rejected before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onReceivedPathData:
                    // createTypedArray reads back what writeTypedArray wrote on the Proxy side,
                    // including a null array.
                    onReceivedPathData(data.createTypedArray(Point.CREATOR));
                    break;
                case TRANSACTION_onNavigateInfoChanged:
                    onNavigateInfoChanged(data.readTypedObject(NavigateInfo.CREATOR));
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements INavigatorBinderListener {

            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void onReceivedPathData(Point[] pathData) throws RemoteException {
                transact(TRANSACTION_onReceivedPathData, out -> out.writeTypedArray(pathData, 0), null);
            }

            @Override
            public void onNavigateInfoChanged(NavigateInfo navigateInfo) throws RemoteException {
                transact(TRANSACTION_onNavigateInfoChanged, out -> out.writeTypedObject(navigateInfo, 0), null);
            }
        }
    }
}
