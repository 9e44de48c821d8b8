package com.velrerel.utils;

/**
 * Description: <br>
 * 倒计时：沿用系统的 android.os.CountDownTimer（cancel() 后不再回调，可再次 start() 从头计时）<br>
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    /**
     * @param millisInFuture    总时长（毫秒）
     * @param countDownInterval 回调 onTick 的间隔（毫秒）
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
