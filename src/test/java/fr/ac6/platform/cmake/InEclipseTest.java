/*
 * Starts Equinox once through ExampleHost, then drives the host's code and the plug-in by
 * reflection, because the types the bundles load differ from the ones on this class path. Each
 * test makes its own package and checks one part of the plug-in: its activation, the project over
 * the package folder, the CMake configure step, or the CMake Settings page. host and hostClass are
 * set once for all tests. openPage fills dialog and controls for the page a test is working on.
 */
package fr.ac6.platform.cmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.ac6.platform.cmake.core.ICMakeSetting;
import fr.ac6.platform.core.packages.ExampleHost;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * The plug-in, a package's project, its configure step and its CMake Settings page, in Equinox
 * started by the example host, through the host's code
 */
public class InEclipseTest {

	/**
	 * The space inside the quotes checks that this flag stays one argument and one line. The cache
	 * check shows the shell has removed the quotes by the time CMake stores the value.
	 */
	private static final String QUOTED_FLAG = "-DCMAKE_C_FLAGS=\"-O2 -g\"";

	private static Bundle host;
	/**
	 * ExampleHost as the host bundle loads it, a separate Class from the imported one; static
	 * calls through it run the host's code inside the framework.
	 */
	private static Class<?> hostClass;
	private PreferenceDialog dialog;
	private List<Control> controls;

	@BeforeClass
	public static void start() throws Exception {
		// All tests share the one workspace that start makes, so each test names its package
		// differently to keep the project folders apart.
		host = ExampleHost.start();
		hostClass = host.loadClass(ExampleHost.class.getName());
	}

	/**
	 * Call a public method: the types of the bundles can't be named from the class path
	 */
	private static Object call(Object target, String name, Object... args) throws Exception {
		// A Class target means a static call on it; any other target is searched by its runtime
		// class. Methods match by name and argument count only, so the first public method that
		// fits is invoked, and a name must not have two overloads with the same count.
		for (Method method : (target instanceof Class<?> type ? type : target.getClass()).getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * Writes a one-file C project that CMake can configure; the host copies it into the workspace
	 * folder named after the package.
	 */
	private static Object newProject(Object pkg) throws Exception {
		Path sources = Files.createTempDirectory("sources");
		Files.writeString(sources.resolve("CMakeLists.txt"), "project(tiny C)\nadd_executable(tiny tiny.c)\n");
		Files.writeString(sources.resolve("tiny.c"), "int main(void) { return 0; }\n");
		return call(hostClass, "newProject", pkg, sources.toFile());
	}

	@Test
	public void pluginStarts() throws Exception {
		// Making a package loads the factory from the plug-in, so the plug-in has been used before
		// its state is checked.
		call(hostClass, "createPackage", "started", false);
		Bundle plugin = Arrays.stream(host.getBundleContext().getBundles())
				.filter(bundle -> bundle.getSymbolicName().equals("fr.ac6.platform.cmake")).findFirst().get();
		Class<?> activator = plugin.loadClass(PlatformCMakePlugin.class.getName());
		assertEquals(Bundle.ACTIVE, plugin.getState());
		assertSame(plugin, call(call(activator, "getDefault"), "getBundle"));
		assertEquals("fr.ac6.platform.cmake", call(activator, "getUniqueIdentifier"));
		assertEquals(new File("resources").getAbsolutePath(), call(activator, "getResourceLocation"));
		// Stopping clears the default instance. Restarting the bundle keeps it available to the
		// other tests.
		plugin.stop();
		assertNull(call(activator, "getDefault"));
		plugin.start(Bundle.START_ACTIVATION_POLICY);
	}

	@Test
	public void projectOverThePackageFolder() throws Exception {
		Object pkg = call(hostClass, "createPackage", "projected", false);
		Object project = newProject(pkg);
		assertEquals(true, call(project, "exists"));
		assertEquals(false, call(project, "isOpen"));
		call(project, "open", (Object) null);
		assertEquals("[fr.ac6.platform.packageNature]", Arrays.toString((String[]) call(call(project, "getDescription"), "getNatureIds")));
		assertTrue(Arrays.toString((Object[]) call(project, "members")).contains("/projected/CMakeLists.txt"));
		// The existing project comes back as is, open; a package with no folder gets none
		assertEquals(true, call(call(hostClass, "newProject", pkg, new File("missing")), "isOpen"));
		// A source that does not exist copies nothing, so the package has no folder and newProject
		// gives null.
		assertNull(call(hostClass, "newProject", call(hostClass, "createPackage", "missing", false), new File("missing")));
	}

	@Test
	public void configureWritesTheMakefile() throws Exception {
		Object pkg = call(hostClass, "createPackage", "configured", false);
		Object project = newProject(pkg);
		Object flags = call(call(pkg, "getSettingStore"), "getSetting", ICMakeSetting.CMAKE_FLAGS_OPTION);
		call(flags, "setValue", call(flags, "getValue") + " " + QUOTED_FLAG);
		// The run returns true only when the script exits with 0, which needs sh, gcc and cmake on
		// the path.
		assertEquals(true, call(call(hostClass, "configureTask", pkg), "run"));
		File build = new File((File) call(call(project, "getLocation"), "toFile"), "build");
		assertTrue(new File(build, "Makefile").exists());
		String cache = Files.readString(new File(build, "CMakeCache.txt").toPath());
		// The compiler path in the cache must end in "<gcc -dumpmachine output>-gcc", matching the
		// arch_compiler_prefix variable the configure task passes.
		String prefix = new String(new ProcessBuilder("gcc", "-dumpmachine").start().getInputStream().readAllBytes()).trim();
		assertTrue(cache, Pattern.compile("\nCMAKE_C_COMPILER:\\w+=\\S*/" + prefix + "-gcc\n").matcher(cache).find());
		assertTrue(cache, cache.contains("\nCMAKE_C_FLAGS:STRING=-O2 -g\n"));
		// With no script, the task runs nothing and says so
		Object task = call(hostClass, "configureTask", pkg);
		call(task, "setScriptName", "missing.sh");
		assertNull(call(task, "getInternalScriptFile", "missing.sh"));
		assertEquals(false, call(task, "run"));
	}

	private Text[] openPage(Object pkg) throws Exception {
		// The dialog does not block on open, so the test can drive its widgets and must close it
		// itself.
		dialog = (PreferenceDialog) call(hostClass, "pageDialog", pkg);
		dialog.setBlockOnOpen(false);
		dialog.open();
		controls = new ArrayList<Control>();
		// Controls are collected depth first, so texts keep their creation order. The assertions
		// show texts[0] holding one flag per line and texts[1] holding the joined value.
		find(((IPreferencePage) dialog.getSelectedPage()).getControl());
		return controls.stream().filter(Text.class::isInstance).toArray(Text[]::new);
	}

	private void find(Control control) {
		controls.add(control);
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				find(child);
			}
		}
	}

	private static void press(Button button) {
		// Fires the Selection listeners directly, with no real click or display event loop.
		button.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void cmakeSettingsPage() throws Exception {
		Object pkg = call(hostClass, "createPackage", "paged", false);
		Object store = call(pkg, "getSettingStore");
		String flags = ICMakeSetting.DEFAULT_TARGET_CMAKE_FLAGS_VALUE + " " + QUOTED_FLAG;
		Text[] texts = openPage(pkg);
		assertEquals(ICMakeSetting.DEFAULT_TARGET_CMAKE_FLAGS_VALUE.replace(' ', '\n'), texts[0].getText());
		assertEquals(ICMakeSetting.DEFAULT_TARGET_CMAKE_FLAGS_VALUE, texts[1].getText());
		texts[0].setText(texts[0].getText() + "\n" + QUOTED_FLAG);
		// Editing the multi-line field updates the joined field at once, before OK is pressed.
		assertEquals(flags, texts[1].getText());
		press(dialog.getShell().getDefaultButton());
		assertEquals(flags, call(call(store, "getSetting", "cmake_flags"), "getValue"));
		// The quoted flag stays one line; an emptied field removes the setting
		texts = openPage(pkg);
		// The default's last flag ends in "}-g++"; the quoted flag that follows it stays whole on
		// its own line.
		assertTrue(texts[0].getText().endsWith("}-g++\n" + QUOTED_FLAG));
		// Whitespace only counts as empty.
		texts[0].setText(" \n\t");
		press(dialog.getShell().getDefaultButton());
		assertNull(call(store, "getSettingOrNull", "cmake_flags"));
		texts = openPage(pkg);
		assertEquals("", texts[0].getText());
		texts[0].setText("-DA=1\n-DB=2");
		press(dialog.getShell().getDefaultButton());
		// The lines are joined with single spaces.
		assertEquals("-DA=1 -DB=2", call(call(store, "getSetting", "cmake_flags"), "getValue"));
		// Restore Defaults clears both fields
		texts = openPage(pkg);
		press(controls.stream().filter(control -> control instanceof Button button && button.getText().contains("Defaults"))
				.map(Button.class::cast).findFirst().get());
		assertEquals("", texts[0].getText() + texts[1].getText());
		dialog.close();
	}
}
