package com.dranolix.gamesdk.view.provider;

import android.support.v4.content.FileProvider;

import com.ylwl.fixpatch.AntilazyLoad;

//一个文件提供者
public class OUniProvider extends FileProvider {

    public OUniProvider() {
        // The print never runs; the branch only keeps a reference to AntilazyLoad in this
        // constructor.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }
}
