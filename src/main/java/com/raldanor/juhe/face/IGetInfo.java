/*
 * Reports a user's game role to the channel plugin as a JHRoleInfo, with the user name given
 * separately.
 */
package com.raldanor.juhe.face;

import android.content.Context;

import com.raldanor.juhe.bean.JHRoleInfo;

/**
 * 渠道插件：角色信息上报（类型4）
 */
public interface IGetInfo {
    void setUserGameRole(Context context, String userName, JHRoleInfo roleInfo);
}
