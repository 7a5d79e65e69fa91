/*
 * Splash screen on an opaque black background. When the inherited splash sequence stops, it opens
 * MainActivity and finishes itself, so back does not return to it.
 */
package com.norsania.tfsdk.wdztdt;

import android.content.Intent;
import android.os.Bundle;

import com.fkcq.common.CommonSplashActivity;

public class SplashActivity extends CommonSplashActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public int getBackgroundColor(){
		return 0xff000000;
	}
	@Override
	public void onSplashStop(){
		Intent intent = new Intent(this, MainActivity.class);
	startActivity(intent);
	finish();
	}
}
