/*
 * Stands in for the platform builder's plug-in (fr.ac6.platform), which is not published:
 * what a package is.
 */
package fr.ac6.platform.definitions;

import fr.ac6.platform.core.settings.SettingStore;

import org.eclipse.core.resources.IProject;

public interface IPlatformPackage {

	public String getName();

	public SettingStore getSettingStore();

	/**
	 * Get the workspace project named after the package
	 */
	public IProject getIProject();
}
