/*
 * Holds the version string "6.0"; as a compile-time constant it is inlined into the classes that
 * use it.
 */
package com.dranolix.gamesdk.constants;

public class OUniFixVersionConstants {
	public static final String SDK_VERSION = "6.0";
}
