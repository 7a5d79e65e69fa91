package com.dranolix.gamesdk.view.provider;

import android.support.v4.content.FileProvider;

import com.ylwl.fixpatch.AntilazyLoad;

//一个文件提供者
public class OUniProvider extends FileProvider {

    public OUniProvider() {
        // loaded is always false, so the print never runs; the branch only keeps a reference to
        // AntilazyLoad in this constructor.
        boolean loaded = false;
        if (loaded)
            System.out.println(AntilazyLoad.class);
    }
}
