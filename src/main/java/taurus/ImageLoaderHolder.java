/*
 * Eager singleton that holds the single ImageDownloader installed with setLoader; getLoader
 * returns null until one is set.
 */
package taurus;

public class ImageLoaderHolder {

    private static ImageLoaderHolder INSTANCE = new ImageLoaderHolder();
    private ImageDownloader loader;

    private ImageLoaderHolder() {
    }

    public static ImageLoaderHolder getInstance() {
        return INSTANCE;
    }

    public ImageDownloader getLoader() {
        return loader;
    }

    public void setLoader(ImageDownloader loader) {
        this.loader = loader;
    }
}
