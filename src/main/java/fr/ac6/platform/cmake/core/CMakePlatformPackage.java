package fr.ac6.platform.cmake.core;

import fr.ac6.platform.core.dependencies.IPackageDependency;
import fr.ac6.platform.core.dependencies.PackageDependency;
import fr.ac6.platform.core.packages.AbstractPlatformPackage;
import fr.ac6.platform.core.settings.ISetting;
import fr.ac6.platform.utils.SplitUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Package type for CMake projects: sets its own type id, three task sequences and cmake_flags
 * defaults, using target flags unless setNative(true) swaps in native ones.
 */
public class CMakePlatformPackage extends AbstractPlatformPackage 
{

	// Static members
	public static final String DEFAULT_TYPE_ID = "fr.ac6.platform.c.cmake";
	/**
	 * Configure comes after fetch, import, resources and patch, so sources are in place before
	 * cmake runs, and before make and make install.
	 */
	public static final String[] DEFAULT_BUILD_SEQUENCE 	= new String[]
	{
			"fr.ac6.platform.default.task.fetchTask",
			"fr.ac6.platform.default.task.importTask",
			"fr.ac6.platform.default.task.resourcesTask",
			"fr.ac6.platform.default.task.patchTask",
			"fr.ac6.platform.cmake.task.configureTask",
			"fr.ac6.platform.makefile.task.makeTask",
			"fr.ac6.platform.makefile.task.makeInstallTask",
			"fr.ac6.platform.default.task.populateSysrootTask",
			"fr.ac6.platform.label.task.buildTask",
		};
		
		/**
		 * Starts with make install, so split and package run after the install step.
		 */
		public static final String[] DEFAULT_PACKAGE_SEQUENCE 	= new String[]
		{
			"fr.ac6.platform.makefile.task.makeInstallTask",
			"fr.ac6.platform.default.task.splitTask",
			"fr.ac6.platform.default.task.packageTask",
			"fr.ac6.platform.label.task.buildTask",
		};
		
		public static final String[] DEFAULT_CLEAN_SEQUENCE 	= new String[]
		{
			"fr.ac6.platform.makefile.task.makeCleanTask",
			"fr.ac6.platform.label.task.cleanTask",
		};
		
		/**
		 * These static maps and the set are shared by every package; changing them changes the
		 * defaults for all.
		 */
		public static final Map<String, String> mapDefaultTargetCMakeSettings = new HashMap<String, String>();
		public static final Map<String, String> mapDefaultNativeCMakeSettings = new HashMap<String, String>();
		/**
		 * Each package's built-in dependencies get cmake-native at build time.
		 */
		public static final Set<IPackageDependency> setDefaultCMakeDependencies = new HashSet<IPackageDependency>();
		
		static
		{
			// Target cmake settings
			mapDefaultTargetCMakeSettings.put(ICMakeSetting.CMAKE_FLAGS_OPTION, ICMakeSetting.DEFAULT_TARGET_CMAKE_FLAGS_VALUE);
			
			// Native cmake settings
			mapDefaultNativeCMakeSettings.put(ICMakeSetting.CMAKE_FLAGS_OPTION, ICMakeSetting.DEFAULT_NATIVE_CMAKE_FLAGS_VALUE);
			
			// Build-time dependency
			setDefaultCMakeDependencies.add(new PackageDependency("buildtime", ICMakeSetting.CMAKE_NATIVE_PACKAGE_NAME, "none", null));
		}

	
	// Members
	
	/**
	 * Constructor for new created package
	 * @param name Name of new package.
	 */
	public CMakePlatformPackage(String name) {
		// All three constructors repeat the same steps and must stay in sync. Target flags are
		// applied here; setNative(true) later overwrites them with native flags.
		super(name);
		
		// Overrides type-id
		setTypeId(DEFAULT_TYPE_ID);
		
		// Generate build sequences
		generateTaskSequence (DEFAULT_BUILD_SEQUENCE);
		generateTaskSequence (DEFAULT_PACKAGE_SEQUENCE);
		generateTaskSequence (DEFAULT_CLEAN_SEQUENCE);
		
		// Default cmake settings
		setDefaultSetting(mapDefaultTargetCMakeSettings);
	}

	/**
	 * Constructor for new created package
	 * @param name package name
	 * @param version package version
	 */
	public CMakePlatformPackage(String name, String version) {
		super(name, version);
		
		// Overrides type-id
		setTypeId(DEFAULT_TYPE_ID);
		
		// Generate build sequences
		generateTaskSequence (DEFAULT_BUILD_SEQUENCE);
		generateTaskSequence (DEFAULT_PACKAGE_SEQUENCE);
		generateTaskSequence (DEFAULT_CLEAN_SEQUENCE);
		
		// Default cmake settings
		setDefaultSetting(mapDefaultTargetCMakeSettings);
	}

	/**
	 * Constructor for new created package
	 * @param name package name
	 * @param version package version
	 * @param rev package revision
	 */
	public CMakePlatformPackage(String name, String version, String rev) {
		super(name, version, rev);
		
		// Overrides type-id
		setTypeId(DEFAULT_TYPE_ID);
		
		// Generate build sequences
		generateTaskSequence (DEFAULT_BUILD_SEQUENCE);
		generateTaskSequence (DEFAULT_PACKAGE_SEQUENCE);
		generateTaskSequence (DEFAULT_CLEAN_SEQUENCE);
		
		// Default cmake settings
		setDefaultSetting(mapDefaultTargetCMakeSettings);
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.ac6.platform.core.packages.AbstractPlatformPackage#setDefaultSetting(java.util.Map)
	 */
	protected void setDefaultSetting (Map<String, String> mapDefault)
	{
		// Call super function
		super.setDefaultSetting(mapDefault);
		
		// Add default cmake path for devmode (dev split)
		String settingName = SplitUtils.getPatternVarname(getName() + "-dev");
		
		// Get setting
		ISetting devSplit = getSettingStore().getSetting(settingName);
		
		// Override setting
		devSplit.setValue(devSplit.getValue() + " " + ICMakeSetting.DEFAULT_CMAKE_DEV_SPLIT_PATTERN);
		// Appends to the value left by the super call, e.g. "/usr/include" becomes "/usr/include
		// /lib/cmake /usr/lib/cmake /usr/share/cmake". The dev split setting must already exist,
		// or getValue throws NullPointerException.
		getSettingStore().addSetting(settingName, devSplit);
	}
	
	/*
	 * (non-Javadoc)
	 * @see fr.ac6.platform.core.packages.AbstractPlatformPackage#getBuiltInDependencies()
	 */
	public Set<IPackageDependency> getBuiltInDependencies ()
	{
		// Get super dependencies
		Set<IPackageDependency> deps = super.getBuiltInDependencies();
		
		// Append cmake default deps
		deps.addAll(setDefaultCMakeDependencies);
		
		// Return
		return deps;
	}

	/*
	 * (non-Javadoc)
	 * @see fr.ac6.platform.core.packages.AbstractPlatformPackage#setNative(boolean)
	 */
	public void setNative(boolean isNative) 
	{
		super.setNative(isNative);
		// false keeps the current flags and does not restore the target defaults.
		if (isNative) {
			setDefaultSetting(mapDefaultNativeCMakeSettings);
		}
	}
}
