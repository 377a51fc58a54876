/*
 * Stands in for the platform builder's plug-in (fr.ac6.platform), which is not published:
 * the base of the package types.
 */
package fr.ac6.platform.core.packages;

import fr.ac6.platform.core.dependencies.IPackageDependency;
import fr.ac6.platform.core.settings.Setting;
import fr.ac6.platform.core.settings.SettingStore;
import fr.ac6.platform.definitions.IPlatformPackage;
import fr.ac6.platform.utils.SplitUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

public abstract class AbstractPlatformPackage implements IPlatformPackage {

	/** Files that the -dev split of a package takes */
	public static final String DEFAULT_DEV_SPLIT_PATTERN = "/usr/include /usr/lib/*.a /usr/lib/*.so";

	private final String name;
	private final SettingStore settingStore = new SettingStore();
	private final List<String[]> taskSequences = new ArrayList<String[]>();
	private String typeId;

	/**
	 * The version and revision name the package's archives, which this stand-in doesn't make
	 */
	public AbstractPlatformPackage(String name) {
		this.name = name;
	}

	public AbstractPlatformPackage(String name, String version) {
		this(name);
	}

	public AbstractPlatformPackage(String name, String version, String rev) {
		this(name);
	}

	public String getName() {
		return name;
	}

	public SettingStore getSettingStore() {
		return settingStore;
	}

	public IProject getIProject() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	/**
	 * Add a sequence of task ids; the build sequence is generated first
	 */
	public void generateTaskSequence(String[] taskIds) {
		taskSequences.add(taskIds);
	}

	public List<String[]> getTaskSequences() {
		return taskSequences;
	}

	/**
	 * Store the default settings, and set the split patterns back to their defaults
	 */
	protected void setDefaultSetting(Map<String, String> mapDefault) {
		for (Map.Entry<String, String> entry : mapDefault.entrySet()) {
			settingStore.addSetting(entry.getKey(), new Setting(entry.getValue()));
		}
		settingStore.addSetting(SplitUtils.getPatternVarname(name + "-dev"), new Setting(DEFAULT_DEV_SPLIT_PATTERN));
	}

	/**
	 * Get the dependencies that the package type brings, in a new set
	 */
	public Set<IPackageDependency> getBuiltInDependencies() {
		return new HashSet<IPackageDependency>();
	}

	/**
	 * The stand-in builds every package for this machine, native or not
	 */
	public void setNative(boolean isNative) {
	}
}
