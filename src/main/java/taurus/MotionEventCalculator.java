/*
 * Turns touch events during a press-and-hold recording into RecordEvents posted through TaurusSdk.
 * Dragging above a cancel line pauses, dragging back below it resumes, and lifting the finger
 * either cancels or stops. The static recording flag decides, through canHandle, whether this
 * handler takes events. The static recordAreaTop, set from outside, positions the cancel line,
 * with any negative value meaning unset.
 */
package taurus;

import android.view.MotionEvent;

public class MotionEventCalculator implements TouchHandler {
    private static boolean recording;
    /**
     * In the same coordinates as event.getY(); reset to -1 after every finger lift.
     */
    private static float recordAreaTop = -1f;

    @Override
    public boolean canHandle() {
        return recording;
    }

    @Override
    public void onTouch(MotionEvent event) {
        // On lift the cancel/stop decision is made even when the top is unset. In that case y plus
        // 20dp must fall below -1, so a lift at any non-negative y stops rather than cancels. The
        // top is then reset, so the next gesture needs a fresh value.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (isInRecordCancelArea(event.getY())) {
                TaurusLogger2.logInfo("MotionEventCalculator", "postMessage EVENT_CANCEL_RECORD");
                TaurusSdk.postEvent(new RecordEvent("ai.voiceToText.cancelRecord"));
            } else {
                TaurusLogger2.logInfo("MotionEventCalculator", "postMessage EVENT_STOP_RECORD");
                TaurusSdk.postEvent(new RecordEvent("ai.voiceToText.stopRecord"));
            }
            setRecordAreaTop(-1f);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moves are ignored until a top is known. Every qualifying move posts an event, so
            // consecutive moves on the same side repeat the same pause or resume event.
            if (recordAreaTop < 0) {
                TaurusLogger2.logInfo("MotionEventCalculator", "recordArea is null, skip calculate.");
                return;
            }
            if (isInRecordCancelArea(event.getY())) {
                TaurusLogger2.logInfo("MotionEventCalculator", "postMessage EVENT_PAUSE_RECORD");
                TaurusSdk.postEvent(new RecordEvent("ai.voiceToText.pauseRecord"));
            } else {
                TaurusLogger2.logInfo("MotionEventCalculator", "postMessage EVENT_RESUME_RECORD");
                TaurusSdk.postEvent(new RecordEvent("ai.voiceToText.resumeRecord"));
            }
        }
    }

    public static void setRecording(boolean isRecording) {
        recording = isRecording;
    }

    public static void setRecordAreaTop(float top) {
        recordAreaTop = top;
    }

    /**
     * The cancel line sits 20dp above the record area top. Example: with a top of 500 and dp2px
     * returning 60, y + 60 < 500 holds only for y below 440.
     */
    private static boolean isInRecordCancelArea(float y) {
        return y + DensityUtil.dp2px(TaurusManager.getApplication(), 20f) < recordAreaTop;
    }

}
