package taurus;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.doraemon.image.ImageMagician;

/**
 * Builds the renderers of rich (markdown) message content.
 */
public class MarkdownRendererBuilder {
    private Activity activity;
    private ImageMagician imageMagician;
    private ListView listView;
    private MarkdownListeners.MarkdownLinkListener linkListener;
    private MarkdownListeners.MarkdownMediaListener mediaListener;
    private View.OnLongClickListener longClickListener;

    public static MarkdownRendererBuilder builder() {
        return new MarkdownRendererBuilder();
    }

    /**
     * Keeps the page, the image loader, the list the rows sit in and the listeners that rendered
     * messages report their taps to.
     */
    public MarkdownRendererBuilder configure(Activity activity, ImageMagician imageMagician, ListView listView,
                                             MarkdownListeners.MarkdownLinkListener linkListener,
                                             MarkdownListeners.MarkdownMediaListener mediaListener,
                                             View.OnLongClickListener longClickListener) {
        this.activity = activity;
        this.imageMagician = imageMagician;
        this.listView = listView;
        this.linkListener = linkListener;
        this.mediaListener = mediaListener;
        this.longClickListener = longClickListener;
        return this;
    }
}
