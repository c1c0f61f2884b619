package injection;

import provider.Provider;

/**
 * A provider that builds a new instance on every get.
 */
public interface Factory<T> extends Provider<T> {
}
