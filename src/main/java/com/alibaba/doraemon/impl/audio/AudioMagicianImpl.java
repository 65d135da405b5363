/*
 * Runs one recording at a time. record sets up and starts an AudioRecord under the object's lock,
 * publishes it in mRecorder and starts a thread running recordLoop. That thread reads buffers
 * until stopRecord clears mRecording or another recording replaces mRecorder. It then releases the
 * recorder and writes the final WAVE header. Pause and resume only flip a flag the loop checks on
 * each buffer. Every listener call is posted to the main looper's handler, so callbacks arrive on
 * the main thread in the order they were posted.
 */
package com.alibaba.doraemon.impl.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.doraemon.audio.AudioMagicianEx;
import com.alibaba.doraemon.audio.OnRecordChangedListener;
import com.alibaba.doraemon.audio.OnRecordListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import taurus.SampleConverter;

/**
 * The audio artifact: records the microphone as 16 kHz mono 16-bit PCM into a WAVE file of the
 * app's cache (the header, which players need, gets the data's length when the recording ends),
 * reporting the start, one amplitude sample (0-100) per read buffer, pauses and the end to the
 * listener on the main thread.
 */
public class AudioMagicianImpl implements AudioMagicianEx {

    /**
     * Used for the AudioRecord, the WAVE header and the duration arithmetic alike, so all three
     * stay consistent.
     */
    private static final int SAMPLE_RATE = 16000;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final SampleConverter mDefaultConverter = new SampleConverter();

    /**
     * Set by the caller to turn a PCM buffer into one amplitude value. When it is null, the loop
     * uses mDefaultConverter.
     */
    private volatile SampleConverter mConverter;
    /**
     * When true, the loop flushes the file after every buffer, so the file on disk grows while the
     * recording runs instead of only when the buffered stream fills.
     */
    private volatile boolean mForceFlush;
    /**
     * Only stored here and read back through getPlayStreamType. Nothing in this class plays audio
     * with it.
     */
    private volatile int mPlayStreamType = AudioManager.STREAM_MUSIC;

    /**
     * Set by record, cleared by stopRecord or by the loop's end. The loop tests it before each
     * read, so a stop takes effect after the read in progress returns.
     */
    private volatile boolean mRecording;
    private volatile boolean mPaused;
    /**
     * Identifies the current recording. Each loop compares it with its own recorder, so a thread
     * that outlives a stop cannot clear the state or duration of a recording started after it.
     */
    private volatile AudioRecord mRecorder;
    private volatile OnRecordListener mListener;
    /** Recorded time of the current or last recording, in ms, pauses left out. */
    private volatile long mDurationMs;

    /**
     * Holds the application context when there is one, so the artifact does not keep an activity
     * alive.
     */
    public AudioMagicianImpl(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public synchronized String record(final OnRecordListener listener) {
        // A second record while one runs is refused with code -1 rather than replacing the running
        // recording.
        if (mRecording) {
            notifyError(listener, -1, "a recording is running");
            return null;
        }
        File dir = new File(mContext.getCacheDir(), "audio");
        if (!dir.exists() && !dir.mkdirs()) {
            notifyError(listener, -2, "no audio directory");
            return null;
        }
        final File file = new File(dir, System.currentTimeMillis() + ".wav");
        // At least 640 bytes, which is 320 samples or 20 ms at 16 kHz, so each amplitude sample
        // covers at least that much audio.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 640);
        final AudioRecord recorder;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A recorder that did not initialize is released at once and reported as -3, and no
            // state is changed.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                recorder.release();
                notifyError(listener, -3, "recorder not initialized");
                return null;
            }
            recorder.startRecording();
        } catch (Exception e) {
            notifyError(listener, -3, String.valueOf(e.getMessage()));
            return null;
        }
        // State is published only after startRecording succeeded, so a failed attempt leaves the
        // object idle.
        mRecorder = recorder;
        mListener = listener;
        mRecording = true;
        mPaused = false;
        mDurationMs = 0L;
        final String path = file.getAbsolutePath();
        // Posted before the loop thread starts, and the handler runs posts in order, so
        // onRecordStart reaches the listener before any sample result.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordStart(path);
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Half the byte buffer size, because the loop reads 16-bit samples, two bytes
                // each.
                recordLoop(recorder, file, bufferSize / 2, listener);
            }
        }, "AudioMagician").start();
        // The path comes back at once. The file's header holds a zero length until
        // onRecordCompleted is posted.
        return path;
    }

    /**
     * Runs on its own thread and owns the recorder and the file until it ends. Only it releases
     * the recorder.
     */
    private void recordLoop(AudioRecord recorder, File file, int samples, final OnRecordListener listener) {
        final List<Integer> amplitudes = new ArrayList<Integer>();
        short[] pcm = new short[samples];
        byte[] bytes = new byte[samples * 2];
        int errorCode = 0;
        String errorMsg = null;
        OutputStream out = null;
        long dataBytes = 0L;
        long durationMs = 0L;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            // Writes a placeholder header with zero data length. On success it is overwritten once
            // the data's length is known.
            out.write(waveHeader(0L));
            while (mRecording && mRecorder == recorder) {
                int read = recorder.read(pcm, 0, pcm.length);
                // A negative result is AudioRecord's error code and is passed to the listener as
                // is.
                if (read < 0) {
                    errorCode = read;
                    errorMsg = "read failed";
                    break;
                }
                // While paused, buffers are still read but dropped, so neither the file nor the
                // duration grows.
                if (mPaused || read == 0) {
                    continue;
                }
                // Little-endian order, as WAVE needs: the sample 0x1234 becomes the bytes 0x34
                // then 0x12.
                for (int i = 0; i < read; i++) {
                    bytes[2 * i] = (byte) (pcm[i] & 0xff);
                    bytes[2 * i + 1] = (byte) ((pcm[i] >> 8) & 0xff);
                }
                out.write(bytes, 0, read * 2);
                dataBytes += read * 2;
                if (mForceFlush) {
                    out.flush();
                }
                // Integer division per buffer: 320 samples add 20 ms, but a 100-sample read adds 6
                // ms (6.25 truncated).
                durationMs += read * 1000L / SAMPLE_RATE;
                // Only the current recording updates the shared duration, so an outgoing thread
                // doesn't overwrite a newer one.
                if (mRecorder == recorder) {
                    mDurationMs = durationMs;
                }
                SampleConverter converter = mConverter != null ? mConverter : mDefaultConverter;
                amplitudes.add(converter.toAmplitude(pcm, read));
                final long duration = durationMs;
                // Each post gets its own copy, because this thread keeps appending to amplitudes
                // while the main thread reads the list.
                final List<Integer> snapshot = new ArrayList<Integer>(amplitudes);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.notifySampleResult(duration, snapshot);
                        }
                    }
                });
            }
        } catch (IOException e) {
            errorCode = -4;
            errorMsg = String.valueOf(e.getMessage());
        } finally {
            // Runs on every exit path, whether stopped, failed read or I/O error, so the file is
            // closed and the recorder released.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
            try {
                recorder.stop();
            } catch (Exception ignore) {
            }
            recorder.release();
            // Locks the same object as record, so checking and clearing cannot interleave with a
            // new recording being published.
            synchronized (this) {
                if (mRecorder == recorder) {
                    mRecording = false;
                    mRecorder = null;
                }
            }
        }
        // The real header is written only when recording succeeded. RandomAccessFile starts at
        // offset 0, so it overwrites just the first 44 bytes.
        if (errorMsg == null) {
            try (RandomAccessFile wave = new RandomAccessFile(file, "rw")) {
                wave.write(waveHeader(dataBytes));
            } catch (IOException e) {
                errorCode = -4;
                errorMsg = String.valueOf(e.getMessage());
            }
        }
        if (errorMsg != null) {
            notifyError(listener, errorCode, errorMsg);
            return;
        }
        // The loop has finished with amplitudes, so the completion callback gets the list itself
        // without a copy.
        final long duration = durationMs;
        final String path = file.getAbsolutePath();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordCompleted(path, amplitudes, duration);
                }
            }
        });
    }

    /** The 44-byte header of a WAVE file of dataBytes of this recorder's PCM. */
    private static byte[] waveHeader(long dataBytes) {
        // Standard PCM layout: RIFF size is 36 plus the data length, then a 16-byte fmt chunk
        // (format 1, one channel, 16000 Hz, 32000 bytes per second, block align 2, 16 bits), then
        // the data length. One second gives data 32000 and RIFF 32036.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt((int) (36 + dataBytes))
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt((int) dataBytes);
        return header.array();
    }

    @Override
    public void pauseRecord() {
        // Pausing twice or while idle does nothing. The duration reported is the audio recorded so
        // far, without earlier pauses.
        if (!mRecording || mPaused) {
            return;
        }
        mPaused = true;
        final OnRecordListener listener = mListener;
        final long duration = mDurationMs;
        post(new Runnable() {
            @Override
            public void run() {
                // Only listeners that also implement OnRecordChangedListener hear about pauses and
                // resumes.
                if (listener instanceof OnRecordChangedListener) {
                    ((OnRecordChangedListener) listener).onRecordPause(duration);
                }
            }
        });
    }

    @Override
    public void resumeRecord() {
        if (!mRecording || !mPaused) {
            return;
        }
        mPaused = false;
        final OnRecordListener listener = mListener;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof OnRecordChangedListener) {
                    ((OnRecordChangedListener) listener).onRecordResume();
                }
            }
        });
    }

    /** The recording thread finishes the file and reports the end. */
    @Override
    public void stopRecord() {
        // Does not wait: the loop notices on its next check, finishes the file and posts
        // completion or error.
        mRecording = false;
    }

    @Override
    public void setForceFlush(boolean forceFlush) {
        mForceFlush = forceFlush;
    }

    /** This artifact plays nothing itself, so there is no playback of the path to stop. */
    @Override
    public void stop(String path) {
    }

    @Override
    public int getDuration() {
        // Truncated to whole seconds, so 2999 ms gives 2.
        return (int) (mDurationMs / 1000L);
    }

    @Override
    public int getAudioSessionId() {
        AudioRecord recorder = mRecorder;
        // 0 when no recording is running.
        return recorder != null ? recorder.getAudioSessionId() : 0;
    }

    @Override
    public boolean hasAudioCache(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // An empty file, for example one whose recording failed before any data, does not count as
        // cached.
        return file.isFile() && file.length() > 0;
    }

    @Override
    public void setSampleConverter(SampleConverter converter) {
        mConverter = converter;
    }

    @Override
    public void setPlayStreamType(int streamType) {
        mPlayStreamType = streamType;
    }

    /** The stream type playback is asked to use. */
    public int getPlayStreamType() {
        return mPlayStreamType;
    }

    /**
     * Codes used here are -1 (busy), -2 (no directory), -3 (recorder setup), -4 (file I/O) or the
     * recorder's own negative read code.
     */
    private void notifyError(final OnRecordListener listener, final int code, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordErrorListener(code, msg);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
