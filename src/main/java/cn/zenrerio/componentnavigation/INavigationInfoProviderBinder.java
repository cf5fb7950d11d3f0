/*
 * Gives clients the map list and the robot's current action status across a binder, and lets them
 * register an INavigationInfoProviderBinderListener. The three queries take no arguments, so the
 * Proxy sends only the interface token and reads back a typed Parcelable. Stub.onTransact checks
 * that token, calls the implementation and writes the result through BinderProxy.reply.
 */
package cn.zenrerio.componentnavigation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.domain.ActionStatus;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.componentnavigation.listener.INavigationInfoProviderBinderListener;

/**
 * Binder 0 of the navigation service's pool: map list and robot task status.
 * Hand-written in the shape the AIDL compiler generates (no AIDL compiler in this build).
 */
public interface INavigationInfoProviderBinder extends IInterface {

    void addListener(INavigationInfoProviderBinderListener listener) throws RemoteException;

    IndoorMapVoListResult getMapInfo() throws RemoteException;

    IndoorMapVoListResult refreshMapInfo() throws RemoteException;

    ActionStatus getActionStatus() throws RemoteException;

    abstract class Stub extends Binder implements INavigationInfoProviderBinder {
        private static final String DESCRIPTOR = "cn.zenrerio.componentnavigation.INavigationInfoProviderBinder";
        static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getMapInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_refreshMapInfo = IBinder.FIRST_CALL_TRANSACTION + 2;
        /**
         * getActionStatus has the highest code and bounds onTransact's range check.
         */
        static final int TRANSACTION_getActionStatus = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy. */
        public static INavigationInfoProviderBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INavigationInfoProviderBinder) {
                return (INavigationInfoProviderBinder) iin;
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
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_getActionStatus) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_addListener:
                    // The incoming binder is wrapped by the listener's own asInterface. An
                    // in-process listener is used directly; a remote one is used through a proxy.
                    addListener(INavigationInfoProviderBinderListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_getMapInfo:
                    // getMapInfo and refreshMapInfo return the same type, IndoorMapVoListResult.
                    // The Stub treats them only as separate codes and leaves any difference
                    // between them to the implementation.
                    return BinderProxy.reply(reply, getMapInfo());
                case TRANSACTION_refreshMapInfo:
                    return BinderProxy.reply(reply, refreshMapInfo());
                case TRANSACTION_getActionStatus:
                    return BinderProxy.reply(reply, getActionStatus());
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements INavigationInfoProviderBinder {

            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void addListener(INavigationInfoProviderBinderListener listener) throws RemoteException {
                // writeStrongInterface sends listener.asBinder(), or a null binder for a null
                // listener.
                transact(TRANSACTION_addListener, out -> out.writeStrongInterface(listener), null);
            }

            @Override
            public IndoorMapVoListResult getMapInfo() throws RemoteException {
                // The reader must use the CREATOR of the type the implementation returns,
                // IndoorMapVoListResult here, or the reply is misread.
                return transact(TRANSACTION_getMapInfo, null, in -> in.readTypedObject(IndoorMapVoListResult.CREATOR));
            }

            @Override
            public IndoorMapVoListResult refreshMapInfo() throws RemoteException {
                return transact(TRANSACTION_refreshMapInfo, null, in -> in.readTypedObject(IndoorMapVoListResult.CREATOR));
            }

            @Override
            public ActionStatus getActionStatus() throws RemoteException {
                return transact(TRANSACTION_getActionStatus, null, in -> in.readTypedObject(ActionStatus.CREATOR));
            }
        }
    }
}
