/*
 * Checks VoiceFileCache.trim on a directory with twelve .amr files and one other file. The trims
 * run off the calling thread, so the test polls the .amr count after each call. It expects each
 * call to remove the oldest .amr file by modification time until ten remain, and to leave the
 * other file in place.
 */
package com.quadatra.voice.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceFileCacheTest {

    @Test
    public void trimDropsTheOldestVoiceFilesOnlyAndCountsEachFileOnce() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice");
        dir.mkdirs();
        File other = new File(dir, "other.txt");
        assertTrue(other.createNewFile());
        // Twelve files, two more than the ten the trims are expected to leave.
        for (int i = 0; i < 12; i++) {
            voiceFile(dir, i);
        }
        VoiceFileCache cache = new VoiceFileCache();
        cache.setPath(dir.getPath());

        cache.trim();
        awaitVoiceFiles(dir, 11);
        cache.trim();
        awaitVoiceFiles(dir, 10);
        cache.trim();
        // The third trim must change nothing; the sleep gives its background work time to show up
        // if it did.
        Thread.sleep(300);

        assertEquals(10, dir.list((d, name) -> name.endsWith(".amr")).length);
        assertFalse(new File(dir, "voice0.amr").exists());
        assertFalse(new File(dir, "voice7.amr").exists());
        assertTrue(new File(dir, "voice1.amr").exists());
        assertTrue(other.exists());
    }

    private static void voiceFile(File dir, int i) throws IOException {
        File file = new File(dir, "voice" + i + ".amr");
        // ages in another order than the names: voice0 is the oldest, then voice7
        assertTrue(file.createNewFile());
        // The minute offset is i * 7 mod 12: voice0 gets 0, voice7 gets 49 mod 12 = 1 and voice1
        // gets 7, so voice0 and voice7 are the two oldest.
        assertTrue(file.setLastModified(1_000_000_000_000L + (i * 7 % 12) * 60_000L));
    }

    private static void awaitVoiceFiles(File dir, int count) throws InterruptedException {
        // Polls up to 100 times at 50 ms, five seconds in all, before the final check.
        for (int i = 0; i < 100 && dir.list((d, name) -> name.endsWith(".amr")).length != count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, dir.list((d, name) -> name.endsWith(".amr")).length);
    }
}
