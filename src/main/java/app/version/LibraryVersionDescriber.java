package app.version;

import java.util.Iterator;
import java.util.Set;

/**
 * Describes a fixed set of libraries followed by the libraries of a {@link LibraryRegistry}.
 */
public final class LibraryVersionDescriber implements DescriptionProvider {

  public final String prefix;

  public final LibraryRegistry registry;

  /** @param prefixLibraries a set of pre-initialized libraries to use for describing */
  public LibraryVersionDescriber(Set<LibraryVersion> prefixLibraries, LibraryRegistry registry) {
    // The prefix string is built once. Later registry changes appear only after it.
    this.prefix = joinLibraries(prefixLibraries);
    this.registry = registry;
  }

  /** Produces a string containing all the library/version descriptors, space-delimited. */
  @Override
  public final String describe() {
    // With an empty prefix set and a non-empty registry, the result starts with a space.
    if (registry.libraries().isEmpty()) {
      return prefix;
    }
    return prefix + " " + joinLibraries(registry.libraries());
  }

  /**
   * Example output is "a/1 b/2", in set iteration order.
   */
  public static String joinLibraries(Set<LibraryVersion> libraries) {
    StringBuilder sb = new StringBuilder();
    Iterator<LibraryVersion> iterator = libraries.iterator();
    while (iterator.hasNext()) {
      LibraryVersion library = iterator.next();

      sb.append(library.libraryName());
      sb.append('/');
      sb.append(library.version());
      if (iterator.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }
}
