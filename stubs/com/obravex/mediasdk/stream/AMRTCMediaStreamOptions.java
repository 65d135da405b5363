package com.obravex.mediasdk.stream;

/** Stand-in for the media engine's options of a local stream. */
public class AMRTCMediaStreamOptions {
    public final boolean audio;
    public final boolean video;
    public final String id;
    public final int vHeight;
    public final int vWidth;
    public final int vFps;
    public final boolean local;

    private AMRTCMediaStreamOptions(Builder b) {
        audio = b.audio;
        video = b.video;
        id = b.id;
        vHeight = b.vHeight;
        vWidth = b.vWidth;
        vFps = b.vFps;
        local = b.local;
    }

    public static class Builder {
        private boolean audio;
        private boolean video;
        private String id;
        private int vHeight;
        private int vWidth;
        private int vFps;
        private boolean local;

        public Builder audio(boolean audio) { this.audio = audio; return this; }

        public Builder video(boolean video) { this.video = video; return this; }

        public Builder id(String id) { this.id = id; return this; }

        public Builder vHeight(int vHeight) { this.vHeight = vHeight; return this; }

        public Builder vWidth(int vWidth) { this.vWidth = vWidth; return this; }

        public Builder vFps(int vFps) { this.vFps = vFps; return this; }

        public Builder local(boolean local) { this.local = local; return this; }

        public AMRTCMediaStreamOptions build() { return new AMRTCMediaStreamOptions(this); }
    }
}
