/*
 * Stand-in for the meeting WebRTC engine's EGL wrapper (org.webrtc.alimeeting.EglBase, a fork of
 * WebRTC's EglBase). No GL here: create() gives a base whose context is a plain token that render
 * views share; release() ends it.
 */
package org.webrtc.alimeeting;

public class EglBase {

    /** The EGL context a base hands to the views and encoders that share it. */
    public static class Context {
        private final EglBase owner;

        Context(EglBase owner) {
            this.owner = owner;
        }

        public boolean isReleased() {
            return owner.released;
        }
    }

    private final Context context = new Context(this);
    private volatile boolean released;

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
        released = true;
    }
}
