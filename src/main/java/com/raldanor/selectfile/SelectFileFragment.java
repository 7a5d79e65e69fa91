/*
 * A retained, view-less fragment that obtains an image or file for its host from the camera, the
 * system gallery or a generic content picker, and can optionally route camera and gallery images
 * through a crop activity. The launch methods (openCamera, openPhoto, selectFile) first check
 * permissions. When they have to request one they return early, and onRequestPermissionsResult
 * calls the same launch again once it is granted. onActivityResult dispatches by request code to
 * handlers that report either a path and Uri or a numeric failure code and message through
 * SelectFileCallback. imageFile, imagePath and imageUri are shared state: setFile must come before
 * openCamera or gallery cropping, and every camera or crop launch overwrites imageUri and
 * imagePath with its own output target.
 */
package com.raldanor.selectfile;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * Permission requests go through Fragment.requestPermissions, so their results arrive in this
 * fragment's own onRequestPermissionsResult override below.
 */
public class SelectFileFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * Output target of the latest camera or crop launch. On API 29 and up it is a newly inserted
     * MediaStore row, not a file Uri of imageFile.
     */
    private Uri imageUri;//原图的Uri
    /**
     * Set by setFile and then recomputed from imageUri on each camera or crop launch. It is what
     * success reports and updatePhotos scan.
     */
    private String imagePath;//原图的path
    /**
     * When true, camera and gallery results go through cropImage instead of being reported
     * directly.
     */
    private boolean isCrop=false;//是否裁剪
    /**
     * Sent as the crop extras outputX/outputY and aspectX/aspectY. The defaults give a 400 by 400
     * square with a 1:1 ratio.
     */
    private int outputX=400;//裁剪后期望裁剪的大小
    private int outputY=400;
    private int aspectX=1;//长宽比例
    private int aspectY=1;
    /**
     * Required by openCamera (failure 307 when null). Below API 29 it is also the file the camera
     * and crop write into.
     */
    private File imageFile;
    /**
     * When false, deleteExistPhoto(File) leaves an existing file in place before a capture or
     * crop.
     */
    private boolean isDeleteExistPhoto=true;
    private SelectFileCallback selectFileCallback;
    /**
     * The permission codes (200x) and activity request codes (100x) are matched in two different
     * callbacks, so neither set may collide within its own callback.
     */
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 2001;
    private static final int PERMISSION_SD_CARD_REQUEST_CODE = 2002;
    private static final int PERMISSION_FILE_REQUEST_CODE = 2003;
    private static final int REQUEST_CODE_CAMERA_IMG = 1001;
    private static final int REQUEST_CODE_STORAGE_PICTURE = 1002;
    private static final int REQUEST_CODE_CROP = 1003;
    private static final int REQUEST_CODE_FILE = 1004;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps imageUri and imagePath alive across configuration changes, such as rotation while
        // the camera activity is in front. Without this, the result handlers would see the reset
        // defaults.
        setRetainInstance(true);
    }


    //设置是否要裁剪
    public void setCrop(boolean crop,int outputX,int outputY,int aspectX,int aspectY){
        isCrop=crop;
        this.outputX=outputX;
        this.outputY=outputY;
        this.aspectX=aspectX;
        this.aspectY=aspectY;
    }

    //设置目标文件
    public  void setFile(File file){
        this.imageFile=file;
        // file must be non-null, since getAbsolutePath is called on it. Setting imagePath here is
        // what lets photoHandle's crop branch pass its null check.
        imagePath = file.getAbsolutePath();
    }

    //删除存在的照片
    public  void deleteExistPhoto(boolean isDelete){
        isDeleteExistPhoto=isDelete;
    }

    /**
     * A private overload, separate from the public setter of the same name. It skips deletion when
     * the flag is off, the file is null or the path is not a regular file, and it ignores the
     * delete result.
     */
    private void deleteExistPhoto(File file){
        // 删除已存在的文件
        if (isDeleteExistPhoto&& file!=null&&file.isFile()){
            file.delete();
        }
    }

    public void setSelectFileCallback(SelectFileCallback selectFileCallback){
        this.selectFileCallback=selectFileCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancel from any flow or an unknown request
        // code, is reported as failure 308.
        if (resultCode == Activity.RESULT_OK) {
            // Runs before dispatch, so the media scanner is told about the current imagePath,
            // which is the camera or crop output of the launch that just returned.
            updatePhotos();
            switch (requestCode) {
                case REQUEST_CODE_CAMERA_IMG://照相结束返回
                    cameraHandle();
                    break;
                case REQUEST_CODE_STORAGE_PICTURE://相册结束返回
                    photoHandle(data);
                    break;
                case REQUEST_CODE_CROP://裁剪结束返回
                    cropHandle();
                    break;
                case REQUEST_CODE_FILE://选文件结束返回
                    fileHandle(data);
                    break;
                default:
                    break;
            }
        }else if (selectFileCallback!=null){
            selectFileCallback.failure(308,"取消选择");
        }
    }

    //选择文件返回的处理
    private void fileHandle(Intent data){
        if (data!=null&&data.getData()!=null){
            String picPath=UriTool.getFilePathByUri(getActivity(),data.getData());
            // The empty branch means continue when a path was resolved or when there is no
            // callback to tell. Only a missing path with a callback present ends in failure 303.
            if (!TextUtils.isEmpty(picPath)||selectFileCallback==null){
            }else {
                selectFileCallback.failure(303,"找不到文件路径");
                return;
            }
            if (selectFileCallback!=null){
                selectFileCallback.succeed(picPath,data.getData());
            }
        }else if (selectFileCallback!=null){
            selectFileCallback.failure(303,"找不到文件路径");
        }
    }

    //摄影返回的处理
    private void cameraHandle(){
        if (isCrop){
            // The captured image at imageUri becomes the crop input, and cropImage then replaces
            // imageUri and imagePath with a separate crop output target.
            cropImage();
        }else {
            // && binds tighter than ||, so this reads: (path non-empty and Uri non-null) or no
            // callback.
            if (!TextUtils.isEmpty(imagePath)&&imageUri!=null||selectFileCallback==null){

            }else {
                selectFileCallback.failure(303,"找不到文件路径");
                return;
            }
            if (selectFileCallback!=null){
                selectFileCallback.succeed(imagePath,imageUri);
            }
        }
    }

    //相册返回的处理
    private void photoHandle(Intent data){
        if (data!=null&&data.getData()!=null){
            String picPath=UriTool.getFilePathByUri(getActivity(),data.getData());
            if (isCrop){
                // picPath is unused in the crop branch. The picked Uri is cropped into the output
                // target, and imagePath is non-null here only if setFile or an earlier launch set
                // it.
                if (imagePath!=null){
                    // Clears the previous output file first, so a failed crop does not leave an
                    // older image where the new one is expected.
                    deleteExistPhoto(imageFile);
                    cropImage(data.getData());
                }else {
                    if (selectFileCallback!=null){
                        selectFileCallback.failure(303,"找不到文件路径");
                    }
                }
            }else {
                if (!TextUtils.isEmpty(picPath)||selectFileCallback==null){
                }else {
                    selectFileCallback.failure(303,"找不到文件路径");
                    return;
                }
                if (selectFileCallback!=null){
                    selectFileCallback.succeed(picPath,data.getData());
                }
            }
        }else if (selectFileCallback!=null){
            selectFileCallback.failure(303,"找不到文件路径");
        }
    }

    //裁剪返回的处理
    private void cropHandle(){
        // These are the output path and Uri that cropImage assigned just before starting the crop
        // activity.
        if (!TextUtils.isEmpty(imagePath)&&imageUri!=null){
            if (selectFileCallback!=null){
                selectFileCallback.succeed(imagePath,imageUri);
            }
        }else {
            if (selectFileCallback!=null){
                selectFileCallback.failure(303,"找不到文件路径");
            }
        }
    }

    private void cropImage(){
        cropImage(imageUri);
    }

    //裁剪图片
    private void cropImage(Uri uri){
        // On API 29 and up a fresh MediaStore entry becomes the output and imageFile is ignored.
        // Below that, the output is a file Uri of imageFile.
        if (Build.VERSION.SDK_INT>=29){
            imageUri =getUriQ();
        }else {
            if (Build.VERSION.SDK_INT>=24) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }
            imageUri =Uri.fromFile(imageFile);
        }
        // Recomputed so that cropHandle and the next updatePhotos refer to the crop output rather
        // than the input.
        imagePath=UriTool.getFilePathByUri(getActivity(), imageUri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("output", imageUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false the cropped image is expected at the "output" Uri, not as a
        // bitmap in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The empty branch continues when some activity handles the crop action. Otherwise the
        // launch fails with code 306.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
        }else {
            if (selectFileCallback!=null){
                selectFileCallback.failure(306,"无法打开裁剪");
            }
            return;
        }
        //要临时赋予写入Uri的权限
        List<ResolveInfo> resInfoList = getActivity().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Grants write access to imageUri to every package that can handle the crop Intent, so
        // whichever app the user picks can write the output.
        for (int i = 0; i < resInfoList.size(); i++) {
            String packageName = resInfoList.get(i).activityInfo.packageName;
            getActivity().grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are acted on only under the same API-23-and-target-23 condition that issued the
        // requests. Granting the camera re-runs openCamera, which now passes its check.
        if (requestCode == PERMISSION_CAMERA_REQUEST_CODE
                && Build.VERSION.SDK_INT >= 23 && getActivity().getApplicationInfo().targetSdkVersion >= 23) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                if (selectFileCallback!=null){
                    selectFileCallback.failure(301,"相机权限未开启，请手动打开相机权限");
                }
                return;
            }
        } else if ((requestCode == PERMISSION_SD_CARD_REQUEST_CODE || requestCode == PERMISSION_FILE_REQUEST_CODE)
                && Build.VERSION.SDK_INT >= 23 && getActivity().getApplicationInfo().targetSdkVersion >= 23) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Both storage request codes share the denial below (302); on grant they resume
                // the gallery or the file picker respectively.
                if (requestCode == PERMISSION_SD_CARD_REQUEST_CODE) {
                    openPhoto();
                } else {
                    selectFile();
                }
            } else {
                if (selectFileCallback!=null){
                    selectFileCallback.failure(302,"SD卡权限未开启，请手动打开SD卡权限");
                }
            }
        }
    }

    protected void openCamera() {
        // True means a permission request is pending or the camera is unusable. This call ends,
        // and onRequestPermissionsResult may re-enter it.
        if (checkCameraPermission()) {
            return;
        }

        if (imageFile == null) {
            if (selectFileCallback!=null){
                selectFileCallback.failure(307,"请传入文件路径");
            }
            return;
        }

        // Removes the old image so the camera writes a fresh file and a stale photo cannot be
        // reported as the new capture.
        deleteExistPhoto(imageFile);

        if (Build.VERSION.SDK_INT>=29){
            imageUri =getUriQ();
        }else {
            if (Build.VERSION.SDK_INT>=24) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }
            imageUri = Uri.fromFile(imageFile);
        }
        imagePath=UriTool.getFilePathByUri(getActivity(), imageUri);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Lets the camera app read and write the output Uri on API 24 and up.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // When no activity handles image capture, the launch stops with failure 304.
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            if (selectFileCallback!=null){
                selectFileCallback.failure(304,"无法打开摄像头");
            }
            return;
        }
        startActivityForResult(intent, REQUEST_CODE_CAMERA_IMG);
    }

    protected void openPhoto() {
        if (checkSdCardPermission(PERMISSION_SD_CARD_REQUEST_CODE)) {
            return;
        }
        // Picks from the external images collection behind a chooser. The result returns under
        // REQUEST_CODE_STORAGE_PICTURE, or failure 305 is reported when nothing can handle it.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, "Image Chooser"),
                    REQUEST_CODE_STORAGE_PICTURE);
        } else {
            if (selectFileCallback!=null){
                selectFileCallback.failure(305,"无法打开相册");
            }
        }
    }

    public void selectFile(){
        if (checkSdCardPermission(PERMISSION_FILE_REQUEST_CODE)) {
            return;
        }
        Intent intent;

        intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type, limited by CATEGORY_OPENABLE to content that can be opened as a stream.
        // The result returns under REQUEST_CODE_FILE, or failure 309 is reported.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent,
                    REQUEST_CODE_FILE);
        }else {
            if (selectFileCallback!=null){
                selectFileCallback.failure(309,"无法打开文件");
            }
        }
    }

    /**
     * Only READ_EXTERNAL_STORAGE is checked, but both storage permissions are requested. Below API
     * 23 the install-time grant is checked, and failure is reported only when a callback exists.
     * requestCode tells onRequestPermissionsResult which job (gallery or file picker) goes on.
     */
    private boolean checkSdCardPermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= 23
                && getActivity().getApplicationInfo().targetSdkVersion >= 23) {
            String[] permissions = new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, requestCode);
                return true;
            }
        } else if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED&&selectFileCallback!=null){
            selectFileCallback.failure(302,"SD卡权限未开启，请手动打开SD卡权限");
            return true;
        }
        return  false;
    }

    /**
     * Returns true when the caller must stop. On API 23 and up that happens while the CAMERA
     * request is pending; below that, it happens when the camera probe fails.
     */
    private boolean checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23
                && getActivity().getApplicationInfo().targetSdkVersion >= 23) {
            String[] permissions = new String[] {Manifest.permission.CAMERA};
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, PERMISSION_CAMERA_REQUEST_CODE);
                return true;
            }
        } else if (!cameraIsCanUse()){
            if (selectFileCallback!=null){
                selectFileCallback.failure(301,"相机权限未开启，请手动打开相机权限");
            }
            return true;
        }
        return  false;
    }

    //检测相机权限
    public boolean cameraIsCanUse() {
        // Opens the default camera and round-trips its parameters. Any exception, including
        // getParameters on a null result from Camera.open, marks the camera unusable.
        boolean isCanUse = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // Releasing the camera is needed so the capture app launched afterwards can open it.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    private void updatePhotos() {
        // Passing null MIME types and a null listener means the scan result is not observed.
        if (imagePath != null) {
            MediaScannerConnection.scanFile(getActivity(),
                    new String[] { imagePath }, null, null);
        }
    }

    /**
     * Each call inserts a new JPEG row named IMAGE_ plus the current milliseconds, so repeated
     * launches create separate entries. insert can return null, which then reaches the Intent
     * extras and UriTool.
     */
    public Uri getUriQ(){
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMAGE_" + System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver contentResolver = getActivity().getApplicationContext().getContentResolver();
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        return contentResolver.insert(external, values);
    }
}
