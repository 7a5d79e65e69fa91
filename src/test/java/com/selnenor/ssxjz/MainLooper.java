package com.selnenor.ssxjz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * The tests' way of letting the app's main looper and its background work run.
 */
public final class MainLooper {
    private MainLooper() {
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline, 20 s from now.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Checked every round, so a condition that never holds fails instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The first idle runs what is due. The sleep lets background work post back, and the
            // second idle runs what it posted.
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure.
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
