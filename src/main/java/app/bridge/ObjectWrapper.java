/*
 * Adapts a raw IBinder to the ObjectWrapper interface under a fixed descriptor string, which the
 * stub also registers through its superclass constructor.
 */
package app.bridge;

import android.os.IBinder;
import android.os.IInterface;

import ipc.BinderStub;

public interface ObjectWrapper extends IInterface {

    public static abstract class ObjectWrapperStub extends BinderStub implements ObjectWrapper {
        public ObjectWrapperStub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static ObjectWrapper asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A same-process binder returns its local implementation directly; a remote or foreign
            // one falls through to a new ObjectWrapperProxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (queryLocalInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) queryLocalInterface;
            }
            return new ObjectWrapperProxy(iBinder);
        }
    }
}
