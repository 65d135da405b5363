/*
 * Gives static entry points into the cloud-document feature for both Java and Kotlin callers.
 * startCloudModule loads an activator by reflection and records success in sIsStarted, and the
 * online preview and edit checks depend on that flag. The other methods look up CDocumentsService
 * from TaurusSdk on each call and return false when none is registered. The two preview checks
 * first ask the service and, when it says no, let the configured FilePreviewHandler list decide
 * from the file's resolved extension.
 */
package taurus

import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo

object CDocumentsInterfaceManager {
    /**
     * Set to true only when the activator's start returns without throwing, and never set back to
     * false.
     */
    private var sIsStarted = false

    @JvmStatic
    val isEnabled = true

    /**
     * Creates the activator with its no-arg constructor and calls start(Map) with a null map. Any
     * Exception is caught and logged, including a missing class or a failure inside start wrapped
     * by reflection, and sIsStarted is then left unchanged.
     */
    fun startCloudModule() {
        try {
            val kClass: Class<*> =
                Class.forName("com.alibaba.taurus.cdocuments.core.CDocumentsActivator")
            val constructor = kClass.getDeclaredConstructor()
            val startMethod = kClass.getDeclaredMethod(
                "start", MutableMap::class.java
            )
            val instance = constructor.newInstance()
            startMethod.invoke(instance, null)
            sIsStarted = true
        } catch (e: Exception) {
            CDocumentsLogger.logVerbose(
                    "CDocumentsInterfaceManager", "not include cloud document module", e
            )
        }
    }

    @JvmStatic
    val isStarted: Boolean
        get() = sIsStarted

    @JvmStatic
    fun openPreview(previewModel: PreviewModel) {
        val service = TaurusSdk.getService(CDocumentsService::class.java)
        service?.openPreview(previewModel)
    }

    @JvmStatic
    fun isOnlinePreviewEnabled(): Boolean {
        val service = TaurusSdk.getService(CDocumentsService::class.java)
        return service?.isOnlinePreviewEnabled() ?: false
    }

    @JvmStatic
    fun isOnlineEditEnabled(): Boolean {
        val service = TaurusSdk.getService(CDocumentsService::class.java)
        return service?.isOnlineEditEnabled() ?: false
    }

    @JvmStatic
    fun isOnlinePreviewable(spaceFileDo: SpaceFileDo): Boolean {
        // If the module is not started, the method returns false whatever the service or handlers
        // report.
        if (!isStarted) {
            return false
        }
        var isOnlinePreview =
            isOnlinePreviewEnabled() && FileIconHelper.isPreviewable(
                        spaceFileDo.fileName,
                        spaceFileDo.extension
                )
        if (!isOnlinePreview) {
            // Every handler that can preview the extension overwrites the result, so the last
            // match wins. For example, handler A mapping to ONLINE and then handler B mapping to
            // OFFLINE gives false.
            val previewExtensionContainer = PreviewServiceConfig()
            if (previewExtensionContainer.previewServices != null
                    && previewExtensionContainer.previewServices.isNotEmpty()
            ) {
                for (successor in previewExtensionContainer.previewServices as List<FilePreviewHandler>) {
                    val ext = FileIconHelper.resolveExtension(
                                spaceFileDo.fileName,
                                spaceFileDo.extension
                        )
                    if (successor.canPreview(ext)) {
                        isOnlinePreview = "ONLINE" == successor.mapSuffix(ext)
                    }
                }
            }
        }
        return isOnlinePreview
    }

    /**
     * Needs the module started, online preview and online edit both on, and an editable name or
     * extension. Unlike the preview check, no handler fallback is tried.
     */
    @JvmStatic
    fun isOnlineEditable(spaceFileDo: SpaceFileDo): Boolean {
        if (!isStarted) {
            return false
        }
        return isOnlinePreviewEnabled() && isOnlineEditEnabled()
                && FileIconHelper.isEditable(
                        spaceFileDo.fileName, spaceFileDo.extension
                )
    }

    /**
     * Unlike the online check, this does not need the module to be started. Handlers are asked
     * only when the service is missing or refuses; a matching handler that maps to OFFLINE makes
     * the result true, and the last match wins.
     */
    @JvmStatic
    fun isOfflinePreviewable(spaceFileDo: SpaceFileDo): Boolean {
        val service = TaurusSdk.getService(CDocumentsService::class.java)
        var isOfflinePreviewEnabled = service?.canPreviewLocally(spaceFileDo) ?: false
        if (!isOfflinePreviewEnabled) {
            val previewExtensionContainer = PreviewServiceConfig()
            if (previewExtensionContainer.previewServices != null
                    && previewExtensionContainer.previewServices.isNotEmpty()
            ) {
                for (successor in previewExtensionContainer.previewServices as List<FilePreviewHandler>) {
                    val ext = FileIconHelper.resolveExtension(
                                spaceFileDo.fileName,
                                spaceFileDo.extension
                        )
                    if (successor.canPreview(ext)) {
                        isOfflinePreviewEnabled = "OFFLINE" == successor.mapSuffix(ext)
                    }
                }
            }
        }
        return isOfflinePreviewEnabled
    }

    @JvmStatic
    fun isDownloadAllowed(spaceFileDo: SpaceFileDo): Boolean {
        val service = TaurusSdk.getService(CDocumentsService::class.java)
        return service?.isDownloadEnabled(spaceFileDo) ?: false
    }

    @JvmStatic
    fun isPicDownloadEnabled(): Boolean {
        val service = TaurusSdk.getService(CDocumentsService::class.java)
        return service?.isPicDownloadEnabled() ?: false
    }

    /**
     * Reads the same switch as isPicDownloadEnabled, so the two always agree.
     */
    @JvmStatic
    fun isPicDownloadAllowed(): Boolean {
        val service = TaurusSdk.getService(CDocumentsService::class.java)
        return service?.isPicDownloadEnabled() ?: false
    }
}
