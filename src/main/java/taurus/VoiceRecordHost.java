/*
 * Host-side control of voice recording: start, stop, query and remove recordings by voice message
 * id.
 */
package taurus;

import android.app.Activity;

public interface VoiceRecordHost {
    public boolean isRecording();

    public boolean isRecordingId(long voiceMsgId);

    public boolean startRecord(long voiceMsgId, String conversationId, Activity activity);

    public void stopRecord();

    public void removeRecord(long voiceMsgId);
}
