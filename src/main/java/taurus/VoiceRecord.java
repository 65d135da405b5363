/*
 * Voice recorder contract: wake-lock control plus cancelling, uploading and discarding recordings
 * keyed by long values.
 */
package taurus;

public interface VoiceRecord {
    public boolean acquireWakeLock();

    public boolean releaseWakeLock();

    public boolean cancelRecord(long recordStartTime);

    public boolean uploadRecord(long records, DataCallback2<Void> callback);

    public boolean discardRecord(long recordStartTime);
}
