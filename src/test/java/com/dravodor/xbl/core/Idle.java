/*
 * Polls a condition for up to ten seconds, idling the Robolectric main looper and sleeping 20 ms
 * between checks so callbacks posted from request threads get run; a last idle and assertion fail
 * the test with the given label on timeout.
 */
package com.dravodor.xbl.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until the condition holds (requests answer on other threads). */
final class Idle {
    private Idle() {
    }

    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
