/*
 * Keeps one listener of each Player2 kind and exposes protected fire methods that subclasses call
 * when the engine reports an event. Each fire method skips an unset listener and passes this as
 * the player. The setters are final and replace any previous listener. reset() drops all seven
 * listeners at once.
 */
package taurus;

public abstract class PlayerBase implements Player2
{
    private Player2.PreparedListener        preparedListener;
    private Player2.CompletionListener      completionListener;
    private Player2.BufferingListener       bufferingListener;
    private Player2.SeekCompleteListener    seekCompleteListener;
    private Player2.VideoSizeListener       videoSizeListener;
    private Player2.ErrorListener           errorListener;
    private Player2.InfoListener            infoListener;

    @Override
    public final void setOnPreparedListener(Player2.PreparedListener listener)
    {
        this.preparedListener = listener;
    }

    @Override
    public final void setOnCompletionListener(Player2.CompletionListener listener)
    {
        this.completionListener = listener;
    }

    @Override
    public final void setOnBufferingListener(Player2.BufferingListener listener)
    {
        this.bufferingListener = listener;
    }

    public final void setOnSeekCompleteListener(Player2.SeekCompleteListener listener)
    {
        this.seekCompleteListener = listener;
    }

    @Override
    public final void setOnVideoSizeChangedListener(Player2.VideoSizeListener listener)
    {
        this.videoSizeListener = listener;
    }

    @Override
    public final void setOnErrorListener(Player2.ErrorListener listener)
    {
        this.errorListener = listener;
    }

    @Override
    public final void setOnInfoListener(Player2.InfoListener listener)
    {
        this.infoListener = listener;
    }

    /**
     * After this call every fire method becomes a no-op until listeners are set again.
     * MediaPlayerWrapper.release relies on this to stop callbacks.
     */
    public void reset() {
        preparedListener        = null;
        bufferingListener       = null;
        completionListener      = null;
        seekCompleteListener    = null;
        videoSizeListener       = null;
        errorListener           = null;
        infoListener            = null;
    }

    protected final void firePrepared()
    {
        if (this.preparedListener != null)
        {
            this.preparedListener.onPrepared(this);
        }
    }

    protected final void fireCompletion()
    {
        if (this.completionListener != null)
        {
            this.completionListener.onCompletion(this);
        }
    }

    protected final void fireBufferingUpdate(final int percent)
    {
        if (this.bufferingListener != null)
        {
            this.bufferingListener.onBufferingUpdate(this, percent);
        }
    }

    protected final void fireSeekComplete()
    {
        if (this.seekCompleteListener != null)
        {
            this.seekCompleteListener.onSeekComplete(this);
        }
    }

    protected final void fireVideoSizeChanged(final int width, final int height)
    {
        if (this.videoSizeListener != null)
        {
            this.videoSizeListener.onVideoSizeChanged(this, width, height);
        }
    }

    protected final boolean fireError(int what, int extra)
    {
        // Short-circuits to false when no listener is set, which reports the error as unhandled.
        return this.errorListener != null && this.errorListener.onError(this, what, extra);
    }

    protected final boolean fireInfo(int what, int extra)
    {
        // Same contract as fireError: false when no listener is set, otherwise the listener's own
        // answer.
        return this.infoListener != null && this.infoListener.onInfo(this, what, extra);
    }
}
