/*
 * Maps file names and extensions to icon type codes, icon drawables, preview and edit eligibility,
 * and MIME types. The object's init fills extensionIconMap from the extension arrays, and
 * iconResByType maps a type code to a drawable. Lookups run resolveExtension, then
 * getIconTypeByExtension, then getIconResByType, and fall back to the preview services when the
 * drawable is the unknown icon. isPreviewable and isEditable reuse the same type code and also
 * check the replaceable previewFormats and supportedFormats lists. getMimeType trusts a specific
 * caller MIME type and otherwise asks MimeTypeMap before a cached table in lookupMimeType.
 */
package taurus

import android.text.TextUtils
import android.util.SparseArray
import android.webkit.MimeTypeMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object FileIconHelper {
    /**
     * Created on the first lookupMimeType call and read and written only inside that synchronized
     * method.
     */
    private var mimeTypeCache: HashMap<String, String>? = null

    private val textExtensions = arrayOf(
            "txt",
            "text"
    )
    private val imageExtensions = arrayOf(
            "png",
            "jpeg",
            "jpg",
            "gif"
    )
    private val audioExtensions = arrayOf(
            "mp3"
    )
    private val videoExtensions = arrayOf(
            "mp4"
    )
    private val wordExtensions = arrayOf(
            "doc",
            "docx",
            "dot", "dotx", "docm", "dotm", "wps", "wpt"
    )
    private val excelExtensions = arrayOf(
            "xls",
            "xlt",
            "et", "xltx", "xlsx", "csv", "xlsm", "xltm"
    )
    private val pptExtensions = arrayOf(
            "ppt",
            "pptx",
            "pptm", "ppsx", "ppsm", "pps", "potx", "potm", "dpt", "dps"
    )
    private var keyExtensions = arrayOf(
            "key"
    )
    /**
     * Extension (lowercase) to type code; a later put replaces an earlier code for the same
     * extension.
     */
    private val extensionIconMap = ConcurrentHashMap<String, Int>()
    private val fileTypeIconCache = ConcurrentHashMap<String, Int>()
    /**
     * Extensions that isPreviewable accepts in addition to supportedFormats; "csv" is here but not
     * in supportedFormats, so csv is previewable but not editable.
     */
    private var previewFormats = arrayOf(
            "doc",
            "dot",
            "wps",
            "wpt",
            "docx", "dotx", "docm", "dotm", "txt", "xls", "xlt", "et", "xlsx", "xltx", "csv", "xlsm", "xltm", "ppt", "pptx", "pptm", "ppsx", "ppsm", "pps", "potx", "potm", "dpt", "dps", "pdf")
    private var supportedFormats = arrayOf(
            "doc",
            "dot",
            "wps",
            "wpt",
            "docx", "dotx", "docm", "dotm", "txt", "xls", "xlt", "et", "xlsx", "xltx", "xlsm", "xltm", "ppt", "pptx", "pptm", "ppsx", "ppsm", "pps", "potx", "potm", "dpt", "dps", "pdf")
    /**
     * Type code to drawable. Codes without an entry, such as 207 for "key", resolve to the unknown
     * icon.
     */
    private var iconResByType: SparseArray<Int>? = null

    /**
     * Kotlin initialises object properties in declaration order, so the extension arrays and
     * extensionIconMap above already exist when registerDefaultIcons runs here.
     */
    init {
        registerDefaultIcons()
        iconResByType = SparseArray()
        iconResByType?.put(202, AppResources.Drawable.space_file_icon_word)
        iconResByType?.put(203, AppResources.Drawable.space_file_icon_excel)
        iconResByType?.put(204, AppResources.Drawable.space_file_icon_ppt)
        iconResByType?.put(208, AppResources.Drawable.space_file_icon_pdf)
        iconResByType?.put(209, AppResources.Drawable.space_file_icon_txt)
        iconResByType?.put(220, AppResources.Drawable.space_file_icon_word)
        iconResByType?.put(221, AppResources.Drawable.space_file_icon_ofd)
        iconResByType?.put(214, AppResources.Drawable.space_file_icon_image)
        iconResByType?.put(216, AppResources.Drawable.space_file_icon_audio)
        iconResByType?.put(215, AppResources.Drawable.space_file_icon_video)
    }

    fun setPreviewFormats(formats: Array<String>) {
        previewFormats = formats
    }

    fun setSupportedFormats(formats: Array<String>) {
        supportedFormats = formats
    }

    fun registerDefaultIcons() {
        // Order matters: "wps" is first mapped to 202 by the word list and then overwritten with
        // 220 below.
        registerExtensions(202, *wordExtensions)
        registerExtensions(203, *excelExtensions)
        registerExtensions(204, *pptExtensions)
        registerExtensions(207, *keyExtensions)
        registerExtensions(208, "pdf")
        registerExtensions(209, *textExtensions)
        registerExtensions(220, "wps")
        registerExtensions(221, "ofd")
        registerImageIcons()
    }

    fun registerImageIcons() {
        registerExtensions(214, *imageExtensions)
        registerExtensions(216, *audioExtensions)
        registerExtensions(215, *videoExtensions)
    }

    /**
     * Returns -1 for a null or empty name even when fileExt is given, so an extension alone never
     * yields a type.
     */
    fun getFileIcon(fileName: String?, fileExt: String?): Int {
        if (fileName == null || TextUtils.isEmpty(fileName)) {
            return -1
        }
        val ext = resolveExtension(fileName, fileExt)
        return getIconTypeByExtension("file", ext, -1)
    }

    /**
     * For example "a.pdf" gives type 208 and the pdf icon. An unregistered extension gives -1,
     * hence the unknown icon, and only then are the preview services asked.
     */
    fun getFileIconRes(fileName: String?, fileExt: String?): Int {
        val iconType = getFileIcon(fileName, fileExt)
        var iconRes = getIconResByType(iconType)
        if (iconRes == AppResources.Drawable.space_file_icon_unknown) {
            iconRes = lookupPreviewIcon(fileName, fileExt)
        }
        return iconRes
    }

    @Deprecated("please use func getFileIconBy() instead")
    fun getIconResByType(iconType: Int): Int {
        return orDefault(iconResByType?.get(iconType), AppResources.Drawable.space_file_icon_unknown)
    }

    private fun lookupPreviewIcon(fileName: String?, fileExt: String?): Int {
        // A null resolved extension becomes "", so services are still asked with an empty key.
        if (fileName != null && !TextUtils.isEmpty(fileName)) {
            var extension = resolveExtension(fileName, fileExt)
            if (extension == null) {
                extension = ""
            }
            extension = extension!!.lowercase()
            // A new config object is built on every call, and the first service that both can
            // preview the extension and has an icon for it wins.
            val previewServiceImpl = PreviewServiceConfig()
            val services = previewServiceImpl.getPreviewServices()
            if (services == null || services.isEmpty()) {
                return AppResources.Drawable.space_file_icon_unknown
            }
            for (previewService in services) {
                var typeIcon = previewService!!.typeIconMap
                if (typeIcon == null) {
                    typeIcon = emptyMap()
                }
                if (previewService.canPreview(extension) && typeIcon.keys.contains(extension)) {
                    val iconRes = typeIcon[extension]
                    return iconRes ?: AppResources.Drawable.space_file_icon_unknown
                }
            }
        }
        return AppResources.Drawable.space_file_icon_unknown
    }

    /**
     * Empty strings are skipped, and an existing entry for the same extension is replaced.
     */
    private fun registerExtensions(iconRes: Int, vararg exts: String) {
        for (ext in exts) {
            if (!TextUtils.isEmpty(ext)) {
                extensionIconMap[ext] = iconRes
            }
        }
    }

    /**
     * Empties only the extension map, so every later type lookup returns -1 until
     * registerDefaultIcons or registerExtensions runs again.
     */
    fun clearIconCache() {
        extensionIconMap.clear()
    }

    /**
     * Type names other than the six listed are ignored, and there is no branch for the image,
     * audio, video or key codes.
     */
    fun registerExtensionsForType(fileTypeString: String, vararg fileExtensions: String) {
        when (fileTypeString) {
            "ofd" -> registerExtensions(221, *fileExtensions)
            "pdf" -> registerExtensions(208, *fileExtensions)
            "ppt" -> registerExtensions(204, *fileExtensions)
            "txt" -> registerExtensions(209, *fileExtensions)
            "word" -> registerExtensions(202, *fileExtensions)
            "excel" -> registerExtensions(203, *fileExtensions)
            else -> {}
        }
    }

    // defaultIcon is not used; -1 is returned when no icon type is registered.
    fun getIconTypeByExtension(fileType: String?, ext: String?, defaultIcon: Int): Int {
        var fileType = fileType
        // A missing fileType with a present extension is treated as "file"; any other non-empty
        // fileType returns -1.
        if (TextUtils.isEmpty(fileType) && !TextUtils.isEmpty(ext)) {
            fileType = "file"
        }
        return if (!TextUtils.isEmpty(fileType) && "file" == fileType) {
            if (TextUtils.isEmpty(ext)) {
                -1
            } else {
                // Trims leading and trailing characters up to space and lowercases before the
                // lookup, so " DOCX " finds "docx" and returns 202.
                val keyIcon = orDefault(extensionIconMap[ext!!.trim { it <= ' ' }.lowercase()], -1)
                if (keyIcon != -1) keyIcon else -1
            }
        } else -1
    }

    /**
     * An explicit fileExt wins as given, without lowercasing; only when it is null or empty is the
     * extension taken from the name.
     */
    fun resolveExtension(fileName: String?, fileExt: String?): String? {
        var fileExt = fileExt
        if (fileExt == null || TextUtils.isEmpty(fileExt)) {
            fileExt = if (fileName != null && !TextUtils.isEmpty(fileName)) {
                getFileExtension(fileName)
            } else {
                null
            }
        }
        return fileExt
    }

    /**
     * Takes the text after the last dot, lowercased. For "Report.DOCX" the dot is at index 6 of
     * 11, giving "docx". ".bashrc" (dot at 0) and "file." (dot last) both give null.
     */
    fun getFileExtension(fileName: String): String? {
        var ext: String? = null
        if (!TextUtils.isEmpty(fileName)) {
            val pos = fileName.lastIndexOf(".")
            if (pos > 0 && pos < fileName.length - 1) {
                ext = fileName.substring(pos + 1)
                ext = ext.lowercase()
            }
        }
        return ext
    }

    fun orDefault(value: Int?, defaultValue: Int): Int {
        return value ?: defaultValue
    }

    fun isPreviewable(fileName: String?, fileExt: String?): Boolean {
        val extension = resolveExtension(fileName, fileExt)?.lowercase()
        // An "ofd" file needs the documents service with OFD preview switched on. With the default
        // lists it is also absent from both format lists, so it stays false unless a setter adds
        // it.
        if ("ofd" == extension) {
            val listener = TaurusSdk.getService(CDocumentsService::class.java)
            if (listener == null || !listener.isOfdPreviewEnabled()) {
                return false
            }
        }
        val iconType = getIconTypeByExtension("file", extension, -1)
        // Image (214), audio (216) and video (215) types are excluded even if a replaced format
        // list names them.
        return (iconType != -1 && 214 != iconType && 216 != iconType && 215 != iconType
                && (previewFormats.contains(extension) || supportedFormats.contains(extension)))
    }

    fun isEditable(fileName: String?, fileExt: String?): Boolean {
        val extension = resolveExtension(fileName, fileExt)?.lowercase()
        val iconType = getIconTypeByExtension("file", extension, -1)
        return (iconType != -1 && 214 != iconType && 216 != iconType && 215 != iconType
                && supportedFormats.contains(extension))
    }

    /**
     * Only "text/plain", "application/octet-stream" or an empty value are replaced. For "a.docx"
     * with octet-stream, MimeTypeMap is asked first and lookupMimeType is used only if that gives
     * nothing.
     */
    fun getMimeType(fileName: String, mimeType: String): String {
        val extension = getFileExtension(fileName)
        val lowerMimeType = mimeType.lowercase()
        var inputMimeType: String? = mimeType
        val isNoValidInputMimeType = ("text/plain" == lowerMimeType
                || "application/octet-stream" == lowerMimeType
                || TextUtils.isEmpty(mimeType))
        var type = if (isNoValidInputMimeType) {
            if (!TextUtils.isEmpty(extension)) {
                inputMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                if (TextUtils.isEmpty(inputMimeType)) {
                    inputMimeType = lookupMimeType(extension)
                }
                inputMimeType
            } else {
                null
            }
        } else {
            inputMimeType
        }
        // With no usable result, a text/plain input is kept and anything else becomes
        // octet-stream, so the return is never empty.
        if (type.isNullOrEmpty()) {
            type = if ("text/plain" == lowerMimeType) {
                "text/plain"
            } else {
                "application/octet-stream"
            }
        }
        return type.lowercase(Locale.getDefault())
    }

    /**
     * Synchronized because mimeTypeCache is a plain HashMap that is created lazily and may be
     * reached from several threads.
     */
    @Synchronized
    private fun lookupMimeType(extension: String?): String? {
        if (extension == null) {
            return null
        }
        val lowerExt = extension.lowercase()
        var mimeType = mimeTypeCache?.get(lowerExt)
        if (mimeType != null) {
            return mimeType
        }
        when (lowerExt) {
            "doc", "dot" -> mimeType = "application/msword"
            "dotx" -> mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.template"
            "docm", "dotm", "docx" -> mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            "xls", "xlt", "xla", "xlw", "xlc", "xlm" -> mimeType = "application/vnd.ms-excel"
            "xltx" -> mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.template"
            "xlsm", "xltm", "xlam", "xlsb", "xlsx" -> mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            "pot", "pps", "ppt", "ppa" -> mimeType = "application/vnd.ms-powerpoint"
            "potx" -> mimeType = "application/vnd.openxmlformats-officedocument.presentationml.template"
            "ppsx" -> mimeType = "application/vnd.openxmlformats-officedocument.presentationml.slideshow"
            "ppam", "pptm", "potm", "ppsm", "pptx" -> mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            "onetoc", "onetoc2", "onetmp", "onepkg" -> mimeType = "application/onenote"
            "sldx" -> mimeType = "application/vnd.openxmlformats-officedocument.presentationml.slide"
            "sldm" -> mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            "keynote" -> mimeType = "application/vnd.apple.keynote"
            "pages" -> mimeType = "application/vnd.apple.pages"
            "numbers" -> mimeType = "application/vnd.apple.numbers"
        }
        if (mimeTypeCache == null) {
            mimeTypeCache = HashMap()
        }
        // Only hits are cached, so an unknown extension runs through the when block again on every
        // call.
        if (mimeType != null) {
            mimeTypeCache!![lowerExt] = mimeType
        }
        return mimeType
    }
}
