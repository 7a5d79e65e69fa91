/*
 * Shows a full-screen splash page whose layout, background, logo and tip images are looked up by
 * name through ReflectResource and the app's assets, then holds the user there until overlay and
 * runtime permissions have been handled, and finally launches the configured game intent. onCreate
 * loads the resources, reads START_ACTION and START_CATEGORY, the permission list and the guide
 * config, and initView starts a 250 ms Timer whose main-thread Handler steps a four-dot tip
 * animation. On the fourth tick the permission chain starts: getFloatPermission,
 * getPermissionList, startRequestPermission, then onRequestPermissionsResult. That chain sets the
 * static isGetPermission flag, and the Handler launches the game only once at least twelve ticks
 * have passed and that flag is true.
 */
package com.lanritra.basicprj.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.bean.PermissionBean;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.SwitchConstants;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.lanritra.basicprj.manager.DialogManager;
import com.raldanor.resloader.ReflectResource;
import com.lanritra.basicprj.utils.AppSharedPreferences;
import com.lanritra.basicprj.utils.FileUtil;
import com.lanritra.basicprj.utils.JSONHelper;
import com.lanritra.basicprj.utils.LogUtil;
import com.lanritra.basicprj.utils.ScreenUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * @Description: csdk授权Activity
 */
public class SplashCsdkActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Number of ticks before a launch may happen. At one tick every 250 ms with no initial delay,
     * the 12th tick arrives after about 2750 ms.
     */
    private static final int animRefreshSum = 12;
    /**
     * animPosition is the index, 0 to 3, of the tip dot drawn orange on the next tick. animSize
     * counts every tick since initGuideConfig reset it to 0.
     */
    private int animPosition = 0, animSize = 0;
    private RelativeLayout layoutRoot;
    private LinearLayout layoutLogo, layoutTip, layoutBottomTip;
    private ImageView imgLogo;
    private ImageView imgTip1, imgTip2, imgTip3, imgTip4;
    private ImageView imgBottomTip1, imgBottomTip2, imgBottomTip3, imgBottomTip4;
    /**
     * Filled from the guide config in initGuideConfig. If a key is missing, that key and every
     * later one keep their defaults (false, null or 0).
     */
    private boolean isShowLogoLayout, isShowLogoView, isShowTipLayout;
    private String tipLayoutGravity;
    private int logoViewWidth, logoViewHeight;
    private View contentView;
    private String screenType, backGroundDrawableName;
    private Timer timer;
    private TextView versionShow;

    /**
     * Static, so it is shared by every instance of this activity. The permission chain sets it to
     * true to open the launch gate, and the launch resets it to false.
     */
    private static boolean isGetPermission = false;
    private static String[] mPermissionsBack = { "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_SMS", "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CALL_PHONE" };
    /**
     * Set to true when the launch runs, so later queued ticks cannot start the game a second time.
     */
    private boolean isRunChannelAuth = false;
    /**
     * These defaults are replaced in onCreate by the config values, which may be null. The launch
     * code handles a null action or category.
     */
    private String action = "quick_action_default";
    private String category = "quick_category_default";

    /**
     * Filled by initPermissionList from the asset file. It stays null if reading or parsing fails,
     * and getFloatPermission then reports the failure and finishes.
     */
    private String[] mPermissions;// 权限列表
    /**
     * Only an IS_OPEN_FLOAT_PERMISSION value of exactly "true" or "false" changes this. Any other
     * value keeps the default of true.
     */
    private boolean mIsOpenFloatPermission = true; // 是否开启悬浮权限检查 true 开启 false 关闭

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 以下设置为全屏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //初始化资源
        try {
            FileUtil.initResourceApk(SplashCsdkActivity.this);
        } catch (BaseYLException e) {
            SwitchConstants.APK_RES_HAS_INIT = false;
            Toast.makeText(SplashCsdkActivity.this, "资源初始化失败！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            finish();
        }

        // 设置授权页面主布局
        contentView = ReflectResource.getInstance(SplashCsdkActivity.this).getLayoutView("ylcsdk_auth_layout");
        // setContentView must come after requestWindowFeature above, because Android rejects
        // window features requested once content has been set.
        setContentView(contentView);

        //初始化日志
        LogUtil.initLog(SplashCsdkActivity.this);
        //读取日志开关
        SwitchConstants.LOG_SWITCH = AppSharedPreferences.getInstance(SplashCsdkActivity.this).loadBooleanKey(CsdkContants.LOG_SWITCH_ONLINE_KEY,
                false);
        // 读取配置文件参数，初始化启动信息
        action = FileUtil.getStrConfigFassets(SplashCsdkActivity.this, "START_ACTION");
        category = FileUtil.getStrConfigFassets(SplashCsdkActivity.this, "START_CATEGORY");
        // The calls below run in a fixed order. initPermissionList and initGuideConfig must run
        // before initView, because initView reads the guide flags and starts the timer whose
        // fourth tick needs mPermissions.
        LOG_I("action:" + action + ";category:" + category);
        //App Start Filter
        appStartFilter();
        // 读取权限信息
        initPermissionList();
        // 初始化引导主要配置
        initGuideConfig();
        // 初始化视图数据
        initView();

    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Each widget is looked up by name inside contentView through ReflectResource rather than
        // through R ids.
        layoutRoot = (RelativeLayout) ReflectResource.getInstance(SplashCsdkActivity.this).getWidgetView(
                contentView, "ylcsdk_auth_rootlayout");

        layoutLogo = (LinearLayout) ReflectResource.getInstance(SplashCsdkActivity.this).getWidgetView(
                contentView, "ylcsdk_auth_logolayout");
        imgLogo = (ImageView) ReflectResource.getInstance(SplashCsdkActivity.this).getWidgetView(contentView,
                "ylcsdk_auth_logo");
        layoutTip = (LinearLayout) ReflectResource.getInstance(SplashCsdkActivity.this).getWidgetView(
                contentView, "ylcsdk_auth_tiplayout");
        imgTip1 = (ImageView) ReflectResource.getInstance(SplashCsdkActivity.this).getWidgetView(contentView,
                "ylcsdk_auth_tip1");
        imgTip2 = (ImageView) ReflectResource.getInstance(SplashCsdkActivity.this).getWidgetView(contentView,
                "ylcsdk_auth_tip2");
        imgTip3 = (ImageView) ReflectResource.getInstance(SplashCsdkActivity.this).getWidgetView(contentView,
                "ylcsdk_auth_tip3");
        imgTip4 = (ImageView) ReflectResource.getInstance(SplashCsdkActivity.this).getWidgetView(contentView,
                "ylcsdk_auth_tip4");

        layoutBottomTip = (LinearLayout) ReflectResource.getInstance(SplashCsdkActivity.this).getWidgetView(
                contentView, "ylcsdk_auth_tiplayout_bottom");
        imgBottomTip1 = (ImageView) ReflectResource.getInstance(SplashCsdkActivity.this).getWidgetView(
                contentView, "ylcsdk_auth_bottom_tip1");
        imgBottomTip2 = (ImageView) ReflectResource.getInstance(SplashCsdkActivity.this).getWidgetView(
                contentView, "ylcsdk_auth_bottom_tip2");
        imgBottomTip3 = (ImageView) ReflectResource.getInstance(SplashCsdkActivity.this).getWidgetView(
                contentView, "ylcsdk_auth_bottom_tip3");
        imgBottomTip4 = (ImageView) ReflectResource.getInstance(SplashCsdkActivity.this).getWidgetView(
                contentView, "ylcsdk_auth_bottom_tip4");

        versionShow = (TextView) ReflectResource.getInstance(SplashCsdkActivity.this).getWidgetView(contentView,
                "basic_sdk_version");

        // getAssetsDrawable returns null when the image cannot be loaded, and the root then gets
        // no background image.
        layoutRoot.setBackgroundDrawable(getAssetsDrawable(backGroundDrawableName));
        versionShow.setText("v3.6");

        if (isShowLogoLayout) {
            layoutLogo.setVisibility(View.VISIBLE);

            if (isShowLogoView) {
                imgLogo.setVisibility(View.VISIBLE);

                // The cast assumes the logo's parent is a LinearLayout. The dp sizes from the
                // config have already been converted to pixels in initGuideConfig.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgLogo.getLayoutParams();
                params.width = logoViewWidth;
                params.height = logoViewHeight;
                imgLogo.setLayoutParams(params);
                imgLogo.setImageDrawable(getAssetsDrawable("ylcsdk_auth_logo.png"));
            } else {
                imgLogo.setVisibility(View.INVISIBLE);
            }

            if (isShowTipLayout) {
                // Only the exact value "bottom" selects the bottom tip row. Any other value,
                // including a missing one, selects the top row.
                if ("bottom".equals(tipLayoutGravity)) {
                    layoutBottomTip.setVisibility(View.VISIBLE);
                    layoutTip.setVisibility(View.GONE);

                    starTipAnim(layoutBottomTip);
                } else {
                    layoutTip.setVisibility(View.VISIBLE);
                    layoutBottomTip.setVisibility(View.GONE);
                    starTipAnim(layoutTip);
                }
            } else {
                layoutTip.setVisibility(View.INVISIBLE);
                layoutBottomTip.setVisibility(View.INVISIBLE);
            }
        } else {
            // The timer starts even when every tip layout is hidden, because the permission step
            // and the game launch are driven by its ticks.
            layoutLogo.setVisibility(View.INVISIBLE);
            layoutTip.setVisibility(View.GONE);
            layoutBottomTip.setVisibility(View.GONE);

            starTipAnim(layoutBottomTip);
        }
    }

    /**
     * 初始化引导配置
     */
    private void initGuideConfig() {
        // The counters are reset here so that each run of the guide starts from tick zero with the
        // launch not yet done.
        animSize = 0;
        isRunChannelAuth = false;
        InputStream fis = null;
        try {
            Properties pp = new Properties();
            fis = getResources().getAssets().open("ylcsdk_guide_res/ylcsdk_guide_config.ini");
            pp.load(fis);
            // A missing key makes pp.get return null and toString throw. The catch below then
            // stops reading at that key.
            isShowLogoLayout = Boolean.parseBoolean(pp.get("IsShowLogoLayout").toString());
            isShowLogoView = Boolean.parseBoolean(pp.get("IsShowLogoView").toString());
            isShowTipLayout = Boolean.parseBoolean(pp.get("IsShowTipLayout").toString());
            tipLayoutGravity = pp.get("TipLayoutGravity").toString();
            // LogoViewWidth and LogoViewHeight are given in dp and converted to pixels with
            // ScreenUtil.dip2px.
            logoViewWidth = ScreenUtil.dip2px(SplashCsdkActivity.this,
                    Integer.parseInt(pp.get("LogoViewWidth").toString()));
            logoViewHeight = ScreenUtil.dip2px(SplashCsdkActivity.this,
                    Integer.parseInt(pp.get("LogoViewHeight").toString()));
            screenType = pp.get("ScreenType").toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only ScreenType "1" picks the landscape background. Any other value, or none at all,
        // picks the portrait one.
        if ("1".equals(screenType)) {
            backGroundDrawableName = "ylcsdk_auth_background_land.png";
        } else {
            backGroundDrawableName = "ylcsdk_auth_background_port.png";
        }
    }

    /**
     * Finishes the activity when it is not the root of its task and was started with ACTION_MAIN
     * plus CATEGORY_LAUNCHER. This happens when the launcher icon is tapped while the app's task
     * already exists, so no second splash is stacked on top of it.
     */
    private void appStartFilter() {
        if (!(isTaskRoot())) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                // This local holds the intent's action. It hides the field of the same name, which
                // stays unchanged.
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    Log.e(LogUtil.TAG, "App Start Filter: 启动过滤执行！");
                    finish();
                    return;
                }
            }
        }
    }

    /**
     * Loads an image from the assets folder ylcsdk_guide_res. For example, "ylcsdk_auth_logo.png"
     * is read from "ylcsdk_guide_res/ylcsdk_auth_logo.png". It returns null instead of throwing on
     * I/O errors, out-of-memory errors or other exceptions, and closes the stream in every case.
     */
    private Drawable getAssetsDrawable(String drawableName) {
        Drawable resultDrawable = null;
        InputStream fis = null;
        try {
            fis = getResources().getAssets().open("ylcsdk_guide_res/" + drawableName);
            resultDrawable = Drawable.createFromStream(fis, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ee) {
            ee.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultDrawable;
    }

    /**
     * 动画播放
     *
     * @param v
     *            layoutTip layoutBottomTip
     */
    private void starTipAnim(final View v) {
        // The id of the layout passed in decides which row of four tip images the Handler updates.
        // An id that matches neither row only advances the counters.
        final int id = v.getId();
        timer = new Timer();

        // The Handler is created on the main thread during onCreate, so handleMessage touches
        // views on the UI thread. The Timer thread only posts empty messages to it.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Both tip images are read from assets again on every tick, which is every 250 ms.
                Drawable darkD = getAssetsDrawable("ylcsdk_auth_tip_dark.png");
                Drawable orangeD = getAssetsDrawable("ylcsdk_auth_tip_orange.png");

                if (id == layoutTip.getId()) {
                    if (animPosition == 0) {
                        imgTip1.setImageDrawable(orangeD);
                        imgTip2.setImageDrawable(darkD);
                        imgTip3.setImageDrawable(darkD);
                        imgTip4.setImageDrawable(darkD);
                    } else if (animPosition == 1) {
                        imgTip1.setImageDrawable(darkD);
                        imgTip2.setImageDrawable(orangeD);
                        imgTip3.setImageDrawable(darkD);
                        imgTip4.setImageDrawable(darkD);
                    } else if (animPosition == 2) {
                        imgTip1.setImageDrawable(darkD);
                        imgTip2.setImageDrawable(darkD);
                        imgTip3.setImageDrawable(orangeD);
                        imgTip4.setImageDrawable(darkD);
                    } else if (animPosition == 3) {
                        imgTip1.setImageDrawable(darkD);
                        imgTip2.setImageDrawable(darkD);
                        imgTip3.setImageDrawable(darkD);
                        imgTip4.setImageDrawable(orangeD);
                    }
                } else if (id == layoutBottomTip.getId()) {
                    if (animPosition == 0) {
                        imgBottomTip1.setImageDrawable(orangeD);
                        imgBottomTip2.setImageDrawable(darkD);
                        imgBottomTip3.setImageDrawable(darkD);
                        imgBottomTip4.setImageDrawable(darkD);
                    } else if (animPosition == 1) {
                        imgBottomTip1.setImageDrawable(darkD);
                        imgBottomTip2.setImageDrawable(orangeD);
                        imgBottomTip3.setImageDrawable(darkD);
                        imgBottomTip4.setImageDrawable(darkD);
                    } else if (animPosition == 2) {
                        imgBottomTip1.setImageDrawable(darkD);
                        imgBottomTip2.setImageDrawable(darkD);
                        imgBottomTip3.setImageDrawable(orangeD);
                        imgBottomTip4.setImageDrawable(darkD);
                    } else if (animPosition == 3) {
                        imgBottomTip1.setImageDrawable(darkD);
                        imgBottomTip2.setImageDrawable(darkD);
                        imgBottomTip3.setImageDrawable(darkD);
                        imgBottomTip4.setImageDrawable(orangeD);
                    }
                }

                // A worked trace: ticks arrive at 0, 250, 500 and 750 ms, so animSize reaches 4 on
                // the tick at 750 ms. That tick starts the permission chain exactly once, because
                // animSize only grows.
                animSize++;

                if (animSize == 4) {
                    getFloatPermission();
                }

                // The position cycles 0, 1, 2, 3, 0, so the orange dot moves left to right and
                // wraps around.
                if (animPosition >= 3) {
                    animPosition = 0;
                } else {
                    animPosition++;
                }

                // From tick 12 onward each tick returns early until the permission chain sets
                // isGetPermission. The launch then runs on the first tick after that.
                if (animSize >= animRefreshSum && !isRunChannelAuth) {
                    if (!isGetPermission)
                        return;

                    isRunChannelAuth = true;
                    isGetPermission = false;

                    // The timer is stopped before starting the game so that no further ticks are
                    // posted.
                    timer.cancel();
                    timer.purge();

                    // With neither START_ACTION nor START_CATEGORY configured, an intent whose
                    // action is the package name is started. Otherwise a missing action is the
                    // package name too, and a missing category adds none.
                    if (action == null && category == null) {
                        Intent intent = new Intent(getPackageName());
                        startActivity(intent);// 跳转到游戏
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(action != null ? action : getPackageName());
                        if (category != null) {
                            intent.addCategory(category);
                        }
                        startActivity(intent);
                    }
                    // The splash finishes after starting the game, so it is not left in the back
                    // stack.
                    finish();

                }
            }
        };

        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 250);
    }

    /**
     * 获取悬浮权限
     */
    private void getFloatPermission() {
        // An empty or missing permission list ends the splash with a toast, and the launch gate is
        // never opened.
        if (mPermissions == null || mPermissions.length == 0) {
            Toast.makeText(SplashCsdkActivity.this, "获取权限列表失败！", Toast.LENGTH_SHORT).show();
            LOG_I("获取权限列表失败！");
            finish();
            return;
        }
        String param = FileUtil.getStrConfigFassets(SplashCsdkActivity.this, "IS_OPEN_FLOAT_PERMISSION");
        if (!TextUtils.isEmpty(param)) {
            if (param.equals("true") || param.equals("false")) {
                mIsOpenFloatPermission = Boolean.parseBoolean(param);
            }
        }
        if (!mIsOpenFloatPermission) {
            LOG_I("-----[跳过悬浮权限申请，准备检查其他权限]-----");
            getPermissionList(SplashCsdkActivity.this);
            return;
        }

        // Both checks are needed. The overlay check and the runtime requests only apply when the
        // device runs API 23 or later and the app also targets 23 or later. Otherwise the gate
        // opens at once, with no permission requests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                LOG_I("-----[无悬浮权限，进行提示]-----");
                // Accepting the dialog opens the system overlay settings with request code 123,
                // and onActivityResult comes back into this method. Cancelling skips the overlay
                // and moves on to the runtime permissions.
                DialogManager.getInstance().showHintDialog(SplashCsdkActivity.this,
                        "为了更好的体验游戏乐趣，我们需要您授权开启悬浮窗权限！", new ActionCallBack() {
                    @Override
                    public void onActionResult(int actionCode, Object data) {
                        if (actionCode == CsdkViewInf.ACTION_SUCCESS) {

                            DialogManager.getInstance().closeHintDialog();
                            // 延迟400毫秒
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LOG_I("-----[无悬浮权限，准备跳转授权页面]-----");
                                    Intent intent = new Intent(
                                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 123);
                                }
                            }, 400);
                        } else if (actionCode == CsdkViewInf.ACTION_CANCEL) {

                            DialogManager.getInstance().closeHintDialog();
                            LOG_I("-----[拒绝悬浮权限，准备检查其他权限]-----");
                            getPermissionList(SplashCsdkActivity.this);
                        }
                    }
                });
            } else {
                // Also closes any hint dialog still showing from an earlier pass, for example when
                // returning from settings with the permission now granted.
                DialogManager.getInstance().closeHintDialog();
                LOG_I("-----[有悬浮权限，准备检查其他权限]-----");
                getPermissionList(SplashCsdkActivity.this);
            }
        } else {
            isGetPermission = true;
        }

    }

    /**
     * 请求权限
     * 参数 activity
     */
    public void getPermissionList(Activity activity){
        boolean allGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            for(int i = 0;i<mPermissions.length;i++){
                int permissionState = ContextCompat.checkSelfPermission(activity , mPermissions[i]);
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    LOG_I("-----[无权限"+ mPermissions[i] +"]-----");
                    allGranted = false;
                }
            }

            if(allGranted){
                isGetPermission = false;
                LOG_I("-----[所有权限均已具备，准备再次确认]-----");
                startRequestPermission(activity);
            }else {
                isGetPermission = false;
                LOG_I("-----[权限不全，准备授权]-----");
                startRequestPermission(activity);
            }
        } else {
            // On older devices or targets no runtime request is made, so the gate opens directly.
            isGetPermission = true;
        }
    }

    /**
     * 请求权限
     * @param activity
     */
    public void startRequestPermission(Activity activity){
        // Request code 321 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity,mPermissions, 321);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted or denied pair is logged only when both arrays have the same length, so an
        // uneven result cannot be indexed past its end.
        if(requestCode == 321){
            for (int i = 0; i < permissions.length; i++) {
                if(permissions.length == grantResults.length) {
                    LOG_I(permissions.length+":-----["+grantResults[i]+","+permissions[i]+"]-----");
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                // Only an explicit PERMISSION_DENIED counts as a refusal. An empty grantResults
                // array, which Android returns for an interrupted request, leaves allGranted true
                // and opens the gate.
                boolean allGranted = true;
                for(int grantResult : grantResults){
                    if(grantResult== PackageManager.PERMISSION_DENIED){
                        allGranted = false;
                    }
                }
                //true直接跳过，false提醒前往应用详情页修改权限
                if(allGranted){
                    isGetPermission = true;
                } else {
                    DialogManager.getInstance().showHintDialog(SplashCsdkActivity.this,
                            "权限获取失败，你可以到应用详情页中权限相关内容自行授权！", new ActionCallBack() {
                        @Override
                        public void onActionResult(int actionCode, Object data) {

                            // Accepting opens this app's details page in system settings and then
                            // ends the whole process, so the user returns to a fresh start after
                            // changing the permissions.
                            if (actionCode == CsdkViewInf.ACTION_SUCCESS) {
                                DialogManager.getInstance().closeHintDialog();
                                //获取手机权限
                                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", SplashCsdkActivity.this.getPackageName(), null));
                                startActivity(intent);
                                finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);

                            } else if (actionCode == CsdkViewInf.ACTION_CANCEL) {
                                isGetPermission = true;
                            }
                        }
                    });
                }
            }

        }
    }

    // 获取悬浮权限返回处理结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 123 is the overlay settings request. After 600 ms getFloatPermission runs again and
        // re-checks canDrawOverlays, so the hint dialog reappears until the overlay is granted or
        // the user cancels.
        if (requestCode == 123) {
            // 延迟600毫秒
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getFloatPermission();
                }
            }, 600);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick thread so that no messages are posted to the Handler after the activity
        // is gone.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super, so the base Activity's back handling does not run and the
        // splash cannot be left with the Back key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 初始化获取权限列表
     */
    private void initPermissionList()
    {
        try
        {
            // 获取指定文件对应的输入流
            InputStream is = getAssets().open("yl-csdkPermissionList.info");
            // The buffer is sized from available() and filled with a single read call, so the
            // whole file is expected to be ready in one piece.
            int size = is.available();
            byte[] buffer = new byte[size];
            // 将输入流中的数据全部读取出来并存储到二进制数组中
            is.read(buffer);
            is.close();
            // 将二进制数据转换成字符串
            String jsonStr = new String(buffer, "UTF-8");
            ArrayList<PermissionBean> permissionInfos = (ArrayList) JSONHelper.parseCollection(jsonStr, ArrayList.class, PermissionBean.class);
            mPermissions = new String[permissionInfos.size()];
            for (int i = 0; i < permissionInfos.size(); i++)
            {
                mPermissions[i] = permissionInfos.get(i).getPermission();
            }
            
        }
        catch (JSONException e)
        {
            LOG_I("yl-csdkPermissionList.info 文件内容格式不正确:   " + e.getMessage());
            e.printStackTrace();
        }
        catch (IOException e)
        {
            LOG_I("找不到指定的文件yl-csdkPermissionList.info:   " + e.getMessage());
            e.printStackTrace();
        }
        catch (Exception e)
        {
            LOG_I(e.getMessage());
            e.printStackTrace();
        }
    }
    
    
    /**
     * 重写Log函数
     * @method LOG_I
     * @param msg
     */
    public void LOG_I(String msg) {
        // LOG_SWITCH is loaded from preferences in onCreate with a default of false, so these
        // messages appear only once online logging has been switched on.
        if(SwitchConstants.LOG_SWITCH)
        {
            Log.i(LogUtil.TAG, msg);
        }
    }
    

}
