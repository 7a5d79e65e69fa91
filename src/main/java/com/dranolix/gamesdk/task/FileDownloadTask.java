/*
 * Downloads a URL to localPath, replacing any existing file, and reports through the callback's
 * onResponse via an inner Handler. The codes are 1 on each read, with obj set to
 * "bytesRead&contentLength"; 2 when the finished file's MD5 matches; and 5 on a mismatch or any
 * exception. The handler also maps code 4 to a cancel response.
 */
package com.dranolix.gamesdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dranolix.gamesdk.callback.OUniRequestCallBack;
import com.lanritra.basicprj.utils.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @ClassName: FileDownloadTask
 * @Description: 文件下载任务
 *
 */
public class FileDownloadTask extends AsyncTask{
	
	private Context context;
	/**
	 * 协议:下载地址URL
	 */
	private String downLoadUrl;
	/**
	 * 下载到本地的地址
	 */
	private String localPath;
	/**
	 * 文件的MD5值
	 */
	private String md5;
	/**
	 * 回调
	 */
	private OUniRequestCallBack mRequestCallBack;
	// 用于下载停止的标志
	private boolean cancelled = false;

	public FileDownloadTask(Context context,String downLoadUrl,String localPath, String md5, OUniRequestCallBack requestCallBack) {
		this.context=context;
		this.downLoadUrl=downLoadUrl;
		this.localPath=localPath;
		this.md5=md5;
		this.mRequestCallBack=requestCallBack;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		try {
			URL url = new URL(downLoadUrl);
			//这里用HttpURLConnection来获得文件的流
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			int len = connection.getContentLength();
			InputStream inputStream = connection.getInputStream();
			File localFile = new File(localPath);
			//如果文件目录不存在则创建目录
			File parentFile = localFile.getParentFile();
			// getParentFile returns null for a bare file name, so this line throws and the catch
			// sends code 5.
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			//去本地判断是否有同名文件
			File file = new File(localPath);
			//若存在，则删除
			if (file.exists()) {
				file.delete();
			}
			//创建文件
			file.createNewFile();
			//把下载的内容，存入这个创建的空文件中
			FileOutputStream outputStream = new FileOutputStream(file);
			
			int readCount = 0;
			 byte[] bytes = new byte[1024];
			 //每次读取都反馈进度，读不到数据时视为下载完成
			 do {
				 readCount = inputStream.read(bytes);
				 Message msg = handler.obtainMessage();
				 // This is the count for this single read, not a running total, so the receiver
				 // must add the counts up, e.g. "1024&4096". At end of stream the count is -1.
				 msg.obj = readCount + "&" + len;
				 msg.what = 1;
				 handler.sendMessage(msg);
				 if (readCount <= 0) {
					//下载完成；文件的MD5与协议给出的不符时视为下载失败
					handler.sendEmptyMessage(Md5Util.getMd5ByFile(file).equalsIgnoreCase(md5) ? 2 : 5);
					break;
				 }
				 outputStream.write(bytes, 0, readCount);
			} while (!cancelled);
			outputStream.close();
			inputStream.close();
		} 
		catch (Exception e) {
			e.printStackTrace();
			//下载失败
			handler.sendEmptyMessage(5);
		} 
		return null;
	}
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates the task,
	 * so onResponse runs on that thread rather than in doInBackground.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:  //下载进度
				mRequestCallBack.onResponse(1, "", msg.obj);
				break;
			case  2: //下载完成
				mRequestCallBack.onResponse(2, "", null);
				break;
			case 4:  //下载取消
				mRequestCallBack.onResponse(4, "", null);
				break;
			case 5: //下载失败
				mRequestCallBack.onResponse(5, "", null);
				break;
			default:
				break;
			}
		};
	};
}
