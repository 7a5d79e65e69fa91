/*
 * Callbacks that mirror a game Activity's lifecycle, back press, new intents and activity results,
 * for code that must react to them.
 */
package com.solvaria.sdk.callback;

import android.content.Intent;

/**
 * 游戏 Activity 生命周期回调
 */
public interface IActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent newIntent);

    void onStop();

    void onDestroy();

    void onRestart();
}
