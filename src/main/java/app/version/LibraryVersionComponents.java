package app.version;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;

import components.Component;
import components.Dependency;
import components.Invoker;

/**
 * Helper class that provides components for library versioning.
 */
public final class LibraryVersionComponents {
  /**
   * Creates a component that provides a {@link LibraryVersion} with the given name and version.
   *
   * @param libraryName the name of the library to register
   * @param version     the version of the library to register
   */
  public static Component<?> libraryComponent(String libraryName, String version) {
    // Built eagerly, so a null name or version fails here, and the factory returns this same
    // instance every time.
    AutoLibraryVersion libraryVersion = new AutoLibraryVersion(libraryName, version);
    Class[] additionalInterfaces = new Class[0];
    HashSet providedInterfaces = new HashSet<>();
    HashSet dependencies = new HashSet<>();
    HashSet extraTypes = new HashSet<>();
    providedInterfaces.add(LibraryVersion.class);
    Collections.addAll(providedInterfaces, additionalInterfaces);
    Invoker factory = container -> libraryVersion;
    // The sets passed on are fresh copies, so later changes to the local sets do not reach the
    // component.
    return new Component<>(null, new HashSet<>(providedInterfaces), new HashSet<>(dependencies), 0, 1, factory, extraTypes);
  }

  /**
   * Creates a component that provides a {@link LibraryVersion} whose version is read from the
   * {@link Context} it depends on.
   *
   * @param libraryName the name of the library to register
   */
  public static Component<?> libraryComponentWithContext(
          String libraryName, VersionNameExtractor<Context> extractor) {
    Class[] additionalInterfaces = new Class[0];
    HashSet providedInterfaces = new HashSet<>();
    HashSet dependencies = new HashSet<>();
    HashSet extraTypes = new HashSet<>();
    providedInterfaces.add(LibraryVersion.class);
    for (Class type : additionalInterfaces) {
      if (type == null) {
        throw new NullPointerException("Null interface");
      }
    }
    Collections.addAll(providedInterfaces, additionalInterfaces);
    // The only dependency is Context. The check below rejects a component that would provide the
    // type it depends on.
    Dependency contextDependency = new Dependency(1, 0, Context.class);
    if (providedInterfaces.contains(contextDependency.type)) {
      throw new IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.");
    }
    dependencies.add(contextDependency);
    // The version is read lazily, when the container calls create.
    VersionComponentFactory factory = new VersionComponentFactory(libraryName, extractor);
    return new Component<>(null, new HashSet<>(providedInterfaces), new HashSet<>(dependencies), 0, 1, factory, extraTypes);
  }

  /**
   * Extracts a version name from a {@link Context}.
   */
  public interface VersionNameExtractor<T> {
    /**
     * Receives the Context that the component depends on.
     */
    String versionFor(Context context);
  }
}
