/*
 * Downloads a zip from bundleInfo's URL into bundleInfo's folder under a fixed file name, checks
 * its MD5 and extracts its entries into that same folder. Progress and outcome reach the caller's
 * handler as message codes: 1 with a percent in obj, 2 at end of stream, 3 after extraction, 4 on
 * cancel, and 5 on MD5 mismatch or any exception. resolveEntry checks each entry's path before
 * anything is written.
 */
package com.dranolix.gamesdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.model.bean.BundleInfo;
import com.lanritra.basicprj.utils.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * @ClassName: BundleDownloadTask
 * @Description: 分包文件下载和解压缩任务
 *
 */
public class BundleDownloadTask extends AsyncTask {

	private Context context;
	private BundleInfo bundleInfo;
	private Handler handler;

	// 用于下载停止的标志
	private boolean cancelled = false;

	/**
	 * @param context
	 *            后台执行的上下文
	 * @param bundleInfo
	 *            分包的相关信息
	 * @param handler
	 *            用于反馈进度和结果
	 */
	public BundleDownloadTask(Context context, BundleInfo bundleInfo, Handler handler) {
		this.context = context;
		this.bundleInfo = bundleInfo;
		this.handler = handler;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		try {			
			URL url = new URL(bundleInfo.getDownLoadUrl());
			// 这里用HttpURLConnection来获得文件的流
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			int len = connection.getContentLength();
			InputStream inputStream = connection.getInputStream();
			File localFile = new File(bundleInfo.getPath());
			// 如果文件目录不存在则创建目录
			if (!localFile.exists()) {
				localFile.mkdirs();
			}
			// Any earlier zip at this path is deleted first, so each download starts from an empty
			// file.
			String path = bundleInfo.getPath()+File.separator+OUniConstants.YD_FIX_ZIP_NAME;
			File file = new File(path);
			// 若存在，则删除
			if (file.exists()) {
				file.delete();
			}
			// 创建zip文件
			file.createNewFile();
			// 把下载的内容，存入这个创建的空文件中
			FileOutputStream outputStream = new FileOutputStream(file);
			int readCount = 0;
			byte[] bytes = new byte[1024];
			int total = 0;
			// 每次读取都反馈进度百分比，读不到数据时视为下载完成
			do {
				readCount = inputStream.read(bytes);
				total += readCount;
				Message msg = handler.obtainMessage();
				msg.obj = (int)((float)total/(float)len*100);
				msg.what = 1;
				handler.sendMessage(msg);
				if (readCount <= 0) {
					// 下载完成
					handler.sendEmptyMessage(2);
					break;
				}
				outputStream.write(bytes, 0, readCount);
				// AsyncTask cancellation is polled after each chunk; on cancel the loop stops, the
				// partial zip stays on disk and code 4 is sent.
				cancelled = isCancelled();
			} while (!cancelled);
			outputStream.close();
			inputStream.close();
			if (cancelled) {
				handler.sendEmptyMessage(4);
				return null;
			}
			// 文件的MD5与协议给出的不符时不解压，视为失败
			if (!Md5Util.getMd5ByFile(file).equalsIgnoreCase(bundleInfo.getMd5())) {
				handler.sendEmptyMessage(5);
				return null;
			}
			FileInputStream fileIn = new FileInputStream(file);
			ZipInputStream zipIn = new ZipInputStream(fileIn);
			ZipEntry entry = zipIn.getNextEntry();
			// This 1 MiB buffer is reused for every entry.
			byte[] buffer = new byte[1024 * 1024];
			while (entry != null) {
				if (!entry.isDirectory()) {
					// 创建文件
					File f = resolveEntry(bundleInfo.getPath(), entry.getName());
					// createNewFile does not create parent folders, so a file entry depends on its
					// folder already existing, for example from an earlier directory entry.
					f.createNewFile();
					// 读zip文件 写到输出流中
					FileOutputStream out = new FileOutputStream(f);
					int count = -1;
					while ((count = zipIn.read(buffer)) > 0) {
						out.write(buffer, 0, count);
					}
					// 关闭文件
					out.close();
				} else {
					// 如果是文件夹 创建文件夹
					File f = resolveEntry(bundleInfo.getPath(), entry.getName());
					f.mkdir();
				}
				// 下一个实体
				entry = zipIn.getNextEntry();
			}
			zipIn.close();
			//解压成功
			handler.sendEmptyMessage(3);
		} catch (NullPointerException e) {
			System.out.println("未找到相应的zip文件");
			handler.sendEmptyMessage(5);
		} catch (Exception e) {
			e.printStackTrace();
			// 文件拉取或解压失败
			handler.sendEmptyMessage(5);
		}
		return null;
	}

	/**
	 * Builds baseDir/entryName and compares canonical paths; the target must equal the base or sit
	 * under the base plus a separator. For example, with base /data/b, entry "../x" resolves to
	 * /data/x and throws, and the separator suffix also rejects /data/bx.
	 */
	private static File resolveEntry(String baseDir, String entryName) throws IOException {
		File f = new File(baseDir + File.separator + entryName);
		String base = new File(baseDir).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		String target = f.getCanonicalPath();
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("zip entry outside target folder: " + entryName);
		}
		return f;
	}
}
