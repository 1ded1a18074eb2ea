package com.ss.android.socialbase.downloader.downloader;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The binder of an IDownloadService. A call crosses it as the method's name and its arguments
 * (Parcel.writeValue), and the answer comes back the same way; in the service's own process the
 * service is called directly.
 */
public class DownloadServiceStub extends Binder {
    private static final String DESCRIPTOR = IDownloadService.class.getName();
    private final IDownloadService service;

    public DownloadServiceStub(IDownloadService service) {
        this.service = service;
        // Lets queryLocalInterface find the service, so callers in this process skip the parcel.
        attachInterface(service, DESCRIPTOR);
    }

    public static IDownloadService asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        IDownloadService local = (IDownloadService) binder.queryLocalInterface(DESCRIPTOR);
        if (local != null) {
            return local;
        }
        final ClassLoader loader = DownloadServiceStub.class.getClassLoader();
        return (IDownloadService) Proxy.newProxyInstance(loader, new Class<?>[]{IDownloadService.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws RemoteException {
                // asBinder is answered here and never sent across.
                if (method.getName().equals("asBinder")) {
                    return binder;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method.getName());
                    // A method without parameters gets null here; the empty array keeps
                    // args.length valid on the other side.
                    data.writeValue(args == null ? new Object[0] : args);
                    binder.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows in this process an exception the service wrote into the reply.
                    reply.readException();
                    Object result = reply.readValue(loader);
                    // A null result for a boolean method would fail when the proxy unboxes it, so
                    // it becomes false.
                    return result == null && method.getReturnType() == boolean.class ? Boolean.FALSE : result;
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
        });
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Other codes, such as the binder's own queries, go to Binder.
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        String name = data.readString();
        Object[] args = (Object[]) data.readValue(getClass().getClassLoader());
        for (Method method : IDownloadService.class.getMethods()) {
            // Matched by name and count only, so the interface must not gain two methods with one
            // name and one count.
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    Object result = method.invoke(service, args);
                    reply.writeNoException();
                    reply.writeValue(result);
                } catch (InvocationTargetException e) {
                    // A checked cause travels as an IllegalStateException wrapping it.
                    reply.writeException(e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                            : new IllegalStateException(e.getCause()));
                } catch (IllegalAccessException e) {
                    reply.writeException(new IllegalStateException(e));
                }
                return true;
            }
        }
        // An unknown name reaches the caller as this exception, thrown again by readException.
        reply.writeException(new UnsupportedOperationException(name));
        return true;
    }
}
