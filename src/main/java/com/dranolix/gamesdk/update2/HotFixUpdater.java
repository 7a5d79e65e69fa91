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
	
	private String phone;
	
	private String code;

	private String accountId;
	
	private String token;

	private boolean mandatory;
	
	private BundleInfo bundleInfo;

	public HotFixUpdater(Context mContext) {
		super(mContext);
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}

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

	public void start(OUniActionCallBack arg0,
					  String superVersion,
					  String phone,
					  String code,
					  String accountId,
					  String token) {

		this.callBack = arg0;
		this.superVersion = superVersion;
		this.phone = phone;
		this.code = code;
		this.accountId = accountId;
		this.token = token;

		bundleInfo = new BundleInfo();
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
					phone,
					code,
					accountId,
					token);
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
	public void onResponse(int arg0, String arg1, Object arg2) {
		if (arg0 == 1) {
			HotUpdataResponse result = (HotUpdataResponse)arg2;
			if (result != null && result.getUpdataState() != null) {
				if (Integer.parseInt(result.getUpdataState()) != 0) {
					bundleInfo.setUpdataState(result.getUpdataState());
					bundleInfo.setSuperVersion(result.getSuperver());
					bundleInfo.setSdkVersion(result.getSdkver());
					bundleInfo.setDownLoadUrl(result.getDownloadUrl());
					bundleInfo.setMd5((result.getMd5()));
					String baseDir = mContext.getApplicationContext().getFilesDir().getAbsolutePath()
							+ File.separator + OUniConstants.YD_FIX_DIR;
					String path = baseDir + File.separator
							+ result.getSuperver() + File.separator + result.getSdkver();
					File file = new File(path);
					if (!isInsideDir(new File(baseDir), file)) {
						callBack.onActionResult(0, null);
						return;
					}
					if (file.exists() && file.isDirectory()) {
						FileUtil.delDir(path, true);
					}
					bundleInfo.setPath(path);
					
					if (result.getMandatoryUpdate() == 1) {
						UpdateDialogManager.getInstance().showUploadLoading(mContext);
						mandatory = true;
					} else {
						mandatory = false;
					}
					 BundleDownloadTask task = new BundleDownloadTask(mContext, bundleInfo, mHandler);
					 if (Utils.hasHoneycomb()) {
				     	task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);
				     } else {
				    	 task.execute();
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
	
    private static boolean isInsideDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private void restartApp() {
        ActivityManager activityManager = (ActivityManager)
                (mContext.getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.killBackgroundProcesses(mContext.getPackageName());
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
  }
}
