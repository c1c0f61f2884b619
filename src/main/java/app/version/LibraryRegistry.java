package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Tracks versions for a set of libraries.
 */
public final class LibraryRegistry {

  public final HashSet<LibraryVersion> libraries = new HashSet<>();

  public static volatile LibraryRegistry instance;

  /** Returns all reported versions for libraries. */
  public final Set<LibraryVersion> libraries() {
    synchronized (libraries) {
      // Returns a live read-only view. The lock covers only the wrapping, not iteration by
      // callers.
      return Collections.unmodifiableSet(libraries);
    }
  }
}
