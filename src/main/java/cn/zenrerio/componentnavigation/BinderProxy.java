package cn.zenrerio.componentnavigation;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Base of the hand-written binder proxies (the shape the AIDL compiler generates; there is no AIDL
 * compiler in this build). One call is one transaction: interface token, arguments, transact,
 * exception check, result, then both parcels are recycled.
 */
public abstract class BinderProxy {

    public interface Writer {
        void write(Parcel data);
    }

    public interface Reader<T> {
        T read(Parcel reply);
    }

    private final IBinder mRemote;
    private final String mDescriptor;

    protected BinderProxy(IBinder remote, String descriptor) {
        mRemote = remote;
        mDescriptor = descriptor;
    }

    public IBinder asBinder() {
        return mRemote;
    }

    protected <T> T transact(int code, Writer writer, Reader<T> reader) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(mDescriptor);
            if (writer != null) {
                writer.write(data);
            }
            mRemote.transact(code, data, reply, 0);
            reply.readException();
            return reader == null ? null : reader.read(reply);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** Stub side: writes a Parcelable return value after the no-exception mark. */
    public static boolean reply(Parcel reply, Parcelable result) {
        reply.writeNoException();
        reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        return true;
    }
}
