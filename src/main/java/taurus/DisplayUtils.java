package taurus;

/**
 * Display choices that depend on the user's language.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Whether texts that exist in a default (Chinese) and an alternative (English) form, such as
     * emotion names, are shown in the default form: true while the app language is Chinese.
     */
    public static boolean preferDefaultText() {
        return ActivityUtils.isChinese();
    }
}
