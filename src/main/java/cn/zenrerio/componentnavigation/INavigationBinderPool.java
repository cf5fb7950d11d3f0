/*
 * Hands out the other navigation binders through a single call. queryBinder takes an int code and
 * returns a raw IBinder, which the caller wraps with the matching interface's Stub.asInterface.
 * The Stub answers on the service side and the Proxy on the client side, and they share one
 * transaction code.
 */
package cn.zenrerio.componentnavigation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The navigation service's binder pool: one binder per index (0 info provider, 1 initiator,
 * 2 locator, 3 map builder, 4 navigator, 5 cruiser, 6 entrance control).
 * Hand-written in the shape the AIDL compiler generates (no AIDL compiler in this build).
 */
public interface INavigationBinderPool extends IInterface {

    IBinder queryBinder(int binderCode) throws RemoteException;

    abstract class Stub extends Binder implements INavigationBinderPool {
        private static final String DESCRIPTOR = "cn.zenrerio.componentnavigation.INavigationBinderPool";
        static final int TRANSACTION_queryBinder = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy. */
        public static INavigationBinderPool asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INavigationBinderPool) {
                return (INavigationBinderPool) iin;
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
            // With one method the valid range is that single code. Any other code except
            // INTERFACE_TRANSACTION goes to Binder.onTransact.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_queryBinder) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_queryBinder:
                    // The binder is written raw rather than through BinderProxy.reply, which only
                    // handles Parcelable values. The no-exception mark still comes first so the
                    // Proxy's readException finds it. A null result is sent as a null binder.
                    IBinder binder = queryBinder(data.readInt());
                    reply.writeNoException();
                    reply.writeStrongBinder(binder);
                    return true;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements INavigationBinderPool {

            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public IBinder queryBinder(int binderCode) throws RemoteException {
                // Parcel::readStrongBinder serves as the Reader, so the returned IBinder is
                // untyped. If it is wrapped as the wrong interface, that binder's enforceInterface
                // rejects in-range calls with a SecurityException.
                return transact(TRANSACTION_queryBinder, out -> out.writeInt(binderCode), Parcel::readStrongBinder);
            }
        }
    }
}
