package taurus;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.impl.image.ImageMagicianImpl;

/**
 * Holds the image pipeline's setup that the application makes at startup: its context, the media
 * URL config and the app's decoder.
 */
public class ImageConfigurator {

    private static volatile Context sContext;
    private static volatile ImageConfig sConfig;

    private ImageConfigurator() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setConfig(ImageConfig config) {
        sConfig = config;
    }

    /** Null until the application sets one. */
    public static ImageConfig getConfig() {
        return sConfig;
    }

    /** Hands the decoder to the image artifact; without one it is not installed. */
    public static void setDecoder(ImageDecoder decoder) {
        Object magician = Doraemon.getArtifact("IMAGE");
        if (magician instanceof ImageMagicianImpl) {
            ((ImageMagicianImpl) magician).setAppImageDecoder(decoder);
        }
    }
}
