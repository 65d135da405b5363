/*
 * Wraps a SimpleExoPlayer behind the CallbackHolder2 player interface and forwards its ready,
 * error and video-size events to the holder's optional listeners. setDataSource turns a Uri or
 * path into a MediaSource, choosing DASH, SmoothStreaming, HLS or progressive loading from the
 * type getMediaType infers. The source is only stored there; prepareAsync later hands it to the
 * player, so setDataSource must run first or prepareAsync does nothing. Surface, display,
 * playing-state, reset and release calls go straight to the wrapped player.
 */
package com.alibaba.taurus.videoplayer.exo

import android.net.Uri
import android.text.TextUtils
import android.view.Surface
import android.view.SurfaceHolder
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import taurus.CallbackHolder2
import taurus.DataSource
import taurus.DataSource5
import taurus.DefaultDataSourceFactory
import taurus.MediaSource
import taurus.PlayerError
import taurus.PlayerLog
import taurus.ProgressiveMediaSource
import taurus.RtmpDataSourceFactory
import taurus.SeiExtractorFactory
import taurus.TaurusManager
import taurus.TsExtractorFactory
import taurus.Util
import taurus.VideoListener

class ExoPlayer : CallbackHolder2() {
    /**
     * Built once in init with the application context from TaurusManager and used for the whole
     * life of this wrapper.
     */
    private val player: SimpleExoPlayer
    /**
     * Stays null until setDataSource builds a source. A failed or empty later call leaves the
     * previous value in place.
     */
    private var mediaSource: MediaSource? = null
    /**
     * Assigned only when an FLV source is built.
     */
    private var extractorsFactory: SeiExtractorFactory? = null
    /**
     * Last size reported by onVideoSizeChanged; both stay 0 until the first report.
     */
    private var videoWidth = 0
    private var videoHeight = 0

    init {
        player = SimpleExoPlayer.Builder(TaurusManager.getApplication()).build()
        player.a(object: Player.EventListener{
            // Only a change into STATE_READY reaches a listener, and it does so on each such
            // change, so onPrepared can fire again, for example after the player has buffered and
            // become ready once more.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                PlayerLog.logDebug(TAG, "playbackState = $playbackState")
                when(playbackState){
                    Player.STATE_BUFFERING ->{

                    }
                    Player.STATE_IDLE ->{

                    }
                    Player.STATE_READY ->{
                        onPreparedListener?.onPrepared()
                    }
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                PlayerLog.logError(TAG, "onPlayerError", error)
                // The ExoPlaybackException's type and message are copied into a PlayerError;
                // nothing is reported if no error listener is set.
                onErrorListener?.onError(PlayerError(error.type, error.message))
            }
        })

        player.a(object : VideoListener {

            override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
                videoWidth = width
                videoHeight = height
                onVideoSizeChangedListener?.onVideoSizeChanged(width, height)
            }
        })
        player.b(true)
    }

    /**
     * A non-null uri wins over path. If both are missing or the path is empty, no source is built
     * and mediaSource keeps its old value.
     */
    override fun setDataSource(dataSource: DataSource5) {
        // A new factory with this wrapper's user agent is made on each call.
        val dataSourceFactory = DefaultDataSourceFactory(TaurusManager.getApplication(), USER_AGENT)
        val ds = dataSource
        val uri = ds.uri
        val path = ds.path

        if (uri != null) {
            mediaSource = createMediaSource(uri, dataSourceFactory)
        } else if (!TextUtils.isEmpty(path)) {
            // Only the path branch is guarded: a parse or build failure is logged and mediaSource
            // is left as it was. Exceptions from the uri branch propagate to the caller.
            try {
                mediaSource = createMediaSource(Uri.parse(path), dataSourceFactory)
            } catch (e: Exception) {
                PlayerLog.logError(TAG, "setDataSource failed", e)
            }

        }
    }

    private fun createMediaSource(uri: Uri, factory: DataSource.Factory): MediaSource {
        val type = getMediaType(uri)
        val msb: MediaSource
        if (type == C.TYPE_DASH) {
            msb = DashMediaSource.Factory(factory).createMediaSource(uri)
        } else if (type == C.TYPE_SS) {
            msb = SsMediaSource.Factory(factory).createMediaSource(uri)
        } else if (type == C.TYPE_HLS) {
            val f = HlsMediaSource.Factory(factory)
            // The HLS factory is given a TsExtractorFactory bound to seiListener before the source
            // is created.
            f.a(TsExtractorFactory(seiListener))
            msb = f.createMediaSource(uri)
        } else {
            if (type == C.TYPE_OTHER) {
                msb = ProgressiveMediaSource.Factory(factory).createMediaSource(uri)
            } else if (type == RTMP) {
                // RTMP ignores the passed factory and reads through its own RtmpDataSourceFactory.
                msb = ProgressiveMediaSource.Factory(RtmpDataSourceFactory()).createMediaSource(uri)
            } else if (type == FLV) {
                // The SEI extractor factory is kept in a field and also passed in as the
                // extractors factory.
                extractorsFactory = SeiExtractorFactory(seiListener)
                msb = ProgressiveMediaSource.Factory(factory, extractorsFactory).createMediaSource(uri)
            } else {
                // Any type not matched above loads progressively, just like TYPE_OTHER.
                msb = ProgressiveMediaSource.Factory(factory).createMediaSource(uri)
            }
        }
        return msb
    }

    // Extra media types for rtmp streams and flv files
    private val RTMP = 4
    private val FLV = 14

    fun getMediaType(uri: Uri): Int {
        // A Uri without a path returns TYPE_OTHER here, before the rtmp check, so such a Uri never
        // gets the RTMP type.
        val path = uri.path ?: return C.TYPE_OTHER
        val lastPathSegment = Util.toLowerInvariant(path)
        val type: Int
        // The rtmp test looks at the whole lowercased Uri string, while the flv test looks only at
        // the path, so ".flv" in a query string does not count.
        if (Util.toLowerInvariant(uri.toString()).startsWith("rtmp:")) {
            type = RTMP
        } else {
            val suffix = lastPathSegment.toLowerCase()
            if (suffix.endsWith(".flv")) {
                type = FLV
            } else {
                type = Util.inferContentType(uri)
            }
        }
        return type
    }

    override fun setSurface(surface: Surface?) {
        when (surface) {
            // A null surface takes the player's e call instead of being passed to a.
            null -> player.e()
            else -> player.a(surface)
        }
    }

    override fun setDisplay(holder: SurfaceHolder) {
        player.a(holder)
    }

    override fun isPlaying(): Boolean {
        return player.a()
    }

    override fun start() {

    }

    override fun pause() {

    }

    /**
     * Does nothing when no source has been built yet.
     */
    override fun prepareAsync() {
        mediaSource?.let {
            player.a(it)
        }
    }

    override fun stop() {

    }

    override fun reset() {
        player.b()
    }

    override fun release() {
        player.p()
    }

    companion object {
        private const val TAG = "ExoPlayer"
        private const val USER_AGENT = "taurus-videoplayer-exo"
    }
}
