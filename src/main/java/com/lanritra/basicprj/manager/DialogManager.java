package com.lanritra.basicprj.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.ExitCallBack;
import com.lanritra.basicprj.widget.ExitGameDialog;
import com.lanritra.basicprj.widget.HintDialog;
import com.lanritra.basicprj.widget.LoadingDialog;
import com.lanritra.basicprj.widget.NoticeDialog;

/**
 * 管理dialog的开启和关闭
 */

public class DialogManager {

    /**
     * Created lazily by getInstance. The dialog fields are static, so at most one dialog of each
     * kind is held across the process.
     */
    private static DialogManager dialogManager;
    private static LoadingDialog mLoadingDialog;
    private static NoticeDialog mNoticeDialog;
    private static ExitGameDialog mExitGameDialog;
    private static HintDialog mHintDialog;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (dialogManager == null) {
            dialogManager = new DialogManager();
        }
        return dialogManager;
    }

    /**
     * An existing loading dialog is reused only for the context it was built with; one held for
     * another context (whose activity may be gone) is dropped and a new one built.
     */
    public LoadingDialog showLoadingDialog(Context mContext, CharSequence msg) {
        if (mLoadingDialog == null || ((ContextWrapper) mLoadingDialog.getContext()).getBaseContext() != mContext) {
            mLoadingDialog = new LoadingDialog(mContext);
        }

        // Clearing the field on dismiss makes the next call build a fresh dialog with the context
        // given then. The dismiss is posted, so it clears the field only if it still holds this
        // dialog, not one shown since.
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogInterface == mLoadingDialog) {
                    closeLoadingDialog();
                }
            }
        });
        mLoadingDialog.show();

        // The message is set after show(). A null or empty msg keeps whatever text the dialog
        // already has.
        if (!TextUtils.isEmpty(msg) && mLoadingDialog != null) {
            mLoadingDialog.setMessage(msg);
        }

        return mLoadingDialog;
    }

    /**
     * 关闭Loading框
     *
     */
    public void closeLoadingDialog() {
        // Dismisses only a showing dialog, but always drops the reference.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        mLoadingDialog = null;
    }

    public NoticeDialog showNoticeDialog(Context context, NoticeBean noticeBean, ActionCallBack actionCallBack) {

        // Any earlier notice dialog is closed first, so only the newest one is tracked.
        if (mNoticeDialog != null) {
            closeNoticeDialog();
        }

        mNoticeDialog = new NoticeDialog(context, noticeBean, actionCallBack);
        mNoticeDialog.show();

        // Dismiss also runs closeNoticeDialog, so a later close finds the field already null. The
        // dismiss is posted, so it closes only while the field still holds this dialog.
        mNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogInterface == mNoticeDialog) {
                    closeNoticeDialog();
                }
            }
        });
        return mNoticeDialog;
    }

    /**
     * 关闭公告框
     */
    public void closeNoticeDialog() {

        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
        }

        mNoticeDialog = null;
    }

    public ExitGameDialog showExitGameDialog(Context context, ExitCallBack callback) {

        if (mExitGameDialog != null) {
            closeExitGameDialog();
        }

        mExitGameDialog = new ExitGameDialog(context, callback);

        mExitGameDialog.show();

        mExitGameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogInterface == mExitGameDialog) {
                    closeExitGameDialog();
                }
            }
        });
        return mExitGameDialog;
    }

    /**
     * 关闭退出游戏框
     */
    public void closeExitGameDialog() {

        if (mExitGameDialog != null) {
            mExitGameDialog.dismiss();
        }

        mExitGameDialog = null;
    }

    public HintDialog showHintDialog(Context context,String hintStr, ActionCallBack callback) {

        // The previous hint dialog is closed before a new one replaces it.
        if (mHintDialog != null) {
            closeHintDialog();
        }

        mHintDialog = new HintDialog(context);
        mHintDialog.setCallBack(callback);
        mHintDialog.show();

        // A null hintStr keeps the dialog's default content. An empty string is still applied.
        if(hintStr != null){
            mHintDialog.setContent(hintStr);
        }

        mHintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialogInterface == mHintDialog) {
                    closeHintDialog();
                }
            }
        });
        return mHintDialog;
    }

    /**
     * 关闭提示框
     */
    public void closeHintDialog() {
        // Like closeLoadingDialog, the reference is cleared even when the dialog is not showing.
        if (mHintDialog != null && mHintDialog.isShowing()) {
            mHintDialog.dismiss();
        }

        mHintDialog = null;
    }
}
