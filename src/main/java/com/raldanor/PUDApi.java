/*
 * A static entry point that checks its arguments and passes each call to helper classes for
 * logging, activity-start hooks, resource loading, runtime permissions, security and emulator
 * checks, APK installation and channel lookup. The init methods throw on a null context. If no
 * application context is stored yet, they store the caller's application context, and then they
 * start their helper. The channel methods read channel data through PUDChannelReader. When that
 * data is incomplete or the read throws, they fall back to reading the channel from the APK.
 */
package com.raldanor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.raldanor.channel.PUDChannelReader;
import com.raldanor.channel.douyin.EncodeUtils;
import com.raldanor.emulator.EmulatorCheckCallback;
import com.raldanor.emulator.EmulatorCheckUtil;
import com.raldanor.hook.HookStartActivityUtil;
import com.raldanor.hook.HookStartActivityUtil28;
import com.raldanor.log.Logger;
import com.raldanor.permission.PUDOnRequestPermissionsResultCallback;
import com.raldanor.permission.Permissioner;
import com.raldanor.resloader.ResSetting;
import com.raldanor.security.SecurityCheckUtil;

import java.io.File;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

/**
 * 数据静态调用类
 */
public class PUDApi {
    /**
     * Shared by every init method, each of which sets it only while it is null, so the first
     * initializer's application context stays; setAppContext overwrites it without that check.
     */
    private static Context mAppContext;

    public static Context getAppContext() {
        return mAppContext;
    }

    public static void setAppContext(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * 初始化log类
     *
     * @param context   上下文
     * @param isSaveLog 是否储存文件到sd卡
     */
    public static void initLog(Context context, boolean isSaveLog, boolean isPrintLog) {
        if (context == null) {
            throw new IllegalArgumentException("PUDApi.initLog -- Context can't be null !!!");
        }
        if (null == PUDApi.getAppContext()) {
            // Storing getApplicationContext() instead of the passed context keeps an Activity from
            // being held for the life of the process.
            PUDApi.setAppContext(context.getApplicationContext());
        }
        Logger.init(context, isSaveLog, isPrintLog);
    }

    /**
     * 初始化消息拦截类
     */
    public static void initHook(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("PUDApi.initHook -- Context can't be null !!!");
        }
        if (null == PUDApi.getAppContext()) {
            PUDApi.setAppContext(context.getApplicationContext());
        }
        // An exception from either hook path is only printed, so initHook returns normally even
        // when no hook was installed.
        try { // 改变的是activityThread中mIntrumentation
            // API 28 and above use one instrumentation hook; older versions install the start hook
            // and then the launch hook on the same HookStartActivityUtil instance.
            if (Build.VERSION.SDK_INT >= 28) {
                new HookStartActivityUtil28().hookActivityThreadInstrumentation(context);
            } else {
                HookStartActivityUtil hookStartActivityUtil = new HookStartActivityUtil(context); // 代理改变startActivity跳转
                hookStartActivityUtil.hookStartActivity();
                hookStartActivityUtil.hookLaunchActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化资源对象池
     */
    public static void initResLoader(Context context, String resPath, String resPackageName, String resMd5, boolean debug,
                                     String libPath, String assetsPath) {
        if (context == null) {
            throw new IllegalArgumentException("PUDApi.initResLoader -- Context can't be null !!!");
        }
        if (null == PUDApi.getAppContext()) {
            PUDApi.setAppContext(context.getApplicationContext());
        }
        // Stores the settings in the ResSetting singleton; isInitResLoader later reads the
        // resource path from that same instance.
        ResSetting.getInstance().init(resPath, resPackageName, resMd5, debug, libPath, assetsPath);
    }

    /**
     * 初始化资源文件对象池的加载结果
     */
    public static boolean isInitResLoader() {
        // A null or empty resource path gives false, so calling initResLoader with resPath ""
        // still reports the loader as not initialized.
        return !TextUtils.isEmpty(ResSetting.getInstance().getResPath());
    }

    /**
     * 动态申请权限管理
     *
     * @param permissions             需要的权限数组
     * @param requestCode             请求码
     * @param onRequestPermissionResultCallback 接受
     */
    public static Permissioner initPermission(String[] permissions, Activity permissionActivity, int requestCode, PUDOnRequestPermissionsResultCallback onRequestPermissionResultCallback) {
        // Checks run in this order, and the first failure throws.
        if (onRequestPermissionResultCallback == null) {
            throw new IllegalArgumentException("PUDApi.initPermission -- onRequestPermissionResultCallback can't be null !!!");
        }
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("PUDApi.initPermission -- The length of the permissions cannot be 0 !!!");
        }
        if (permissionActivity == null) {
            throw new IllegalArgumentException("PUDApi.initPermission -- permissionActivity can't be null !!!");
        }
        if (permissionActivity.isFinishing()) {
            throw new IllegalArgumentException("PUDApi.initPermission -- permissionActivity can't be finishing !!!");
        }
        // isDestroyed() exists only from API 17, so on older versions only the finishing check
        // guards the activity.
        if (Build.VERSION.SDK_INT >= 17 && permissionActivity.isDestroyed()) {
            throw new IllegalArgumentException("PUDApi.initPermission -- permissionActivity can't be destroyed !!!");
        }
        // The instanceof check rejects any activity that does not implement
        // ActivityCompat.OnRequestPermissionsResultCallback before a Permissioner is built.
        if (!(permissionActivity instanceof ActivityCompat.OnRequestPermissionsResultCallback)) {
            throw new IllegalArgumentException("PUDApi.initPermission -- permissionActivity must be a \"ActivityCompat.OnRequestPermissionsResultCallback\" !!!");
        }
        // Codes 0 to 10 and negative codes are rejected, so 11 is the smallest accepted
        // requestCode.
        if (requestCode <= 10) {
            throw new IllegalArgumentException("PUDApi.initPermission -- requestCode must not be less than or equal to 10 !!!");
        }
        return new Permissioner(permissions, permissionActivity, requestCode, onRequestPermissionResultCallback);
    }

    /**
     * 反编译检测：签名校验
     */
    public static String checkSignature(Context context) {
        return SecurityCheckUtil.getSingleInstance().getSignature(context);
    }

    /**
     * 反编译检测：调试模式检测
     */
    public static boolean checkIsDebug(Context context) {
        // The debuggable-build check runs first, and because || short-circuits, the
        // attached-debugger check runs only when that first check is false.
        return SecurityCheckUtil.getSingleInstance().checkIsDebugVersion(context) || SecurityCheckUtil.getSingleInstance().checkIsDebuggerConnected();
    }

    /**
     * 反编译检测：检测逆向端口
     */
    public static boolean checkIsPortUsing(String host, int port) {
        // Starts as true, so when the host cannot be resolved (UnknownHostException) the method
        // reports the port as in use.
        boolean isPortUsing = true;
        try {
            isPortUsing = SecurityCheckUtil.getSingleInstance().isPortUsing(host, port);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return isPortUsing;
    }

    /**
     * 反编译检测：手机是否被Root
     */
    public static boolean checkIsRoot() {
        return SecurityCheckUtil.getSingleInstance().isRoot();
    }

    /**
     * 反编译检测：检测Xposed框架是否存在
     */
    public static boolean checkIsXposedExist() {
        return SecurityCheckUtil.getSingleInstance().isXposedExistByThrow();
    }

    /**
     * 反编译检测：尝试关闭Xposed框架
     */
    public static boolean checkXposedExistAndDisableIt() {
        return SecurityCheckUtil.getSingleInstance().tryShutdownXposed();
    }

    /**
     * 反编译检测：加载的.so库是否存在
     */
    public static boolean checkHasLoadSO(String soName) {
        return SecurityCheckUtil.getSingleInstance().hasReadProcMaps(soName);
    }

    /**
     * 反编译检测：进程是否被跟踪
     */
    public static boolean checkIsBeingTracedByJava() {
        return SecurityCheckUtil.getSingleInstance().readProcStatus();
    }

    /**
     * 反编译检测：是否是模拟器
     */
    public static boolean isSimulator(Context context) {
        // The callback body is empty, so any emulator details passed to it are dropped and only
        // the boolean result is returned.
        return EmulatorCheckUtil.getSingleInstance().readSysProperty(context, new EmulatorCheckCallback() {
            @Override
            public void findEmulator(String emulatorInfo) {

            }
        });
    }

    // app安装
    public static void installApk(Context context, String apkPath) {
        File apkfile = new File(apkPath);
        // A path that does not exist returns silently, without building or starting an intent.
        if (!apkfile.exists()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // setFlags replaces all flags and addFlags then adds NEW_TASK, so this order keeps both;
        // NEW_TASK lets a non-Activity context start the installer.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".fileprovider"
                    , apkfile);//在AndroidManifest中的android:authorities值
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //检查8.0权限
                boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                if (!hasInstallPermission && context instanceof Activity) {
                    // Only an Activity can ask; any other context goes straight on. The request is
                    // sent, and the install intent below still starts without waiting for the answer.
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                            6666);
                }
            }
        } else {
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        }
        // The intent is started only if some activity can handle it; otherwise the method ends
        // without starting anything.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resInfoList.size() > 0) {
            context.startActivity(intent);
        }
    }
    /**
     * 获取渠道信息
     */
    public static Map<String, String> getChannelInfo(Context context) {

        Map<String, String> channelInfoMap = null;

        try {
            channelInfoMap = PUDChannelReader.getChannelInfoMap(context);
            // The reader's map is kept only when it holds both ylsdk_introduction and
            // ylsdk_sourceid, and a missing ylsdk_other is filled with "0". A null map or one
            // missing either key is replaced by the channel read from the APK.
            if(null != channelInfoMap &&
                    channelInfoMap.containsKey("ylsdk_introduction") &&
                    channelInfoMap.containsKey("ylsdk_sourceid")){
                if(!channelInfoMap.containsKey("ylsdk_other")){
                    channelInfoMap.put("ylsdk_other", "0");
                }
            }else {
                channelInfoMap = PUDChannelReader.getChannelFromApk(context);
            }
        } catch (Exception e) {
            // Any exception while reading or checking the map also falls back to the channel read
            // from the APK.
            channelInfoMap = PUDChannelReader.getChannelFromApk(context);
        }

        return channelInfoMap;
    }

    /**
     * 获取头条渠道信息
     */
    public static Map<String, String> getChannelInfoByDY(Context context) {
        Map<String, String> channelInfoMap = null;

        // Both the normal path and the exception path end with the map from getChannelFromApk.
        try {
            // 读取结果不使用，渠道信息始终从apk中获取
            PUDChannelReader.getChannelInfoMap(context);
            channelInfoMap = PUDChannelReader.getChannelFromApk(context);
        } catch (Exception e) {
            channelInfoMap = PUDChannelReader.getChannelFromApk(context);
        }
        //从apk包中获取头条的渠道号，key=ylsdk_introduction
        String channelName = null;
        try {
            // The channel from HumeSDK is encrypted through EncodeUtils.openssl_encrypt with fixed
            // key and IV strings, then URL-encoded as UTF-8. If any of these steps throws, the raw
            // channel from a second HumeSDK call is used unencrypted.
            channelName = HumeSDK.getChannel(context);
            channelName = EncodeUtils.openssl_encrypt(channelName,"YOUR_CHANNEL_KEY","1234567812345678");
            channelName = URLEncoder.encode(channelName, "UTF-8");
        }catch (Exception e){
            channelName = HumeSDK.getChannel(context);
        }

        // A null or empty channel becomes "0", so the ylsdk_introduction entry always gets a
        // value.
        if(TextUtils.isEmpty(channelName)){
            channelName = "0";
        }
        // put replaces any ylsdk_introduction value that came from the APK with the Hume channel.
        channelInfoMap.put("ylsdk_introduction",channelName);

        return channelInfoMap;
    }

    /**
     * 获取渠道信息
     */
    public static Map<String, String> getChannelInfoByGen(Context context) {

        // Same steps as getChannelInfo: the reader's map is kept only with both required keys, and
        // a default ylsdk_other of "0" is added; otherwise the APK channel is returned.
        Map<String, String> channelInfoMap = null;

        try {
            channelInfoMap = PUDChannelReader.getChannelInfoMap(context);
            if(null != channelInfoMap &&
                    channelInfoMap.containsKey("ylsdk_introduction") &&
                    channelInfoMap.containsKey("ylsdk_sourceid")){
                if(!channelInfoMap.containsKey("ylsdk_other")){
                    channelInfoMap.put("ylsdk_other", "0");
                }
            }else {
                channelInfoMap = PUDChannelReader.getChannelFromApk(context);
            }
        } catch (Exception e) {
            channelInfoMap = PUDChannelReader.getChannelFromApk(context);
        }

        return channelInfoMap;
    }
}
