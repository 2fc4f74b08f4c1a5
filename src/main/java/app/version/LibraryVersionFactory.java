/*
 * Makes container components that each add one VersionEntry to the set LibraryVersionComponent
 * reads. libraryComponent adds a fixed name and version. contextComponent declares a Context
 * dependency and computes the version through the given extractor only when the container builds
 * the entry.
 */
package app.version;

import android.content.Context;

import components.ComponentDependency;
import components.ComponentLookup;
import components.ComponentSpec;

public class LibraryVersionFactory {

  public static ComponentSpec<?> libraryComponent(String libraryName, String versionName) {
    return ComponentSpec.intoSet(VersionEntry.create(libraryName, versionName), VersionEntry.class);
  }

  public static ComponentSpec<?> contextComponent(String libraryName, VersionExtractor<Context> extractor) {
    return ComponentSpec.intoSetBuilder(VersionEntry.class)
        .add(ComponentDependency.required(Context.class))
        .factory(container -> createContextComponent(libraryName, extractor, container))
        .build();
  }

  private static VersionEntry createContextComponent(String libraryName, VersionExtractor extractor,
      ComponentLookup container) {
    Context context = container.get(Context.class);
    return VersionEntry.create(libraryName, extractor.extract(context));
  }

  public interface VersionExtractor<T> {
    String extract(T t);
  }
}
