package taurus;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Counts consecutive quick clicks on a view. Each click that follows the one before within
 * {@link #SEQUENCE_INTERVAL_MS} adds one to the count of the sequence, which is told to
 * onClickCountChanged; once no click follows in that time, the sequence ends, onClickSequenceEnd
 * gets its final count, and the next click starts a new sequence at 1.
 */
public abstract class ClickCounter implements View.OnClickListener {

    /** Longest pause between two clicks of one sequence. */
    public static final long SEQUENCE_INTERVAL_MS = 500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int count;

    private final Runnable endSequence = new Runnable() {
        @Override
        public void run() {
            int finalCount = count;
            count = 0;
            onClickSequenceEnd(finalCount);
        }
    };

    @Override
    public void onClick(View view) {
        handler.removeCallbacks(endSequence);
        count++;
        onClickCountChanged(count);
        handler.postDelayed(endSequence, SEQUENCE_INTERVAL_MS);
    }

    /** The sequence has reached count clicks (1 for its first click). */
    public abstract void onClickCountChanged(int count);

    /** The sequence ended after count clicks. */
    public abstract void onClickSequenceEnd(int count);
}
