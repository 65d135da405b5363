package taurus;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one voice clip player. A clip is played under a tag (the message id, or the object
 * that stands for it) from a local path or url; listeners hear its start, pause, resume, stop,
 * error, completion and progress. Playing a new clip stops the current one. State: 0 stopped,
 * 1 playing, 2 paused.
 */
public class BootstrapHolder {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    private static final long PROGRESS_INTERVAL_MS = 100L;

    /** Hears the events of the clip being played; the tag tells which clip. */
    public interface PlayerListener {
        /** The screen the listener belongs to; events skip listeners whose screen is finishing. */
        Activity getActivity();

        void onStart(Object tag);

        void onResume(Object tag);

        void onPause(Object tag);

        void onStop(Object tag);

        void onError(Object tag, int type);

        void onComplete(Object tag);

        void onProgress(Object tag, int progress, int duration);
    }

    private static final BootstrapHolder INSTANCE = new BootstrapHolder();

    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<PlayerListener>();

    private MediaPlayer player;
    private int state = STATE_STOPPED;
    private Object currentTag;
    private String currentUrl;
    /** Where the next clip starts, in ms; used once. */
    private int startProgress;

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (player == null || state != STATE_PLAYING) {
                return;
            }
            int position = player.getCurrentPosition();
            int duration = player.getDuration();
            for (PlayerListener listener : activeListeners()) {
                listener.onProgress(currentTag, position, duration);
            }
            MainExecutor.getHandler().postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public static BootstrapHolder getInstance() {
        return INSTANCE;
    }

    public void addListener(PlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public int getState() {
        return state;
    }

    public Object getCurrentTag() {
        return currentTag;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /** How far the current clip has played, as a fraction of its length (0 to 1); 0 when none is loaded. */
    public float getPlayProgress() {
        if (player == null || state == STATE_STOPPED) {
            return 0f;
        }
        int duration = player.getDuration();
        return duration <= 0 ? 0f : Math.min(1f, player.getCurrentPosition() / (float) duration);
    }

    public void setStartProgress(int startProgress) {
        this.startProgress = startProgress;
    }

    /** The screen went off or a system dialog came up: the clip playing is paused. */
    public void onScreenInterrupted() {
        pause();
    }

    /** Makes the player free for other media: the current clip is stopped. */
    public void prepare() {
        stop();
    }

    /** As prepare. */
    public void refresh() {
        prepare();
    }

    public void play(Object tag, String url) {
        play(tag, url, 0, 0, null, null);
    }

    public void play(Object tag, String url, Map<String, String> biz, Map<String, String> params) {
        play(tag, url, 0, 0, biz, params);
    }

    /**
     * Plays the clip from progress ms (or the start progress set before, when progress is 0).
     * duration is what the caller knows of its length; the player's own length is reported in
     * onProgress. A remote url is requested with params as its headers; biz only describes the
     * caller.
     */
    public void play(final Object tag, String url, int progress, int duration, Map<String, String> biz, Map<String, String> params) {
        stop();
        if (url == null || url.length() == 0) {
            notifyError(tag, MediaPlayer.MEDIA_ERROR_UNKNOWN);
            return;
        }
        final int from = progress > 0 ? progress : startProgress;
        startProgress = 0;
        currentTag = tag;
        currentUrl = url;
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            if (FileNameUtils.isLocalPath(url)) {
                mediaPlayer.setDataSource(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
            } else {
                mediaPlayer.setDataSource(AppContext2.getInstance().getApplication(), Uri.parse(url), params);
            }
        } catch (Exception e) {
            release();
            notifyError(tag, MediaPlayer.MEDIA_ERROR_UNKNOWN);
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                if (from > 0) {
                    mp.seekTo(from);
                }
                mp.start();
                state = STATE_PLAYING;
                for (PlayerListener listener : activeListeners()) {
                    listener.onStart(tag);
                }
                MainExecutor.getHandler().post(progressTicker);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                release();
                for (PlayerListener listener : activeListeners()) {
                    listener.onComplete(tag);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp != player) {
                    return true;
                }
                release();
                notifyError(tag, what);
                return true;
            }
        });
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            release();
            notifyError(tag, MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    public void pause() {
        if (player == null || state != STATE_PLAYING) {
            return;
        }
        player.pause();
        state = STATE_PAUSED;
        MainExecutor.getHandler().removeCallbacks(progressTicker);
        for (PlayerListener listener : activeListeners()) {
            listener.onPause(currentTag);
        }
    }

    public void resume() {
        if (player == null || state != STATE_PAUSED) {
            return;
        }
        player.start();
        state = STATE_PLAYING;
        for (PlayerListener listener : activeListeners()) {
            listener.onResume(currentTag);
        }
        MainExecutor.getHandler().post(progressTicker);
    }

    /** Stops and releases the current clip; listeners hear onStop only if one was playing or paused. */
    public void stop() {
        if (player == null) {
            return;
        }
        boolean wasActive = state != STATE_STOPPED;
        Object tag = currentTag;
        release();
        if (wasActive) {
            for (PlayerListener listener : activeListeners()) {
                listener.onStop(tag);
            }
        }
    }

    private void release() {
        MainExecutor.getHandler().removeCallbacks(progressTicker);
        MediaPlayer mediaPlayer = player;
        player = null;
        state = STATE_STOPPED;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                Logger3.log("BootstrapHolder", "release failed ", e.getMessage());
            }
        }
    }

    private void notifyError(Object tag, int type) {
        for (PlayerListener listener : activeListeners()) {
            listener.onError(tag, type);
        }
    }

    private List<PlayerListener> activeListeners() {
        List<PlayerListener> active = new CopyOnWriteArrayList<PlayerListener>();
        for (PlayerListener listener : listeners) {
            Activity activity = listener.getActivity();
            if (activity == null || !activity.isFinishing()) {
                active.add(listener);
            }
        }
        return active;
    }
}
