/*
 * Stateless singleton of independent probes of the app's runtime environment. It checks the
 * package signature, the debuggable flag and any attached debugger. It tries a TCP connect, looks
 * for su files and test-keys builds, and inspects the current stack and the system class loader
 * for XposedBridge. The two /proc readers share findLine. Apart from isPortUsing, which lets
 * UnknownHostException through, failures are caught and reported as null or false.
 */
package com.raldanor.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.MessageDigest;

/**
 * 反编译/运行环境检测：签名、调试、端口、Root、Xposed、已加载的 so、进程跟踪。
 */
public class SecurityCheckUtil {

    private static final String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";
    /**
     * Any single path existing is enough for isRoot to report true.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/app/Superuser.apk"};

    private static final SecurityCheckUtil INSTANCE = new SecurityCheckUtil();

    public static SecurityCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /**
     * 签名证书的 SHA-1（大写十六进制）；取不到时返回 null
     */
    public String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first certificate is hashed; the 20-byte SHA-1 digest becomes 40 uppercase
            // hex characters.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns each byte into 0 to 255 before formatting, so for example -1
                // prints as FF.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean checkIsDebugVersion(Context context) {
        // True for builds with the debuggable flag set, whether or not a debugger is attached.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean checkIsDebuggerConnected() {
        // Reports only a Java debugger attached through the runtime; a native tracer shows up
        // instead in readProcStatus.
        return Debug.isDebuggerConnected();
    }

    /**
     * 能连上 host:port 即视为端口被占用（有程序在监听）
     */
    public boolean isPortUsing(String host, int port) throws UnknownHostException {
        // Name resolution happens before the try, so an unresolvable host throws
        // UnknownHostException instead of returning false.
        InetAddress address = InetAddress.getByName(host);
        try (Socket socket = new Socket()) {
            // Waits at most 1000 ms; refusal, timeout or any other IOException yields false.
            socket.connect(new InetSocketAddress(address, port), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isRoot() {
        // A test-keys tag in Build.TAGS counts as root on its own, without looking for su files.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 抛出异常并查看调用栈中是否有 XposedBridge
     */
    public boolean isXposedExistByThrow() {
        try {
            // Thrown only to obtain the current stack trace; any frame whose class name contains
            // XPOSED_BRIDGE makes the method return true.
            throw new Exception("xposed check");
        } catch (Exception e) {
            for (StackTraceElement element : e.getStackTrace()) {
                if (element.getClassName().contains(XPOSED_BRIDGE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 把 XposedBridge.disableHooks 置为 true；成功返回 true，没有 Xposed 时返回 false
     */
    public boolean tryShutdownXposed() {
        try {
            // Loads the class through the system class loader; a missing class or field, or
            // refused access, lands in the catch and yields false.
            Field field = ClassLoader.getSystemClassLoader().loadClass(XPOSED_BRIDGE).getDeclaredField("disableHooks");
            field.setAccessible(true);
            field.set(null, Boolean.TRUE);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * /proc/self/maps 中是否有名字含 soName 的映射
     */
    public boolean hasReadProcMaps(String soName) {
        // Plain substring match on whole lines, so a short soName can also match unrelated library
        // paths.
        return findLine("/proc/self/maps", soName) != null;
    }

    /**
     * /proc/self/status 中 TracerPid 不为 0 即被跟踪
     */
    public boolean readProcStatus() {
        String line = findLine("/proc/self/status", "TracerPid");
        if (line == null) {
            return false;
        }
        // Takes the text after the colon: TracerPid:\t1234 gives 1234 and true, TracerPid:\t0
        // gives false, and a missing line gives false above.
        String pid = line.substring(line.indexOf(':') + 1).trim();
        return !"0".equals(pid);
    }

    /**
     * Returns the first line containing part, or null when no line matches or the file cannot be
     * read.
     */
    private static String findLine(String file, String part) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(part)) {
                    return line;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
