// Stand-in for the taopai media SDK's muxer (outside codec): holds its output target (a path or an IOContext) and its output format.
package com.taobao.taopai.media;

import com.taobao.taopai.media.ff.IOContext;
import com.taobao.taopai.tracking.Tracker;

public class MediaMuxer {
    private final String path;
    private final IOContext io;
    private final String label;
    private final Tracker tracker;
    private final int format;

    public MediaMuxer(String path, Tracker tracker, int format) {
        this.path = path;
        this.io = null;
        this.label = null;
        this.tracker = tracker;
        this.format = format;
    }

    public MediaMuxer(IOContext io, String formatName, String options, String label, Tracker tracker, int format) {
        this.path = null;
        this.io = io;
        this.label = label;
        this.tracker = tracker;
        this.format = format;
    }
}
