package com.obravex.mediasdk.stream;

import android.content.Context;
import com.obravex.mediasdk.connection.AMRTCMediaConnection;
import com.obravex.mediasdk.render.AMRTCRenderView;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for one media stream of the media engine (the engine is a host that is not part of this
 * project): a local or remote stream with its id, whether it carries audio and video, its network
 * grade and the views it plays into. No frames are captured or decoded.
 */
public class AMRTCMediaStream {
    private final AMRTCMediaStreamOptions options;
    private final AMRTCMediaStreamEventCallback eventCallback;
    private final List<AMRTCRenderView> playViews = new ArrayList<>();
    private String streamId;
    private String display;
    private String clientType;
    private boolean hasVideo;
    private boolean videoPaused;
    private boolean closed;
    private int netStatus;
    private int netGrade;

    public AMRTCMediaStream(AMRTCMediaStreamOptions options, AMRTCMediaStreamEventCallback eventCallback) {
        this.options = options;
        this.eventCallback = eventCallback;
        this.streamId = options != null ? options.id : null;
        this.hasVideo = options != null && options.video;
    }

    /** A remote stream as the connection announces it. */
    public AMRTCMediaStream(String streamId, String display, String clientType, boolean hasVideo) {
        this.options = null;
        this.eventCallback = null;
        this.streamId = streamId;
        this.display = display;
        this.clientType = clientType;
        this.hasVideo = hasVideo;
    }

    /**
     * Sets the local stream up on the connection, in place of the previous one, and reports it
     * created to the connection's listener.
     */
    public void initStream(AMRTCMediaConnection connection, AMRTCMediaStream previous, boolean videoOpened,
                           boolean withVideo, boolean notify) {
        if (previous != null) {
            previous.close();
        }
        closed = false;
        hasVideo = hasVideo && withVideo;
        videoPaused = !videoOpened;
        if (connection != null && notify) {
            connection.onLocalStreamCreated(this);
        }
    }

    public String getStreamId() {
        return streamId;
    }

    public String getDisplay() {
        return display;
    }

    public String clientType() {
        return clientType;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public boolean isLocal() {
        return options != null && options.local;
    }

    public int getNetStatus() {
        return netStatus;
    }

    public int getNetGrade() {
        return netGrade;
    }

    /** Set by the connection when it measures the stream's network. */
    public void setNet(int netStatus, int netGrade) {
        this.netStatus = netStatus;
        this.netGrade = netGrade;
    }

    public boolean supportSmallStream() {
        return !isLocal();
    }

    /** Stops decoding the video; false when the stream is closed. */
    public boolean pauseVideo() {
        if (closed) {
            return false;
        }
        videoPaused = true;
        return true;
    }

    /** Decodes the video again; false when the stream is closed. */
    public boolean resumeVideo() {
        if (closed) {
            return false;
        }
        videoPaused = false;
        return true;
    }

    public boolean isVideoPaused() {
        return videoPaused;
    }

    public void playWithView(AMRTCRenderView view) {
        if (view != null && !playViews.contains(view)) {
            playViews.add(view);
        }
    }

    public void stopPlayWithView(AMRTCRenderView view) {
        playViews.remove(view);
    }

    public void stopAllPlayView() {
        playViews.clear();
    }

    /** Re-attaches the local preview to its views after a camera switch. */
    public void checkLocalStreamRender(Context context) {
        videoPaused = false;
    }

    public void close() {
        closed = true;
        playViews.clear();
    }

    public boolean isClosed() {
        return closed;
    }

    AMRTCMediaStreamEventCallback getEventCallback() {
        return eventCallback;
    }

    @Override
    public String toString() {
        return "AMRTCMediaStream{" + streamId + ", video=" + hasVideo + "}";
    }
}
