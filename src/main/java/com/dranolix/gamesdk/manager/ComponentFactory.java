/*
 * Reads three JSON files from the app's assets: a module list that maps integer types to class
 * names, an SDK config map and a permission list. The module map and the permission array are
 * loaded once into the singleton and are read again only while they are still empty, but the
 * config file is read again on every getSDKConfigData call. createComponent builds a new instance
 * by reflection from the loaded map, so init must run before it. Each loader prefers the main
 * activity from OUniSDKManager over the context passed in. On failure it logs, shows a toast when
 * that activity exists, and leaves its result empty rather than throwing.
 */
package com.dranolix.gamesdk.manager;

import android.content.Context;

import com.dranolix.gamesdk.model.PermissionInfo;
import com.dranolix.gamesdk.model.PlugnConfig;
import com.dranolix.gamesdk.model.SDKConfigData;
import com.dranolix.gamesdk.utils.JSONHelper;
import com.dranolix.gamesdk.utils.OUniToastUtil;
import com.raldanor.log.Logger;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 功能:组建实例管理中心
 */
public class ComponentFactory {

    private static ComponentFactory instance;
    /**
     * Module type to fully qualified class name, filled by loadModules. It stays empty if the file
     * fails to load.
     */
    private Map<Integer, String> modules = new HashMap<>();  // 模块
    /**
     * Permission names in file order, null until a load succeeds.
     */
    private String[] permissions; // 权限

    private ComponentFactory() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    public void init(Context context) {
        // modules is created where it is declared, so in practice the size check decides: an empty
        // map, including one left by a failed earlier load, triggers another read.
        if (modules == null || modules.size() == 0) {
            loadModules(context);
        }
    }

    //加载模块配置文件,缺少验证
    private void loadModules(Context pContext) {
        try {
            Context context = pContext;
            // Once init has stored the main activity, it is used instead of the argument, so a
            // null argument still works after init.
            if (OUniSDKManager.getInstance().getMainActivity() != null) {
                context = OUniSDKManager.getInstance().getMainActivity();
            }
            InputStream is = context.getAssets().open("ouni_module.info");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            ArrayList<PlugnConfig> plugnConfigs = (ArrayList<PlugnConfig>) JSONHelper
                    .parseCollection(json, ArrayList.class, PlugnConfig.class);
            if (!plugnConfigs.isEmpty()) {
                for (int i = 0; i < plugnConfigs.size(); i++) {
                    PlugnConfig plugnConfig = plugnConfigs.get(i);
                    // A later entry with the same type overwrites an earlier one: entries {type 1,
                    // A} then {type 1, B} leave 1 -> B.
                    modules.put(plugnConfig.getType(), plugnConfig.getPlugnName());
                }
            }
        } catch (JSONException e) {
            // The toast needs an activity, so before init only the log records the error.
            if (OUniSDKManager.getInstance().getMainActivity() != null) {
                OUniToastUtil.showToast("assets/ouni_module.info 文件内容格式不正确，请检查后重试",
                        OUniSDKManager.getInstance().getMainActivity());
            }
            Logger.e("ComponentFactory.loadComponentInfo: ouni_module.info 文件内容格式不正确:   " + e
                    .getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            if (OUniSDKManager.getInstance().getMainActivity() != null) {
                OUniToastUtil.showToast("找不到 assets/ouni_module.info,请检查后重试",
                        OUniSDKManager.getInstance().getMainActivity());
            }
            Logger.e("ComponentFactory.loadComponentInfo: 找不到指定的文件ouni_module.info:   " + e
                    .getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Logger.e("ComponentFactory.loadComponentInfo: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public SDKConfigData getSDKConfigData(Context pContext) {
        Context context = pContext;
        if (OUniSDKManager.getInstance().getMainActivity() != null) {
            context = OUniSDKManager.getInstance().getMainActivity();
        }
        HashMap<String, String> params = new HashMap<>();
        // Created before the read, so a failed read still returns a non-null object, just with no
        // configs set.
        SDKConfigData sdkConfigData = new SDKConfigData();
        try { //取ouni_config.info
            InputStream is = context.getAssets().open("ouni_config.info");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            params = JSONHelper.parseObject(json, HashMap.class);
            sdkConfigData.setConfigs(params);
        } catch (JSONException e) {
            if (OUniSDKManager.getInstance().getMainActivity() != null) {
                OUniToastUtil.showToast("assets/ouni_config.info 文件内容格式不正确，请检查后重试",
                        OUniSDKManager.getInstance().getMainActivity());
            }
            Logger.e("ComponentFactory.getSDKConfigData: ouni_config.info 文件内容格式不正确:   " + e
                    .getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            if (OUniSDKManager.getInstance().getMainActivity() != null) {
                OUniToastUtil.showToast("找不到 assets/ouni_config.info,请检查后重试",
                        OUniSDKManager.getInstance().getMainActivity());
            }
            Logger.e("ComponentFactory.getSDKConfigData: 找不到指定的文件ouni_config.info:   " + e
                    .getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            Logger.e(
                    "ComponentFactory.getSDKConfigData: 遍历 assets/ouni_config.info 时，Context 对象 null:   " + e
                            .getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            if (OUniSDKManager.getInstance().getMainActivity() != null) {
                OUniToastUtil.showToast("assets/ouni_config.info 内容格式错误",
                        OUniSDKManager.getInstance().getMainActivity());
            }
            Logger.e("assets/ouni_config.info 内容格式错误:   " + e.getMessage());
            e.printStackTrace();
        }
        return sdkConfigData;
    }

    /**
     * Returns Object, so callers cast it to the type they expect. A new instance is built on every
     * call and nothing is cached.
     */
    public Object createComponent(int type) {
        Object component = null;
        // Unknown types return null without logging.
        if (containsModule(type)) {
            String plugnName = getModuleName(type);
            Class<?> classz;
            try {
                classz = Class.forName(plugnName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Logger.e("ComponentFactory.initComponent: 找不到指定的[" + plugnName + "]"
                        + e.getMessage());
                return component;
            }
            try {
                // newInstance needs an accessible no-argument constructor. An abstract class or
                // missing access ends here with null returned, but exceptions thrown by the
                // constructor itself are not caught here.
                component = classz.newInstance();
            } catch (InstantiationException e) {
                Logger.e("ComponentFactory.initComponent: " + e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Logger.e("ComponentFactory.initComponent: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return component;
    }

    //是否包含[模块类型模式],可用于判断是否支持用户登录与验证之类的模块
    private boolean containsModule(int type) {
        return modules.containsKey(type);
    }

    private String getModuleName(int type) {
        return modules.get(type);
    }

    public String[] getPermissions(Context pContext) {
        // A missing file leaves permissions null and an empty list leaves a zero-length array.
        // Either way the file is read again on the next call.
        if (permissions == null || permissions.length == 0) {
            loadPermissions(pContext);
        }
        return permissions;
    }

    //加载权限检查配置文件,缺少验证
    private void loadPermissions(Context pContext) {
        try {
            Context context = pContext;
            if (OUniSDKManager.getInstance().getMainActivity() != null) {
                context = OUniSDKManager.getInstance().getMainActivity();
            }
            InputStream is = context.getAssets().open("ouni_permission.info");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            ArrayList<PermissionInfo> perInfos = (ArrayList<PermissionInfo>) JSONHelper
                    .parseCollection(json, ArrayList.class, PermissionInfo.class);
            // The array size equals the parsed list size, with one permission per entry, in file
            // order.
            permissions = new String[perInfos.size()];
            for (int i = 0; i < perInfos.size(); i++) {
                String permission = perInfos.get(i).getPermission();
                permissions[i] = permission;
            }
        } catch (JSONException e) {
            if (OUniSDKManager.getInstance().getMainActivity() != null) {
                OUniToastUtil.showToast("assets/ouni_permission.info 文件内容格式不正确，请检查后重试",
                        OUniSDKManager.getInstance().getMainActivity());
            }
            Logger.e("ComponentFactory.loadPermissionInfo: ouni_permission.info 文件内容格式不正确:   " + e
                    .getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            if (OUniSDKManager.getInstance().getMainActivity() != null) {
                OUniToastUtil.showToast("找不到 assets/ouni_permission.info,请检查后重试",
                        OUniSDKManager.getInstance().getMainActivity());
            }
            Logger.e("ComponentFactory.loadPermissionInfo: 找不到指定的文件ouni_permission.info:   " + e
                    .getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Logger.e("ComponentFactory.loadPermissionInfo: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
