/*
 * Stands in for the platform builder's plug-in (fr.ac6.platform), which is not published:
 * a package setting holding its value.
 */
package fr.ac6.platform.core.settings;

public class Setting implements ISetting {

	private String value;

	public Setting(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
