/*
 * Stores the listeners registered through the VideoPlayer2 setters so that subclasses can fire
 * them. Each setter replaces the previous listener, and passing null clears it. The error,
 * prepared, SEI-data and video-size listeners can be read from outside, but because their setters
 * are private they change only through these methods.
 */
package taurus

abstract class CallbackHolder2 : VideoPlayer2 {
    /**
     * The completion and buffering listeners have no getter, so nothing outside this class can
     * read them.
     */
    private var completionCallback: VideoPlayer2.CompletionListener? = null
    private var bufferingCallback: VideoPlayer2.BufferingListener? = null
    var errorCallback: VideoPlayer2.ErrorListener? = null
        private set
    var preparedCallback: VideoPlayer2.PreparedListener? = null
        private set
    var seiDataCallback: VideoPlayer2.SeiDataListener? = null
        private set
    var videoSizeCallback: VideoPlayer2.VideoSizeListener? = null
        private set

    override fun setCompletionListener(listener: VideoPlayer2.CompletionListener?) {
        completionCallback = listener
    }

    override fun setBufferingListener(listener: VideoPlayer2.BufferingListener?) {
        bufferingCallback = listener
    }

    override fun setErrorListener(listener: VideoPlayer2.ErrorListener?) {
        errorCallback = listener
    }

    override fun setPreparedListener(listener: VideoPlayer2.PreparedListener?) {
        preparedCallback = listener
    }

    override fun setVideoSizeListener(listener: VideoPlayer2.VideoSizeListener?) {
        videoSizeCallback = listener
    }

    override fun setSeiDataListener(listener: VideoPlayer2.SeiDataListener?) {
        seiDataCallback = listener
    }
}
