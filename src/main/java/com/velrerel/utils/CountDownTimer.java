package com.velrerel.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Description: <br>
 * 倒计时：cancel() 后不再回调，可再次 start() 从头计时<br>
 */
public abstract class CountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            synchronized (CountDownTimer.this) {
                if (mCancelled) {
                    return;
                }
                long left = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (left <= 0) {
                    mCancelled = true;
                    onFinish();
                } else {
                    onTick(left);
                    if (!mCancelled) {
                        mHandler.postDelayed(this, Math.min(left, mCountdownInterval));
                    }
                }
            }
        }
    };

    /**
     * @param millisInFuture    总时长（毫秒）
     * @param countDownInterval 回调 onTick 的间隔（毫秒）
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }

    public synchronized final CountDownTimer start() {
        mHandler.removeCallbacks(mTick);
        mCancelled = false;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
