/*
 * Runs a repeating callback on the main thread. After each callback, tick re-posts itself with the
 * current period until stopTimer removes it.
 */
package com.cydeno.smarteye.VoiceTransfer;

import android.os.Handler;
import android.os.Looper;

// 周期定时器: 每个周期在主线程回调 onTimerUpdate, 直到 stopTimer
public class TimerRefresh {

    public interface IUpdate {
        void onTimerUpdate();
    }

    private final IUpdate listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int period;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onTimerUpdate();
            // The delay counts from the end of the callback, so a slow callback stretches each
            // cycle.
            handler.postDelayed(this, period);
        }
    };

    public TimerRefresh(IUpdate listener) {
        this.listener = listener;
    }

    /** @param periodMs 周期 (毫秒) **/
    public void startTimer(int periodMs) {
        // The old tick is removed first, so repeated starts never leave two chains running. The
        // first callback fires only after one full period.
        stopTimer();
        period = periodMs;
        handler.postDelayed(tick, period);
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }
}
