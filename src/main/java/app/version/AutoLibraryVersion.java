/*
 * AutoLibraryVersion is the concrete LibraryVersion, holding a non-null name and version, with
 * equality against any LibraryVersion and a combined hash.
 */
package app.version;

import androidx.fragment.app.t0_2;

import javax.annotation.Nonnull;

public final class AutoLibraryVersion extends LibraryVersion {

  public final String libraryName;

  public final String version;

  public AutoLibraryVersion(String libraryName, String version) {
    // Null arguments fail fast with a NullPointerException naming the argument.
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Nonnull
  @Override
  public final String libraryName() {
    return libraryName;
  }

  @Nonnull
  @Override
  public final String version() {
    return version;
  }

  @Override
  public final String toString() {
    return t0_2.l(new StringBuilder("LibraryVersion{libraryName=").append(libraryName).append(", version="), version, "}");
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any LibraryVersion implementation through its accessors, not only this class.
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      return (this.libraryName.equals(that.libraryName())) && (this.version.equals(that.version()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Each step multiplies by 1000003 then XORs a field hash, so h = (1000003 ^ nameHash) *
    // 1000003 ^ versionHash, with int overflow wrapping.
    int h = 1;
    h *= 1000003;
    h ^= libraryName.hashCode();
    h *= 1000003;
    h ^= version.hashCode();
    return h;
  }

}
