/*
 * Base class that keeps a Context for subclasses and throws IllegalArgumentException if given an
 * Application or the application context itself.
 */
package com.lanritra.basicprj.base;

import android.content.Context;

/**
 * base control.
 * 
 * 
 */
public class BaseControl {
	public Context mContext;

	public BaseControl(Context context) {
		if (context instanceof android.app.Application
				|| context.equals(context.getApplicationContext())) {
			throw new IllegalArgumentException(
					"BaseControl of Context can't be ApplicationContext!!!");
		}
		this.mContext = context;

	}

}
