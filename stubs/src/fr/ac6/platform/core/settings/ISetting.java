/*
 * Stands in for the platform builder's plug-in (fr.ac6.platform), which is not published:
 * a package setting.
 */
package fr.ac6.platform.core.settings;

public interface ISetting {

	public String getValue();

	public void setValue(String value);
}
