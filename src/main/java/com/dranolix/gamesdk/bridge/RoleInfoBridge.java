/*
 * Reports a player's game role to an IGetInfo component obtained from ComponentFactory, converting
 * OUniRoleInfo into the component's JHRoleInfo bean. init must run first; before that, or when the
 * factory returned null, role reports are dropped.
 */
package com.dranolix.gamesdk.bridge;

import android.content.Context;

import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.manager.ComponentFactory;
import com.dranolix.gamesdk.model.params.OUniRoleInfo;
import com.raldanor.juhe.bean.JHRoleInfo;
import com.raldanor.juhe.face.IGetInfo;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 功能说明：账户角色信息组件
 */

public class RoleInfoBridge {

    private static RoleInfoBridge instance;
    /**
     * Null until init assigns it.
     */
    private IGetInfo infoProvider;

    public RoleInfoBridge() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Creates the shared bridge on first call and returns it afterwards.
     */
    public static RoleInfoBridge getInstance() {
        if (instance == null) {
            instance = new RoleInfoBridge();
        }
        return instance;
    }

    public void init() {
        // The TYPE_GET_INFO component is cast to IGetInfo.
        infoProvider = (IGetInfo) ComponentFactory.getInstance()
                .createComponent(OUniConstants.TYPE_GET_INFO);
    }

    /**
     * Copies the role fields into JHRoleInfo and submits them with the user name. Silently does
     * nothing when no provider exists; roleInfo must be non-null.
     */
    public void setUserGameRole(Context context, String userName,
                                OUniRoleInfo roleInfo) {
        if (infoProvider != null) {
            // A new bean per call, so no role data is kept between reports.
            JHRoleInfo jhRoleInfo = new JHRoleInfo();
            // Six fields are copied; the submit type is passed as is, alongside the role, level
            // and server fields.
            jhRoleInfo.setSubmitType(roleInfo.getSubmitType());
            jhRoleInfo.setRoleId(roleInfo.getRoleId());
            jhRoleInfo.setRoleName(roleInfo.getRolename());
            jhRoleInfo.setRoleLevel(roleInfo.getRoleLevel());
            jhRoleInfo.setServiceId(roleInfo.getServiceId());
            jhRoleInfo.setServiceName(roleInfo.getServiceName());
            infoProvider.setUserGameRole(context, userName, jhRoleInfo);
        }
    }
}
