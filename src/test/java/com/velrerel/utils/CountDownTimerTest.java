/*
 * Drives a 60 s timer with 1 s ticks. idleFor moves the paused main looper's clock forward and
 * runs whatever falls due in that time. The fields count ticks and finishes and keep the last
 * remaining time.
 */
package com.velrerel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 洗车倒计时：按间隔回调，到点 onFinish；cancel 后不再回调，start 重新从头计时 */
@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

    private int ticks, finishes;
    private long lastLeft;

    private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            ticks++;
            lastLeft = millisUntilFinished;
        }

        @Override
        public void onFinish() {
            finishes++;
        }
    };

    @Test
    public void ticksThenFinishesOnce() {
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ticks >= 10);
        // After 10 s about 50000 ms remain. The extra 1000 leaves room for a tick that has not yet
        // fired at the boundary.
        assertTrue(lastLeft <= 51000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, finishes);
    }

    @Test
    public void cancelStopsAndStartBeginsAgain() {
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        timer.cancel();
        int before = ticks;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(before, ticks);
        assertEquals(0, finishes);

        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A value over 58000 shows that counting restarted at 60000 rather than carrying on from
        // the roughly 30000 left at cancel.
        assertTrue(lastLeft > 58000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, finishes);
    }
}
