/*
 * Requests and abandons transient audio focus on the music stream through AudioManager. Callers
 * subclass FocusListener; each instance lazily creates one platform listener that forwards focus
 * changes to onFocusChange. The same object is handed to both requestFocus and abandonAudioFocus,
 * so the platform can match the release to the earlier request.
 */
package taurus;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper {

    public static abstract class FocusListener {
        /**
         * Created on first use by getListener and kept for the life of this FocusListener.
         */
        private FocusChangeListener listener;

        class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
            private FocusChangeListener() {
            }

            @Override
            public void onAudioFocusChange(int focusChange) {
                FocusListener.this.onFocusChange(focusChange);
            }
        }

        /**
         * Returns the same adapter on every call, so request and abandon pass an identical
         * listener object.
         */
        private FocusChangeListener getListener() {
            if (listener == null) {
                listener = new FocusChangeListener();
            }
            return listener;
        }

        /**
         * 焦点变化，处理变化
         *
         * @param focusChange 参见AudioManager常量
         */
        public abstract void onFocusChange(int focusChange);
    }

    /**
     * Asks for transient focus on the music stream; abandonAudioFocus with the same listener gives
     * it back. Anything thrown, including from a null context, is caught and printed.
     */
    public static void requestFocus(Context context, FocusListener listener) {
        try {
            AudioManager audioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(listener == null ? null : listener.getListener(),
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void abandonAudioFocus2(Context context) {
        abandonAudioFocus(context, null);
    }

    public static void abandonAudioFocus(Context context, FocusListener listener) {
        try {
            // Nothing is released unless ActivityUtils.isSdkAbove(8) reports true; exceptions,
            // including those from a null context, are printed and swallowed.
            if (ActivityUtils.isSdkAbove(8)) {
                AudioManager audioManager =
                        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.abandonAudioFocus(listener == null ? null : listener.getListener());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
