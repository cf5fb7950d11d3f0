/*
 * Defines the cruise-control contract carried across a binder. A caller gets an ICruiserBinder
 * from asInterface: the service object itself when it lives in the same process, otherwise a Proxy
 * that turns each call into one BinderProxy.transact tagged with a transaction code. On the
 * service side, Stub.onTransact matches that code, checks the interface token, reads the arguments
 * in the order the Proxy wrote them and calls the concrete implementation. Methods returning an
 * ActionReturn or CruiseInfo send it back through BinderProxy.reply. addListener sends back only
 * the no-exception mark. The transaction numbers and the argument order are the wire format both
 * sides must share.
 */
package cn.zenrerio.componentnavigation;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.domain.ActionReturn;
import cn.zenrerio.componentnavigation.domain.CruiseInfo;
import cn.zenrerio.componentnavigation.listener.ICruiserBinderListener;

/**
 * Binder 5 of the navigation service's pool: cruising along a cruise path and its controls.
 * Hand-written in the shape the AIDL compiler generates (no AIDL compiler in this build).
 */
public interface ICruiserBinder extends IInterface {

    /**
     * Registers a callback object. Across processes the listener travels as a binder, so the
     * service receives a proxy to it. A null listener arrives at the implementation as null,
     * because a null binder is written and asInterface(null) returns null.
     */
    void addListener(ICruiserBinderListener listener) throws RemoteException;

    CruiseInfo getCruiseInfo() throws RemoteException;

    ActionReturn startCruiseWithDefaultPath(int startIndex) throws RemoteException;

    ActionReturn startCruise(String pathName, int startIndex) throws RemoteException;

    ActionReturn pauseCruise() throws RemoteException;

    ActionReturn resumeCruise() throws RemoteException;

    ActionReturn forwardPreviousTargetPoint() throws RemoteException;

    ActionReturn forwardNextTargetPoint() throws RemoteException;

    ActionReturn stopCruise() throws RemoteException;

    abstract class Stub extends Binder implements ICruiserBinder {
        private static final String DESCRIPTOR = "cn.zenrerio.componentnavigation.ICruiserBinder";
        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION and are each method's identity
         * on the wire. A client and service built with different numbering would run the wrong
         * method, so existing numbers must stay fixed.
         */
        static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getCruiseInfo = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startCruiseWithDefaultPath = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startCruise = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_pauseCruise = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_resumeCruise = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_forwardPreviousTargetPoint = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_forwardNextTargetPoint = IBinder.FIRST_CALL_TRANSACTION + 7;
        /**
         * onTransact uses this last code as the upper bound of its range check. A method added
         * after it must also move that bound, or its calls fall through to Binder's default
         * handling.
         */
        static final int TRANSACTION_stopCruise = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface can
            // find it when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy. */
        public static ICruiserBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns non-null only for an in-process binder that attached
            // this descriptor. For a remote binder it yields null, and the code wraps it in a
            // Proxy instead.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICruiserBinder) {
                return (ICruiserBinder) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query. It is answered with the
            // descriptor string alone, with no exception header.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder.onTransact. This check comes
            // before enforceInterface because such framework calls need not carry this interface
            // token.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_stopCruise) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads and checks the token that BinderProxy.transact wrote first. A mismatching
            // descriptor throws SecurityException before any argument is read as the wrong type.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_addListener:
                    // addListener replies with nothing but the no-exception mark written after the
                    // switch, which matches the Proxy passing a null reader.
                    addListener(ICruiserBinderListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_getCruiseInfo:
                    // Each value-returning case writes its result through BinderProxy.reply: the
                    // no-exception mark, then the typed object. A null result is written as the
                    // null marker, and the Proxy's readTypedObject turns it back into null.
                    return BinderProxy.reply(reply, getCruiseInfo());
                case TRANSACTION_startCruiseWithDefaultPath:
                    return BinderProxy.reply(reply, startCruiseWithDefaultPath(data.readInt()));
                case TRANSACTION_startCruise:
                    // Java evaluates arguments left to right, so readString then readInt match the
                    // Proxy writing pathName then startIndex. For example, startCruise("a", 2)
                    // arrives as pathName "a" and startIndex 2.
                    return BinderProxy.reply(reply, startCruise(data.readString(), data.readInt()));
                case TRANSACTION_pauseCruise:
                    return BinderProxy.reply(reply, pauseCruise());
                case TRANSACTION_resumeCruise:
                    return BinderProxy.reply(reply, resumeCruise());
                case TRANSACTION_forwardPreviousTargetPoint:
                    return BinderProxy.reply(reply, forwardPreviousTargetPoint());
                case TRANSACTION_forwardNextTargetPoint:
                    return BinderProxy.reply(reply, forwardNextTargetPoint());
                case TRANSACTION_stopCruise:
                    return BinderProxy.reply(reply, stopCruise());
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements ICruiserBinder {

            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void addListener(ICruiserBinderListener listener) throws RemoteException {
                // The listener is sent as a strong binder. transact passes flag 0, so the call is
                // two-way and waits for the reply; an exception reported by the service is
                // rethrown here by readException.
                transact(TRANSACTION_addListener, out -> out.writeStrongInterface(listener), null);
            }

            @Override
            public CruiseInfo getCruiseInfo() throws RemoteException {
                // A null writer means only the interface token is sent.
                return transact(TRANSACTION_getCruiseInfo, null, in -> in.readTypedObject(CruiseInfo.CREATOR));
            }

            @Override
            public ActionReturn startCruiseWithDefaultPath(int startIndex) throws RemoteException {
                return transact(TRANSACTION_startCruiseWithDefaultPath, out -> out.writeInt(startIndex), in -> in.readTypedObject(ActionReturn.CREATOR));
            }

            @Override
            public ActionReturn startCruise(String pathName, int startIndex) throws RemoteException {
                return transact(TRANSACTION_startCruise, out -> {
                    out.writeString(pathName);
                    out.writeInt(startIndex);
                }, in -> in.readTypedObject(ActionReturn.CREATOR));
            }

            @Override
            public ActionReturn pauseCruise() throws RemoteException {
                return transact(TRANSACTION_pauseCruise, null, in -> in.readTypedObject(ActionReturn.CREATOR));
            }

            @Override
            public ActionReturn resumeCruise() throws RemoteException {
                return transact(TRANSACTION_resumeCruise, null, in -> in.readTypedObject(ActionReturn.CREATOR));
            }

            @Override
            public ActionReturn forwardPreviousTargetPoint() throws RemoteException {
                return transact(TRANSACTION_forwardPreviousTargetPoint, null, in -> in.readTypedObject(ActionReturn.CREATOR));
            }

            @Override
            public ActionReturn forwardNextTargetPoint() throws RemoteException {
                return transact(TRANSACTION_forwardNextTargetPoint, null, in -> in.readTypedObject(ActionReturn.CREATOR));
            }

            @Override
            public ActionReturn stopCruise() throws RemoteException {
                return transact(TRANSACTION_stopCruise, null, in -> in.readTypedObject(ActionReturn.CREATOR));
            }
        }
    }
}
