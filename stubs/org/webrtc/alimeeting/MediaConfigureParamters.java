// Stand-in for the meeting WebRTC engine's global media parameters: the capture size and frame
// rate the engine is set to, here a plain 640x480 at 15 fps until set.
package org.webrtc.alimeeting;

public class MediaConfigureParamters {

    private static int configVideoWidth = 640;
    private static int configVideoHeight = 480;
    private static int configVideoFps = 15;

    public static synchronized void setConfigVideo(int width, int height, int fps) {
        configVideoWidth = width;
        configVideoHeight = height;
        configVideoFps = fps;
    }

    public static synchronized int getConfigVideoWidth() {
        return configVideoWidth;
    }

    public static synchronized int getConfigVideoHeight() {
        return configVideoHeight;
    }

    public static synchronized int getConfigVideoFps() {
        return configVideoFps;
    }
}
