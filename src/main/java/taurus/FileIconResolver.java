/*
 * Maps file names and extensions to numeric type codes, and those codes to drawable ids for file
 * icons. The static block fills extensionIconTypes from the extension arrays with codes 200 to
 * 219, and fills iconResByType for those codes plus -1 and 100. getFileIconType takes or extracts
 * an extension and hands it to getTypeCode. getTypeCode looks the extension up and, failing that,
 * tries the platform MIME map against wildcard patterns. getIconResId turns a code into a drawable
 * and defaults to file_unknown_36. Compiled wildcard patterns are cached in one concurrent map
 * shared by all callers.
 */
package taurus;

import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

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
    public static final String[] VIDEO_MIME_TYPES = {"video/*"};
    public static final String[] AUDIO_EXTENSIONS = {"aac", "ape", "mp3", "mid", "voc", "wav", "wma", "asf", "flac", "ogg", "vqf", "amr"};
    public static final String[] AUDIO_MIME_TYPES = {"audio/*"};
    /**
     * Lowercase extension to type code, filled once in the static block and only read afterwards.
     */
    private static final Map<String, Integer> extensionIconTypes;
    private static final SparseArray<Integer> iconResByType;
    /**
     * Wildcard pattern text to compiled Pattern, grown lazily by matchesPattern.
     */
    private static final Map<String, Pattern> patternCache;

    static {
        String[] adocExtensions = new String[]{"adoc"};
        extensionIconTypes = new ConcurrentHashMap();
        registerExtensions(200, adocExtensions);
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
        // Registered after video, so "asf", present in both lists, ends up mapped to 216, not 215.
        registerExtensions(216, AUDIO_EXTENSIONS);
        registerExtensions(217, new String[]{"html"});
        registerExtensions(218, APP_EXTENSIONS);
        registerExtensions(219, new String[]{"c4d"});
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
     * Example: "Report.DOCX" gives "docx"; ".bashrc" (dot at index 0), "file." (trailing dot) and
     * "noext" all give null.
     */
    public static String getExtension(String fileName) {
        String extension;
        if (!TextUtils.isEmpty(fileName)) {
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex > 0 && dotIndex < fileName.length() - 1) {
                extension = fileName.substring(dotIndex + 1);
                return extension.toLowerCase();
            }
        }
        return null;
    }

    /**
     * A non-empty explicit extension wins over the file name and is returned as given, untrimmed
     * and in its original case.
     */
    public static String resolveExtension(String fileName, String extension) {
        return TextUtils.isEmpty(extension) ? getExtension(fileName) : extension;
    }

    public static int getFileIconType(String fileName, String extension) {
        // The spaceType of -1 never matters here, because only folders read it.
        return getTypeCode("file", resolveExtension(fileName, extension), -1);
    }

    /**
     * spaceType is read only for folders. An empty itemType with a non-empty extension is treated
     * as a file. Example: ("file", " DOCX ", spaceType) gives 202.
     */
    public static int getTypeCode(String itemType, String extension, int spaceType) {
        // Example: (null, "pdf", s) becomes a file lookup giving 208, while (null, null, s)
        // returns -1.
        if (TextUtils.isEmpty(itemType)) {
            if (!TextUtils.isEmpty(extension)) {
                itemType = "file";
            }
        }
        if (TextUtils.isEmpty(itemType)) {
            return -1;
        }
        // The space checks run in order CP, org, group or IM, so a spaceType that passes several
        // checks gets the first code; any other value gives 100.
        if (ItemTypes.FOLDER_TYPE.equals(itemType)) {
            if (SpaceType2.isCp(spaceType)) {
                return 101;
            }
            if (SpaceType2.isOrg(spaceType)) {
                return 102;
            }
            return SpaceType2.isGroupOrIm(spaceType) ? 103 : 100;
        }
        if (ItemTypes.FILE_TYPE.equals(itemType)) {
            if (!TextUtils.isEmpty(extension)) {
                String normalizedExtension = extension.trim().toLowerCase();
                // A missing extension becomes -1 through toIntOrDefault, which sends the lookup on
                // to the MIME fallback.
                int typeCode = NumberUtils.toIntOrDefault(extensionIconTypes.get(normalizedExtension), -1);
                if (typeCode != -1) {
                    return typeCode;
                }
                // Fall back to the MIME type for video and audio extensions not listed above
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(normalizedExtension);
                if (matchesAnyPattern(mimeType, VIDEO_MIME_TYPES)) {
                    return 215;
                }
                if (matchesAnyPattern(mimeType, AUDIO_MIME_TYPES)) {
                    return 216;
                }
            }
        }
        return -1;
    }

    /**
     * Skips null or empty entries; a later call for the same extension overwrites the earlier
     * code.
     */
    private static void registerExtensions(int typeCode, String... extensions) {
        if (extensions != null) {
            if (extensions.length != 0) {
                for (String extension : extensions) {
                    if (!TextUtils.isEmpty(extension)) {
                        extensionIconTypes.put(extension, Integer.valueOf(typeCode));
                    }
                }
            }
        }
    }

    /**
     * Returns true at the first matching pattern; a null or empty pattern array gives false.
     */
    public static boolean matchesAnyPattern(String text, String[] patterns) {
        if (patterns != null) {
            if (patterns.length > 0) {
                for (String pattern : patterns) {
                    if (matchesPattern(text, pattern)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static int getIconResId(int typeCode) {
        // Any code without an entry, including the folder codes 101 to 103, returns
        // file_unknown_36.
        return NumberUtils.toIntOrDefault(iconResByType.get(typeCode), ResourceIds.file_unknown_36);
    }

    // Matches case-insensitively, treating '*' in the pattern as a wildcard
    public static boolean matchesPattern(String text, String pattern) {
        if (!TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(pattern)) {
                // The get-then-put is not atomic, so two threads may both compile a pattern; the
                // later put just replaces an equivalent Pattern.
                Pattern compiledPattern = patternCache.get(pattern);
                if (compiledPattern == null) {
                    compiledPattern = Pattern.compile(pattern.replaceAll("\\*", "\\.\\*"), Pattern.CASE_INSENSITIVE);
                    patternCache.put(pattern, compiledPattern);
                }
                return compiledPattern.matcher(text.toLowerCase()).matches();
            }
        }
        return false;
    }

}
