/*
 * Binder interface through which the navigation side asks a listener to open or close an entrance
 * between two points. Stub receives transactions in the listener's process and dispatches them to
 * requestOpenEntrance or requestCloseEntrance. Proxy writes the string arguments and sends them
 * from the caller's side. asInterface returns the local object when the binder lives in the same
 * process, so no parcelling happens there.
 */
package cn.zenrerio.componentnavigation.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.BinderProxy;

/**
 * Callbacks of IEntranceControlBinder, registered with its addListener.
 * Hand-written in the shape the AIDL compiler generates (no AIDL compiler in this build).
 */
public interface IEntranceControlBinderListener extends IInterface {

    /**
     * Open also carries the target point's name, while close has only three arguments, so the two
     * parcel layouts differ.
     */
    void requestOpenEntrance(String fromPointId, String fromPointName, String toPointId, String toPointName) throws RemoteException;

    void requestCloseEntrance(String fromPointId, String fromPointName, String toPointId) throws RemoteException;

    abstract class Stub extends Binder implements IEntranceControlBinderListener {
        private static final String DESCRIPTOR = "cn.zenrerio.componentnavigation.listener.IEntranceControlBinderListener";
        static final int TRANSACTION_requestOpenEntrance = IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * Both codes are fixed by their order; swapping them would make each side run the other
         * request.
         */
        static final int TRANSACTION_requestCloseEntrance = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy. */
        public static IEntranceControlBinderListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEntranceControlBinderListener) {
                return (IEntranceControlBinderListener) iin;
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
            // Codes above requestCloseEntrance or below the first call code are left to Binder's
            // default handling.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_requestCloseEntrance) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the parcel's interface token is not this DESCRIPTOR,
            // before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_requestOpenEntrance:
                    // Java evaluates arguments left to right, so the four readString calls take
                    // the strings in the order Proxy wrote them: fromPointId, fromPointName,
                    // toPointId, toPointName.
                    requestOpenEntrance(data.readString(), data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_requestCloseEntrance:
                    requestCloseEntrance(data.readString(), data.readString(), data.readString());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements IEntranceControlBinderListener {

            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void requestOpenEntrance(String fromPointId, String fromPointName, String toPointId, String toPointName) throws RemoteException {
                transact(TRANSACTION_requestOpenEntrance, out -> {
                    out.writeString(fromPointId);
                    out.writeString(fromPointName);
                    out.writeString(toPointId);
                    out.writeString(toPointName);
                }, null);
            }

            @Override
            public void requestCloseEntrance(String fromPointId, String fromPointName, String toPointId) throws RemoteException {
                // Writes the same three strings, in the same order, that the Stub reads back for
                // requestCloseEntrance.
                transact(TRANSACTION_requestCloseEntrance, out -> {
                    out.writeString(fromPointId);
                    out.writeString(fromPointName);
                    out.writeString(toPointId);
                }, null);
            }
        }
    }
}
