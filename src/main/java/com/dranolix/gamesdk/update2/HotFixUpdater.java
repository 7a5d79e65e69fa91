/*
 * Checks the server for a hot-fix patch, downloads and installs it, then reports to the caller or
 * ends the process. start runs a request task, and its doInBackground fetches a HotUpdataResponse.
 * onResponse fills the shared bundleInfo, clears the target directory and launches
 * BundleDownloadTask with mHandler. The download task posts codes to mHandler: 3 saves state and
 * installs the patch, 4 and 5 report failure, and 6 kills the process. The mandatory flag, set in
 * onResponse, decides whether results go to the callback or to a toast followed by a restart.
 */
package com.dranolix.gamesdk.update2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.gamesdk.api.OUniException;
import com.dranolix.gamesdk.callback.OUniActionCallBack;
import com.dranolix.gamesdk.callback.OUniRequestCallBack;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.update.UpdateRequest;
import com.dranolix.gamesdk.manager.UpdateDialogManager;
import com.dranolix.gamesdk.model.bean.BundleInfo;
import com.dranolix.gamesdk.model.bean.HotUpdataResponse;
import com.dranolix.gamesdk.task.BaseRequestTask;
import com.dranolix.gamesdk.task.BundleDownloadTask;
import com.dranolix.gamesdk.task.StateOneRequestTask;
import com.dranolix.gamesdk.task.StateZeroRequestTask;
import com.dranolix.gamesdk.utils.FileUtil;
import com.dranolix.gamesdk.utils.OUniToastUtil;
import com.dranolix.gamesdk.utils.TMFixSharedPreferences;
import com.dranolix.gamesdk.utils.Utils;
import com.raldanor.fixcore.DroidFix;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.File;
import java.io.IOException;

public class HotFixUpdater extends ContextBase implements OUniRequestCallBack {
	private BaseRequestTask task;

	private OUniActionCallBack callBack;

	private String superVersion;
	
	private String sdkVersion;
	
	private String userSuperVersion;

	private String userSdkVersion;
	
	private String deepChannel;

	private boolean mandatory;
	
	/**
	 * onResponse fills this and the handler's code 3 branch reads it. start replaces it on each
	 * run.
	 */
	private BundleInfo bundleInfo;

	public HotFixUpdater(Context mContext) {
		super(mContext);
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}

		// The no-argument Handler binds to the Looper of the thread that builds this object, so
		// the download task's messages are handled on that thread.
		mHandler = new Handler(){
			{
				if (Boolean.FALSE) {
					System.out.println(AntilazyLoad.class);
				}
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				// On success the four preference keys are saved before installPatch runs. Then the
				// file named OUniConstants.YD_FIX_NAME inside bundleInfo's directory is installed.
				case 3:
					TMFixSharedPreferences.getInstance(mContext).saveKey("patch_path_updata_status",bundleInfo.getUpdataState());
					TMFixSharedPreferences.getInstance(mContext).saveKey("patch_path_now", bundleInfo.getPath());
					TMFixSharedPreferences.getInstance(mContext).saveKey("patch_version_super_updata", bundleInfo.getSuperVersion());
					TMFixSharedPreferences.getInstance(mContext).saveKey("patch_version_sdk_updata", bundleInfo.getSdkVersion());
					File patchFile = new File(bundleInfo.getPath() + File.separator + OUniConstants.YD_FIX_NAME);
					DroidFix.installPatch(mContext, patchFile);
					notifyResult(1);
					break;
				case 4:
					notifyResult(0);
					break;
				case 5:
					notifyResult(0);
					break;
				case 6:
					restartApp();
					break;
				}
			}
		};
	}
	
	/**
	 * In mandatory mode, codes 0 and 1 each show a toast and schedule code 6 after 3000 ms, which
	 * ends the process. Otherwise the callback gets 1 whatever the code is.
	 */
	private void notifyResult(int code) {
		if (mandatory) {
			UpdateDialogManager.getInstance().dismissUploadLoading();
			if (code == 1) {
				OUniToastUtil.showToast(mContext, "(QT)系统资源更新完毕，重启后生效，即将退出游戏", 2500);
				mHandler.sendEmptyMessageDelayed(6, 3000);
			} else if (code == 0) {
				OUniToastUtil.showToast(mContext, "(QT)系统资源更新失败，即将退出游戏", 2500);
				mHandler.sendEmptyMessageDelayed(6, 3000);
			}
		} else {
			callBack.onActionResult(1, null);
		}
	}
	
	private Handler mHandler;

	public void start(OUniActionCallBack callBack,
					  String superVersion,
					  String sdkVersion,
					  String userSuperVersion,
					  String userSdkVersion,
					  String deepChannel) {

		this.callBack = callBack;
		this.superVersion = superVersion;
		this.sdkVersion = sdkVersion;
		this.userSuperVersion = userSuperVersion;
		this.userSdkVersion = userSdkVersion;
		this.deepChannel = deepChannel;

		bundleInfo = new BundleInfo();
		// Cancels any earlier unfinished request before the task field is overwritten and that
		// reference is lost.
		cancelTask();

		if(OUniApi.isV2JHState()){
			task = new StateZeroRequestTask(mContext, this);
		}else{
			task = new StateOneRequestTask(mContext, this);
		}

		if (Utils.hasHoneycomb()) {
			task.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	@Override
	public Object doInBackground() throws OUniException {

		HotUpdataResponse response;
		try {
			response = (HotUpdataResponse) UpdateRequest.hotUpdate(
					HotUpdataResponse.class,
					superVersion,
					sdkVersion,
					userSuperVersion,
					userSdkVersion,
					deepChannel);
		} catch (Exception e) {
			throw new OUniException("绑定手机号失败，请稍后重试！");
		}

		return response;
	}

	public void cancelTask() {

		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.onCancel();
		}
	}

	@Override
	public void onPreExecute() {
		
	}

	@Override
	public void onResponse(int state, String msg, Object result) {
		if (state == 1) {
			HotUpdataResponse response = (HotUpdataResponse)result;
			if (response != null && response.getUpdataState() != null) {
				if (Integer.parseInt(response.getUpdataState()) != 0) {
					bundleInfo.setUpdataState(response.getUpdataState());
					bundleInfo.setSuperVersion(response.getSuperver());
					bundleInfo.setSdkVersion(response.getSdkver());
					bundleInfo.setDownLoadUrl(response.getDownloadUrl());
					bundleInfo.setMd5((response.getMd5()));
					String baseDir = mContext.getApplicationContext().getFilesDir().getAbsolutePath()
							+ File.separator + OUniConstants.YD_FIX_DIR;
					// The bundle lives at filesDir/YD_FIX_DIR/superver/sdkver; for example,
					// superver 2 and sdkver 5 give .../2/5.
					String path = baseDir + File.separator
							+ response.getSuperver() + File.separator + response.getSdkver();
					File file = new File(path);
					// The version strings come from the server, and values such as ".." could
					// resolve outside baseDir. Such a path is rejected with result 0 before
					// anything is deleted.
					if (!isInsideDir(new File(baseDir), file)) {
						callBack.onActionResult(0, null);
						return;
					}
					// An existing directory for this version is removed first so the download
					// starts in an empty location.
					if (file.exists() && file.isDirectory()) {
						FileUtil.delDir(path, true);
					}
					bundleInfo.setPath(path);
					
					// Only the value 1 makes the update mandatory and shows the loading dialog,
					// which notifyResult later dismisses.
					if (response.getMandatoryUpdate() == 1) {
						UpdateDialogManager.getInstance().showUploadLoading(mContext);
						mandatory = true;
					} else {
						mandatory = false;
					}
					 BundleDownloadTask downloadTask = new BundleDownloadTask(mContext, bundleInfo, mHandler);
					 if (Utils.hasHoneycomb()) {
				     	downloadTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);
				     } else {
				    	 downloadTask.execute();
				     }
				} else {
					callBack.onActionResult(1, null);
				}
			} else {
				callBack.onActionResult(0, null);
			}
		} else {
			callBack.onActionResult(0, null);
		}
	}
	
    /**
     * Canonical paths resolve ".." and symlinks. The appended separator stops a sibling such as
     * fixdir2 from matching the base fixdir. An IOException counts as outside.
     */
    private static boolean isInsideDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Kills the app's background processes and then its own process. System.exit is reached only
     * if killProcess has not already ended it.
     */
    private void restartApp() {
        ActivityManager activityManager = (ActivityManager)
                (mContext.getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.killBackgroundProcesses(mContext.getPackageName());
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
  }
}
