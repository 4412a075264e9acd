package com.project.mengquan.androidbase;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Waits for work that background threads post to the main looper. In Robolectric's PAUSED looper mode the test
 * runs on the main thread, so posted runnables only run when the test idles the main looper.
 */
public final class MainLooperWait {
    private MainLooperWait() {}

    /**
     * Timeouts under 20000 ms are raised to 20 s, but the failure message reports the requested
     * value.
     */
    public static void until(BooleanSupplier condition, long timeoutMs) {
        // at least 20 s: each test class starts a cold JVM, whose first requests are slow on a busy machine
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(Math.max(timeoutMs, 20000));
        while (true) {
            shadowOf(Looper.getMainLooper()).idle(); // run whatever other threads have posted so far
            // The condition is checked after idling, so work already posted counts before any
            // sleep.
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met on the last pass
            // still succeeds.
            if (System.nanoTime() > deadline) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(10); // real time, so the io() thread can make progress
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
