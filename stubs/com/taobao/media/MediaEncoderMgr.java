// Stand-in for the native MP4 re-encoder (outside codec, not served): a task copies each input
// file to its output path unchanged on a background thread, then notifies MediaEncoder's listener.
// scale and quality are recorded but not applied.
package com.taobao.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class MediaEncoderMgr {

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Task> TASKS = new ConcurrentHashMap<>();

    private static final class Task {
        final String[] inputs;
        final String[] outputs;
        final double scale;
        final int quality;
        volatile boolean cancelled;
        volatile int result = -1;

        Task(String[] inputs, String[] outputs, double scale, int quality) {
            this.inputs = inputs;
            this.outputs = outputs;
            this.scale = scale;
            this.quality = quality;
        }
    }

    /** A new task for the files; 0 when the path lists are missing or of different lengths. */
    public static long reEncodeMp4Files_createHandle(String[] inputs, String[] outputs, double scale, int quality) {
        if (inputs == null || outputs == null || inputs.length != outputs.length) {
            return 0;
        }
        long handle = NEXT_HANDLE.getAndIncrement();
        TASKS.put(handle, new Task(inputs.clone(), outputs.clone(), scale, quality));
        return handle;
    }

    /** Runs the task on a background thread; its end is announced through MediaEncoder. */
    public static void reEncodeMp4Files_start(long handle) {
        final Task task = TASKS.get(handle);
        if (task == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                for (int i = 0; i < task.inputs.length && !task.cancelled; i++) {
                    try {
                        copy(new File(task.inputs[i]), new File(task.outputs[i]));
                    } catch (IOException e) {
                        result = -1;
                        break;
                    }
                }
                task.result = task.cancelled ? -2 : result;
                MediaEncoder.notifyReEncodeFinish();
            }
        }, "MediaEncoderMgr").start();
    }

    /** Ends the task and returns its result: 0 on success, negative when it failed or was cancelled. */
    public static int reEncodeMp4Files_finish(long handle) {
        Task task = TASKS.remove(handle);
        return task == null ? -1 : task.result;
    }

    public static void reEncodeMp4Files_cancel(long handle) {
        Task task = TASKS.get(handle);
        if (task != null) {
            task.cancelled = true;
        }
    }

    private static void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
