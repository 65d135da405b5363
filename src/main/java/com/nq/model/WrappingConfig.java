package com.nq.model;

/**
 * The wrapping switches of the sandbox policy. bluetooth, camera, microphone and screenShot are
 * "1" or empty when allowed; past is the copy/paste mode (2 allows it); openIn the share mode.
 */
public class WrappingConfig {
    public String bluetooth;
    public String camera;
    public String microphone;
    public int past;
    public String screenShot;
    public String openIn;

    @Override
    public String toString() {
        return "WrappingConfig{bluetooth=" + bluetooth + ", camera=" + camera + ", microphone=" + microphone
                + ", past=" + past + ", screenShot=" + screenShot + ", openIn=" + openIn + "}";
    }
}
