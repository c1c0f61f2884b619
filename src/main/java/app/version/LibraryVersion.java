/*
 * LibraryVersion is an AutoValue type describing a library by a non-null name and a non-null
 * version.
 */
package app.version;

import com.google.auto.value.AutoValue;

import javax.annotation.Nonnull;

/**
 * Holder for library version information.
 */
@AutoValue
public abstract class LibraryVersion {

  @Nonnull
  public abstract String libraryName();

  @Nonnull
  public abstract String version();
}
