/*
 * Compile-time constants for this SDK build's version name, build type, package and debug flag.
 */
package com.belvaza.sdk;

public final class BuildInfo {
    public static final String VERSION_NAME = "1.7.6";
    public static final String BUILD_TYPE = "release";
    public static final String PACKAGE_NAME = "com.belvaza.sdk";
    public static final boolean DEBUG = false;
}
