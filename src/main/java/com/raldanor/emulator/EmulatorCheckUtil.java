/*
 * Collects emulator signs into one string. Each Build field is matched case-insensitively against
 * its marker words, and each listed QEMU file is tested for existence; every hit is appended as
 * name=value; or file=path;. The shared instance keeps no state between calls.
 */
package com.raldanor.emulator;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 模拟器检测：读取系统属性和模拟器特有的文件，有可疑项时回调其描述并返回 true。
 */
public class EmulatorCheckUtil {

    private static final String[] QEMU_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props"};

    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        StringBuilder info = new StringBuilder();
        // Matching is by substring, so a FINGERPRINT containing "unknown" anywhere counts as a
        // hit.
        check(info, "FINGERPRINT", Build.FINGERPRINT, "generic", "unknown", "emulator");
        check(info, "MODEL", Build.MODEL, "google_sdk", "Emulator", "Android SDK built for");
        check(info, "MANUFACTURER", Build.MANUFACTURER, "Genymotion");
        check(info, "HARDWARE", Build.HARDWARE, "goldfish", "ranchu", "vbox86");
        check(info, "PRODUCT", Build.PRODUCT, "sdk", "emulator", "vbox86p");
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                info.append("file=").append(path).append(';');
            }
        }
        // With no hit the callback is not called, and the method only returns false.
        if (info.length() == 0) {
            return false;
        }
        if (callback != null) {
            callback.findEmulator(info.toString());
        }
        return true;
    }

    private static void check(StringBuilder info, String name, String value, String... marks) {
        // Build fields can be null, and a null field is skipped rather than matched.
        if (value == null) {
            return;
        }
        for (String mark : marks) {
            // Only the first matching marker is recorded, so each field appears at most once in
            // the result.
            if (value.toLowerCase().contains(mark.toLowerCase())) {
                info.append(name).append('=').append(value).append(';');
                return;
            }
        }
    }
}
