/*
 * Shows an update prompt with the release's readme and, when the download button is tapped,
 * fetches the release APK to a local file and hands it to PUDApi.installApk. The button's listener
 * checks connectivity, asks for confirmation when not on Wi-Fi, and calls startDownload. That
 * method runs a FileDownloadTask whose callback accumulates byte counts into shared fields. A
 * one-second Timer posts to mHandler, which passes those fields to refreshProcess to redraw size
 * and speed, and the finish and failure codes stop the timer. onCreate must run first, since it
 * sets the download path, the views and the callback the other methods use.
 */
package com.dranolix.gamesdk.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranolix.gamesdk.dialog.BaseNothingDialog;
import com.dranolix.gamesdk.callback.OUniRequestCallBack;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.task.FileDownloadTask;
import com.dranolix.gamesdk.model.bean.UpdataResponse;
import com.dranolix.gamesdk.utils.CheckUtil;
import com.dranolix.gamesdk.utils.FileUtil;
import com.dranolix.gamesdk.utils.OUniToastUtil;
import com.dranolix.gamesdk.utils.TelephoneUtil;
import com.dranolix.gamesdk.utils.Utils;
import com.raldanor.PUDApi;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class UpdataDialog extends BaseNothingDialog {
    private UpdataResponse mUpdataResponse;
    private View contentView;
    private TextView tvContent;
    private TextView tvDownLoad;
    private TextView tvSpeed;
    private TextView tvReal;
    private TextView tvSum;
    private ImageView imgLoading;
    private String localPath;
    private OUniRequestCallBack mRequestCallBack;
    private Timer timer;
    /**
     * Bytes received since the last displayed refresh; refreshProcess zeroes it after showing
     * numbers, so with one-second ticks it reads as bytes per second.
     */
    private long secondSize;
    /**
     * Cumulative bytes received in the current download, reset by startDownload.
     */
    private long downloadSize;
    /**
     * Total size last reported by the download task.
     */
    private long sumSize;
    private long waitTime = 2000;
    private long touchTime = 0;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the dialog; the Timer thread only sends messages here, and refreshProcess then
     * touches the views on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshProcess(secondSize, downloadSize, sumSize);
        }
    };

    // 返回APP可用目录下的apk文件夹
    public static String getApkDownloadPath(Context context) {
        // On API 29+ this becomes true when the app still has legacy external storage; any
        // exception leaves it false, which routes to the app-specific directory below.
        boolean isSandBoxMode=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            try {
                isSandBoxMode = Environment.isExternalStorageLegacy();
            }catch (Exception e){

            }
        }
        String apkPath;
        // A checkSelfPermission result other than PERMISSION_GRANTED for either storage
        // permission, or API 29+ without legacy storage, sends the file to an app-specific
        // directory instead of shared external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(context,
                "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isSandBoxMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isSandBoxMode) {
                // Scoped storage: uses the app-specific Documents directory on external storage.
                apkPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + OUniConstants.YD_APKDOWNLOAD_DIR;
            } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // Without the permissions but with mounted external storage, the app's external
                // cache directory is used; otherwise the internal cache below.
                apkPath = context.getExternalCacheDir().getPath() + File.separator + OUniConstants.YD_APKDOWNLOAD_DIR;
            } else {
                apkPath = context.getCacheDir().getPath() + File.separator + OUniConstants.YD_APKDOWNLOAD_DIR;
            }
        } else {
            // Reached when both storage permissions are granted (or below API 23) and storage is
            // not scoped; the shared external root is then writable.
            apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + OUniConstants.YD_APKDOWNLOAD_DIR;
        }
        return apkPath;
    }


    /**
     * Only keeps the response; views, the download path and the callback are built in onCreate.
     */
    public UpdataDialog(Context context, UpdataResponse mUpdataResponse) {
        super(context);
        this.mUpdataResponse = mUpdataResponse;
    }

    private void initCallBack() {
        mRequestCallBack = new OUniRequestCallBack() {

            @Override
            public Object doInBackground() {
                return null;
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResponse(int code, String msg, Object data) {
                // Code 1 reports progress, 2 completion, 4 and 5 failure; any other code is
                // ignored.
                switch (code) {
                    case 1:
                        // Progress arrives as "delta&total" in bytes, e.g. "8192&10485760" adds
                        // 8192 to secondSize and downloadSize and sets sumSize to 10485760;
                        // strings without exactly one '&' are skipped.
                        String[] parts = ((String) data).split("&");
                        if (parts.length == 2) {
                            secondSize += Integer.parseInt(parts[0]);
                            downloadSize += Integer.parseInt(parts[0]);
                            sumSize = Integer.parseInt(parts[1]);
                        }
                        break;
                    case 2:
                        // Stopping the ticks first keeps a late tick from overwriting the final
                        // state.
                        if (timer != null) {
                            timer.cancel();
                        }

                        File apkFile = new File(localPath);
                        if (!apkFile.exists() || !apkFile.isFile()) {
                            // A missing path or a non-file counts as failure: negative arguments
                            // select the reset branch, which brings the download button back.
                            refreshProcess(-1, -1, -1);

                        } else {
                            long localSize = FileUtil.getFileSizes(apkFile);
                            // Passing the file size as both current and total selects
                            // refreshProcess's completion branch when the size is above 0, before
                            // the install starts.
                            refreshProcess(0, localSize, localSize);
                            PUDApi.installApk(mContext, localPath);

                        }
                        break;
                    case 4:
                    case 5:
                        if (timer != null) {
                            timer.cancel();
                        }
                        // The -1 values select the reset branch, which also zeroes secondSize and
                        // sumSize.
                        refreshProcess(-1, -1, -1);
                        break;
                }
            }
        };
    }

    private void initListener() {
        tvDownLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Whatever sits at localPath from an earlier attempt is deleted before a new
                // download begins.
                File apkFile = new File(localPath);
                if (apkFile.exists()) {
                    if (apkFile.isDirectory()) {
                        apkFile.delete();
                    } else {
                        apkFile.delete();
                    }
                }
                if (!CheckUtil.checkNetworkConnection(mContext)) {
                    OUniToastUtil.showToast("无网络，无法下载!", mContext);
                } else if (!TelephoneUtil.isWifi(mContext)) {
                    // Off Wi-Fi, the download starts only from this dialog's positive button; the
                    // negative button just dismisses it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mContext);
                    builder.setMessage("当前处于3G/4G/移动网络环境，是否下载？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("下载",
                            new DialogInterface.OnClickListener() {

                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    startDownload();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    startDownload();
                }


            }
        });
    }

    private void initView() {
        // View ids are resolved by name at runtime through getIdentifier against the app's
        // package, so the inflated layout must define views with these names.
        int tvContentId = mContext.getResources().getIdentifier("ouni_updata_content", "id", getContext().getPackageName());
        tvContent = contentView.findViewById(tvContentId);
        int ouni_updata_download = mContext.getResources().getIdentifier("ouni_updata_download", "id", getContext().getPackageName());
        tvDownLoad = contentView.findViewById(ouni_updata_download);
        int ouni_updata_speed = mContext.getResources().getIdentifier("ouni_updata_speed", "id", getContext().getPackageName());
        tvSpeed = contentView.findViewById(ouni_updata_speed);
        int ouni_updata_real = mContext.getResources().getIdentifier("ouni_updata_real", "id", getContext().getPackageName());
        tvReal = contentView.findViewById(ouni_updata_real);
        int ouni_updata_sum = mContext.getResources().getIdentifier("ouni_updata_sum", "id", getContext().getPackageName());
        tvSum = contentView.findViewById(ouni_updata_sum);
        int ouni_updata_loading_img = mContext.getResources().getIdentifier("ouni_updata_loading_img", "id", getContext().getPackageName());
        imgLoading = contentView.findViewById(ouni_updata_loading_img);
        tvContent.setText(mUpdataResponse.getReleaseVersionReadme());
    }

    private void startDownload() {
        // Counters are reset so a retry carries no bytes from the previous run.
        downloadSize = 0;
        sumSize = 0;
        secondSize = 0;
        FileDownloadTask downloadTask = new FileDownloadTask(
                mContext,
                mUpdataResponse.getReleaseUrl(),
                localPath,
                mUpdataResponse.getReleaseMd5(),
                mRequestCallBack
        );
        // From Honeycomb on, THREAD_POOL_EXECUTOR lets this task run in parallel with other
        // AsyncTasks instead of queueing on the serial default.
        if (Utils.hasHoneycomb()) {
            downloadTask
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            downloadTask.execute();
        }
        // (0, 0, 0) takes refreshProcess's in-progress branch: the button hides and the spinner
        // starts, while size and speed stay hidden because total is 0.
        refreshProcess(0, 0, 0);

        // Cancelling an earlier timer keeps repeated starts from stacking several tickers.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // First tick after one second, then every second; each tick only posts to mHandler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 1000, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int ouni_updata_layout = mContext.getResources().getIdentifier("ouni_updata_layout", "layout", getContext().getPackageName());
        contentView = LayoutInflater.from(getContext()).inflate(ouni_updata_layout, null);
        setContentView(contentView);
        // The file is named after the release MD5, so each release gets its own file in the
        // download directory.
        localPath = getApkDownloadPath(mContext) + File.separator + mUpdataResponse.getReleaseMd5() + ".apk";
        // Order matters: contentView exists before initView looks up views, and initView precedes
        // initListener, which attaches to tvDownLoad.
        initCallBack();
        initView();
        initListener();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks once the dialog leaves the window, so no further refreshes reach its
        // views.
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Picks one of three states: curlength equal to a positive total means complete, both negative
     * means failed or reset, and anything else means downloading.
     */
    public void refreshProcess(long second, long curlength, long total) {
        if (curlength == total && curlength > 0) {
            tvReal.setVisibility(View.GONE);
            tvSum.setVisibility(View.GONE);
            tvSpeed.setVisibility(View.GONE);
            imgLoading.setVisibility(View.GONE);
            tvDownLoad.setVisibility(View.VISIBLE);
        } else if (curlength < 0 && total < 0) {
            tvReal.setVisibility(View.GONE);
            tvSum.setVisibility(View.GONE);
            tvSpeed.setVisibility(View.GONE);
            imgLoading.setVisibility(View.GONE);
            tvReal.setText("");
            tvSum.setText("");
            tvSpeed.setText("");
            secondSize = 0;
            sumSize = 0;
            tvDownLoad.setVisibility(View.VISIBLE);
        } else {
            tvDownLoad.setVisibility(View.GONE);
            // Starting only when not yet visible avoids restarting the frame animation on every
            // tick; the image's background must be an AnimationDrawable for the cast.
            if (imgLoading.getVisibility() != View.VISIBLE) {
                imgLoading.setVisibility(View.VISIBLE);
                AnimationDrawable animation = (AnimationDrawable) imgLoading.getBackground();
                animation.start();
            }

            // Example: curlength 5242880, total 10485760 and second 51200 show "5.00M/", "10.00M"
            // and "50.00kb/s"; the divisors are powers of two, so BigDecimal.divide without a
            // scale gets an exact terminating quotient.
            if (total > 0) {
                DecimalFormat df = new DecimalFormat("0.00");
                BigDecimal curBytes = new BigDecimal((double) curlength + "");
                BigDecimal curBytesPerMb = new BigDecimal(1048576.0 + "");
                String newCurLength = df.format(curBytes.divide(curBytesPerMb).doubleValue());
                BigDecimal totalBytes = new BigDecimal((double) total + "");
                BigDecimal totalBytesPerMb = new BigDecimal(1048576.0 + "");
                String newTotalLength = df.format(totalBytes.divide(totalBytesPerMb).doubleValue());
                BigDecimal secondBytes = new BigDecimal((double) second + "");
                BigDecimal bytesPerKb = new BigDecimal(1024.0 + "");
                String newSpeed = df.format(secondBytes.divide(bytesPerKb).doubleValue());
                tvReal.setText(newCurLength + "M/");
                tvSum.setText(newTotalLength + "M");
                tvSpeed.setText(newSpeed + "kb/s");
                tvReal.setVisibility(View.VISIBLE);
                tvSum.setVisibility(View.VISIBLE);
                tvSpeed.setVisibility(View.VISIBLE);
                // Zeroing after display makes the next tick show only the bytes from the following
                // second.
                secondSize = 0;
            } else {
                tvReal.setVisibility(View.GONE);
                tvSum.setVisibility(View.GONE);
                tvSpeed.setVisibility(View.GONE);
            }
        }
    }

}
