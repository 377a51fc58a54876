/*
 * Stands in for the platform builder's plug-in (fr.ac6.platform), which is not published:
 * the package splits.
 */
package fr.ac6.platform.utils;

public class SplitUtils {

	/**
	 * Get the name of the setting holding the file pattern of a split package (such as foo-dev)
	 */
	public static String getPatternVarname(String splitName) {
		return splitName + "_pattern";
	}
}
