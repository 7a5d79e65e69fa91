/*
 * Holds only this one orientation constant; no others are defined.
 */
package com.dranolix.gamesdk.model.params;

/**
 * 屏幕方向：1 横屏
 */
public class OUniScreenType {
	public static final int SCREEN_LAND = 1;
}
