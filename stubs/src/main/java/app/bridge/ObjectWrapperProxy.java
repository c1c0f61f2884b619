// Stand-in for Play services' IObjectWrapper proxy under the name the code uses: wraps a remote binder.
package app.bridge;

import android.os.IBinder;

public final class ObjectWrapperProxy implements ObjectWrapper {
    public final IBinder binder;

    public ObjectWrapperProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
