/*
 * Holds the Android context with the optional disk file, preview model and document id that a menu
 * works on.
 */
package com.alibaba.taurus.cdocuments.menus

import android.content.Context
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.disk.interfaze.model.DiskFile

class MenuContext(val context: Context,
                  var diskFile: DiskFile?,
                  var previewModel: PreviewModel?) {
    var docUuid: String? = null
}
