/*
 * Abstract base that keeps the Context passed at construction in mContext for subclasses to use.
 */
package com.dranolix.gamesdk.update2;

import android.content.Context;

import com.ylwl.fixpatch.AntilazyLoad;

public abstract class ContextBase {
	protected Context mContext;

	public ContextBase(Context context) {
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
		mContext = context;
	}
}
