/*
 * Configure task for CMake packages, set up with a script named cmake-configure.sh by default. It
 * reports the cmake configure id as its class id, exposes cmake_flags as its only extra variable,
 * and turns a script name into a file under the plug-in's resources/scripts folder through the
 * activator, giving null when the file is absent or the path cannot be resolved.
 */
package fr.ac6.platform.cmake.core.tasks;

import fr.ac6.platform.PlatformPlugin;
import fr.ac6.platform.cmake.PlatformCMakePlugin;
import fr.ac6.platform.cmake.core.ICMakeSetting;
import fr.ac6.platform.core.buildsteps.tasks.ConfigureTask;
import fr.ac6.platform.definitions.IPlatformPackage;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.TreeSet;

public class ConfigureScriptTask extends ConfigureTask 
{
	// Base task id
	public static final String SUPER_ID = "fr.ac6.platform.cmake.task.configureTask";
	public static final String TASK_NAME = "Configure";
	public static final String TASK_DESCRIPTION = "Configure the cmake project";
	
	// Default script name
	public static final  String DEFAULT_SCRIPTNAME = "cmake-configure.sh";

	/**
	 * Initialise Task description
	 */
	public ConfigureScriptTask () {
		// Constructor
		super();
		setName(TASK_NAME);
		setDescription(TASK_DESCRIPTION);
		setScriptName (DEFAULT_SCRIPTNAME);
	}
	
	/**
	 * Initialise ConfigureTask with package
	 * @param pkg
	 */
	public ConfigureScriptTask (IPlatformPackage pkg) {
		// The name goes to the superclass constructor here, so only the description and script
		// name are set afterwards.
		super (TASK_NAME, pkg);
		setDescription(TASK_DESCRIPTION);
		setScriptName (DEFAULT_SCRIPTNAME);
	}
	
	/**
	 * Initialise ConfigureTask with package
	 * @param name
	 * @param pkg
	 */
	public ConfigureScriptTask (String name, IPlatformPackage pkg) {
		super (name, pkg);
		setDescription(TASK_DESCRIPTION);
		setScriptName (DEFAULT_SCRIPTNAME);
	}

	/*
	 * (non-Javadoc)
	 * @see fr.ac6.platform.core.buildsteps.tasks.IPlatformTask#getClassId()
	 */
	@Override
	public String getClassId() {
		// This id is the cmake configure entry listed in CMakePlatformPackage's default build
		// sequence.
		return SUPER_ID;
	}
	
	@Override
	public TreeSet<String> getExtraVariables()
	{
		// A new set on every call, holding only cmake_flags, the key under which
		// CMakePlatformPackage stores its default flags.
		TreeSet<String> extraVariables = new TreeSet<String>();
		extraVariables.add(ICMakeSetting.CMAKE_FLAGS_OPTION);
		return extraVariables;
	}
	
	public File getInternalScriptFile (String scriptName) {
		try {
			File scriptFile = PlatformCMakePlugin.getInternalScriptFile(scriptName);
			// A resolved path with no file behind it yields null, just as a resolution failure
			// does, so callers must handle null.
			if(scriptFile.exists () == false) {
				return null;
			}
			return scriptFile;
		} catch (URISyntaxException e) {
			// Errors while locating the resources folder are logged and not rethrown.
			PlatformPlugin.log(e);
			return null;
		} catch (IOException e) {
			PlatformPlugin.log(e);
			return null;
		}
	}
}
