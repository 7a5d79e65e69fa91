/*
 * Adapts the JH role-report call to DKPSDK, passing the context, user name and role info through
 * unchanged.
 */
package com.dranolix.bridgecsdk;

import android.content.Context;

import com.raldanor.juhe.bean.JHRoleInfo;
import com.raldanor.juhe.face.IGetInfo;

public class DKPGetInfo implements IGetInfo {
    @Override
    public void setUserGameRole(Context context, String userName, JHRoleInfo roleInfo) {
        DKPSDK.getInstance().setUserGameRole(context, userName, roleInfo);
    }
}
