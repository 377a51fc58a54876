/*
 * Stands in for the platform builder's plug-in (fr.ac6.platform), which is not published, and for the
 * Eclipse that runs it: an example host that starts Equinox with the plug-in, makes the package of a
 * CMake source folder and its project, shows its CMake Settings page and runs its configure step.
 */
package fr.ac6.platform.core.packages;

import fr.ac6.platform.core.buildsteps.tasks.ConfigureTask;
import fr.ac6.platform.definitions.IPlatformPackage;
import fr.ac6.platform.ui.dialogs.packageproperty.PackagePropertyPage;
import fr.ac6.platform.utils.SplitUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class ExampleHost {

	public static final String PLUGIN_ID = "fr.ac6.platform.cmake";
	public static final String PACKAGE_TYPE = "fr.ac6.platform.c.cmake";

	/** Eclipse's core bundles, installed from the jars of the class path, and the two that start */
	private static final Set<String> CORE_BUNDLES = Set.of("org.eclipse.equinox.common", "org.eclipse.core.runtime",
			"org.eclipse.core.jobs", "org.eclipse.equinox.registry", "org.eclipse.equinox.preferences",
			"org.eclipse.core.contenttype", "org.eclipse.equinox.app", "org.eclipse.core.resources",
			"org.eclipse.core.filesystem", "org.eclipse.core.expressions", "org.apache.felix.scr",
			"org.osgi.service.prefs", "org.osgi.service.event", "org.osgi.service.component",
			"org.osgi.util.function", "org.osgi.util.promise");
	private static final Set<String> STARTED_BUNDLES = Set.of("org.eclipse.core.runtime", "org.apache.felix.scr");

	/**
	 * From the plain class path, in the checkout: ExampleHost <CMake source folder> [native]
	 */
	public static void main(String[] args) throws Exception {
		Bundle host = start();
		host.loadClass(ExampleHost.class.getName()).getMethod("run", String[].class).invoke(null, (Object) args);
		Framework framework = (Framework) host.getBundleContext().getBundle(Constants.SYSTEM_BUNDLE_ID);
		framework.stop();
		framework.waitForStop(0);
	}

	/**
	 * Start Equinox with Eclipse's core bundles, this bundle and the plug-in, in a new workspace
	 * @return this bundle, which loads the host's code that works with Eclipse
	 */
	public static Bundle start() throws Exception {
		String classes = new File("target/classes").getAbsolutePath();
		File area = Files.createTempDirectory(Files.createDirectories(Path.of("target")), "eclipse").toFile();
		Properties dev = new Properties();
		dev.put(PLUGIN_ID, classes);
		dev.put("fr.ac6.platform", classes);
		File devFile = new File(area, "dev.properties");
		try (OutputStream out = new FileOutputStream(devFile)) {
			dev.store(out, null);
		}
		Map<String, String> config = new HashMap<String, String>();
		config.put("osgi.dev", devFile.toURI().toString());
		config.put("osgi.instance.area", new File(area, "workspace").toURI().toString());
		config.put("osgi.configuration.area", new File(area, "configuration").toURI().toString());
		// The UI stays on the class path: the system bundle hands its packages to the bundles
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "org.eclipse.jface.preference,org.eclipse.swt,"
				+ "org.eclipse.swt.events,org.eclipse.swt.layout,org.eclipse.swt.widgets,org.eclipse.ui.dialogs,org.eclipse.ui.plugin");
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();
		for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (CORE_BUNDLES.contains(new File(path).getName().replaceAll("-[\\d.]+\\.jar$", ""))) {
				context.installBundle("reference:file:" + path);
			}
		}
		for (Bundle bundle : context.getBundles()) {
			if (STARTED_BUNDLES.contains(bundle.getSymbolicName())) {
				bundle.start();
			}
		}
		Bundle host = context.installBundle("reference:" + new File("stubs").getCanonicalFile().toURI());
		context.installBundle("reference:" + new File(".").getCanonicalFile().toURI()).start(Bundle.START_ACTIVATION_POLICY);
		host.start(Bundle.START_ACTIVATION_POLICY);
		return host;
	}

	/**
	 * Through this bundle: make the package of a folder and its project, show its property pages,
	 * configure it, and print what each step gives
	 */
	public static void run(String[] args) throws Exception {
		File source = new File(args[0]).getAbsoluteFile();
		AbstractPlatformPackage pkg = createPackage(source.getName(), args.length > 1 && args[1].equals("native"));
		Bundle plugin = Platform.getBundle(PLUGIN_ID);
		Class<?> activator = plugin.loadClass(plugin.getHeaders().get(Constants.BUNDLE_ACTIVATOR));
		System.out.println("Plug-in " + activator.getMethod("getUniqueIdentifier").invoke(null)
				+ ", resources in " + activator.getMethod("getResourceLocation").invoke(null));
		System.out.println("Package " + pkg.getName() + ", type " + pkg.getTypeId());
		System.out.println("cmake_flags: " + pkg.getSettingStore().getSetting("cmake_flags").getValue());
		String devSplit = SplitUtils.getPatternVarname(pkg.getName() + "-dev");
		System.out.println(devSplit + ": " + pkg.getSettingStore().getSetting(devSplit).getValue());
		System.out.println("Built-in dependencies: " + pkg.getBuiltInDependencies());
		IProject project = newProject(pkg, source);
		if (project == null) {
			System.out.println("No project for " + source);
			return;
		}
		System.out.println("Project " + project.getLocation() + ": exists " + project.exists() + ", open " + project.isOpen());
		project.open(null);
		System.out.println("Project natures " + Arrays.toString(project.getDescription().getNatureIds())
				+ ", files " + Arrays.toString(project.members()));
		pageDialog(pkg).open();
		System.out.println("cmake_flags: " + pkg.getSettingStore().getSetting("cmake_flags").getValue());
		configureTask(pkg).run();
	}

	/**
	 * Make a package with the factory that the registry gives for the CMake type
	 */
	public static AbstractPlatformPackage createPackage(String name, boolean isNative) throws CoreException {
		AbstractPlatformPackage pkg = (AbstractPlatformPackage) factory().createNewPackage(name, "1.0", "r0");
		pkg.setNative(isNative);
		return pkg;
	}

	/**
	 * Put the source folder's files in the package's folder, in the workspace, and make its project
	 */
	public static IProject newProject(IPlatformPackage pkg, File source) throws Exception {
		Path folder = ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile().toPath().resolve(pkg.getName());
		if (source.isDirectory()) {
			try (Stream<Path> files = Files.walk(source.toPath())) {
				for (Path file : (Iterable<Path>) files::iterator) {
					Path copy = folder.resolve(source.toPath().relativize(file));
					if (Files.notExists(copy)) {
						Files.copy(file, copy);
					}
				}
			}
		}
		return factory().newProject(pkg, folder.toFile(), new NullProgressMonitor());
	}

	/**
	 * Get a dialog showing the property pages that the plug-in registers, for the package
	 */
	public static PreferenceDialog pageDialog(IPlatformPackage pkg) throws CoreException {
		PreferenceManager manager = new PreferenceManager();
		for (IConfigurationElement element : elements("org.eclipse.ui.propertyPages")) {
			PackagePropertyPage page = (PackagePropertyPage) element.createExecutableExtension("class");
			page.setPackage(pkg);
			manager.addToRoot(new PreferenceNode(element.getAttribute("id"), page));
		}
		return new PreferenceDialog(null, manager);
	}

	/**
	 * Get the configure step of the package's build sequence: the registered task of an id there
	 */
	public static ConfigureTask configureTask(AbstractPlatformPackage pkg) throws CoreException {
		for (String taskId : pkg.getTaskSequences().get(0)) {
			if (create("fr.ac6.platform.tasks", "id", taskId) instanceof ConfigureTask task) {
				task.setPackage(pkg);
				return task;
			}
		}
		return null;
	}

	private static AbstractPackageFactory factory() throws CoreException {
		return (AbstractPackageFactory) create("fr.ac6.platform.packageFactories", "type", PACKAGE_TYPE);
	}

	private static Object create(String point, String attribute, String value) throws CoreException {
		for (IConfigurationElement element : elements(point)) {
			if (value.equals(element.getAttribute(attribute))) {
				return element.createExecutableExtension("class");
			}
		}
		return null;
	}

	/**
	 * Get what the plug-in registers on an extension point, the workbench's included: their points
	 * are not in this framework, but the registry keeps what the plug-in contributes to them
	 */
	private static List<IConfigurationElement> elements(String point) {
		List<IConfigurationElement> elements = new ArrayList<IConfigurationElement>();
		for (IExtension extension : Platform.getExtensionRegistry().getExtensions(ContributorFactoryOSGi.createContributor(Platform.getBundle(PLUGIN_ID)))) {
			if (extension.getExtensionPointUniqueIdentifier().equals(point)) {
				elements.addAll(Arrays.asList(extension.getConfigurationElements()));
			}
		}
		return elements;
	}
}
