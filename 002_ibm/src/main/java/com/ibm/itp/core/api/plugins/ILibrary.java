package com.ibm.itp.core.api.plugins;

/**
 * getType is compared against JAVA_TYPE or NATIVE_TYPE. getName is relative to the declaring
 * plug-in's install location, not absolute.
 */
public interface ILibrary {
/**
 * The value of the type attribute in an <runtimeLibrary> element
 * that declares a Java-based runtime library.
 */
public final static String JAVA_TYPE = "java"; //$NON-NLS-1$
/**
 * The value of the type attribute in an <runtimeLibrary> element
 * that declares a native-based runtime library.
 */
public final static String NATIVE_TYPE = "native"; //$NON-NLS-1$
/**
 * Returns the name of the archive housing this library. This name is
 * relative to the installation location of the plug-in that houses it.
 */
public String getName();
/**
 * A token that represents the type of the library.
 */
public String getType();
}
