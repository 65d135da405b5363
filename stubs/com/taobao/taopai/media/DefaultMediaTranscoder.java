// Stand-in for the taopai transcoder (outside codec): no re-encoding; start() copies the input file to the output on a
// worker thread, reporting progress and completion (or a MediaPipelineException) on the given handler.
package com.taobao.taopai.media;

import android.content.res.AssetManager;
import android.os.Handler;

import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.opengl.GraphicsDeviceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import taurus.ProgressListener;

public class DefaultMediaTranscoder {
    public interface Callback {
        void onComplete(DefaultMediaTranscoder t);

        void onError(DefaultMediaTranscoder t, MediaPipelineException e);
    }

    private final Handler handler;
    private final DefaultEncoderFactory encoderFactory;
    private File inputPath;
    private File outputPath;
    private int width;
    private int height;
    private long startUs;
    private long endUs;
    private Callback callback;
    private ProgressListener<DefaultMediaTranscoder> progressListener;
    private volatile boolean cancelled;
    private volatile boolean closed;

    public DefaultMediaTranscoder(GraphicsDeviceFactory.Device device, AssetManager assets, Handler handler,
                                  DefaultEncoderFactory encoderFactory, int type, int flags) {
        this.handler = handler;
        this.encoderFactory = encoderFactory;
    }

    public void setInputPath(File file) {
        this.inputPath = file;
    }

    public void setOutputPath(File file) {
        this.outputPath = file;
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setTimeRange(long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setProgressCallback(ProgressListener<DefaultMediaTranscoder> listener) {
        this.progressListener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy();
                    if (!cancelled) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onComplete(DefaultMediaTranscoder.this);
                                }
                            }
                        });
                    }
                } catch (final IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                MediaPipelineException ex = new MediaPipelineException(e);
                                ex.nodeName = "copy";
                                callback.onError(DefaultMediaTranscoder.this, ex);
                            }
                        }
                    });
                }
            }
        }, "DefaultMediaTranscoder").start();
    }

    private void copy() throws IOException {
        if (inputPath == null || outputPath == null) {
            throw new IOException("input or output path not set");
        }
        File dir = outputPath.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        final long total = Math.max(1L, inputPath.length());
        long done = 0;
        InputStream in = new FileInputStream(inputPath);
        try {
            OutputStream out = new FileOutputStream(outputPath);
            try {
                byte[] buf = new byte[64 * 1024];
                int n;
                while (!cancelled && !closed && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    final int complete = (int) done;
                    final float frac = (float) done / total;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressListener != null) {
                                progressListener.onProgress(DefaultMediaTranscoder.this, complete, frac);
                            }
                        }
                    });
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void close() {
        closed = true;
    }
}
