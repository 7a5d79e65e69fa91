/*
 * Recursive directory deletion, plus a size helper that returns 0 for a missing file.
 */
package com.dranolix.gamesdk.utils;

import java.io.File;

public class FileUtil {
	/**
	 * 删除目录下的全部内容，deleteSelf 为 true 时连目录本身一起删除
	 */
	public static void delDir(String path, boolean deleteSelf) {
		File dir = new File(path);
		// listFiles returns null for a missing path or a non-directory, and then nothing inside is
		// touched.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					delDir(f.getAbsolutePath(), true);
				} else {
					// The boolean result of delete is not checked.
					f.delete();
				}
			}
		}
		if (deleteSelf) {
			dir.delete();
		}
	}

	public static long getFileSizes(File file) {
		return file.exists() ? file.length() : 0;
	}
}
