/*
 * VersionComponentFactory builds a LibraryVersion on demand: invoke fetches the Context from the
 * container, asks the extractor for the version and pairs it with the fixed library name.
 */
package app.version;

import android.content.Context;

import components.ComponentContainer;
import components.Invoker;

public final class VersionComponentFactory implements Invoker {
  public final String libraryName;
  public final LibraryVersionComponents.VersionNameExtractor<Context> extractor;

  public VersionComponentFactory(
          String libraryName,
          LibraryVersionComponents.VersionNameExtractor<Context> extractor) {
    this.libraryName = libraryName;
    this.extractor = extractor;
  }
  @Override
  public final Object invoke(ComponentContainer container) {
    // The Context must be available from the container, as the component using this factory
    // declares it as a dependency.
    Context context = container.get(Context.class);
    String version = extractor.versionFor(context);
    // A null version from the extractor makes this constructor throw NullPointerException.
    return new AutoLibraryVersion(this.libraryName, version);
  }
}
