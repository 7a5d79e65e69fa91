/*
 * Copies files out of assets or the file system onto storage, unpacks zipped assets, appends log
 * lines to a dated file and reads keys from an ini config asset. Asset reads go through
 * YLPluginManager first and fall back to the context's own assets if that throws anything, so
 * plugin assets win when available. initResourceApk uses assetFile2sd to restore the resource
 * package in the files directory when it is missing or its MD5 differs, and assetFile2sd records
 * success in SwitchConstants.APK_RES_HAS_INIT. Most methods swallow exceptions, print them only
 * when SwitchConstants.LOG_SWITCH is set, and signal failure through a null or zero result or that
 * flag.
 */
package com.lanritra.basicprj.utils;

import android.content.Context;
import android.os.Environment;

import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.FileConstants;
import com.lanritra.basicprj.common.SwitchConstants;
import com.ylwl.virtualapk.YLPluginManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件的拷贝
 */
public class FileUtil {

	/**
	 * 初始化assets内的文件到SD卡中
	 * @param context
	 * @param assetFileName assets内的文件名
	 * @param sdOutPath sd卡输出路径，可包含文件名
	 */
	public static void assetFile2sd(Context context, String assetFileName, String sdOutPath){
		try {
			// The parent directory is created first so the FileOutputStream can open; an output
			// path with no parent makes getParent return null and the File constructor throw,
			// which the catch turns into a failed init.
			File fileFather = new File(
					new File(sdOutPath).getParent());
			fileFather.mkdirs();
			OutputStream myOutput = new FileOutputStream(sdOutPath);
			// 如果插件初始化，优先使用插件的assets
			InputStream myInput = null;
			try {
				// Catching Throwable also covers a plugin manager that is not initialized or whose
				// classes are absent, in which case the host app's assets are used.
				myInput = YLPluginManager.getInstance().getAssets(context).open(assetFileName);
			} catch (Throwable e) {
				myInput = context.getAssets().open(assetFileName);
			}
			byte[] buffer = new byte[1024];
			// Copies in chunks of up to 1 KB; the loop stops when read returns zero or less, which
			// is -1 at the end of the stream.
			int length = myInput.read(buffer);
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();
			myInput.close();
			myOutput.close();
			//初始化成功
			SwitchConstants.APK_RES_HAS_INIT = true;
		} catch (Exception e) {
			// Any failure, such as a missing asset or an unwritable path, leaves the flag false,
			// so initResourceApk tries again on its next call.
			SwitchConstants.APK_RES_HAS_INIT = false;
			if(SwitchConstants.LOG_SWITCH){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 一句话说明方法作用：初始化assets内的文件到SD卡中
	 * @param context
	 * @param assetFileName assets内的文件名
	 * @param sdOutPath sd卡输出路径，可包含文件名
	 */
	public static void assetFile2Out(Context context, String assetFileName, String sdOutPath){
		// Same copy as assetFile2sd, but APK_RES_HAS_INIT is left untouched, so it suits assets
		// other than the resource package.
		try {
			File fileFather = new File(
					new File(sdOutPath).getParent());
			fileFather.mkdirs();
			OutputStream myOutput = new FileOutputStream(sdOutPath);
			// 如果插件初始化，优先使用插件的assets
			InputStream myInput = null;
			try {
				myInput = YLPluginManager.getInstance().getAssets(context).open(assetFileName);
			} catch (Throwable e) {
				myInput = context.getAssets().open(assetFileName);
			}
			byte[] buffer = new byte[1024];
			int length = myInput.read(buffer);
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();
			myInput.close();
			myOutput.close();
		} catch (Exception e) {
			if(SwitchConstants.LOG_SWITCH){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 初始化资源包，如果md5校验不一致，则用assets里的重新加载替换
	 */
	public static void initResourceApk(Context context) throws BaseYLException {
		// Once the flag is set, the MD5 check is skipped for the rest of the process.
		if (SwitchConstants.APK_RES_HAS_INIT) {
			//已经初始化过，直接返回，不做重复校验
			return;
		}
		try {
			// This is the same path ProxyContextImpl loads from at construction, so the copy has
			// to be done before such a context is built with debug false.
			String filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + FileConstants.YD_RES_URI;
			File file = new File(filePath);
			if (file.exists()) {
				String md5 = Md5Util.getMd5ByFile(file);
				// A package whose MD5 differs from FileConstants.RES_MD5_VALUE is deleted and
				// copied again from the asset FileConstants.YD_RES_NAME; a matching package is
				// kept as it is.
				if (!md5.equals(FileConstants.RES_MD5_VALUE)) {
					file.delete();
					//重新写入资源包
					FileUtil.assetFile2sd(context, FileConstants.YD_RES_NAME, filePath);
				}
			} else {
				//从assets中拷贝
				FileUtil.assetFile2sd(context, FileConstants.YD_RES_NAME, filePath);
			}
		} catch (Exception e) {
			// Only failures in the check itself land here, such as an exception from Md5Util; copy
			// failures are swallowed inside assetFile2sd.
			SwitchConstants.APK_RES_HAS_INIT = false;
			//抛出初始化异常
			throw new BaseYLException(0, "星河资源包初始化异常");
		}
	}
	
	/**
	 * 将指定路径的文件拷贝到输出路径
	 *
	 * @param sdOutPath sd卡输出路径，可包含文件名
	 */
	public static void inputFile2Out(Context context, String inputPath, String sdOutPath){
		// Copies the file at inputPath to sdOutPath with the same 1 KB loop; the context is not
		// used.
		try {
			File fileFather = new File(
					new File(sdOutPath).getParent());
			fileFather.mkdirs();
			OutputStream myOutput = new FileOutputStream(sdOutPath);
			InputStream myInput = null;
			myInput = new FileInputStream(inputPath);
			byte[] buffer = new byte[1024];
			int length = myInput.read(buffer);
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();
			myInput.close();
			myOutput.close();
		} catch (Exception e) {
			if(SwitchConstants.LOG_SWITCH){
				e.printStackTrace();
			}
		}
	}

	/**
	 *
	 * @param context
	 * @param assetName 要解压的文件名
	 * @param outputDirectory 解压出的文件夹路径
	 * @param isReWrite 是否是重新写覆盖原来的文件，未覆盖（false）  已覆盖(true)
	 * @throws IOException
	 */
	public static void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite) throws IOException {
		//创建解压目标目录
		File file = new File(outputDirectory);
		//如果目标目录不存在，则创建
		if (!file.exists()) {
			file.mkdirs();
		}
		// 如果插件初始化，优先使用插件的assets
		InputStream inputStream = null;
		try {
			inputStream = YLPluginManager.getInstance().getAssets(context).open(assetName);
		} catch (Throwable e) {
			inputStream = context.getAssets().open(assetName);
		}
		ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		//获取ZipEntry对象
		ZipEntry zipEntry = zipInputStream.getNextEntry();
		// One 1 MB buffer serves every entry; ZipInputStream.read returns only the current entry's
		// bytes and stops at its end, so each file receives just its own data.
		byte[] buffer = new byte[1024 * 1024];
		//开始解压
		while (zipEntry != null) {
			//如果zipEntry为目录
			if (zipEntry.isDirectory()) {
				// Entry names are appended to outputDirectory unchanged, so a nested name such as
				// a/b.txt lands in a matching subfolder.
				file = new File(outputDirectory + File.separator
						+ zipEntry.getName());

				// With isReWrite false an existing path is left untouched, so a rerun only fills
				// in missing files; with true every file is written again.
				if (isReWrite || file.exists() == false){
					file.mkdirs();
				}

			} else {
				file = new File(outputDirectory + File.separator
						+ zipEntry.getName());
				if (isReWrite || file.exists() == false){
					// Parent directories are created here because a zip may list a file before its
					// directory entry, or with no directory entry at all.
					file.getParentFile().mkdirs();
					file.createNewFile();
					//读取出所创建的文件内容
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					int readNum = 0;
					while ((readNum = zipInputStream.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, readNum);
					}
					fileOutputStream.close();
				}

			}
			// getNextEntry closes the current entry first, so skipped files need no draining.
			zipEntry = zipInputStream.getNextEntry();
		}
		//关闭流
		zipInputStream.close();
	}

	/**
	 * 一句话说明方法作用：当android环境中，保存日志到sdcard
	 * @param str
	 */
	public static void writeCharToLogFile(String info, String str){
		// 记录时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		SimpleDateFormat dDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		String dateLog = dDateFormat.format(new Date());
try {
    // Each call appends one line made of info, the time from sDateFormat and str, joined by the
    // six-bar separator; for example info "iData" and str "x" give iData, the time and x.
    String content = info + "||||||" + date + "||||||" + str + "\n";
    boolean hasSdCard = TelephoneUtil.hasSDCard();
    File file;
    String filePath = null;
    // The path ends in the day's date from dDateFormat, so each day gets its own Log.txt; without
    // an SD card the download cache directory is used as the root instead.
    if (hasSdCard) {
        filePath = Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + FileConstants.YD_FOLDER_PATH
                + File.separator
                + FileConstants.YD_LOG_PATH
                + File.separator
                + CsdkContants.PACKAGE_NAME
                + File.separator
                + dateLog
                + File.separator + "Log.txt";
    } else {
        filePath = Environment
                .getDownloadCacheDirectory()
                .getAbsolutePath()
                + File.separator
                + FileConstants.YD_FOLDER_PATH
                + File.separator
                + FileConstants.YD_LOG_PATH
                + File.separator
                + CsdkContants.PACKAGE_NAME
                + File.separator
                + dateLog
                + File.separator + "Log.txt";
    }
    file = new File(filePath);
    if (!file.exists()){
        File dir = new File(file.getParent());
        dir.mkdirs();
        file.createNewFile();
    }
    // Opening in append mode keeps the earlier lines of the same day.
    FileOutputStream outStream = new FileOutputStream(file, true);
    outStream.write(content.getBytes());
    outStream.close();
}catch(Exception e){
			if(SwitchConstants.LOG_SWITCH){
				e.printStackTrace();
			}
}
	}
	

	/**
	 *  获取头像保存的路径
	 * 
	 * @return
	 */
	public static String getPhotoPath() {
		// The directory is created on every call; mkdirs just returns false when it already
		// exists.
		String path = Environment.getExternalStorageDirectory() + "/lulu/picCache";
		File dir = new File(path);
		dir.mkdirs();
		return path;
	}

	/**
	 * 获取assets内的value
	 * @param flags
	 * @return
	 */
	public static String[] getStrArrayConfigFassets(Context context, String[] flags) {
		InputStream fis = null;
		try {
			// Values come back in the same order as flags.
			String[] stringArray = new String[flags.length];
			Properties pp = new Properties();

			try {
				fis = YLPluginManager.getInstance().getAssetsConfigParameter(context, "YL-CsdkPramsConfig.ini");
			} catch (Throwable e) {
				fis = context.getResources().getAssets().open("YL-CsdkPramsConfig.ini");
			}
			InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");
			pp.load(inputStreamReader);

			for(int i = 0; i < flags.length; i ++){
				// A missing key makes get return null and toString throw, and the general catch
				// then turns the whole call into a null result rather than a partial array.
				stringArray[i] = pp.get(flags[i]).toString();
			}

			fis.close();
			inputStreamReader.close();
			return stringArray;
		} catch (IOException e) {
			if(SwitchConstants.LOG_SWITCH){
				e.printStackTrace();
			}
		} catch (Exception e) {
			if(SwitchConstants.LOG_SWITCH){
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取assets内的value
	 * @param flag
	 * @return
	 */
	public static String getStrConfigFassets(Context context, String flag) {
		InputStream fis = null;
		try {
			Properties pp = new Properties();
			try {
				fis = YLPluginManager.getInstance().getAssetsConfigParameter(context, "YL-CsdkPramsConfig.ini");
			} catch (Throwable e) {
				fis = context.getResources().getAssets().open("YL-CsdkPramsConfig.ini");
			}
			InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");
			pp.load(inputStreamReader);
			fis.close();
			inputStreamReader.close();
			// As with the array form, a missing key or an unreadable config yields null; LogUtil
			// relies on that null to fall back to "false".
			return pp.get(flag).toString();
		} catch (IOException e) {
			if(SwitchConstants.LOG_SWITCH){
				e.printStackTrace();
			}
		} catch (Exception e) {
			if(SwitchConstants.LOG_SWITCH){
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 一句话说明方法作用：获取assets内的int值
	 * @param flag
	 * @return
	 */
	public static int getIntConfigFassets(Context context, String flag) {
		InputStream fis = null;
		try {
			Properties pp = new Properties();
			try {
				fis = YLPluginManager.getInstance().getAssetsConfigParameter(context, "YL-CsdkPramsConfig.ini");
			} catch (Throwable e) {
				fis = context.getResources().getAssets().open("YL-CsdkPramsConfig.ini");
			}
			InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");
			pp.load(inputStreamReader);
			fis.close();
			inputStreamReader.close();
			// A missing key or a value that is not a decimal int, such as "1.5", makes the method
			// return 0, the same result as a stored 0.
			return Integer.parseInt(pp.get(flag).toString());
		} catch (IOException e) {
			if(SwitchConstants.LOG_SWITCH){
				e.printStackTrace();
			}
		} catch (Exception e) {
			if(SwitchConstants.LOG_SWITCH){
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Reads an ini file at a fixed path and prints url1 and url11 (null when absent), then
	 * rewrites the whole file with url2 and url1 set to fixed values; store writes only the
	 * entries, so comments from the original file are dropped.
	 */
	public static void test(){

			String filepath="D:\\initest.ini";
			try{
				//此处的InputStream为一FileInputStream，即输入流是从文件中来的，此文件将其看做一配置文件.ini,其中存有将在下面写入的内容
				FileInputStream fis=new FileInputStream(filepath);
				Properties pps = new Properties();
				//pps的load(InputStream ins)方法将读取输入流中的key=value对的数据填充到表中，该算法将一行作为一对数据，前者为key，后者为value
				pps.load(fis);
				System.out.println(pps.getProperty("url1"));//读取url1对应中的值
				System.out.println(pps.getProperty("url11"));//读取url11对应中的值，由于不存在，所以为null
				OutputStream opt=new FileOutputStream(filepath);//此处的OutputStream为一FileOutputStream，即输出流从文件来的即将内容写入文件
				//pps的setProperty(String key,String value)方法会将输入的key=value对应的数据写入到文件中并更新pps中的数据
				pps.setProperty("url2", "v2");//将此行数据写入文件中：url2=v2
				pps.setProperty("url1", "v1");//若文件中有同样key的对应值，则以最近版本为准，上面的数据会自动覆盖前者
				pps.store(opt, null);
				opt.close();
			}catch(Exception e){
				e.printStackTrace();
			}

	}
}
