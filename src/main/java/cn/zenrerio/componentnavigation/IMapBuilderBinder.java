/*
 * Carries map switching between a client and the navigation service over a binder. switchMap sends
 * a map id and a floor code and gets an ActionReturn back. addListener registers an
 * IMapBuilderBinderListener. asInterface yields the local Stub in-process or a Proxy otherwise.
 * Proxy and Stub must agree on the two transaction codes and on writing mapId before floorCode.
 */
package cn.zenrerio.componentnavigation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.domain.ActionReturn;
import cn.zenrerio.componentnavigation.listener.IMapBuilderBinderListener;

/**
 * Binder 3 of the navigation service's pool: map switching (and map building progress through the listener).
 * Hand-written in the shape the AIDL compiler generates (no AIDL compiler in this build).
 */
public interface IMapBuilderBinder extends IInterface {

    void addListener(IMapBuilderBinderListener listener) throws RemoteException;

    ActionReturn switchMap(String mapId, String floorCode) throws RemoteException;

    abstract class Stub extends Binder implements IMapBuilderBinder {
        private static final String DESCRIPTOR = "cn.zenrerio.componentnavigation.IMapBuilderBinder";
        static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * This is the highest code, and onTransact's range check stops here.
         */
        static final int TRANSACTION_switchMap = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy. */
        public static IMapBuilderBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMapBuilderBinder) {
                return (IMapBuilderBinder) iin;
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
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_switchMap) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_addListener:
                    addListener(IMapBuilderBinderListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_switchMap:
                    // Both arguments are strings, so order alone tells them apart: the first
                    // readString is mapId and the second is floorCode, matching the order the
                    // Proxy writes them. Either value may be null, since Parcel strings can carry
                    // null.
                    return BinderProxy.reply(reply, switchMap(data.readString(), data.readString()));
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements IMapBuilderBinder {

            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void addListener(IMapBuilderBinderListener listener) throws RemoteException {
                // Registering a listener needs no result, so no reader is passed and transact
                // returns null.
                transact(TRANSACTION_addListener, out -> out.writeStrongInterface(listener), null);
            }

            @Override
            public ActionReturn switchMap(String mapId, String floorCode) throws RemoteException {
                // Writing mapId then floorCode must match the two reads in onTransact.
                return transact(TRANSACTION_switchMap, out -> {
                    out.writeString(mapId);
                    out.writeString(floorCode);
                }, in -> in.readTypedObject(ActionReturn.CREATOR));
            }
        }
    }
}
