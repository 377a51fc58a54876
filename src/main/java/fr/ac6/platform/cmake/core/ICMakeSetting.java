/*
 * Constants shared by the CMake package code: the native cmake package name used as a build-time
 * dependency, the setting key that stores cmake flags, default flag strings for target and native
 * packages, and extra paths for the dev split.
 */
package fr.ac6.platform.cmake.core;

public interface ICMakeSetting {

	// Package name
	public static final String CMAKE_NATIVE_PACKAGE_NAME		= "cmake-native";
	
	// flags option
	public static final String CMAKE_FLAGS_OPTION				= "cmake_flags";
	
	// Default cmake flags for target packages
	public static final String DEFAULT_TARGET_CMAKE_FLAGS_VALUE	= "-DCMAKE_SYSTEM_NAME=${machine} "
																+ "-DCMAKE_SYSTEM_PROCESSOR=${arch_name} "
																+ "-DCMAKE_SYSROOT=${SYSROOT_LOC} "
																+ "-DCMAKE_CROSSCOMPILING=true "
																+ "-DCMAKE_INSTALL_PREFIX=/usr "
																+ "-DCMAKE_SOURCE_DIR=${PROJECT_LOC} "
																+ "-DCMAKE_BINARY_DIR=${install_loc} "
																+ "-DCMAKE_C_COMPILER=${arch_compiler_prefix}-gcc "
																+ "-DCMAKE_CXX_COMPILER=${arch_compiler_prefix}-g++";
	
	/**
	 * Same as the target flags except for the compilers, which are plain gcc and g++ rather than
	 * names built from ${arch_compiler_prefix}; CMAKE_CROSSCOMPILING=true is kept here too.
	 */
	public static final String DEFAULT_NATIVE_CMAKE_FLAGS_VALUE = "-DCMAKE_SYSTEM_NAME=${machine} "
																+ "-DCMAKE_SYSTEM_PROCESSOR=${arch_name} "
																+ "-DCMAKE_SYSROOT=${SYSROOT_LOC} "
																+ "-DCMAKE_CROSSCOMPILING=true "
																+ "-DCMAKE_INSTALL_PREFIX=/usr "
																+ "-DCMAKE_SOURCE_DIR=${PROJECT_LOC} "
																+ "-DCMAKE_BINARY_DIR=${install_loc} "
																+ "-DCMAKE_C_COMPILER=gcc "
																+ "-DCMAKE_CXX_COMPILER=g++";
	
	/** Cmake paths appended to the dev split pattern */
	public static final String DEFAULT_CMAKE_DEV_SPLIT_PATTERN = "/lib/cmake /usr/lib/cmake /usr/share/cmake";
}
