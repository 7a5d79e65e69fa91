package com.raldanor.selectfile;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * The way in to SelectFileFragment for a host screen. get(activity) adds the headless fragment
 * once (or finds it again); the caller sets its file, crop and callback, then starts the camera or
 * gallery here (those two are protected on the fragment) or calls selectFile() on it.
 */
public class SelectFileHelper {

    private static final String TAG = "SelectFileFragment";

    public static SelectFileFragment get(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        // Looking the fragment up by tag means repeated calls return the one already added.
        SelectFileFragment fragment = (SelectFileFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new SelectFileFragment();
            manager.beginTransaction().add(fragment, TAG).commit();
            // Runs the add now, so the fragment is attached when returned and the next get finds
            // it instead of adding another.
            manager.executePendingTransactions();
        }
        return fragment;
    }

    public static void openCamera(SelectFileFragment fragment) {
        fragment.openCamera();
    }

    public static void openPhoto(SelectFileFragment fragment) {
        fragment.openPhoto();
    }
}
