package fr.ac6.platform.cmake;

import fr.ac6.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in lifecycle
 */
public class PlatformCMakePlugin extends AbstractUIPlugin {
	
	// The plug-in ID
	public static final String PLUGIN_ID = "fr.ac6.platform.cmake";
	
	/** Plugin resources identifier */
	public static final String RESOURCE_ID = PLUGIN_ID + ".resource";
	
	/** Preload resource */
	static
	{
		// Loads the bundle once when the class loads; a missing bundle is ignored here, so later
		// lookups of it can still throw.
		try
		{
			ResourceBundle.getBundle(RESOURCE_ID);
		}
		catch (MissingResourceException e){}
	}
	
	// The shared instance
	private static PlatformCMakePlugin plugin;
	
	/**
	 * The constructor
	 */
	public PlatformCMakePlugin() {
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set in both the constructor and start; stop clears it, so getDefault returns null after
		// the bundle stops.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault already returns null while shutdown runs.
		plugin = null;
		super.stop(context);
	}
	
	/**
	 * Get plugin default instance
	 * @return instance of plugin
	 */
	public static PlatformCMakePlugin getDefault() {
		return plugin;
	}
	
	/**
	 * Get plugin identifier
	 * @return plugin identifier
	 */
	public static String getUniqueIdentifier() {
		// With no started instance, the constant id is returned instead of the bundle's symbolic
		// name.
		if (getDefault () == null) {

			return PLUGIN_ID;
		}
		return getDefault().getBundle().getSymbolicName();
	}
	
	/**
	 * Get resources location folder
	 */
	public static String getResourceLocation() throws URISyntaxException, IOException {
		// Context
		Bundle bundle = Platform.getBundle (getUniqueIdentifier());
		// FileLocator.resolve turns this bundle entry URL into a local URL, which maps to a real
		// folder only when the bundle is installed as a directory.
		URL fileURL = bundle.getEntry("resources");
		
		return new File (FileUtils.fixFileURL(FileLocator.resolve (fileURL))).getAbsolutePath();
	}
	
	/**
	 * Get internal script file
	 * @param scriptName name of the script in the resources scripts folder
	 * @return script file
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	public static File getInternalScriptFile (String scriptName) throws URISyntaxException, IOException {
		// The path is only built here; callers check whether it exists.
		return new File (getResourceLocation() + File.separatorChar + "scripts" + File.separatorChar + scriptName);
	}
	
}
