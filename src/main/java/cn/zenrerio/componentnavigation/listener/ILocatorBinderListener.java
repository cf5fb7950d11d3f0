/*
 * Binder interface through which locating results reach a registered listener: changed LocateInfo,
 * a raw position with its angle, and whether relocation should be offered. Stub decodes each
 * transaction in the listener's process and calls the matching method. Proxy encodes the arguments
 * on the sender's side. The field order in each Proxy lambda is the order in which the Stub reads,
 * so both must change together.
 */
package cn.zenrerio.componentnavigation.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.BinderProxy;
import cn.zenrerio.componentnavigation.domain.LocateInfo;

/**
 * Callbacks of ILocatorBinder, registered with its addListener.
 * Hand-written in the shape the AIDL compiler generates (no AIDL compiler in this build).
 */
public interface ILocatorBinderListener extends IInterface {

    void onLocateInfoChanged(LocateInfo locateInfo) throws RemoteException;

    void onReceivedPosition(int[] position, int angle) throws RemoteException;

    void onInquiryRelocateIfNeed(boolean needInquiryRelocate, boolean baseChargingPointInCurrentMap) throws RemoteException;

    abstract class Stub extends Binder implements ILocatorBinderListener {
        private static final String DESCRIPTOR = "cn.zenrerio.componentnavigation.listener.ILocatorBinderListener";
        static final int TRANSACTION_onLocateInfoChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onReceivedPosition = IBinder.FIRST_CALL_TRANSACTION + 1;
        /**
         * Codes follow declaration order 0 to 2 above FIRST_CALL_TRANSACTION. The range check in
         * onTransact uses the last one as its upper bound, so a new method needs a new code at the
         * end and an updated bound.
         */
        static final int TRANSACTION_onInquiryRelocateIfNeed = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy. */
        public static ILocatorBinderListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILocatorBinderListener) {
                return (ILocatorBinderListener) iin;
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
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_onInquiryRelocateIfNeed) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onLocateInfoChanged:
                    onLocateInfoChanged(data.readTypedObject(LocateInfo.CREATOR));
                    break;
                case TRANSACTION_onReceivedPosition:
                    // createIntArray reads the length and elements written by writeIntArray, then
                    // readInt takes the angle; a null position arrives as null.
                    onReceivedPosition(data.createIntArray(), data.readInt());
                    break;
                case TRANSACTION_onInquiryRelocateIfNeed:
                    // Booleans travel as ints, nonzero meaning true. The first read is
                    // needInquiryRelocate and the second is baseChargingPointInCurrentMap; for
                    // example, true and false are sent as 1, 0.
                    onInquiryRelocateIfNeed(data.readInt() != 0, data.readInt() != 0);
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements ILocatorBinderListener {

            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void onLocateInfoChanged(LocateInfo locateInfo) throws RemoteException {
                // writeTypedObject writes a null marker or the object, matching readTypedObject in
                // the Stub.
                transact(TRANSACTION_onLocateInfoChanged, out -> out.writeTypedObject(locateInfo, 0), null);
            }

            @Override
            public void onReceivedPosition(int[] position, int angle) throws RemoteException {
                transact(TRANSACTION_onReceivedPosition, out -> {
                    out.writeIntArray(position);
                    out.writeInt(angle);
                }, null);
            }

            @Override
            public void onInquiryRelocateIfNeed(boolean needInquiryRelocate, boolean baseChargingPointInCurrentMap) throws RemoteException {
                // Writes the two flags as 1 or 0 in parameter order, which the Stub relies on to
                // tell them apart.
                transact(TRANSACTION_onInquiryRelocateIfNeed, out -> {
                    out.writeInt(needInquiryRelocate ? 1 : 0);
                    out.writeInt(baseChargingPointInCurrentMap ? 1 : 0);
                }, null);
            }
        }
    }
}
