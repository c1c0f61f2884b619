/*
 * Connects through the GmsClient base and turns the returned binder into a PhenotypeService. It
 * reuses an in-process implementation when the binder offers one and wraps the binder in a
 * PhenotypeServiceProxy otherwise. The descriptor and start action are fixed strings, and 51 and
 * the minimum version are passed or returned as given.
 */
package phenotype;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import api.ExtraClickHandler.ConnectedListener;
import api.ExtraClickHandler.ConnectionFailedListener;
import client.ConnectionCallbacks;
import client.GmsClient;

public final class PhenotypeClient extends GmsClient {

    public PhenotypeClient(Context context, Looper looper, ConnectionCallbacks cb, ConnectedListener ocl, ConnectionFailedListener ofl) {
        super(context, looper, 51, cb, ocl, ofl);
    }

    @Override
    public final int getMinimumVersion() {
        return 11925000;
    }

    /**
     * A null binder yields null. queryLocalInterface is called with the same string that
     * getDescriptor returns, so the two must stay equal for a local implementation to be found.
     */
    @Override
    public final IInterface createInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.phenotype.internal.IPhenotypeService");
        if (localInterface instanceof PhenotypeService) {
            return (PhenotypeService) localInterface;
        }
        return new PhenotypeServiceProxy(binder);
    }

    @Override
    public final String getDescriptor() {
        return "com.google.android.gms.phenotype.internal.IPhenotypeService";
    }

    @Override
    public final String getStartAction() {
        return "com.google.android.gms.phenotype.service.START";
    }
}
