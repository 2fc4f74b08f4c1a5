/*
 * Builds one text that lists library versions as name/version pairs. The component collects every
 * VersionEntry in the container's set and formats them once, at construction. getVersionString
 * then appends, on each call, whatever VersionRegistry holds at that moment.
 */
package app.version;

import java.util.Iterator;
import java.util.Set;

import components.ComponentDependency;
import components.ComponentLookup;
import components.ComponentSpec;

public class LibraryVersionComponent implements VersionStringSource {

  private final String versions;
  private final VersionRegistry provider;

  LibraryVersionComponent(Set<VersionEntry> versionList, VersionRegistry provider) {
    this.versions =  buildVersionString(versionList);
    this.provider = provider;
  }

  public static ComponentSpec<VersionStringSource> getComponent() {
    return ComponentSpec.builder(VersionStringSource.class)
        .add(ComponentDependency.setOf(VersionEntry.class))
        .factory(container -> createComponent(container))
        .build();
  }

  private static VersionStringSource createComponent(ComponentLookup container) {
    Set<VersionEntry> versions = container.getSet(VersionEntry.class);
    return new LibraryVersionComponent(versions, VersionRegistry.getInstance());
  }

  /**
   * Pairs are joined by single spaces with no trailing one: entries (a, 1) and (b, 2) give "a/1
   * b/2", and an empty set gives an empty string. The order follows the set's iterator.
   */
  private static String buildVersionString(Set<VersionEntry> versionList) {
    StringBuilder builder = new StringBuilder();
    Iterator<VersionEntry> iterator = versionList.iterator();
    while (iterator.hasNext()) {
      VersionEntry version = iterator.next();
      builder.append(version.getName());
      builder.append('/');
      builder.append(version.getVersion());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  @Override
  public String getVersionString() {

    if (provider.getVersions().isEmpty()) {
      return versions;
    }

    return versions + " "
        + buildVersionString(provider.getVersions());

  }
}
