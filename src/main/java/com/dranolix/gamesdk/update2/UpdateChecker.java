/*
 * Asks the server whether a full app update is needed and, if not, moves on to the hot-fix stage.
 * start runs a request task, and its doInBackground calls UpdateRequest.checkUpdate. onResponse
 * shows the update dialog and stops when the status is 1. Otherwise it reads a flag from an asset
 * file and starts clearing the APK cache in the background. It then either reports 1 to the
 * callback or hands off to ActionDialogManager.startHotFixFlow with the SDK and fix-SDK versions.
 */
package com.dranolix.gamesdk.update2;

import android.content.Context;
import android.os.AsyncTask;

import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.gamesdk.api.OUniException;
import com.dranolix.gamesdk.bridge.OtherBridge;
import com.dranolix.gamesdk.callback.OUniActionCallBack;
import com.dranolix.gamesdk.callback.OUniRequestCallBack;
import com.dranolix.gamesdk.constants.OUniFixVersionConstants;
import com.dranolix.gamesdk.constants.OUniVersionConstants;
import com.dranolix.gamesdk.update.UpdateRequest;
import com.dranolix.gamesdk.manager.ActionDialogManager;
import com.dranolix.gamesdk.manager.UpdateDialogManager;
import com.dranolix.gamesdk.model.bean.UpdataResponse;
import com.dranolix.gamesdk.task.BaseRequestTask;
import com.dranolix.gamesdk.task.ClearApkCacheTask;
import com.dranolix.gamesdk.task.StateOneRequestTask;
import com.dranolix.gamesdk.task.StateZeroRequestTask;
import com.dranolix.gamesdk.utils.Utils;
import com.raldanor.log.Logger;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.InputStream;
import java.util.Properties;

public class UpdateChecker extends ContextBase implements OUniRequestCallBack {
	private BaseRequestTask task;

	private OUniActionCallBack callBack;

	private String version;

	private String channel;
	
	private UpdataResponse mUpdataResponse;

	public UpdateChecker(Context mContext) {
		super(mContext);
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	public void start(OUniActionCallBack callBack, String version, String channel) {

		this.callBack = callBack;
		this.version = version;
		this.channel = channel;
		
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

		UpdataResponse response;
		try {
			response = (UpdataResponse) UpdateRequest.checkUpdate(
					UpdataResponse.class,
					version, channel);
		} catch (Exception e) {
			throw new OUniException("");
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
		boolean hotFixFromPlatform;
		if (state == 1) {
			mUpdataResponse = (UpdataResponse)result;
			if (mUpdataResponse != null &&
					mUpdataResponse.getUpdataStatus() != null && 
					Integer.parseInt(mUpdataResponse.getUpdataStatus()) == 1) {
				UpdateDialogManager.getInstance().showUpdateDialog(mContext, mUpdataResponse);
				return;
			}
		}

		// Whether the hotfix is delivered by the platform, read from the bundled config
		try {
			// A missing MixBackDoor.ini, a load error or a missing HotFixFromPlatform key
			// (toString on null) is logged and leaves the flag false.
			Properties properties = new Properties();
			InputStream in = mContext.getResources().getAssets().open("MixBackDoor.ini");
			properties.load(in);
			in.close();
			hotFixFromPlatform = Boolean.parseBoolean(properties.get("HotFixFromPlatform").toString());
		} catch(Exception e) {
			Logger.e(e.getMessage());
			hotFixFromPlatform = false;
		}

		// The cache clean is started but not awaited, so the callback or hot-fix flow below runs
		// at once.
		ClearApkCacheTask clearCacheTask = new ClearApkCacheTask(mContext);
		if (Utils.hasHoneycomb()) {
			clearCacheTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			clearCacheTask.execute();
		}
		// When the flag is true, the callback gets 1 straight away and no hot-fix flow starts
		// here.
		if (hotFixFromPlatform) {
			callBack.onActionResult(1, null);
		} else {
			ActionDialogManager.getInstance().startHotFixFlow(mContext,
					callBack,OUniVersionConstants.SDK_VERSION, OtherBridge.getInstance().getSDKVersion(),
					OUniFixVersionConstants.SDK_VERSION, OtherBridge.getInstance().getFixSDKVersion(),
					OUniApi.getDeepChannel());
		}
	}
}
