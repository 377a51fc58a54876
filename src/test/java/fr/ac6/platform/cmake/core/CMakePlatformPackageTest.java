/*
 * Makes a package through CMakePackageFactory directly, with no framework running. It checks the
 * type id, task sequences, default flags, dev split pattern and built-in dependency of a new
 * package, and what switching it to native changes.
 */
package fr.ac6.platform.cmake.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.ac6.platform.cmake.factory.CMakePackageFactory;
import fr.ac6.platform.core.dependencies.PackageDependency;
import fr.ac6.platform.core.packages.AbstractPlatformPackage;
import fr.ac6.platform.utils.SplitUtils;

import java.util.Arrays;

import org.junit.Test;

/**
 * A new CMake package, and a native one
 */
public class CMakePlatformPackageTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh package.
	 */
	private final CMakePlatformPackage pkg = (CMakePlatformPackage) new CMakePackageFactory().createNewPackage("hello", "1.0", "r0");

	private String setting(String name) {
		return pkg.getSettingStore().getSetting(name).getValue();
	}

	private String devSplitWithCMakeFoldersOnce() {
		// The expected pattern is the base default followed by the CMake folders just once, so
		// switching to native must not append them a second time.
		return AbstractPlatformPackage.DEFAULT_DEV_SPLIT_PATTERN + " " + ICMakeSetting.DEFAULT_CMAKE_DEV_SPLIT_PATTERN;
	}

	@Test
	public void newPackage() {
		assertEquals("fr.ac6.platform.c.cmake", pkg.getTypeId());
		// The host looks for the configure task in the first sequence.
		assertEquals(3, pkg.getTaskSequences().size());
		assertTrue(Arrays.asList(pkg.getTaskSequences().get(0)).contains("fr.ac6.platform.cmake.task.configureTask"));
		assertEquals(ICMakeSetting.DEFAULT_TARGET_CMAKE_FLAGS_VALUE, setting("cmake_flags"));
		assertEquals(devSplitWithCMakeFoldersOnce(), setting(SplitUtils.getPatternVarname("hello-dev")));
		assertTrue(pkg.getBuiltInDependencies().contains(new PackageDependency("buildtime", "cmake-native", "none", null)));
	}

	@Test
	public void nativePackage() {
		pkg.setNative(true);
		assertEquals(ICMakeSetting.DEFAULT_NATIVE_CMAKE_FLAGS_VALUE, setting("cmake_flags"));
		assertEquals(devSplitWithCMakeFoldersOnce(), setting(SplitUtils.getPatternVarname("hello-dev")));
		pkg.setNative(false);
		// Switching back does not bring back the target flags; the native ones stay.
		assertEquals(ICMakeSetting.DEFAULT_NATIVE_CMAKE_FLAGS_VALUE, setting("cmake_flags"));
	}
}
