/*
 * Stands in for the platform builder's plug-in (fr.ac6.platform), which is not published:
 * the settings of a package, by name.
 */
package fr.ac6.platform.core.settings;

import java.util.HashMap;
import java.util.Map;

public class SettingStore {

	private final Map<String, ISetting> mapInternalSettings = new HashMap<String, ISetting>();

	/**
	 * Get a setting; one that is not in the store comes empty, and is stored only once added
	 */
	public ISetting getSetting(String name) {
		ISetting setting = mapInternalSettings.get(name);
		return setting != null ? setting : new Setting("");
	}

	public ISetting getSettingOrNull(String name) {
		return mapInternalSettings.get(name);
	}

	public void addSetting(String name, ISetting setting) {
		mapInternalSettings.put(name, setting);
	}

	public void removeSetting(String name) {
		mapInternalSettings.remove(name);
	}

	/**
	 * Get the live map of the settings
	 */
	public Map<String, ISetting> getMapInternalSettings() {
		return mapInternalSettings;
	}
}
