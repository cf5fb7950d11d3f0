/*
 * Binder interface through which the navigation info provider pushes updates to a registered
 * listener: map lists, the robot's basic status, action status, a request about the navigation
 * page and a diagnose count. Stub, in the listener's process, decodes each of the five call codes
 * and invokes the matching method. Proxy, on the provider's side, writes the arguments and sends
 * the code. asInterface returns the object itself when the binder is local, so same-process
 * listeners are called directly.
 */
package cn.zenrerio.componentnavigation.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.BinderProxy;
import cn.zenrerio.componentnavigation.domain.ActionStatus;
import cn.zenrerio.componentnavigation.domain.BasicStatus;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;

/**
 * Callbacks of INavigationInfoProviderBinder, registered with its addListener.
 * Hand-written in the shape the AIDL compiler generates (no AIDL compiler in this build).
 */
public interface INavigationInfoProviderBinderListener extends IInterface {

    void onMapInfoUpdate(IndoorMapVoListResult mapInfoList) throws RemoteException;

    void onReceivedRobotBasicStatus(BasicStatus basicStatus) throws RemoteException;

    void onActionStatusChanged(ActionStatus actionStatus) throws RemoteException;

    void onOperateNavigationPage() throws RemoteException;

    void onReceivedNavigationDiganoseResult(int openCount) throws RemoteException;

    abstract class Stub extends Binder implements INavigationInfoProviderBinderListener {
        private static final String DESCRIPTOR = "cn.zenrerio.componentnavigation.listener.INavigationInfoProviderBinderListener";
        static final int TRANSACTION_onMapInfoUpdate = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onReceivedRobotBasicStatus = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onActionStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onOperateNavigationPage = IBinder.FIRST_CALL_TRANSACTION + 3;
        /**
         * Codes run 0 to 4 above FIRST_CALL_TRANSACTION in declaration order. Both sides must
         * agree on them, and the last one bounds the range check in onTransact.
         */
        static final int TRANSACTION_onReceivedNavigationDiganoseResult = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder lives in this process, otherwise a proxy. */
        public static INavigationInfoProviderBinderListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INavigationInfoProviderBinderListener) {
                return (INavigationInfoProviderBinderListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the interface query with DESCRIPTOR so the remote side can check what this
            // binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the five call codes go to Binder's default handling rather than
            // reaching the switch.
            if (code < FIRST_CALL_TRANSACTION || code > TRANSACTION_onReceivedNavigationDiganoseResult) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onMapInfoUpdate:
                    // Each status object is read with readTypedObject, so a null sent by the Proxy
                    // comes back as null. BasicStatus and ActionStatus carry no data, so their
                    // parcels hold only the presence marker.
                    onMapInfoUpdate(data.readTypedObject(IndoorMapVoListResult.CREATOR));
                    break;
                case TRANSACTION_onReceivedRobotBasicStatus:
                    onReceivedRobotBasicStatus(data.readTypedObject(BasicStatus.CREATOR));
                    break;
                case TRANSACTION_onActionStatusChanged:
                    onActionStatusChanged(data.readTypedObject(ActionStatus.CREATOR));
                    break;
                case TRANSACTION_onOperateNavigationPage:
                    // No arguments follow the interface token for this code.
                    onOperateNavigationPage();
                    break;
                case TRANSACTION_onReceivedNavigationDiganoseResult:
                    // openCount is the only data after the token; the Proxy writes it with
                    // writeInt.
                    onReceivedNavigationDiganoseResult(data.readInt());
                    break;
            }
            // Reached for every dispatched code, marking the call as finished without an
            // exception.
            reply.writeNoException();
            return true;
        }

        private static class Proxy extends BinderProxy implements INavigationInfoProviderBinderListener {

            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            @Override
            public void onMapInfoUpdate(IndoorMapVoListResult mapInfoList) throws RemoteException {
                // mapInfoList may be null; writeTypedObject records that, so the Stub's
                // readTypedObject returns null.
                transact(TRANSACTION_onMapInfoUpdate, out -> out.writeTypedObject(mapInfoList, 0), null);
            }

            @Override
            public void onReceivedRobotBasicStatus(BasicStatus basicStatus) throws RemoteException {
                transact(TRANSACTION_onReceivedRobotBasicStatus, out -> out.writeTypedObject(basicStatus, 0), null);
            }

            @Override
            public void onActionStatusChanged(ActionStatus actionStatus) throws RemoteException {
                transact(TRANSACTION_onActionStatusChanged, out -> out.writeTypedObject(actionStatus, 0), null);
            }

            @Override
            public void onOperateNavigationPage() throws RemoteException {
                // Passes null instead of an argument writer, as onOperateNavigationPage has
                // nothing to send.
                transact(TRANSACTION_onOperateNavigationPage, null, null);
            }

            @Override
            public void onReceivedNavigationDiganoseResult(int openCount) throws RemoteException {
                transact(TRANSACTION_onReceivedNavigationDiganoseResult, out -> out.writeInt(openCount), null);
            }
        }
    }
}
