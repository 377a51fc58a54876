/*
 * Stands in for the platform builder's plug-in (fr.ac6.platform), which is not published:
 * a dependency between packages.
 */
package fr.ac6.platform.core.dependencies;

public interface IPackageDependency {
}
