/*
 * Fluent builder around android.os.CountDownTimer. The setters store the duration, tick interval
 * and two listeners, and start builds a fresh CountdownTimerImpl from the current settings and
 * starts it. Calling start again cancels and replaces the previous timer, so each builder runs at
 * most one timer; cancel stops the current one if there is one. The inner timer forwards onTick
 * and onFinish to whichever listeners are set.
 */
package taurus;

import android.os.CountDownTimer;

public class CountdownTimerBuilder {
    private FinishListener finishListener;
    private TickListener tickListener;
    private long intervalMillis;
    /**
     * Defaults to 0, a countdown with no time to run.
     */
    private long durationMillis = 0;
    private CountdownTimerImpl timer;

    public static CountdownTimerBuilder create() {
        return new CountdownTimerBuilder();
    }

    public CountdownTimerBuilder setInterval(long millis) {
        this.intervalMillis = millis;
        return this;
    }

    public CountdownTimerBuilder setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public CountdownTimerBuilder setDuration(long millis) {
        this.durationMillis = millis;
        return this;
    }

    public CountdownTimerBuilder setTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
        return this;
    }

    private void build() {
        // Cancelling before rebuilding keeps the old timer from firing its listeners alongside the
        // new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        long interval = intervalMillis;
        // A zero or negative interval is replaced by the duration plus one second, longer than the
        // whole countdown. For example, duration 3000 with interval 0 gives interval 4000.
        if (interval <= 0) {
            // 未设置间隔时使用比总时长更长的间隔
            interval = durationMillis + 1000L;
        }
        timer = new CountdownTimerImpl(durationMillis, interval);
        timer.setTickListener(this.tickListener);
        timer.setFinishListener(this.finishListener);
    }

    public void start() {
        build();
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public interface FinishListener {
        void onFinish2();
    }

    public interface TickListener {
        void onTick2(long millis);
    }

    static class CountdownTimerImpl extends CountDownTimer {
        private FinishListener finishListener;
        private TickListener tickListener;

        private CountdownTimerImpl(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        void setFinishListener(FinishListener finishListener) {
            this.finishListener = finishListener;
        }

        void setTickListener(TickListener tickListener) {
            this.tickListener = tickListener;
        }

        @Override
        public void onTick(long count) {
            if (this.tickListener != null) {
                this.tickListener.onTick2(count);
            }
        }

        @Override
        public void onFinish() {
            if (this.finishListener != null) {
                this.finishListener.onFinish2();
            }
        }
    }
}
