/*
 * Declares the contracts between a video controller and the view it drives. VideoController sets
 * up a URL, controls playback, answers state queries and takes completion and error listeners.
 * PlayerView renders and receives screen-mode and playback-state changes. The two are linked
 * through setViewer and setPresenter.
 */
package taurus;

import android.view.TextureView;
import android.view.View;

import com.alibaba.android.dingtalkim.video.play.PlayerState;
import com.alibaba.android.dingtalkim.video.play.ScreenMode;

import java.util.Map;

/**
 * detail :视频播放控制器
 */
public class PlayerCallbacks {
    public interface VideoController {
        /**
         * Headers are sent together with the URL when the source is loaded.
         */
        void setUp(String url, Map<String, String> headers);

        void start();

        void pause();

        void resume();

        void seekTo(int pos);

        boolean isIdle();

        boolean isPlaying();

        boolean isPaused();

        /**
         * Buffering is reported separately for playing and for paused, so these can be true while
         * isPlaying and isPaused are false.
         */
        boolean isBufferingPlaying();

        boolean isBufferingPaused();

        boolean isCompleted();

        void stop();

        long getCurrentPosition();

        long getDuration();

        int getBufferPercentage();

        boolean isEnableTopBottomVisible();

        void setEnableTopBottomVisible(boolean enableTopBottomVisible);

        TextureView getTextureView();

        String getPlayingUrl();

        void setLooping(boolean looping);

        void handleConfigurationChanged();

        void destroy();

        void setOnCompleteListener(CompleteListener completeListener);

        void setOnErrorListener(ErrorListener errorListener);

        /**
         * Pairs with PlayerView.setPresenter to connect the two sides.
         */
        void setViewer(PlayerView playerView);
    }

    public interface PlayerView {

        View asView();

        void setEnableTotBottomVisible(boolean enable);

        void setPresenter(VideoController videoController);

        /**
         * Delivers both the screen mode and the playback state in one call, so the view can update
         * its layout and controls together.
         */
        void onPlayerStateChanged(ScreenMode screenMode, PlayerState playState);

        void reset();

        void destroy();

    }

    public interface ErrorListener {
        /**
         * Reports the code and extra values of a playback error.
         */
        void onError(int code, int extra);
    }

    public interface CompleteListener {
        void onComplete();
    }
}
