package fr.ac6.platform.cmake.factory;

import fr.ac6.platform.PlatformPlugin;
import fr.ac6.platform.cmake.core.CMakePlatformPackage;
import fr.ac6.platform.core.packages.AbstractPackageFactory;
import fr.ac6.platform.core.packages.PackageNature;
import fr.ac6.platform.definitions.IPlatformPackage;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;

public class CMakePackageFactory extends AbstractPackageFactory
{
	/*
	 * (non-Javadoc)
	 * @see fr.ac6.platform.core.packages.IPackageFactory#createNewPackage(java.lang.String, java.lang.String, java.lang.String)
	 */
	public IPlatformPackage createNewPackage(String name, String version, String rev) 
	{
		// Every package this factory creates is a CMake package.
		return new CMakePlatformPackage(name, version, rev);
	}
	
	/**
	 * Create new Eclipse Project for given CMake package
	 * @param pkg package to create the project for
	 * @param projectDir project directory
	 * @param monitor progress monitor
	 * @return the project, or null if the directory is missing or creation failed
	 */
	protected IProject newProject (IPlatformPackage pkg, File projectDir, IProgressMonitor monitor) throws OperationCanceledException
	{
		try 
		{
			// A missing directory returns null without creating anything.
			if (projectDir.exists() == false) return null;
			IProject project = pkg.getIProject();
			// An existing project is returned as is, without nature, refresh or open/close.
			if (project.exists () == true) return project;
			
			monitor.beginTask("Create CMake project into workspace (please wait...)", IProgressMonitor.UNKNOWN);
			project.create(SubMonitor.convert(monitor, IProgressMonitor.UNKNOWN));
			project.open(SubMonitor.convert(monitor, IProgressMonitor.UNKNOWN));
			PackageNature.addNature(project, monitor);
			
			// Refresh project
			project.refreshLocal(IResource.DEPTH_INFINITE, SubMonitor.convert(monitor, IProgressMonitor.UNKNOWN));
			// The new project is left closed.
			project.close(SubMonitor.convert(monitor, IProgressMonitor.UNKNOWN));
			monitor.done();
			return project;
		}
		catch (CoreException e)
		{
			// Logged; null is returned, and a partly created project is deleted, its files kept.
			PlatformPlugin.log(e);
			try
			{
				pkg.getIProject().delete(IResource.NEVER_DELETE_PROJECT_CONTENT | IResource.FORCE, null);
			}
			catch (CoreException e1)
			{
				PlatformPlugin.log(e1);
			}
			monitor.done();
			return null;
		}
	}
}
