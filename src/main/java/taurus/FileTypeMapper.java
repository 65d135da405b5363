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

    /**
     * The file type of a file name (or path) by its extension, with the icon of that type; names
     * of unknown type get the unknown-file icon.
     */
    public static FileType getFileType(String fileName) {
        int typeCode = FileIconResolver.getFileIconType(fileName, null);
        return new FileType(typeCode, FileIconResolver.getIconResId(typeCode));
    }

    /** A file type code (as FileIconResolver gives it, -1 unknown) and its icon drawable. */
    public static class FileType {
        public final int typeCode;
        public final int iconResId;

        public FileType(int typeCode, int iconResId) {
            this.typeCode = typeCode;
            this.iconResId = iconResId;
        }
    }
}
