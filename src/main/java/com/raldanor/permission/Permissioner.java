/*
 * Tracks one permission request with flags. mStar marks that star ran, mMust selects the
 * settings-page path, mInSettings marks a pending return from settings, and mDone makes the first
 * outcome final, so the callback fires at most once. The request code given at construction
 * matches permission results and also serves as the startActivityForResult code for the settings
 * page. Either onResume or onActivityResult may see the return from settings: whichever comes
 * first re-checks, and the other finds mInSettings already cleared.
 */
package com.raldanor.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请：{@link #star(boolean)} 申请尚未授予的权限，宿主 Activity 把权限结果、onResume 和
 * onActivityResult 转给它，最后回调一次 onSuccess 或 onFail。
 * star(true) 表示权限必须授予：被拒时提示用户去设置页开启，回来后再检查一次。
 */
public class Permissioner {

    private final String[] mPermissions;
    private final Activity mActivity;
    private final int mRequestCode;
    private final PUDOnRequestPermissionsResultCallback mCallback;

    private boolean mStar;
    private boolean mMust;
    private boolean mInSettings;
    private boolean mDone;

    public Permissioner(String[] permissions, Activity activity, int requestCode, PUDOnRequestPermissionsResultCallback callback) {
        mPermissions = permissions;
        mActivity = activity;
        mRequestCode = requestCode;
        mCallback = callback;
    }

    public boolean isStar() {
        return mStar;
    }

    /**
     * Calling it again re-requests only what is still missing, but once an outcome has been
     * reported no further callback fires.
     */
    public void star(boolean must) {
        mStar = true;
        mMust = must;
        String[] denied = getDenied();
        // With nothing missing it finishes synchronously, before star returns, and no system
        // dialog is shown.
        if (denied.length == 0) {
            finish(true);
        } else {
            ActivityCompat.requestPermissions(mActivity, denied, mRequestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignored after completion, so a late or repeated result cannot produce a second callback.
        if (requestCode != mRequestCode || mDone) {
            return;
        }
        // Stops at the first non-granted entry: for {GRANTED, DENIED} the second entry triggers
        // the dialog or failure. An empty grantResults skips the loop and counts as success.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (mMust) {
                    showSettingsDialog();
                } else {
                    finish(false);
                }
                return;
            }
        }
        finish(true);
    }

    /**
     * Does nothing unless the user has just been sent to the settings page from the dialog.
     */
    public void onResume() {
        backFromSettings();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mRequestCode) {
            backFromSettings();
        }
    }

    /**
     * Judges success by checking every permission again rather than using the resultCode, which
     * this class ignores; clearing mInSettings first stops the second notification path from
     * finishing again.
     */
    private void backFromSettings() {
        if (mInSettings) {
            mInSettings = false;
            finish(getDenied().length == 0);
        }
    }

    /**
     * Not cancelable, so the user must pick a button: opening settings defers the outcome until
     * return, while cancel reports failure at once.
     */
    private void showSettingsDialog() {
        new AlertDialog.Builder(mActivity)
                .setTitle("权限申请")
                .setMessage("缺少必要的权限，请在设置中开启后继续")
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mInSettings = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mActivity.getPackageName(), null));
                        mActivity.startActivityForResult(intent, mRequestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish(false);
                    }
                })
                .show();
    }

    /**
     * Queries each permission on every call, so grants made outside this flow are seen. An empty
     * mPermissions yields an empty array, and star then reports success immediately.
     */
    private String[] getDenied() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    private void finish(boolean success) {
        if (mDone) {
            return;
        }
        // Set before invoking the callback, so a callback that re-enters, for example by calling
        // star again, cannot deliver a second result.
        mDone = true;
        if (success) {
            mCallback.onSuccess();
        } else {
            mCallback.onFail();
        }
    }
}
