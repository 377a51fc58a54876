/*
 * Stands in for the platform builder's plug-in (fr.ac6.platform), which is not published:
 * its log.
 */
package fr.ac6.platform;

import org.eclipse.core.runtime.ILog;

public class PlatformPlugin {

	/**
	 * Log an error in the Eclipse log
	 */
	public static void log(Throwable e) {
		ILog.of(PlatformPlugin.class).error(e.getMessage(), e);
	}
}
