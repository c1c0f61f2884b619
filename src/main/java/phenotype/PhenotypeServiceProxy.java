/*
 * Presents an IBinder as a PhenotypeService; asBinder returns exactly the binder given to the
 * constructor.
 */
package phenotype;

import android.os.IBinder;
import android.os.IInterface;

public final class PhenotypeServiceProxy implements PhenotypeService, IInterface {
    public final IBinder binder;

    public PhenotypeServiceProxy(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
