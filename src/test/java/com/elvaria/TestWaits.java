package com.elvaria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds, while background work (HTTP, files) goes on;
 * gives up after ten seconds, or the given milliseconds.
 */
public final class TestWaits {
    private TestWaits() {
    }

    public static boolean until(BooleanSupplier condition) {
        return until(condition, 10_000);
    }

    public static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
