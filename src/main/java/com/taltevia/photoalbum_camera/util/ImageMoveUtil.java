/*
 * Copies image files from the app's private documents folder into a backup folder at the root of
 * external storage. copyApkAndFiles builds both paths and passes them to copyFolder. copyFolder
 * walks the source recursively and copies each regular file byte for byte.
 */
package com.taltevia.photoalbum_camera.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.RequiresApi;

import com.raldanor.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageMoveUtil {

    /**
     * getExternalFilesDir with DIRECTORY_DOCUMENTS needs API 19, which this annotation declares.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)

    public void copyApkAndFiles(Context context) {

        // 获取SD卡路径
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Zengge2_ImgBackUp");
        //文件夹不存在就创建
        if (!path.exists()) {
            path.mkdirs();
        }
        String picDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + Constants.LOG_PIC_PATH;
        copyFolder(picDir, path.getAbsolutePath());

    }


    /**
     * Returns false when the target can't be created, when a listed entry is not an existing,
     * readable file, or on any exception. The exception case includes a source that is not a
     * directory, where list() returns null. Files copied before a failure stay in place.
     */
    public boolean copyFolder(String oldPath, String newPath) {
        try {
            File newFile = new File(newPath);
            if (!newFile.exists() && !newFile.mkdirs()) { // 如果文件夹不存在 则建立新文件夹
                return false;
            }
            File oldFile = new File(oldPath);
            String[] names = oldFile.list();
            File temp = null;
            for (int i = 0; i < names.length; i++) {
                // Avoids a doubled separator: "/a/pics/" plus "x.jpg" gives "/a/pics/x.jpg".
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + names[i]);
                } else {
                    temp = new File(oldPath + File.separator + names[i]);
                }

                if (temp.isDirectory()) { // 如果是子文件夹
                    copyFolder(oldPath + File.separator + names[i], newPath + File.separator + names[i]);
                } else if (!temp.exists()) {
                    return false;
                } else if (!temp.isFile()) {
                    return false;
                } else if (!temp.canRead()) {
                    return false;
                } else {
                    // FileOutputStream truncates an existing target file of the same name, so
                    // rerunning overwrites earlier copies; try-with-resources closes both streams
                    // even when a read or write throws.
                    try (FileInputStream fi = new FileInputStream(temp);
                         FileOutputStream fo = new FileOutputStream(newPath + File.separator + temp.getName())) {
                        byte[] buffer = new byte[1024];
                        int byteRead;
                        while ((byteRead = fi.read(buffer)) != -1) {
                            fo.write(buffer, 0, byteRead);
                        }
                        fo.flush();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

}
