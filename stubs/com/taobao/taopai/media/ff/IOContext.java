// Stand-in for the taopai media SDK's native IO context (outside codec): wraps a file descriptor that a muxer writes to.
package com.taobao.taopai.media.ff;

import android.os.ParcelFileDescriptor;

import com.taobao.taopai.tracking.Tracker;

public class IOContext {
    public final ParcelFileDescriptor descriptor;
    public final boolean write;
    public final Tracker tracker;
    public final int format;

    public IOContext(ParcelFileDescriptor descriptor, boolean write, Tracker tracker, int format) {
        this.descriptor = descriptor;
        this.write = write;
        this.tracker = tracker;
        this.format = format;
    }
}
