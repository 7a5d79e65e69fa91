package com.taltevia.photoalbum_camera.manager;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the plug-in's open screens by key (their class name) while they live.
 */
public class MyActivityManager {

    private static final MyActivityManager INSTANCE = new MyActivityManager();

    /**
     * One entry per class name; access goes only through the synchronized methods.
     */
    private final Map<String, Activity> mActivities = new HashMap<>();

    public static MyActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putActivity(String key, Activity activity) {
        mActivities.put(key, activity);
    }

    /**
     * Screens call this in onDestroy so the map does not keep finished activities.
     */
    public synchronized void removeActivity(String key) {
        mActivities.remove(key);
    }
}
