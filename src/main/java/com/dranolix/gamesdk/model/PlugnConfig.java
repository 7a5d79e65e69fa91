/*
 * Read-only pair of an int type and a class-name string, with no setters.
 */
package com.dranolix.gamesdk.model;

/**
 * assets/ouni_module.info 的一项：插件类型与类名
 */
public class PlugnConfig {
	private int type;
	private String plugnName;

	public int getType() {
		return type;
	}

	public String getPlugnName() {
		return plugnName;
	}
}
