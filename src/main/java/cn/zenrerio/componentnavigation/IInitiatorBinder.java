/*
 * Lets a client start the navigation service and hear back through a registered
 * IInitiatorBinderListener. init and initWithOptions return nothing, so their reply carries only
 * the no-exception mark. The client gets either the in-process Stub or a Proxy from asInterface.
 * The Proxy turns each call into one BinderProxy.transact, and the Stub's onTransact decodes it by
 * transaction code.
 */
package cn.zenrerio.componentnavigation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.domain.NavigationOptions;
import cn.zenrerio.componentnavigation.listener.IInitiatorBinderListener;

/**
 * Binder 1 of the navigation service's pool: starts the navigation service up; onInited tells when it is ready.
 * Hand-written in the shape the AIDL compiler generates (no AIDL compiler in this build).
 */
public interface IInitiatorBinder extends IInterface {

    void addListener(IInitiatorBinderListener listener) throws RemoteException;

    void init() throws RemoteException;

    void initWithOptions(NavigationOptions options) throws RemoteException;

    abstract class Stub extends Binder implements IInitiatorBinder {
        private static final String DESCRIPTOR = "cn.zenrerio.componentnavigation.IInitiatorBinder";
        static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_init = IBinder.FIRST_CALL_TRANSACTION + 1;
        /**
         * initWithOptions holds the highest code, which is the bound the range check in onTransact
         * depends on.
         */
        static final int TRANSACTION_initWithOptions = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy. */
        public static IInitiatorBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInitiatorBinder) {
                return (IInitiatorBinder) iin;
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
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_initWithOptions) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_addListener:
                    addListener(IInitiatorBinderListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_init:
                    // init takes no arguments, so nothing is read after the interface token.
                    init();
                    break;
                case TRANSACTION_initWithOptions:
                    // options may be null: the Proxy's writeTypedObject writes a null marker, and
                    // readTypedObject turns it back into null. Implementations must allow for a
                    // null options value.
                    initWithOptions(data.readTypedObject(NavigationOptions.CREATOR));
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements IInitiatorBinder {

            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void addListener(IInitiatorBinderListener listener) throws RemoteException {
                transact(TRANSACTION_addListener, out -> out.writeStrongInterface(listener), null);
            }

            @Override
            public void init() throws RemoteException {
                // Both writer and reader are null, so the parcel holds only the interface token.
                // The call still blocks for the reply because transact uses flag 0.
                transact(TRANSACTION_init, null, null);
            }

            @Override
            public void initWithOptions(NavigationOptions options) throws RemoteException {
                transact(TRANSACTION_initWithOptions, out -> out.writeTypedObject(options, 0), null);
            }
        }
    }
}
