/*
 * Sends the current position for the active session, limited to one attempt per five seconds and
 * at most one request in flight. LocationShareManager calls upload on each location update and
 * reset when sharing stops.
 */
package taurus;

/**
 * 位置上报器<br/>
 *
 */
public class LocationReporter {
    /**
     * True from the start of a request until its success or exception callback, blocking
     * overlapping uploads.
     */
    private boolean uploading;

    private long lastUploadTime;

    /**
     * 上传位置信息
     *
     * @param session 位置会话数据
     * @param location    当前位置信息
     */
    public void upload(LocationSession session, LocationInfo location) {
        if (session == null || location == null) {
            return;
        }

        long currentTime = ActivityUtils.currentTime();
        // 距上次上传不足 5 秒则不再上传
        if (currentTime - lastUploadTime < 5000L) {
            return;
        }
        // The timestamp advances before the in-flight check, so a call dropped because a request
        // is still running also restarts the five-second window.
        lastUploadTime = currentTime;

        // 如果正在上传，则放弃
        if (uploading) {
            Logger3.log("LocationReporter", "uploadCurrentLocation ongoing.");
            return;
        }
        uploading = true;

        JoinSessionRequest userObject = new JoinSessionRequest(
                session.sessionId, session.cid, location);
        RealtimeLocationService.uploadLocation(userObject, new DataCallback2<Void>() {
            @Override
            public void onProgress(Void data, int progress) {

            }

            @Override
            public void onDataReceived(Void data) {
                onUploadSuccess(data);
            }

            public void onUploadSuccess(Void data) {
                Logger3.log("LocationReporter", "uploadCurrentLocation success.");
                uploading = false;
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("LocationReporter", new String[]{
                        "uploadCurrentLocation onException code=", code, ", reason=",
                        reason});
                uploading = false;
            }
        });
    }

    /**
     * Clears both guards so that the next session's first upload goes out at once.
     */
    public void reset() {
        uploading = false;
        lastUploadTime = 0;
    }
}
