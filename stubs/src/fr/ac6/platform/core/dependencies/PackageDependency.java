/*
 * Stands in for the platform builder's plug-in (fr.ac6.platform), which is not published:
 * a dependency of a kind (buildtime...) on a package at a version.
 */
package fr.ac6.platform.core.dependencies;

public record PackageDependency(String kind, String name, String version, String revision) implements IPackageDependency {
}
