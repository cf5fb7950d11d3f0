/*
 * Drives point-to-point navigation and automatic charging across a binder. A Proxy from
 * asInterface packs each call after the interface token. Stub.onTransact checks that token, reads
 * the arguments in the written order and calls the implementation. Every method except addListener
 * returns a NavigateInfo or ActionReturn, which BinderProxy.reply writes after the no-exception
 * mark and the Proxy reads back with the matching CREATOR. Each call is two-way, so pause, resume
 * and stop wait for the service's ActionReturn.
 */
package cn.zenrerio.componentnavigation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.domain.ActionReturn;
import cn.zenrerio.componentnavigation.domain.NavigateInfo;
import cn.zenrerio.componentnavigation.listener.INavigatorBinderListener;

/**
 * Binder 4 of the navigation service's pool: navigation to a point or to the charging pile, with pause, resume and stop.
 * Hand-written in the shape the AIDL compiler generates (no AIDL compiler in this build).
 */
public interface INavigatorBinder extends IInterface {

    void addListener(INavigatorBinderListener listener) throws RemoteException;

    NavigateInfo getNavigateInfo() throws RemoteException;

    ActionReturn startNavigate(int targetId, int x, int y) throws RemoteException;

    ActionReturn startNavigateByPointId(String pointId) throws RemoteException;

    ActionReturn startAutoCharge(String pileId) throws RemoteException;

    ActionReturn pause() throws RemoteException;

    ActionReturn resume() throws RemoteException;

    ActionReturn stop() throws RemoteException;

    abstract class Stub extends Binder implements INavigatorBinder {
        private static final String DESCRIPTOR = "cn.zenrerio.componentnavigation.INavigatorBinder";
        static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getNavigateInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startNavigate = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startNavigateByPointId = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_startAutoCharge = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 6;
        /**
         * stop holds the highest of the eight codes and bounds the range check in onTransact.
         */
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy. */
        public static INavigatorBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INavigatorBinder) {
                return (INavigatorBinder) iin;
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
            // Calls whose code is not one of the eight go to Binder.onTransact, which handles
            // framework codes and otherwise reports the code as unknown.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_stop) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a parcel whose token is not this descriptor, such as one sent through
            // another pool binder's proxy.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_addListener:
                    addListener(INavigatorBinderListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_getNavigateInfo:
                    return BinderProxy.reply(reply, getNavigateInfo());
                case TRANSACTION_startNavigate:
                    // Arguments are read left to right, matching the Proxy's targetId, x, y order.
                    // For example, startNavigate(3, 120, -40) reaches the implementation as
                    // targetId 3, x 120, y -40. The three ints share a type, so reordering one
                    // side still compiles and runs but swaps the values.
                    return BinderProxy.reply(reply, startNavigate(data.readInt(), data.readInt(), data.readInt()));
                case TRANSACTION_startNavigateByPointId:
                    // startNavigateByPointId and startAutoCharge each send a single string. Only
                    // their codes decide whether it is a point id or a pile id.
                    return BinderProxy.reply(reply, startNavigateByPointId(data.readString()));
                case TRANSACTION_startAutoCharge:
                    return BinderProxy.reply(reply, startAutoCharge(data.readString()));
                case TRANSACTION_pause:
                    // pause, resume and stop read no arguments after the token.
                    return BinderProxy.reply(reply, pause());
                case TRANSACTION_resume:
                    return BinderProxy.reply(reply, resume());
                case TRANSACTION_stop:
                    return BinderProxy.reply(reply, stop());
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements INavigatorBinder {

            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void addListener(INavigatorBinderListener listener) throws RemoteException {
                transact(TRANSACTION_addListener, out -> out.writeStrongInterface(listener), null);
            }

            @Override
            public NavigateInfo getNavigateInfo() throws RemoteException {
                return transact(TRANSACTION_getNavigateInfo, null, in -> in.readTypedObject(NavigateInfo.CREATOR));
            }

            @Override
            public ActionReturn startNavigate(int targetId, int x, int y) throws RemoteException {
                // This write order must stay the same as the reads in onTransact.
                return transact(TRANSACTION_startNavigate, out -> {
                    out.writeInt(targetId);
                    out.writeInt(x);
                    out.writeInt(y);
                }, in -> in.readTypedObject(ActionReturn.CREATOR));
            }

            @Override
            public ActionReturn startNavigateByPointId(String pointId) throws RemoteException {
                // A null pointId is sent as a Parcel null string and reaches the implementation as
                // null.
                return transact(TRANSACTION_startNavigateByPointId, out -> out.writeString(pointId), in -> in.readTypedObject(ActionReturn.CREATOR));
            }

            @Override
            public ActionReturn startAutoCharge(String pileId) throws RemoteException {
                return transact(TRANSACTION_startAutoCharge, out -> out.writeString(pileId), in -> in.readTypedObject(ActionReturn.CREATOR));
            }

            @Override
            public ActionReturn pause() throws RemoteException {
                // With no writer, only the interface token is sent, and transact blocks until the
                // ActionReturn comes back.
                return transact(TRANSACTION_pause, null, in -> in.readTypedObject(ActionReturn.CREATOR));
            }

            @Override
            public ActionReturn resume() throws RemoteException {
                return transact(TRANSACTION_resume, null, in -> in.readTypedObject(ActionReturn.CREATOR));
            }

            @Override
            public ActionReturn stop() throws RemoteException {
                return transact(TRANSACTION_stop, null, in -> in.readTypedObject(ActionReturn.CREATOR));
            }
        }
    }
}
