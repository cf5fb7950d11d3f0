/*
 * Exposes locate state and relocation requests across a binder. A Proxy from asInterface packs
 * each call's int arguments after the interface token, and Stub.onTransact unpacks them in the
 * same order before calling the implementation. getLocateInfo and both relocation calls send back
 * a Parcelable through BinderProxy.reply. addListener returns only the no-exception mark.
 */
package cn.zenrerio.componentnavigation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.domain.ActionReturn;
import cn.zenrerio.componentnavigation.domain.LocateInfo;
import cn.zenrerio.componentnavigation.listener.ILocatorBinderListener;

/**
 * Binder 2 of the navigation service's pool: locate state and relocation.
 * Hand-written in the shape the AIDL compiler generates (no AIDL compiler in this build).
 */
public interface ILocatorBinder extends IInterface {

    void addListener(ILocatorBinderListener listener) throws RemoteException;

    LocateInfo getLocateInfo() throws RemoteException;

    ActionReturn autoRelocate() throws RemoteException;

    ActionReturn autoRelocateFixed(int x, int y, int r) throws RemoteException;

    ActionReturn assistRelocate(int x, int y) throws RemoteException;

    abstract class Stub extends Binder implements ILocatorBinder {
        private static final String DESCRIPTOR = "cn.zenrerio.componentnavigation.ILocatorBinder";
        static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getLocateInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_autoRelocate = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_autoRelocateFixed = IBinder.FIRST_CALL_TRANSACTION + 3;
        /**
         * This is the highest code and serves as the upper bound in onTransact's range check.
         */
        static final int TRANSACTION_assistRelocate = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy. */
        public static ILocatorBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILocatorBinder) {
                return (ILocatorBinder) iin;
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
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_assistRelocate) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_addListener:
                    addListener(ILocatorBinderListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_getLocateInfo:
                    // getLocateInfo takes no arguments. Its LocateInfo goes back after the
                    // no-exception mark, and the Proxy reads it with LocateInfo.CREATOR.
                    return BinderProxy.reply(reply, getLocateInfo());
                case TRANSACTION_autoRelocate:
                    return BinderProxy.reply(reply, autoRelocate());
                case TRANSACTION_autoRelocateFixed:
                    // The three readInt calls run left to right, matching the Proxy writing x, y,
                    // then r. For example, autoRelocateFixed(10, 20, 5) arrives as x 10, y 20, r
                    // 5. Because all three are plain ints, reordering either side alone would swap
                    // the values silently.
                    return BinderProxy.reply(reply, autoRelocateFixed(data.readInt(), data.readInt(), data.readInt()));
                case TRANSACTION_assistRelocate:
                    // The same order rule holds for the two ints of assistRelocate: x is read
                    // first, then y.
                    return BinderProxy.reply(reply, assistRelocate(data.readInt(), data.readInt()));
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements ILocatorBinder {

            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void addListener(ILocatorBinderListener listener) throws RemoteException {
                // A null reader is passed because addListener has no result, and transact then
                // returns null.
                transact(TRANSACTION_addListener, out -> out.writeStrongInterface(listener), null);
            }

            @Override
            public LocateInfo getLocateInfo() throws RemoteException {
                return transact(TRANSACTION_getLocateInfo, null, in -> in.readTypedObject(LocateInfo.CREATOR));
            }

            @Override
            public ActionReturn autoRelocate() throws RemoteException {
                return transact(TRANSACTION_autoRelocate, null, in -> in.readTypedObject(ActionReturn.CREATOR));
            }

            @Override
            public ActionReturn autoRelocateFixed(int x, int y, int r) throws RemoteException {
                // x, y and r follow the interface token that BinderProxy.transact puts first, and
                // must keep the order onTransact reads them in.
                return transact(TRANSACTION_autoRelocateFixed, out -> {
                    out.writeInt(x);
                    out.writeInt(y);
                    out.writeInt(r);
                }, in -> in.readTypedObject(ActionReturn.CREATOR));
            }

            @Override
            public ActionReturn assistRelocate(int x, int y) throws RemoteException {
                return transact(TRANSACTION_assistRelocate, out -> {
                    out.writeInt(x);
                    out.writeInt(y);
                }, in -> in.readTypedObject(ActionReturn.CREATOR));
            }
        }
    }
}
