/*
 * Channel authorization: auth reports its result through JHAuthCallBack, and isAuthed lets callers
 * query the state afterwards.
 */
package com.raldanor.juhe.face;

import android.content.Context;

import com.raldanor.juhe.bean.JHAuthInfo;
import com.raldanor.juhe.callback.JHAuthCallBack;

/**
 * 渠道插件：授权（类型1）
 */
public interface IAuth {
    void auth(Context context, JHAuthInfo authInfo, JHAuthCallBack authCallBack);

    boolean isAuthed();
}
