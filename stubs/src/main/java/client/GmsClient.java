// Stand-in for Play services' GmsClient: a client bound to a service of the Play services app. Play services
// is not present here, so the client never connects; subclasses describe the service they talk to.
package client;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import api.ExtraClickHandler.ConnectedListener;
import api.ExtraClickHandler.ConnectionFailedListener;

public abstract class GmsClient {
    public final Context context;
    public final Looper looper;
    public final int serviceId;
    public final ConnectionCallbacks callbacks;
    public final ConnectedListener connectedListener;
    public final ConnectionFailedListener failedListener;

    public GmsClient(Context context, Looper looper, int serviceId, ConnectionCallbacks callbacks, ConnectedListener connectedListener, ConnectionFailedListener failedListener) {
        this.context = context;
        this.looper = looper;
        this.serviceId = serviceId;
        this.callbacks = callbacks;
        this.connectedListener = connectedListener;
        this.failedListener = failedListener;
    }

    public abstract int getMinimumVersion();

    public abstract IInterface createInterface(IBinder binder);

    public abstract String getDescriptor();

    public abstract String getStartAction();
}
