// Stand-in for Play services' base Binder stub under the name the code uses: a local Binder that
// answers for its interface descriptor.
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class BinderStub extends Binder implements IInterface {
    public BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
