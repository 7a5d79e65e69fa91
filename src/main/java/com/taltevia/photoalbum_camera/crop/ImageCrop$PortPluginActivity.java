/*
 * Loads the picture sized against the screen width, cuts its largest centred square and shows it.
 * On confirm it writes that square as a JPEG at quality 90 and returns the path to the caller. The
 * screen registers itself with MyActivityManager while alive. The cropped bitmap is kept for the
 * screen's lifetime and recycled in onDestroy.
 */
package com.taltevia.photoalbum_camera.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.raldanor.Constants;
import com.raldanor.resloader.ReflectResource;
import com.taltevia.photoalbum_camera.manager.MyActivityManager;
import com.taltevia.photoalbum_camera.photoalbum.util.PhotoAlbumPresense;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen of the album. It shows the centre square of the picture named by the extra
 * "imagePhoto"; confirming saves that square as a jpeg under the app's external Documents folder
 * (Constants.LOG_PIC_PATH) and returns result 2001 with its path as "extra_result_items".
 * Cancelling or back returns RESULT_CANCELED.
 */
public class ImageCrop$PortPluginActivity extends Activity implements View.OnClickListener {

    private Bitmap mCropped;
    private View mBtnOk;
    private View mBtnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ReflectResource res = ReflectResource.getInstance(this);
        View contentView = res.getLayoutView("mixsdk_activity_imagecrop");
        setContentView(contentView);
        MyActivityManager.getInstance().putActivity(getClass().getName(), this);

        // The screen width is passed as both target sizes to the decoder; a null result ends the
        // screen with a toast.
        int side = getResources().getDisplayMetrics().widthPixels;
        Bitmap source = PhotoAlbumPresense.revitionImageSize(getIntent().getStringExtra("imagePhoto"), side, side);
        if (source == null) {
            Toast.makeText(this, "\u56fe\u7247\u65e0\u6cd5\u6253\u5f00", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The square's side is the shorter edge, and the offsets centre it: a 1080x1440 bitmap
        // gives size 1080, x 0 and y 180.
        int size = Math.min(source.getWidth(), source.getHeight());
        mCropped = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap can return the source itself when the square covers the whole bitmap, so
        // source is recycled only when it is a separate bitmap.
        if (mCropped != source) {
            source.recycle();
        }
        ((ImageView) res.getWidgetView(contentView, "mixsdk_iv_crop")).setImageBitmap(mCropped);
        mBtnOk = res.getWidgetView(contentView, "mixsdk_btn_crop_ok");
        mBtnCancel = res.getWidgetView(contentView, "mixsdk_btn_crop_cancel");
        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnOk) {
            File dir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), Constants.LOG_PIC_PATH);
            // The millisecond timestamp in the name keeps successive crops from overwriting each
            // other.
            File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
            try {
                // If the folder cannot be made, opening the stream fails, the save-failed toast
                // shows, and the screen stays open.
                dir.mkdirs();
                FileOutputStream fo = new FileOutputStream(out);
                try {
                    mCropped.compress(Bitmap.CompressFormat.JPEG, 90, fo);
                } finally {
                    fo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only after a successful write; cancel skips this and finishes with the
            // default result.
            setResult(2001, new Intent().putExtra("extra_result_items", out.getAbsolutePath()));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Null when the picture failed to load and the screen finished early.
        if (mCropped != null) {
            mCropped.recycle();
        }
        super.onDestroy();
        // Unregisters under the same class-name key used in onCreate.
        MyActivityManager.getInstance().removeActivity(getClass().getName());
    }
}
