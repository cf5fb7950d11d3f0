/*
 * Binder interface by which a listener is told that initialization has finished. Stub dispatches
 * the single call code to onInited in the listener's process, and Proxy sends that code from the
 * caller's side. asInterface picks the local object or a proxy.
 */
package cn.zenrerio.componentnavigation.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.BinderProxy;

/**
 * Callbacks of IInitiatorBinder, registered with its addListener.
 * Hand-written in the shape the AIDL compiler generates (no AIDL compiler in this build).
 */
public interface IInitiatorBinderListener extends IInterface {

    void onInited() throws RemoteException;

    abstract class Stub extends Binder implements IInitiatorBinderListener {
        private static final String DESCRIPTOR = "cn.zenrerio.componentnavigation.listener.IInitiatorBinderListener";
        static final int TRANSACTION_onInited = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy. */
        public static IInitiatorBinderListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInitiatorBinderListener) {
                return (IInitiatorBinderListener) iin;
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
            // With one call code, only FIRST_CALL_TRANSACTION reaches the switch; other codes go
            // to Binder's default handling.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_onInited) {
                return super.onTransact(code, data, reply, flags);
            }
            // The interface token is still checked even though the call has no arguments, so a
            // parcel from another interface is refused.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onInited:
                    onInited();
                    break;
            }
            // Written after onInited returns, marking the reply as completed without an exception.
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements IInitiatorBinderListener {

            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void onInited() throws RemoteException {
                // Passes null in place of an argument writer, since onInited sends no data beyond
                // its code.
                transact(TRANSACTION_onInited, null, null);
            }
        }
    }
}
