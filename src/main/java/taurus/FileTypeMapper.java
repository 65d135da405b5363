package taurus;

/**
 * Turns a file-type icon resource into a url that image views and web pages load like any other
 * icon url.
 */
public class FileTypeMapper {

    private FileTypeMapper() {
    }

    /**
     * An android.resource url of the drawable, for example android.resource://pkg/2131230848.
     */
    public static String getIconUrl(int resId) {
        return "android.resource://" + TaurusManager.getApplication().getPackageName() + "/" + resId;
    }
}
