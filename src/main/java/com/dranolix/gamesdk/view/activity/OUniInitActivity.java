/*
 * Shows a full-screen splash while the SDK starts up, then runs the channel auth and passes on its
 * result. onCreate sets the window flags and orientation, inflates the layout by resource name,
 * prepares runtime permissions, reads display options from an ini asset and binds the views.
 * startTipAnim starts a 200 ms Timer whose ticks go to a main-thread Handler that lights one of
 * four dots in turn. After five ticks the Handler either starts the Permissioner or calls auth
 * directly. auth, or a refused permission request, cancels the timer, finishes the activity and
 * hands the outcome to the second auth callback from AuthCallbackHolder.
 */
package com.dranolix.gamesdk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.gamesdk.bridge.AuthBridge;
import com.dranolix.gamesdk.callback.OUniAuthCallBack;
import com.dranolix.gamesdk.manager.AuthCallbackHolder;
import com.dranolix.gamesdk.manager.ComponentFactory;
import com.dranolix.gamesdk.model.params.OUniScreenType;
import com.lanritra.basicprj.utils.ScreenUtil;
import com.raldanor.PUDApi;
import com.raldanor.log.Logger;
import com.raldanor.permission.PUDOnRequestPermissionsResultCallback;
import com.raldanor.permission.Permissioner;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both permission callback interfaces: the platform's onRequestPermissionsResult and
 * the Permissioner's onSuccess and onFail.
 */
public class OUniInitActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback, PUDOnRequestPermissionsResultCallback{
	/**
	 * Number of 200 ms ticks before auth or the permission request starts. The first tick fires at
	 * 0 ms, so the fifth tick lands at about 800 ms.
	 */
	private static final int animRefreshSum = 5;
	/**
	 * Request code handed to PUDApi.initPermission.
	 */
	private static final int SDK_PERMISSION_REQUEST_CODE = 1985;
	private String backGroundDrawableName;
	private View contentView;
	/**
	 * These display options are read from the ini asset in initGuideConfig. A read failure leaves
	 * that field and every later field at its earlier value, which is false, null or 0 on the
	 * first run.
	 */
	private boolean isShowLogoLayout;
	private boolean isShowLogoView;
	private boolean isShowTipLayout;
	private String tipLayoutGravity;
	private int logoViewWidth;
	private int logoViewHeight;
	private RelativeLayout layoutRoot;
	private LinearLayout layoutLogo;
	private ImageView imgLogo;
	private LinearLayout layoutTip;
	private ImageView imgTip1;
	private ImageView imgTip2;
	private ImageView imgTip3;
	private ImageView imgTip4;
	
	private LinearLayout layoutBottomTip;
	private ImageView imgBottomTip1;
	private ImageView imgBottomTip2;
	private ImageView imgBottomTip3;
	private ImageView imgBottomTip4;
	
	private Timer timer;
	/**
	 * Index 0 to 3 of the lit dot.
	 */
	private int animPosition = 0;
	/**
	 * Ticks counted since initGuideConfig reset it to 0, compared against animRefreshSum.
	 */
	private int animSize = 0;
	/**
	 * Set by auth so that later ticks do not start auth again.
	 */
	private boolean isRunChannelAuth = false;

	
	/*权限配置*/
	private Permissioner mPermissioner;
	/**
	 * Stays null below API 23, or when the target SDK is below 23, which makes the tick call auth
	 * directly.
	 */
	private String[] mPermissions = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题
		if (OUniApi.getFullScreen()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (OUniApi.getScreenType() == OUniScreenType.SCREEN_LAND) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// The layout and every view id are looked up by name at run time, so resources with these
		// names must exist in the app package.
		int layoutResId = getResources().getIdentifier("ouni_auth_layout", "layout", getPackageName());
		contentView = LayoutInflater.from(this).inflate(layoutResId, null);
		setContentView(contentView);
		initPermissionArr();		
		// initGuideConfig must run before initView, which reads the flags, sizes and background
		// name that it sets.
		initGuideConfig();
		initView();
	}
	
	private void initGuideConfig(){
		animSize = 0;
		isRunChannelAuth = false;
		InputStream inputStream = null;
		try {
			Properties properties = new Properties();
			inputStream = getResources().getAssets().open("ouni_guide_res/ouni_guide_config.ini");
			properties.load(inputStream);
			// Each get throws on a missing key (null.toString()) or on a non-numeric size. The
			// catch logs the error, and the keys after it in the block are not read.
			isShowLogoLayout = Boolean.parseBoolean(properties.get("IsShowLogoLayout").toString());
			isShowLogoView = Boolean.parseBoolean(properties.get("IsShowLogoView").toString());
			isShowTipLayout = Boolean.parseBoolean(properties.get("IsShowTipLayout").toString());
			tipLayoutGravity = properties.get("TipLayoutGravity").toString();
			// The ini values pass through ScreenUtil.dip2px before initView applies them as the
			// logo's layout width and height.
			logoViewWidth = ScreenUtil.dip2px(this, Integer.parseInt(properties.get("LogoViewWidth").toString()));
			logoViewHeight = ScreenUtil.dip2px(this, Integer.parseInt(properties.get("LogoViewHeight").toString()));
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}finally{
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// The same landscape test as in onCreate, so the background matches the orientation.
		if (OUniApi.getScreenType() == OUniScreenType.SCREEN_LAND) {
			backGroundDrawableName = "ouni_auth_background_land.png";
		}else {
			backGroundDrawableName = "ouni_auth_background_port.png";
		}
	}
	
	/**
	 * Loads an image from assets/ouni_guide_res. It returns null on an I/O error, an out-of-memory
	 * error or any other exception, and callers pass that null straight to the views.
	 */
	private Drawable getAssetsDrawable(String fileName){
		InputStream inputStream = null;
		try {
			inputStream = getResources().getAssets().open("ouni_guide_res/" + fileName);
			// The stream is closed in finally only after the drawable has been created from it.
			return Drawable.createFromStream(inputStream, null);
		} catch (IOException e) {
			if (e != null) {
				e.printStackTrace();
			}
		}catch(OutOfMemoryError e){
			if (e != null) {
				e.printStackTrace();
			}
		}catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		} finally{
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		
		return null;
	}
	
	private void initView(){
		int layoutRootResId = getResources().getIdentifier("ouni_auth_rootlayout", "id", getPackageName());
		layoutRoot = contentView.findViewById(layoutRootResId);
		int layoutLogoResId = getResources().getIdentifier("ouni_auth_logolayout", "id", getPackageName());
		layoutLogo = contentView.findViewById(layoutLogoResId);
		int logoResId = getResources().getIdentifier("ouni_auth_logo", "id", getPackageName());
		imgLogo = contentView.findViewById(logoResId);
		int layoutTipResId = getResources().getIdentifier("ouni_auth_tiplayout", "id", getPackageName());
		layoutTip = contentView.findViewById(layoutTipResId);
		int imgTip1ResId = getResources().getIdentifier("ouni_auth_tip1", "id", getPackageName());
		imgTip1 = contentView.findViewById(imgTip1ResId);
		int imgTip2ResId = getResources().getIdentifier("ouni_auth_tip2", "id", getPackageName());
		imgTip2 = contentView.findViewById(imgTip2ResId);
		int imgTip3ResId = getResources().getIdentifier("ouni_auth_tip3", "id", getPackageName());
		imgTip3 = contentView.findViewById(imgTip3ResId);
		int imgTip4ResId = getResources().getIdentifier("ouni_auth_tip4", "id", getPackageName());
		imgTip4 = contentView.findViewById(imgTip4ResId);

		int layoutBottomTipResId = getResources().getIdentifier("ouni_auth_tiplayout_bottom", "id", getPackageName());
		layoutBottomTip = contentView.findViewById(layoutBottomTipResId);
		int imgBottomTip1ResId = getResources().getIdentifier("ouni_auth_bottom_tip1", "id", getPackageName());
		imgBottomTip1 = contentView.findViewById(imgBottomTip1ResId);
		int imgBottomTip2ResId = getResources().getIdentifier("ouni_auth_bottom_tip2", "id", getPackageName());
		imgBottomTip2 = contentView.findViewById(imgBottomTip2ResId);
		int imgBottomTip3ResId = getResources().getIdentifier("ouni_auth_bottom_tip3", "id", getPackageName());
		imgBottomTip3 = contentView.findViewById(imgBottomTip3ResId);
		int imgBottomTip4ResId = getResources().getIdentifier("ouni_auth_bottom_tip4", "id", getPackageName());
		imgBottomTip4 = contentView.findViewById(imgBottomTip4ResId);
		
		// A null from getAssetsDrawable leaves the root with no background.
		layoutRoot.setBackgroundDrawable(getAssetsDrawable(backGroundDrawableName));

		if (isShowLogoLayout) {
			layoutLogo.setVisibility(View.VISIBLE);
			if (isShowLogoView) {
				imgLogo.setVisibility(View.VISIBLE);
				// The cast assumes the logo's parent in the inflated layout is a LinearLayout.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgLogo.getLayoutParams();
				layoutParams.width = logoViewWidth;
				layoutParams.height = logoViewHeight;
				imgLogo.setLayoutParams(layoutParams);
				imgLogo.setImageDrawable(getAssetsDrawable("ouni_auth_logo.png"));
			}else{
				imgLogo.setVisibility(View.INVISIBLE);
			}
			
			if (isShowTipLayout){
				// Any gravity other than exactly "bottom", including a null left by a failed
				// config read, uses the top row.
				if("bottom".equals(tipLayoutGravity)){
					layoutBottomTip.setVisibility(View.VISIBLE);
					layoutTip.setVisibility(View.GONE);
					startTipAnim(layoutBottomTip);
				}else{
					layoutTip.setVisibility(View.VISIBLE);
					layoutBottomTip.setVisibility(View.GONE);
					startTipAnim(layoutTip);
				}
			}else{
				layoutTip.setVisibility(View.INVISIBLE);
				layoutBottomTip.setVisibility(View.INVISIBLE);
			}
		}else{
			// With the logo layout hidden, both dot rows are gone, but the timer still starts
			// because its ticks are what trigger auth.
			layoutLogo.setVisibility(View.INVISIBLE);
			layoutTip.setVisibility(View.GONE);
			layoutBottomTip.setVisibility(View.GONE);
			startTipAnim(layoutBottomTip);
		}
	}
	
	/**
	 * Starts the tick loop. timer holds the instance that the auth callbacks, onFail and onDestroy
	 * cancel.
	 */
	private void startTipAnim(View v){
		final int id = v.getId();
		timer = new Timer();  
		// The Handler is created on the main thread, so handleMessage runs there and may touch the
		// views, while the Timer thread only posts messages.
		final Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				// Both images are reloaded from assets on every tick.
				Drawable darkDrawable = getAssetsDrawable("ouni_auth_tip_dark.png");
				Drawable orangeDrawable = getAssetsDrawable("ouni_auth_tip_orange.png");
				
				// The view id passed to startTipAnim picks which row of dots animates; a row
				// matching neither id only advances the counters.
				if (id == layoutTip.getId()) {
					if (animPosition == 0) {
						imgTip1.setImageDrawable(orangeDrawable);
						imgTip2.setImageDrawable(darkDrawable);
						imgTip3.setImageDrawable(darkDrawable);
						imgTip4.setImageDrawable(darkDrawable);
					}else if (animPosition == 1) {
						imgTip1.setImageDrawable(darkDrawable);
						imgTip2.setImageDrawable(orangeDrawable);
						imgTip3.setImageDrawable(darkDrawable);
						imgTip4.setImageDrawable(darkDrawable);
					}else if (animPosition == 2) {
						imgTip1.setImageDrawable(darkDrawable);
						imgTip2.setImageDrawable(darkDrawable);
						imgTip3.setImageDrawable(orangeDrawable);
						imgTip4.setImageDrawable(darkDrawable);
					}else if (animPosition == 3) {
						imgTip1.setImageDrawable(darkDrawable);
						imgTip2.setImageDrawable(darkDrawable);
						imgTip3.setImageDrawable(darkDrawable);
						imgTip4.setImageDrawable(orangeDrawable);
					}
				}else if(id == layoutBottomTip.getId()){
					if (animPosition == 0) {
						imgBottomTip1.setImageDrawable(orangeDrawable);
						imgBottomTip2.setImageDrawable(darkDrawable);
						imgBottomTip3.setImageDrawable(darkDrawable);
						imgBottomTip4.setImageDrawable(darkDrawable);
					}else if (animPosition == 1) {
						imgBottomTip1.setImageDrawable(darkDrawable);
						imgBottomTip2.setImageDrawable(orangeDrawable);
						imgBottomTip3.setImageDrawable(darkDrawable);
						imgBottomTip4.setImageDrawable(darkDrawable);
					}else if (animPosition == 2) {
						imgBottomTip1.setImageDrawable(darkDrawable);
						imgBottomTip2.setImageDrawable(darkDrawable);
						imgBottomTip3.setImageDrawable(orangeDrawable);
						imgBottomTip4.setImageDrawable(darkDrawable);
					}else if (animPosition == 3) {
						imgBottomTip1.setImageDrawable(darkDrawable);
						imgBottomTip2.setImageDrawable(darkDrawable);
						imgBottomTip3.setImageDrawable(darkDrawable);
						imgBottomTip4.setImageDrawable(orangeDrawable);
					}
				}
				
				animSize++;
				// animPosition runs 0, 1, 2, 3, 0 and so on. animSize only grows, so every tick
				// from the fifth on passes the count test, and only isRunChannelAuth prevents
				// repeats.
				if (animPosition >= 3) {
					animPosition = 0;
				}else{
					animPosition++;
				}							
				
				if (animSize >= animRefreshSum && !isRunChannelAuth) {
					// If no permissions are configured, or the platform or target SDK is older,
					// the tick goes straight to auth. Otherwise the Permissioner is started and
					// auth waits for onSuccess.
					if (mPermissions == null) {
						auth();
					}else if (mPermissions.length == 0) {
						auth();
					}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
						if (mPermissioner != null) {
							// The isStar check keeps the ticks that follow, while the request is
							// pending, from calling star again.
							if (!mPermissioner.isStar()) {
								mPermissioner.star(true);
							}
						}else{
							auth();
						}
					}else{
						auth();
					}
					
				}

			}
		};

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Fires at 0 ms and every 200 ms after that.
				handler.sendEmptyMessage(0);  
			}
		}, 0, 200);
	}
	
	/**
	 * Hands this activity to AuthBridge and marks auth as started. Both callbacks stop the ticks,
	 * close the splash and pass the result to the second auth callback.
	 */
	private void auth(){
		AuthBridge.getInstance().startAuth(this, new OUniAuthCallBack() {
			@Override
			public void onAuthSuccess() {
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				OUniInitActivity.this.finish();
				AuthCallbackHolder.getInstance().getSecondAuthCallBack().onAuthSuccess();
			}
			@Override
			public void onAuthFailed() {
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				OUniInitActivity.this.finish();
				AuthCallbackHolder.getInstance().getSecondAuthCallBack().onAuthFailed();
			}
		});
		isRunChannelAuth = true;
	}
	


	
	/**
	 * Fills mPermissions from ComponentFactory only on API 23+ with target 23+. The Permissioner
	 * is created only when that array has entries, and an empty array leaves mPermissioner null.
	 */
	private void initPermissionArr(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int targetSdkVersion = getApplicationInfo().targetSdkVersion;		
			if (targetSdkVersion >= Build.VERSION_CODES.M) {
				mPermissions = ComponentFactory.getInstance().getPermissions(getApplicationContext());
				if (mPermissions != null && mPermissions.length > 0) {
					mPermissioner = PUDApi.initPermission(mPermissions, OUniInitActivity.this, SDK_PERMISSION_REQUEST_CODE,OUniInitActivity.this);
				}
				else{
					mPermissioner = null;
				}
		   }
		}
	}
	
	/*****************************************权限申请回调 start****************************************/
	@Override
	public void onFail() {
		// A refused permission request ends the same way as a failed auth: the ticks stop, the
		// splash closes and onAuthFailed is reported.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		OUniInitActivity.this.finish();
		AuthCallbackHolder.getInstance().getSecondAuthCallBack().onAuthFailed();
	}

	@Override
	public void onSuccess() {
		// Granted permissions start auth, and isRunChannelAuth then keeps the ticks from starting
		// it again.
		auth();
	}
	/*****************************************权限申请回调 end****************************************/
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The Permissioner receives the platform's permission results, onResume and activity
		// results through these three forwards.
		if (mPermissioner != null) {
			mPermissioner.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPermissioner != null) {
			mPermissioner.onResume();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash destroyed before auth reports stops its ticks, so they neither hold it nor
		// start auth from it.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mPermissioner != null) {
			mPermissioner.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed without calling super, so it cannot close the splash while auth is
		// pending.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	
}
