/*
 * Sends a request that turns online editing of a document on or off, depending on the constructor
 * flag, and reports the outcome with a toast. The request is built from the menu context's docUuid
 * and sent asynchronously through NetworkService. The result arrives in an anonymous
 * SimpleNetworkCallback. When the context is a CDocumentsPreviewActivity, the success path also
 * swaps the current action item for one offering the opposite operation, with PDF wording chosen
 * from the file icon.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.cdocuments.menus.MenuContext
import com.alibaba.taurus.cdocuments.model.EditPermissionResp
import com.alibaba.taurus.cdocuments.ui.activity.CDocumentsPreviewActivity
import taurus.AppResource.ResourceStrings

/**
 * 编辑权限管理 - 开启或收回在线编辑权限
 */
class EditPermissionHandler(val openEditPermission: Boolean) : MenuAction() {
    private val logTag = "MenuEditPermissionHandler"

    /**
     * Both guards only log and return, so a missing context or docUuid means no request is sent
     * and actionListener is never called.
     */
    override fun handle(menuContext: MenuContext, actionListener: MenuActionListener?) {
        if (menuContext.context == null) {
            CDocumentsLogger.logError(logTag, "menuContext.context is null")
            return
        }
        if (menuContext.docUuid == null) {
            CDocumentsLogger.logError(logTag, "menuContext.docUuid is null")
            return
        }
        // canEditV2 carries the constructor flag unchanged, so one handler instance always
        // performs the same direction of change.
        val request: NetworkRequest =
            NetworkRequest.Builder()
                .setPath("/doc/modifyDocEditPermission")
                .addParam("canEditV2", openEditPermission)
                .addParam("docUuid", menuContext.docUuid)
                .build()

        val callback = object : SimpleNetworkCallback<EditPermissionResp>() {
            // On failure the server's errorMsg is shown and logged, and the menu is left as it
            // was.
            override fun onError(result: ApiError) {
                ToastUtil.showToast(TaurusManager.getApplication(), result.errorMsg);
                CDocumentsLogger.logError(
                    "CDocumentsApiManager", "${result.errorMsg}",
                )
            }

            override fun onSuccess(result: EditPermissionResp?) {
                if (openEditPermission){
                    ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(
                        ResourceStrings.cdocument_online_edit_open_success));
                }else{
                    ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(
                        ResourceStrings.cdocument_online_edit_close_success));
                }
                CDocumentsLogger.logDebug(
                    "CDocumentsApiManager", "${request.path} = ${result?.docUuid}",
                )
                // isPdf stays false when there is no diskFile; otherwise it is true only when
                // FileIconHelper returns 208 for the file's name and extension.
                var isPdf = false
                if (menuContext.diskFile != null) {
                    val fileName = menuContext.diskFile?.name ?: ""
                    val ext = menuContext.diskFile?.extension ?: ""
                    val icon = FileIconHelper.getFileIcon(fileName, ext)
                    isPdf = icon == 208
                }
                // The new item's text names the opposite of what was just done: after opening,
                // bottomTxt is the close label, or the PDF close label for a PDF.
                val bottomTxt: String = if (openEditPermission) {
                    if (isPdf) TaurusManager.getApplication().getString(
                        ResourceStrings.cdocument_online_edit_close_pdf
                    ) else TaurusManager.getApplication().getString(ResourceStrings.cdocument_online_edit_close)
                } else {
                    if (isPdf) TaurusManager.getApplication().getString(
                        ResourceStrings.cdocument_online_edit_open_pdf
                    ) else TaurusManager.getApplication().getString(ResourceStrings.cdocument_online_edit_open)
                }
                // The two items share the icon and text and differ only in the first argument: 90
                // after closing, 91 after opening.
                val each_item = if (!openEditPermission)
                    MenuItem3(90, ResourceStrings.taurus_v2_icon_edit_line, bottomTxt)
                else
                    MenuItem3(91, ResourceStrings.taurus_v2_icon_edit_line, bottomTxt)
                if (menuContext.context is CDocumentsPreviewActivity) {
                    // resourceTitle names the operation just performed, the opposite of bottomTxt,
                    // and is passed to replaceActionItem together with the new item.
                    var resourceTitle: String? = if (openEditPermission) {
                        // 收回编辑权限，修改为重新编辑
                        TaurusManager.getApplication().getString(
                            if (isPdf) ResourceStrings.cdocument_online_edit_open_pdf else ResourceStrings.cdocument_online_edit_open
                        )
                    } else {
                        // 重新编辑，修改为收回编辑权限
                        TaurusManager.getApplication().getString(
                            if (isPdf) ResourceStrings.cdocument_online_edit_close_pdf else ResourceStrings.cdocument_online_edit_close
                        )
                    }
                    CDocumentsLogger.logError(
                        logTag, "replaceMoreIcon  resourceTitle： $resourceTitle"
                    )
                    (menuContext.context as CDocumentsPreviewActivity).replaceActionItem(
                        resourceTitle, each_item
                    )
                }
            }
        }
        // If NetworkService is not available, the request is never sent, so no toast or menu
        // change follows.
        val mService = TaurusSdk.getService(NetworkService::class.java)
        if (mService != null) {
            mService.executeAsyncWithCallback(request, EditPermissionResp::class.java, callback)
        }
    }
}
