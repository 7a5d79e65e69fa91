/*
 * Thin wrapper over a string-to-string HashMap offering lookup, removal and insertion.
 */
package com.dranolix.gamesdk.model;

import java.util.HashMap;

/**
 * assets/ouni_config.info 的内容（键值均为字符串）
 */
public class SDKConfigData {
	private HashMap<String, String> configs = new HashMap<String, String>();

	public void setConfigs(HashMap<String, String> configs) {
		// Stores the caller's map itself, so later changes made through either reference are
		// shared.
		this.configs = configs;
	}

	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	public String getString(String key) {
		// Returns null for an absent key.
		return configs.get(key);
	}

	public void remove(String key) {
		configs.remove(key);
	}

	public void put(String key, String value) {
		configs.put(key, value);
	}
}
