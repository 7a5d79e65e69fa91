/*
 * Tests PUDApi's static helpers in Robolectric: log setup, reading a channel from the installed
 * APK, environment checks and starting the APK installer. For the channel tests, installApk writes
 * a real zip to a temporary file, optionally with an APK Signing Block spliced in before the
 * central directory, and makes it the application's sourceDir for getChannelInfo to read. setUp
 * clears the stored app context so a context seen later was set during that test.
 */
package com.raldanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.raldanor.log.Logger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PUDApiTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PUDApi.setAppContext(null);
    }

    @Test
    public void initLogKeepsTheAppContextAndLogsToLogcatAndFile() throws Exception {
        // Both flags on: messages go to logcat under Logger.TAG and to one file in the documents
        // folder, and a null message is written as empty text.
        PUDApi.initLog(app, true, true);
        Logger.e("auth failed");
        Logger.i(null);
        assertSame(app, PUDApi.getAppContext());
        assertEquals("auth failed", ShadowLog.getLogsForTag(Logger.TAG).get(0).msg);
        File[] files = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), Constants.LOG_FOLDER_PATH).listFiles();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text, text.contains(" E auth failed\n") && text.contains(" I \n"));

        // With both flags off nothing new reaches logcat or the file; the tag keeps only its two
        // earlier entries.
        PUDApi.initLog(app, false, false);
        Logger.e("quiet");
        assertEquals(2, ShadowLog.getLogsForTag(Logger.TAG).size());
        assertFalse(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("quiet"));
    }

    private void installApk(String entry, byte[] signingBlock) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        // The optional channel entry is left empty; only its name carries data.
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            if (entry != null) {
                zip.putNextEntry(new ZipEntry(entry));
            }
        }
        byte[] apk = zipBytes.toByteArray();
        if (signingBlock != null) {
            // Puts the block before the central directory and moves the directory offset in the end record.
            ByteBuffer eocd = ByteBuffer.wrap(apk, apk.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
            // With no zip comment the end record is the last 22 bytes, and its offset 16 holds
            // where the central directory starts; inserting the block there moves it by the
            // block's length, e.g. 120 + 60 = 180 for a 60-byte block.
            int cd = eocd.getInt(16);
            eocd.putInt(16, cd + signingBlock.length);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(apk, 0, cd);
            out.write(signingBlock);
            out.write(apk, cd, apk.length - cd);
            apk = out.toByteArray();
        }
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        // Points the application at this file as its installed APK.
        app.getApplicationInfo().sourceDir = file.getAbsolutePath();
    }

    private static byte[] channelBlock(String json) throws Exception {
        byte[] value = json.getBytes("UTF-8");
        // APK Signing Block layout: the size counts one length-prefixed pair (8 + 4-byte id +
        // value), the trailing size and the 16-byte magic, but not the leading size field, hence
        // the extra 8. A 20-byte value gives size 56 and a 64-byte block.
        long size = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(size);
        block.put("APK Sig Block 42".getBytes("US-ASCII"));
        return block.array();
    }

    private static Map<String, String> channel(String introduction, String sourceId, String other) {
        Map<String, String> map = new HashMap<>();
        map.put("ylsdk_introduction", introduction);
        map.put("ylsdk_sourceid", sourceId);
        map.put("ylsdk_other", other);
        return map;
    }

    @Test
    public void channelComesFromTheApkEntryNameOrIsZero() throws Exception {
        // The parts after introduction, sourceid and other become the values; everything after
        // other is joined, so other_x_9 yields "x9".
        installApk("META-INF/yl_introduction_A12_sourceid_77_other_x_9", null);
        assertEquals(channel("A12", "77", "x9"), PUDApi.getChannelInfo(app));

        // With no channel entry every key is "0".
        installApk(null, null);
        assertEquals(channel("0", "0", "0"), PUDApi.getChannelInfo(app));
    }

    @Test
    public void channelBlockInTheSigningBlockWinsUnlessItLacksASourceId() throws Exception {
        // A block with introduction and source id overrides the entry entirely, even for other,
        // which becomes "0" instead of the entry's 9.
        installApk("META-INF/yl_introduction_A12_sourceid_77_other9",
                channelBlock("{\"ylsdk_introduction\":\"dy5\",\"ylsdk_sourceid\":\"301\"}"));
        assertEquals(channel("dy5", "301", "0"), PUDApi.getChannelInfo(app));

        // Without a source id the block is ignored and the entry's values are used.
        installApk("META-INF/yl_introduction_A12_sourceid_77_other9", channelBlock("{\"ylsdk_introduction\":\"dy5\"}"));
        assertEquals(channel("A12", "77", "9"), PUDApi.getChannelInfo(app));
    }

    @Test
    public void checksAnswerForThisMachine() throws Exception {
        try (ServerSocket listening = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            assertTrue(PUDApi.checkIsPortUsing("127.0.0.1", listening.getLocalPort()));
        }
        int closedPort;
        // The port comes from a socket that is then closed, so nothing listens there when checked.
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        assertFalse(PUDApi.checkIsPortUsing("127.0.0.1", closedPort));
        assertFalse(PUDApi.checkIsDebug(app));
        assertFalse(PUDApi.checkIsRoot());
        assertFalse(PUDApi.checkIsXposedExist());
        assertFalse(PUDApi.checkXposedExistAndDisableIt());
        // The first name is a library this JVM process has loaded; the second is not loaded.
        assertTrue(PUDApi.checkHasLoadSO("libjvm.so"));
        assertFalse(PUDApi.checkHasLoadSO("libpudding_absent.so"));
        assertFalse(PUDApi.checkIsBeingTracedByJava());
        assertFalse(PUDApi.isSimulator(app));
        // Changing only ShadowBuild's hardware value turns isSimulator true.
        ShadowBuild.setHardware("ranchu");
        assertTrue(PUDApi.isSimulator(app));
    }

    @Test
    public void installFromTheApplicationContextWithoutTheInstallRightStartsTheInstaller() throws Exception {
        // FileProvider keeps the folders it read in a static map, and each test has its own data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File apk = new File(app.getCacheDir(), "OUniApi/OUniApkTemp/update.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1});
        // With install requests not allowed, the test expects installApk to go straight to an
        // installer activity.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false); // a static the shadow keeps
        // The expected intent uses the same FileProvider authority and APK type, and a resolving
        // activity is registered for it so starting it from the application context has a target.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(app,
                app.getPackageName() + ".fileprovider", apk), "application/vnd.android.package-archive");
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.example.installer";
        installer.activityInfo.name = "com.example.installer.Install";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, installer);
        PUDApi.installApk(app, apk.getPath()); // the application context, not an Activity
        // Only the content URI is compared, so flags or extras the code adds do not matter.
        assertEquals(view.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
