/*
 * Declares a closeable media source that has a realize/unrealize lifecycle and a configure step
 * taking a width and a MediaFormat. Callbacks report whether configuration succeeded.
 */
package taurus;

import android.media.MediaFormat;

import java.io.Closeable;

public interface ConfigurableMediaSource extends Closeable {
    boolean isConfigured();

    void unrealize();

    void realize();

    /**
     * Redeclared without throws IOException, so callers need not catch a checked exception.
     */
    @Override
    void close();

    void setOnConfigured(BiConsumerCallback<ConfigurableMediaSource,MediaFormat> callback);

    void setOnConfigureFailed(ErrorCallback2<ConfigurableMediaSource,MediaFormat,Throwable> callback);

    void configure(int width, MediaFormat format);

    void setPermissionGranted(boolean permissionGranted);

    MediaFormat getActiveFormat();

    AudioSource getAudioSource();

}
