/*
 * Keeps a folder of .amr voice files to a bounded count by deleting the least recently modified
 * ones. setPath must run first; it also creates the folder. trim and addFile both hand their work
 * to one single-thread executor, so scans, additions and deletions run in submission order and the
 * files list is only touched on that thread. The first scan builds the list sorted oldest first,
 * and addFile appends new paths at the end, so index 0 is always the next file to evict.
 */
package com.quadatra.voice.lib.common;

import com.quadatra.voice.lib.cache.FileCache;
import com.lib.commonlib.utils.MLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VoiceFileCache implements FileCache {
    private String path;
    private List<String> files;
    /**
     * Upper bound on tracked files; going above it causes an eviction.
     */
    private int maxCount = 10;
    /**
     * One worker thread keeps the unsynchronized files list consistent across tasks.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void setPath(String path) {
        this.path = path;
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only the last folder level, so the parent folder must already exist.
            file.mkdir();
        }
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void trim() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    VoiceFileCache.this.scanFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.e("trim error " + e);
                }
            }
        });
    }

    // Collects the files of the cache folder and deletes the oldest one when over the limit
    private void scanFiles() {
        // Without setPath no scan happens and files keeps its previous value.
        if (path == null) {
            MLog.i("please run setPath");
        } else {
            // The list is rebuilt from the folder contents on every scan, so paths added earlier
            // but no longer on disk drop out.
            files = new ArrayList<>();
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                String[] names = file.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(".amr");
                    }
                });
                if (names != null && names.length > 0) {
                    for (String name : names) {
                        files.add(new File(file, name).getAbsolutePath());
                    }
                    // Sorts by modification time in ascending order, so the oldest file sits at
                    // index 0.
                    Collections.sort(files, new Comparator<String>() {
                        @Override
                        public int compare(String a, String b) {
                            return Long.compare(new File(a).lastModified(), new File(b).lastModified());
                        }
                    });
                    // Removes at most one file per scan: with 13 files, one trim leaves 12.
                    if (files.size() > maxCount) {
                        deleteFile(files.remove(0));
                    }
                }
            } else {
                MLog.i(path + " is not exists");
            }
        }
    }

    @Override
    public void addFile(final String filePath) {
        if (filePath != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first addFile loads the files already in the folder before adding to
                        // the list.
                        if (VoiceFileCache.this.files == null) {
                            VoiceFileCache.this.scanFiles();
                        }
                        // Compared as strings, so the caller's path must match the absolute form
                        // the scan stores, or the same file is counted twice.
                        if (!VoiceFileCache.this.files.contains(filePath)) {
                            VoiceFileCache.this.files.add(filePath);
                        }
                        // The new path is last, so the oldest scanned file is evicted first; for
                        // example, adding an 11th file deletes the oldest one.
                        if (VoiceFileCache.this.files.size() > VoiceFileCache.this.maxCount) {
                            VoiceFileCache.this.deleteFile(VoiceFileCache.this.files.remove(0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MLog.e("addFile error " + e);
                    }
                }
            });
        }
    }

    private void deleteFile(String filePath) {
        File file = new File(filePath);
        // A file already gone from disk is only dropped from the list.
        if (file.exists()) {
            file.delete();
            MLog.i("voice file cache delete " + file.getAbsolutePath());
        }
    }
}
