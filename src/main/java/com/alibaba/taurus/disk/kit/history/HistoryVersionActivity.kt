/*
 * Shows the history versions of one document as a list and opens a preview of the version the user
 * taps. onCreate attaches VersionAdapter to the RecyclerView, prepares the progress dialog, and
 * passes the activity to HistoryPresenter as its HistoryView. It then reads the DENTRY_ID extra
 * and starts loading. The HistoryView callbacks below toggle the dialog, toast errors, or fill the
 * adapter. The adapter keeps the version rows plus bizId, docName and suffix, which apply to the
 * whole document. A row click combines those fields with the row's HistoryItem into a SpaceFileDo
 * and calls CDocumentsInterfaceManager.openPreview.
 */
package com.alibaba.taurus.disk.kit.history

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.cdocuments.api.model.PreviewModel
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import com.alibaba.taurus.disk.core.model.HistoryItem
import com.alibaba.taurus.disk.core.model.HistoryVersionResponse
import com.alibaba.taurus.framework.exp.TaurusServerException
import taurus.CDocumentsInterfaceManager
import taurus.FormatUtils
import taurus.HistoryPresenter
import taurus.HistoryView
import taurus.ProgressDialogHelper2
import taurus.R
import taurus.Refresher
import taurus.TaurusLogger
import taurus.TaurusManager

/**
 * 历史版本界面
 */
class HistoryVersionActivity : BaseActionBarActivity<Refresher>(), HistoryView {

    private lateinit var list: RecyclerView
    private lateinit var presenter: HistoryPresenter
    private lateinit var progressHelper: ProgressDialogHelper2
    /**
     * One config reused by every showLoading call: back can cancel the dialog, but touching
     * outside it cannot.
     */
    private lateinit var option: ProgressDialogHelper2.ProgressDialogConfig

    /**
     * Created with the activity, so onCreate can attach it before any data arrives; it stays empty
     * until showVersions runs.
     */
    private val adapter = VersionAdapter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.disk_history_version)
        //init list
        list = findViewById(R.id.rv_history) as RecyclerView
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(this)

        //progress
        option = ProgressDialogHelper2.ProgressDialogConfig().apply {
            cancelable = true
            canceledOnTouchOutside = false
        }
        progressHelper = ProgressDialogHelper2()
        //presenter
        presenter = HistoryPresenter(this)
        //init dentryId
        val dentyId = intent.getStringExtra("DENTRY_ID")
        // A null or empty extra returns early, so the presenter never gets an id and no load
        // starts, leaving an empty list.
        if (TextUtils.isEmpty(dentyId)) {
            TaurusLogger.error("TaurusDisk", "HistoryVersionActivity", "params is invalid! dentryId is empty.")
            return //todo 这样合理么？
        }
        // The `!!` cannot throw here, because the isEmpty check above already rejected null.
        presenter.setDentryId(dentyId!!)
        presenter.loadHistoryVersions()
    }

    override fun getLayoutId(): Int = R.layout.activity_history_version

    override fun needActionBar(): Boolean = true

    override fun showLoading() {
        progressHelper.showDialog(this, option)
    }

    override fun hideLoading() {
        progressHelper.dismiss()
    }

    override fun showError(throwable: Throwable) {
        // Server exceptions carry their own message; any other throwable falls back to the generic
        // error string.
        if (throwable is TaurusServerException) {
            ToastUtil.showToast(this, throwable.errorMsg)
        } else {
            ToastUtil.showToast(this, getString(R.string.response_tip_error_default))
        }
    }

    override fun showVersions(res: HistoryVersionResponse) {
        // Clears before adding, so a repeated load replaces the rows instead of duplicating them.
        adapter.items.clear()
        adapter.items.addAll(res.historyVersions)
        // The document-wide fields are set before notifyDataSetChanged, so every rebound row reads
        // the new values.
        adapter.bizId = res.bizId
        adapter.docName = res.docName
        adapter.suffix = res.suffix
        adapter.notifyDataSetChanged()
    }

    companion object {}

    /**
     * Row order matters: position 0 is labelled newest whatever its versionNum, so items must
     * arrive newest first.
     */
    private class VersionAdapter : RecyclerView.Adapter<VersionViewHolder>() {
        var suffix = ""
        var docName = ""
        var bizId = ""
        val items = ArrayList<HistoryItem>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VersionViewHolder {
            return VersionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_history_item, parent, false))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: VersionViewHolder, position: Int) {
            holder.bind(position, this)
        }
    }

    private class VersionViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        private val versionView: TextView = root.findViewById(R.id.tv_version) as TextView
        private val nameView: TextView = root.findViewById(R.id.tv_name) as TextView
        private val descView: TextView = root.findViewById(R.id.tv_desc) as TextView

        fun bind(i: Int, adapter: VersionAdapter) {
            val item = adapter.items[i]
            versionView.text = getVersionTitle(i, item)
            nameView.text = adapter.docName
            // Produces "<size> | <time>", plus a space and the modifier's name only when modifier
            // is non-null; without a modifier there is no trailing space.
            descView.text = "${FormatUtils.formatSize(item.docSize)} | " +
                "${FormatUtils.formatTime(item.gmtCreateTime)}${if (item.modifier == null) "" else " ${item.modifier?.name}"}"
            // The listener is set again on every bind, so a recycled view always captures the item
            // it currently shows.
            itemView.setOnClickListener {
                val sfd = SpaceFileDo()
                // dentryId comes from the response-level bizId, not from the item, and fileType
                // from the shared suffix. fileName uses the item's own docName, while the name row
                // shows the adapter's docName. historyUuid selects the version.
                sfd.dentryId = adapter.bizId
                sfd.spaceId = item.spaceId
                sfd.fileSize = item.docSize.toString()
                sfd.fileType = adapter.suffix
                sfd.fileName = item.docName
                sfd.encryptMeta = item.encryptMeta
                sfd.historyUuid = item.docHistoryUuid
                val model = PreviewModel.create(sfd, "previewHistory", "history")
                CDocumentsInterfaceManager.openPreview(model)
            }
        }

        /**
         * Uses the application context because the holder keeps no reference to the activity;
         * versionNum is formatted into the numbered string resource.
         */
        private fun getVersionTitle(i: Int, item: HistoryItem): String {
            return if (i == 0) { //最新
                TaurusManager.getApplication().getString(R.string.disk_newest_history_version)
            } else {
                TaurusManager.getApplication().getString(R.string.disk_history_version_number, item.versionNum)
            }
        }
    }
}
