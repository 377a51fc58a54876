/*
 * Stands in for the platform builder's plug-in (fr.ac6.platform), which is not published:
 * the base of the configure tasks, and the host's part that runs them.
 */
package fr.ac6.platform.core.buildsteps.tasks;

import fr.ac6.platform.core.settings.ISetting;
import fr.ac6.platform.definitions.IPlatformPackage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ConfigureTask {

	private static final Pattern VARIABLE_REFERENCE = Pattern.compile("\\$\\{(\\w+)\\}");

	private String name;
	private String description;
	private String scriptName;
	private IPlatformPackage pkg;

	public ConfigureTask() {
	}

	public ConfigureTask(String name, IPlatformPackage pkg) {
		this.name = name;
		this.pkg = pkg;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	/**
	 * The host hands the package to a task that its registration made
	 */
	public void setPackage(IPlatformPackage pkg) {
		this.pkg = pkg;
	}

	public abstract String getClassId();

	/**
	 * Get the package settings that the script gets in its environment
	 */
	public TreeSet<String> getExtraVariables() {
		return new TreeSet<String>();
	}

	public abstract File getInternalScriptFile(String scriptName);

	/**
	 * Run the script with sh in the package's build folder, showing its output
	 * @return false when there is no script or it failed, which is shown too
	 */
	public boolean run() throws IOException, InterruptedException {
		System.out.println(name + ": " + description);
		File script = getInternalScriptFile(scriptName);
		if (script == null) {
			System.out.println(name + ": no script " + scriptName + ", nothing run");
			return false;
		}
		// Build variables, describing this machine as the target
		Map<String, String> variables = new HashMap<String, String>();
		String compilerPrefix = new String(new ProcessBuilder("gcc", "-dumpmachine").start().getInputStream().readAllBytes()).trim();
		variables.put("machine", System.getProperty("os.name"));
		variables.put("arch_name", compilerPrefix.substring(0, compilerPrefix.indexOf('-')));
		variables.put("arch_compiler_prefix", compilerPrefix);
		variables.put("SYSROOT_LOC", "/");
		variables.put("PROJECT_LOC", pkg.getIProject().getLocation().toOSString());
		File buildDir = new File(variables.get("PROJECT_LOC"), "build");
		variables.put("install_loc", buildDir.getPath());
		Map<String, String> values = new HashMap<String, String>(variables);
		for (Map.Entry<String, ISetting> setting : pkg.getSettingStore().getMapInternalSettings().entrySet()) {
			values.put(setting.getKey(), setting.getValue().getValue());
		}
		buildDir.mkdirs();
		System.out.println(name + ": build folder " + buildDir);
		ProcessBuilder builder = new ProcessBuilder("sh", script.getPath()).directory(buildDir);
		builder.environment().putAll(variables);
		for (String variable : getExtraVariables()) {
			Matcher reference = VARIABLE_REFERENCE.matcher(pkg.getSettingStore().getSetting(variable).getValue());
			builder.environment().put(variable, reference.replaceAll(found ->
				Matcher.quoteReplacement(values.getOrDefault(found.group(1), found.group()))));
		}
		Process process = builder.redirectErrorStream(true).start();
		process.getInputStream().transferTo(System.out);
		int exitCode = process.waitFor();
		if (exitCode != 0) {
			System.out.println(name + ": " + scriptName + " failed with exit code " + exitCode);
		}
		return exitCode == 0;
	}
}
