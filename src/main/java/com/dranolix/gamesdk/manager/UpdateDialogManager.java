package com.dranolix.gamesdk.manager;

import android.content.Context;
import android.content.DialogInterface;

import com.dranolix.gamesdk.model.bean.UpdataResponse;
import com.dranolix.gamesdk.view.dialog.UpdataDialog;
import com.dranolix.gamesdk.view.dialog.UploadLoadingDialog;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 功能: 管理 升级窗口；进行统一管理,避免多个弹窗重复存在
 */
public class UpdateDialogManager {
    private static UpdateDialogManager instance;
    /**
     * Static fields, so at most one update dialog and one loading dialog exist across the whole
     * process.
     */
    private static UpdataDialog updateDialog;
    private static UploadLoadingDialog uploadLoadingDialog;

    private UpdateDialogManager() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public static UpdateDialogManager getInstance() {
        if (instance == null) {
            instance = new UpdateDialogManager();
        }
        return instance;
    }

    public void showUpdateDialog(Context context, UpdataResponse updataResponse) {
        if (updateDialog != null) {
            dismissUpdateDialog();     // 如果之前存在弹窗，则关闭之前的避免界面重叠
        }

        updateDialog = new UpdataDialog(context, updataResponse);
        updateDialog.show();
        // The listener is set after show(). Dismissing from inside it calls dismiss() on a dialog
        // that is already closing, which Dialog ignores, and then clears the reference. It runs
        // after the dismiss, so a dialog replaced meanwhile leaves the newer one alone.
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog == updateDialog) {
                    dismissUpdateDialog();   // 关闭窗口时，清除存储的 updateDialog 对象
                }
            }
        });
    }

    public void showUploadLoading(Context context) {
        if (uploadLoadingDialog != null) {
            dismissUploadLoading();     // 如果之前存在弹窗，则关闭之前的避免界面重叠
        }

        uploadLoadingDialog = new UploadLoadingDialog(context);
        uploadLoadingDialog.show();
    }

    /**
     * Safe to call twice; the second call finds the field already null.
     */
    public void dismissUpdateDialog() {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        updateDialog = null;
    }

    public void dismissUploadLoading() {
        if (uploadLoadingDialog != null) {
            uploadLoadingDialog.dismiss();
        }
        uploadLoadingDialog = null;
    }
}
