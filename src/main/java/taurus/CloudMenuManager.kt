/*
 * Decides which document menu actions to offer for a previewed file and builds their display
 * items. buildMenuIds checks the preview context, permissions and operate response in a fixed
 * order and hands each chosen id to addMenuItem. addMenuItem keeps the first three as returned ids
 * and turns later ones into action-sheet items through createMenuItem and addNormalItem. Clicking
 * a sheet item fetches the handler from MenuActionFactory and runs it with the same MenuContext. A
 * caller that reuses the overflow list clears it with clearItems before buildMenuIds, and can test
 * hasItems before calling showActionSheet.
 */
package taurus

import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View

import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet
import com.alibaba.dinggov.ui.actionsheet.header.BaseHeaderItem
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import com.alibaba.taurus.cdocuments.menus.MenuContext
import com.alibaba.taurus.cdocuments.model.DocOperateResp
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import com.alibaba.taurus.disk.interfaze.model.DiskFile

object CloudMenuManager {

    /**
     * Log tag, also read by the sheet click listeners through this@CloudMenuManager.
     */
    private var tag: String = "cloudMenuManager"



    /**
     * buildMenuIds only appends to this list, so a reused list keeps the sheet items from the
     * earlier build unless it is cleared first.
     */
    fun clearItems(operateMoreItems: ArrayList<BaseActionItem>) {
        operateMoreItems.clear()
    }

    private fun addNormalItem(list: ArrayList<BaseActionItem>?, menuItem: MenuItem3?, listener: OnItemClickListener?) {
        // With a null list nothing is added and the listener is dropped.
        list?:return

        // The item forwards clicks to listener; with a null listener it is still added but its
        // clicks do nothing, and a null menuItem passes null for both name arguments.
        list.add(NormalActionItem.create(menuItem?.name, menuItem?.name).setOnItemClickListener(object : OnItemClickListener {
            override fun onClick(view: View?, title: String?, position: Int) {
                listener?.onClick(view, title, position)
            }
        }))
    }

    fun hasItems(operateMoreItems: ArrayList<BaseActionItem>): Boolean {
        // True once any id past the third has been turned into a sheet item.
        return operateMoreItems.size > 0
    }


    fun showActionSheet(operateMoreItems: ArrayList<BaseActionItem>, activity: FragmentActivity, item: BaseHeaderItem?) {
            // The sheet gets an empty title, a header only when item is non-null, and all of
            // operateMoreItems in list order.
            val builder = TaurusActionSheet.TaurusActionSheetBuilder("")
            item?.let { builder.setHeader(item) }
            builder.addItems(operateMoreItems).build().show2(activity)

    }

    fun canDownload(spaceFile: SpaceFileDo?, bizType: String?, permissions: List<DentryPermission>): Boolean {

        // All must hold: a non-null file that CDocumentsInterfaceManager allows to download, a
        // bizType other than "history" or "preview_file", and the DOWNLOAD permission; a null
        // bizType passes the bizType test.
        return spaceFile != null && CDocumentsInterfaceManager.isDownloadAllowed(spaceFile)
            && !(bizType == "history" || bizType == "preview_file")
            && permissions.contains(DentryPermission.DOWNLOAD)

    }

    /**
     * Ids are tried in a fixed order (30 or 10, 40, 50 or 60, 70, 80, then 90 or 91), so the
     * earlier checks win the three returned slots. Example: an "im_chat_detail" preview with a
     * downloadable file whose media id is valid, a non-null resp, EDIT and SHARE permissions, an
     * online-editable file and the disk setting off returns 30, 40, 50, while 70, and 80 for an
     * editable name, go to the sheet.
     */
    fun buildMenuIds(operateMoreItems: ArrayList<BaseActionItem>, menuContext: MenuContext, permissions: List<DentryPermission>, resp: DocOperateResp?): ArrayList<Int> {
        val menuIds: ArrayList<Int> = ArrayList()
        val previewModel: PreviewModel? = menuContext.previewModel
        val spaceFileDo: SpaceFileDo? = previewModel?.spaceFileDo
        val diskFile: DiskFile? = menuContext.diskFile
        // diskFile's mediaId wins unless it is null or empty, in which case spaceFileDo's is used;
        // the result may still be null.
        val mediaId: String? = if (TextUtils.isEmpty(diskFile?.mediaId)) spaceFileDo?.mediaId else diskFile?.mediaId

        // Only a "preview" type adds ids; "edit", "previewHistory", any other type and a null
        // previewModel return an empty list.
        when( previewModel?.type) {
            "preview" -> {
                if (canDownload(spaceFileDo, previewModel?.bizType, permissions)) {
                    // Exactly one of these is added: 30 (open-with-third-app label) when the
                    // chosen media id is valid or spaceFileDo matches the disk file's own media
                    // id, otherwise 10 (download label).
                    if(MediaIdUtils.isValidMediaId(mediaId) || MediaIdUtils.isSpaceFileMatch(spaceFileDo, diskFile?.mediaId)) {
                        addMenuItem(operateMoreItems, menuIds, 30, menuContext)
                    } else {
                        addMenuItem(operateMoreItems, menuIds, 10, menuContext)
                    }
                }


                // Id 40 needs a bizType outside these three, a non-null resp, EDIT permission and
                // an online-editable spaceFileDo; a null bizType passes this test.
                if ("im_connectivity" != previewModel.bizType
                    && "dingfile" != previewModel.bizType
                    && "preview_file" != previewModel.bizType) {
                    if (resp != null) {
                        if (permissions.contains(DentryPermission.EDIT)) {
                            if (spaceFileDo != null && CDocumentsInterfaceManager.isOnlineEditable(spaceFileDo)) {
                                addMenuItem(operateMoreItems, menuIds, 40, menuContext)
                            }
                        }
                    }
                }

                // Chat-sourced files can get 50 (forward label) and disk or file-sourced ones 60
                // (share label), each only with SHARE permission; other bizTypes get neither.
                if ("im_chat_detail" == previewModel.bizType
                    || "im_chat_merge" == previewModel.bizType
                    || "im_group_file" == previewModel.bizType) {
                    if (permissions.contains(DentryPermission.SHARE)) {
                        addMenuItem(operateMoreItems, menuIds, 50, menuContext)
                    }
                } else if ("dingdisk" == previewModel.bizType || "dingfile" == previewModel.bizType) {
                    if (permissions.contains(DentryPermission.SHARE)) {
                        addMenuItem(operateMoreItems, menuIds, 60, menuContext)
                    }
                }

                // Id 70 (save-to-disk label) needs one of the two chat bizTypes and the
                // disable_disk setting false, which is also its value when unset.
                if (!SettingUtil.getBoolean(AppResource.ResourceStrings.disable_disk, false)) {
                    if ("im_chat_detail" == previewModel.bizType || "im_chat_merge" == previewModel.bizType) {
                        addMenuItem(operateMoreItems, menuIds, 70, menuContext)
                    }
                }

                if ("im_connectivity" != previewModel.bizType) {

                    // Name and extension come from diskFile where present, else from spaceFileDo;
                    // a missing name becomes an empty string for the editable check, while
                    // extension may stay null.
                    var extension = diskFile?.extension ?: spaceFileDo?.extension
                    var name  = diskFile?.name ?: spaceFileDo?.fileName
                    var fileName = name ?: ""

                    // So id 80 is skipped for both "im_connectivity" and "preview_file".
                    if("preview_file" != previewModel.bizType) {
                        if (FileIconHelper.isEditable(fileName, extension)) {
                            addMenuItem(operateMoreItems, menuIds, 80, menuContext)
                        }
                    }
                }
                // Unlike the checks above this runs for every bizType, and it writes docUuid into
                // the shared MenuContext, the same object captured by the sheet click handlers.
                // canEditV2 true picks 91 (edit-close label), otherwise 90 (edit-open label).
                if (resp?.canSettingEditPermission == true) {
                    CDocumentsLogger.logError(tag, "canSettingEditPermission 在线编辑权限")
                    menuContext.docUuid = resp.docUuid
                    if (resp.canEditV2){
                        addMenuItem(operateMoreItems, menuIds, 91, menuContext)
                    } else {
                        addMenuItem(operateMoreItems, menuIds, 90, menuContext)
                    }
                }
            }
            "edit", "previewHistory" -> {}
            else -> {}
        }


        return menuIds
    }

    // The first three ids are returned to the caller; further ones become items of the "more" action sheet.
    private fun addMenuItem(list: ArrayList<BaseActionItem>, menuIds: ArrayList<Int>, menuId: Int, context: MenuContext) {
        // Example: with 30, 40 and 50 already taken, a fourth id such as 70 becomes a sheet item,
        // and so does every id after it.
        if (menuIds.size >= 3) {
            addNormalItem(list, createMenuItem(menuId, context), object : OnItemClickListener {
                override fun onClick(view: View?, title: String?, position: Int) {
                    CDocumentsLogger.logError(this@CloudMenuManager.tag, "OnItemClickListener  menuId：" + menuId)
                    // The handler is looked up at click time, so it is the factory's cached
                    // instance for this id; it runs with no listener, and a null handler makes the
                    // click do nothing.
                    val menuAction = MenuActionFactory.getAction(menuId)
                    menuAction?.handle(context )
                }
            })
        } else {
            menuIds.add(menuId)
        }
    }

    /**
     * Returns null for any id not listed below; id 20 is listed but buildMenuIds never chooses it.
     */
    @JvmStatic
    fun createMenuItem(menuId : Int, context: MenuContext?): MenuItem3? {

        var menuItem: MenuItem3? = null
        // isPdf is 1 only when diskFile is present and FileIconHelper gives 208 (0xd0, the value
        // tested for id 40); a context with only a spaceFileDo, or none, yields 0.
        var isPdf: Int = context?.diskFile?.let {
            var fileIcon = FileIconHelper.getFileIcon(context.diskFile?.name?:"", context.diskFile?.extension?: "")
            if (fileIcon == 208) 1
            else 0
        } ?: 0

        if (menuId == 10) {
            menuItem = MenuItem3(10, AppResource.ResourceStrings.taurus_v2_icon_download_line,
                    TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_download))
        } else if (menuId == 20) {
            menuItem = MenuItem3(20, AppResource.ResourceStrings.taurus_v2_icon_close_line,
                    TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_cancel))
        } else if (menuId == 30) {
            menuItem = MenuItem3(30, AppResource.ResourceStrings.taurus_v2_icon_fullscreen_line,
                    TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_open_with_third_app))
        } else if (menuId == 40) {
            // For id 40 a diskFile whose icon is 0xd0 returns early with the annotate label; every
            // other case falls through to the online edit label.
            if (context?.diskFile != null) {
                var fileIcon = FileIconHelper.getFileIcon(context.diskFile?.name?:"", context.diskFile?.extension?: "")
                if (fileIcon == 0xd0) {      // 是否是 PDF
                    return MenuItem3(40, AppResource.ResourceStrings.taurus_v2_icon_edit_line,
                        TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_online_annotate))
                }
            }
            menuItem = MenuItem3(40, AppResource.ResourceStrings.taurus_v2_icon_edit_line,
                    TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_online_edit))
        } else if (menuId == 50) {
            menuItem = MenuItem3(50, AppResource.ResourceStrings.taurus_v2_icon_forward_line,
                    TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_forward))
        } else if (menuId == 60) {
            menuItem = MenuItem3(60, AppResource.ResourceStrings.taurus_v2_icon_forward_line,
                    TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_share))
        } else if (menuId == 70) {
            // The save label is formatted with the cspace_name string as its argument.
            menuItem = MenuItem3(70, AppResource.ResourceStrings.taurus_v2_icon_cloudadd_line,
                    TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_save_to_disk, TaurusManager.getApplication().getString(AppResource.ResourceStrings.cspace_name)))
        } else if (menuId == 80) {
            menuItem = MenuItem3(80, AppResource.ResourceStrings.taurus_v2_icon_notehistory_line,
                    TaurusManager.getApplication().getString(AppResource.ResourceStrings.cdocument_history_version))
        } else if (90 == menuId) {
            // isPdf picks the label variant: 90 uses the edit-open strings and 91 the edit-close
            // strings.
            menuItem = MenuItem3(90, AppResource.ResourceStrings.taurus_v2_icon_edit_line,
                    TaurusManager.getApplication().getString( if (isPdf == 0)  AppResource.ResourceStrings.cdocument_online_edit_open else  AppResource.ResourceStrings.cdocument_online_edit_open_pdf))
        } else if (91 == menuId) {
            menuItem = MenuItem3(91, AppResource.ResourceStrings.taurus_v2_icon_edit_line,
                    TaurusManager.getApplication().getString( if (isPdf == 0)  AppResource.ResourceStrings.cdocument_online_edit_close else  AppResource.ResourceStrings.cdocument_online_edit_close_pdf))
        }

        return menuItem
    }
}
