/*
 * Deletes the APK download folder, named by YD_APKDOWNLOAD_DIR, from app storage on a background
 * thread. On KitKat and later it clears the copy under the external Documents files folder. It
 * also clears the copy under the external cache when storage is mounted, or under the internal
 * cache otherwise. Any exception ends the work with only a console message.
 */
package com.dranolix.gamesdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 删除apk文件缓存的异步任务
 * 
 * 
 */
public class ClearApkCacheTask extends AsyncTask {

	private Context context;

	public ClearApkCacheTask(Context context) {
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		try {
			/* 定义删除的文件夹路径 */
			ArrayList<String> paths = new ArrayList<String>();
			String path = "";
			/* 适配android4.4版本后的 文件路径 */
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				path = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()
						+ File.separator + OUniConstants.YD_APKDOWNLOAD_DIR;
				paths.add(path);
			}
			// The second folder's path is built from scratch in whichever branch runs below.
			path = "";
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				path = context.getExternalCacheDir().getPath();
				path += File.separator + OUniConstants.YD_APKDOWNLOAD_DIR;
				paths.add(path);
			} else {
				path = context.getCacheDir().getPath();
				path += File.separator + OUniConstants.YD_APKDOWNLOAD_DIR;
				paths.add(path);
			}
			for (int i = 0; i < paths.size(); i++) {
				FileUtil.delDir(paths.get(i), true);
			}
		} catch (Exception e) {
			System.out.println("删除apk下载缓存文件夹失败");
		}
		return null;
	}

}
