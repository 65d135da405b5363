package taurus;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.image.ImageMagician;

/**
 * Loads a cached chat picture (a file's thumbnail) into a view with the given load options.
 */
public class ImageDisplayHelper {

    public static class LoadOptions {
        /** Fade the picture in once loaded. */
        boolean primaryFlag = true;
        /** Skip the memory cache (load from disk or network). */
        boolean secondaryFlag;
        /** The image type the loader decodes for. */
        int level;

        public static LoadOptions create() {
            return new LoadOptions();
        }

        public LoadOptions setPrimaryFlag(boolean flag) {
            this.primaryFlag = flag;
            return this;
        }

        public LoadOptions setSecondaryFlag(boolean flag) {
            this.secondaryFlag = flag;
            return this;
        }

        public LoadOptions setLevel(int level) {
            this.level = level;
            return this;
        }
    }

    /**
     * imageId names the picture (the message's local id) in the trace; listView, when given, lets
     * the loader hold the load while the list flings.
     */
    public static void loadImage(Activity activity, ImageView imageView, String imageId, String url, ImageMagician magician,
                                 AbsListView listView, LoadOptions options) {
        if (imageView == null || magician == null || !ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        LoadOptions opts = options == null ? LoadOptions.create() : options;
        TraceUtil.recordTrace("im", "ImageDisplayHelper", StringUtils3.concat("load image=", imageId, " url=", url));
        magician.setImageDrawable(imageView, url, listView, opts.level, opts.primaryFlag, opts.secondaryFlag, null, null);
    }
}
