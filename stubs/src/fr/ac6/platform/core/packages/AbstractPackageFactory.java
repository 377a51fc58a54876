/*
 * Stands in for the platform builder's plug-in (fr.ac6.platform), which is not published:
 * the base of the factories that make the packages of a type.
 */
package fr.ac6.platform.core.packages;

import fr.ac6.platform.definitions.IPlatformPackage;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractPackageFactory {

	public abstract IPlatformPackage createNewPackage(String name, String version, String rev);

	/**
	 * Create the Eclipse project of a package whose folder is in the workspace
	 */
	protected abstract IProject newProject(IPlatformPackage pkg, File projectDir, IProgressMonitor monitor);
}
