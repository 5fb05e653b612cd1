package com.mu.app.lock.service.monitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppMonitor extends IInterface {
    void addLock(String packageName) throws android.os.RemoteException;

    void removeLock(String packageName) throws android.os.RemoteException;

    void replaceLock(String packageName) throws android.os.RemoteException;

    void clearLock(String packageName) throws android.os.RemoteException;

    void setMode(int mode) throws android.os.RemoteException;

    void setModeWithTime(int mode, long timeLimit) throws android.os.RemoteException;

    void onAppEvent(String packageName, int state) throws android.os.RemoteException;

    void postAppEvent(String packageName, boolean success) throws android.os.RemoteException;

    public static abstract class AppMonitorStub extends Binder implements AppMonitor {
        public AppMonitorStub() {
            this.attachInterface(this, "com.mu.app.lock.service.aidl.AIDLAppMonitor");
        }

        public static AppMonitor asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.mu.app.lock.service.aidl.AIDLAppMonitor");
            if (((iin != null) && (iin instanceof AppMonitor))) {
                return ((AppMonitor) iin);
            }
            return new AppMonitorProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_add_lock: {
                    data.enforceInterface("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.addLock(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_remove_lock: {
                    data.enforceInterface("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.removeLock(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_replace_lock: {
                    data.enforceInterface("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.replaceLock(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clear_lock: {
                    data.enforceInterface("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.clearLock(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_set_mode: {
                    data.enforceInterface("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    int _arg0;
                    _arg0 = data.readInt();
                    this.setMode(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_set_mode_with_time: {
                    data.enforceInterface("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    this.setModeWithTime(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_on_app_event: {
                    data.enforceInterface("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    this.onAppEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_post_app_event: {
                    data.enforceInterface("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _arg1;
                    _arg1 = (0 != data.readInt());
                    this.postAppEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class AppMonitorProxy implements AppMonitor {
            private IBinder remote;

            AppMonitorProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void addLock(String pkgName) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    _data.writeString(pkgName);
                    this.remote.transact(AppMonitorStub.TRANSACTION_add_lock, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeLock(String pkgName) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    _data.writeString(pkgName);
                    this.remote.transact(AppMonitorStub.TRANSACTION_remove_lock, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void replaceLock(String pkgName) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    _data.writeString(pkgName);
                    this.remote.transact(AppMonitorStub.TRANSACTION_replace_lock, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearLock(String pkgName) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    _data.writeString(pkgName);
                    this.remote.transact(AppMonitorStub.TRANSACTION_clear_lock, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMode(int mode) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    _data.writeInt(mode);
                    this.remote.transact(AppMonitorStub.TRANSACTION_set_mode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setModeWithTime(int mode, long timeLimit) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    _data.writeInt(mode);
                    _data.writeLong(timeLimit);
                    this.remote.transact(AppMonitorStub.TRANSACTION_set_mode_with_time, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onAppEvent(String pkgName, int state) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    _data.writeString(pkgName);
                    _data.writeInt(state);
                    this.remote.transact(AppMonitorStub.TRANSACTION_on_app_event, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void postAppEvent(String pkgName, boolean success) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.mu.app.lock.service.aidl.AIDLAppMonitor");
                    _data.writeString(pkgName);
                    _data.writeInt((success) ? (1) : (0));
                    this.remote.transact(AppMonitorStub.TRANSACTION_post_app_event, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int INTERFACE_TRANSACTION = IBinder.INTERFACE_TRANSACTION;
        static final int TRANSACTION_add_lock = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_remove_lock = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_replace_lock = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_clear_lock = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_set_mode = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_set_mode_with_time = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_on_app_event = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_post_app_event = (IBinder.FIRST_CALL_TRANSACTION + 7);

    }
}
