/*
 * Builds the header row of an action sheet for one file or folder entry, showing its type icon,
 * name and a one-line size and time description. The view is inflated fresh on each onCreateView
 * call from the values passed to the constructor.
 */
package com.alibaba.taurus.cdocuments.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.dinggov.ui.actionsheet.header.BaseHeaderItem
import taurus.AppResource
import taurus.CDocumentsLogger
import taurus.FileIconHelper
import taurus.FormatUtils

/**
 * All four values are fixed at construction and read only when the header view is created.
 */
class DentryItemHeader(
    private val name: String,
    private val size: Long,
    private val time: Long,
    private val extension: String?
) :
    BaseHeaderItem() {
    /**
     * Inflates without attaching to parent, since the caller owns placement.
     */
    override fun onCreateView(context: Context?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context)
            .inflate(AppResource.layout.cdocuments_layout_file_header, parent, false)

        // ICON
        val icon = view.findViewById<View>(AppResource.id.iv_icon) as ImageView
        val fileIcon: Int = FileIconHelper.getFileIconRes(
            name, extension
        )
        icon.setImageResource(fileIcon)

        // NAME
        val tv_name = view.findViewById<View>(AppResource.id.tv_name) as TextView
        tv_name.setText(name)

        // DESC
        val tv_desc = view.findViewById<View>(AppResource.id.tv_desc) as TextView
        try {
            // A time of zero or below counts as unknown, so only the formatted size is shown, with
            // no " | " separator.
            if (time > 0) {
                tv_desc.setText(FormatUtils.formatSize(size) + " | " + FormatUtils.formatTime(time))
            } else {
                tv_desc.setText(FormatUtils.formatSize(size))
            }
        } catch (e: Exception) {
            // A formatting failure is logged with the raw size and time, and the description is
            // left blank instead of crashing the sheet.
            CDocumentsLogger.logVerbose(
                TAG,
                "format error, size = " + size + ", createTime = " + time + ".",
                e
            )
            tv_desc.setText("")
        }

        return view
    }

    companion object {
        private const val TAG = "DentryItemHeader"
    }
}
