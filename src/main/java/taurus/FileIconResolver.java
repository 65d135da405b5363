package taurus;

import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Maps an extension to a type code (200-219 for files, 100-103 for folders, -1 when unknown), and
 * a type code to an icon resource.
 */
public class FileIconResolver {
    private static final String[] OFFICE_CUSTOM_EXTENSIONS = {"adoc", "axls"};
    private static final String[] VIDEO_EXTENSIONS = {"mov", "3gp", "asf", "asx", "avi", "flv", "mpg", "mpeg", "mpe", "mov", "mp4", "m4v", "mkv", "rm", "rmvb", "vob", "wmv", "swf"};
    private static final String[] TEXT_EXTENSIONS = {"txt", "text"};
    private static final String[] WORD_EXTENSIONS = {"doc", "docx", "docm", "dotx", "dotm"};
    private static final String[] EXCEL_EXTENSIONS = {"xls", "xlsx", "csv", "xlsm", "xltx", "xltm", "xlsb", "xlam"};
    private static final String[] PRESENTATION_EXTENSIONS = {"ppt", "pptx", "pps", "ppsx", "pptm", "ppsm", "potx", "potm", "ppam", "sldx", "sldm"};
    public static final String[] IMAGE_EXTENSIONS = {"bmp", "png", "jpg", "jpeg", "gif", "webp", "ico", "tiff", "tif", "tga"};
    public static final String[] THUMBNAIL_IMAGE_EXTENSIONS = {"bmp", "png", "jpg", "jpeg", "webp", "ico", "tiff", "tif", "tga"};
    public static final String[] WEB_IMAGE_EXTENSIONS = {"bmp", "png", "jpg", "jpeg", "webp"};
    public static final String[] ANIMATABLE_IMAGE_EXTENSIONS = {"png", "jpg", "gif", "jpeg"};
    public static final String[] TGA_EXTENSIONS = {"tga"};
    private static final String[] ARCHIVE_EXTENSIONS = {"zip", "gz", "z", "tgz", "rar", "7z", "cab", "jar", "tar", "iso"};
    private static final String[] APP_EXTENSIONS = {"exe", "msi", "ipa", "apk", "dmg"};
    private static final String[] KEYNOTE_EXTENSIONS = {"key"};
    private static final String[] NUMBERS_EXTENSIONS = {"numbers"};
    private static final String[] PAGES_EXTENSIONS = {"pages"};
    private static final String[] SKETCH_EXTENSIONS = {"sketch"};
    /**
     * Glob patterns for matchesPattern, where '*' matches any run of characters.
     */
    public static final String[] VIDEO_MIME_TYPES = {"video/*"};
    public static final String[] AUDIO_EXTENSIONS = {"aac", "ape", "mp3", "mid", "voc", "wav", "wma", "asf", "flac", "ogg", "vqf", "amr"};
    public static final String[] AUDIO_MIME_TYPES = {"audio/*"};
    private static final Map<String, Integer> extensionIconTypes;
    private static final SparseArray<Integer> iconResByType;
    private static final Map<String, Pattern> patternCache;

    static {
        // Order matters because a later put overwrites an earlier one. "asf" appears in both the
        // video and audio lists, so it ends up as 216.
        String[] strArrRegisterExtensions = new String[]{"adoc"};
        extensionIconTypes = new ConcurrentHashMap();
        registerExtensions(200, strArrRegisterExtensions);
        registerExtensions(201, new String[]{"axls"});
        registerExtensions(202, WORD_EXTENSIONS);
        registerExtensions(203, EXCEL_EXTENSIONS);
        registerExtensions(204, PRESENTATION_EXTENSIONS);
        registerExtensions(205, PAGES_EXTENSIONS);
        registerExtensions(206, NUMBERS_EXTENSIONS);
        registerExtensions(207, KEYNOTE_EXTENSIONS);
        registerExtensions(208, new String[]{"pdf"});
        registerExtensions(209, TEXT_EXTENSIONS);
        registerExtensions(210, new String[]{"psd"});
        registerExtensions(211, new String[]{"ai"});
        registerExtensions(212, SKETCH_EXTENSIONS);
        registerExtensions(213, ARCHIVE_EXTENSIONS);
        registerExtensions(214, IMAGE_EXTENSIONS);
        registerExtensions(215, VIDEO_EXTENSIONS);
        registerExtensions(216, AUDIO_EXTENSIONS);
        registerExtensions(217, new String[]{"html"});
        registerExtensions(218, APP_EXTENSIONS);
        registerExtensions(219, new String[]{"c4d"});
        // Codes with no entry here, including 101-103, fall back to file_unknown_36 in
        // getIconResId.
        iconResByType = new SparseArray<Integer>() {
            {
                put(-1, Integer.valueOf(ResourceIds.file_unknown_36));
                put(100, Integer.valueOf(ResourceIds.cspace_folder_icon));
                put(202, Integer.valueOf(ResourceIds.file_doc_36));
                put(217, Integer.valueOf(ResourceIds.file_link_36));
                put(214, Integer.valueOf(ResourceIds.file_pic_36));
                put(208, Integer.valueOf(ResourceIds.file_pdf_36));
                put(210, Integer.valueOf(ResourceIds.file_psd_36));
                put(209, Integer.valueOf(ResourceIds.file_txt_36));
                put(204, Integer.valueOf(ResourceIds.file_ppt_36));
                put(203, Integer.valueOf(ResourceIds.file_excel_36));
                put(213, Integer.valueOf(ResourceIds.file_zip_36));
                put(215, Integer.valueOf(ResourceIds.file_video_36));
                put(211, Integer.valueOf(ResourceIds.file_ai_36));
                put(216, Integer.valueOf(ResourceIds.file_audio_36));
                put(218, Integer.valueOf(ResourceIds.file_app_36));
                put(207, Integer.valueOf(ResourceIds.file_keynot_36));
                put(206, Integer.valueOf(ResourceIds.file_number_36));
                put(205, Integer.valueOf(ResourceIds.file_pages_36));
                put(212, Integer.valueOf(ResourceIds.file_sketch_36));
                put(200, Integer.valueOf(ResourceIds.file_adoc_36));
                put(201, Integer.valueOf(ResourceIds.file_axls_36));
                put(219, Integer.valueOf(ResourceIds.file_c4d_36));
            }
        };
        patternCache = new ConcurrentHashMap();
    }

    /**
     * Returns the lower-cased text after the last dot, or null when there is no dot or it is first
     * or last. Example: "a.tar.GZ" gives "gz", while ".bashrc" and "file." give null.
     */
    public static String getExtension(String str) {
        String strSubstring;
        if (!TextUtils.isEmpty(str)) {
            int iLastIndexOf = str.lastIndexOf('.');
            if (iLastIndexOf > 0 && iLastIndexOf < str.length() - 1) {
                strSubstring = str.substring(iLastIndexOf + 1);
                return strSubstring.toLowerCase();
            }
        }
        return null;
    }

    /**
     * A non-empty explicit extension wins and is returned as given; getTypeCode trims and
     * lower-cases it later.
     */
    public static String resolveExtension(String str, String str2) {
        return TextUtils.isEmpty(str2) ? getExtension(str) : str2;
    }

    /**
     * Always treats the item as a file, so folder codes never come from here.
     */
    public static int getFileIconType(String str, String str2) {
        return getTypeCode("file", resolveExtension(str, str2), -1);
    }

    /**
     * str is the item type, str2 the extension, and i is read only for folders. An empty type with
     * a non-empty extension is treated as a file. Example: ("file", " DOCX ", i) gives 202.
     */
    public static int getTypeCode(String str, String str2, int i) {
        if (TextUtils.isEmpty(str)) {
            if (!TextUtils.isEmpty(str2)) {
                str = "file";
            }
        }
        if (TextUtils.isEmpty(str)) {
            return -1;
        }
        if (ItemTypes.FOLDER_TYPE.equals(str)) {
            // Checks run in order, so a value accepted by several checks gets the first code.
            if (SpaceType2.isCp(i)) {
                return 101;
            }
            if (SpaceType2.isOrg(i)) {
                return 102;
            }
            return SpaceType2.isGroupOrIm(i) ? 103 : 100;
        }
        if (ItemTypes.FILE_TYPE.equals(str)) {
            if (!TextUtils.isEmpty(str2)) {
                String lowerCase = str2.trim().toLowerCase();
                int intOrDefault = NumberUtils.toIntOrDefault(extensionIconTypes.get(lowerCase), -1);
                if (intOrDefault != -1) {
                    return intOrDefault;
                }
                // Fall back to the MIME type for video and audio extensions not listed above
                String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerCase);
                // MimeTypeMap returns null for unknown extensions, and matchesPattern treats null
                // as no match.
                if (matchesAnyPattern(mimeTypeFromExtension, VIDEO_MIME_TYPES)) {
                    return 215;
                }
                if (matchesAnyPattern(mimeTypeFromExtension, AUDIO_MIME_TYPES)) {
                    return 216;
                }
            }
        }
        return -1;
    }

    /**
     * Empty names are skipped. Keys are stored as given, so they must be lower case for
     * getTypeCode to find them.
     */
    private static void registerExtensions(int i, String... strArr) {
        if (strArr != null) {
            if (strArr.length != 0) {
                for (String str : strArr) {
                    if (!TextUtils.isEmpty(str)) {
                        extensionIconTypes.put(str, Integer.valueOf(i));
                    }
                }
            }
        }
    }

    /**
     * A null or empty pattern array never matches.
     */
    public static boolean matchesAnyPattern(String str, String[] strArr) {
        if (strArr != null) {
            if (strArr.length > 0) {
                for (String str2 : strArr) {
                    if (matchesPattern(str, str2)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unknown codes map to file_unknown_36 instead of throwing.
     */
    public static int getIconResId(int i) {
        return NumberUtils.toIntOrDefault(iconResByType.get(i), ResourceIds.file_unknown_36);
    }

    // Matches case-insensitively, treating '*' in the pattern as a wildcard
    public static boolean matchesPattern(String str, String str2) {
        if (!TextUtils.isEmpty(str)) {
            if (!TextUtils.isEmpty(str2)) {
                // Compiled patterns are cached by pattern text with no bound. A race may compile
                // the same pattern twice, but it stores an equal result.
                Pattern patternCompile = patternCache.get(str2);
                if (patternCompile == null) {
                    patternCompile = Pattern.compile(str2.replaceAll("\\*", "\\.\\*"), 2);
                    patternCache.put(str2, patternCompile);
                }
                // matches() requires the whole string to match, not just a prefix.
                return patternCompile.matcher(str.toLowerCase()).matches();
            }
        }
        return false;
    }

}
