/*
 * Keeps the library's build values as private static fields with no accessors, so only this class
 * can read them.
 */
package com.belvaza.payjar;

public final class SdkConfig {
  private static String applicationId = "com.belvaza.payjar";
  private static String libraryPackage = "com.belvaza.payjar";
  private static String buildType = "release";
  private static String flavor = "";
  private static boolean debugMode = false;
  private static int versionCode = 1;
  private static String versionName = "1.2";
}
