package phenotype;

import android.os.IInterface;

/**
 * The remote phenotype service interface, as seen through its binder.
 */
public interface PhenotypeService extends IInterface {
}
