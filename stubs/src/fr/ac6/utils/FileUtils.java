/*
 * Stands in for the platform builder's plug-in (fr.ac6.platform), which is not published:
 * file helpers.
 */
package fr.ac6.utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class FileUtils {

	/**
	 * Get the URI of a file URL, whose path may hold characters such as spaces that a URI escapes
	 */
	public static URI fixFileURL(URL fileURL) throws URISyntaxException {
		return new URI(fileURL.getProtocol(), fileURL.getPath(), null);
	}
}
