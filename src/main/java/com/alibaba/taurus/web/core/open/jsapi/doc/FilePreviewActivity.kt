/*
 * Shows a screen for one document named by intent extras, where the user can download it into a
 * folder and then open the local copy with another app. onCreate reads the name, URL, folder and
 * readCache flag, then chooses which of the two buttons is visible. A cached non-empty file shows
 * the open button, otherwise the download button shows, and a service flag can hide both. Tapping
 * download disables that button and calls previewFile, whose callbacks move to the UI thread to
 * set localPath, swap the buttons and re-enable download. openLocalFile does nothing until
 * localPath has been set by the cache check or a successful download.
 */
package com.alibaba.taurus.web.core.open.jsapi.doc

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import java.io.File
import taurus.ConfigFlags2
import taurus.DialogUtil
import taurus.DocumentDownloader
import taurus.FileIconHelper
import taurus.R
import taurus.Refresher
import taurus.SettingUtil
import taurus.TaurusLogger
import taurus.TaurusManager

class FilePreviewActivity : BaseActionBarActivity<Refresher>() {
    private var fileName = ""
    private var fileUrl = ""
    private var fileFolder = ""
    private var readCache = false
    private lateinit var previewHelper: DocumentDownloader
    private lateinit var downloadBtn: Button
    private lateinit var openBtn: Button
    /**
     * An empty localPath means no local file is known yet, and openLocalFile then only logs and
     * returns.
     */
    private var localPath = ""
    private val docDownloadEnabledKey = "is_doc_download_enabled"

    override fun getLayoutId(): Int {
        return R.layout.web_file_preview_error_page
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to empty strings and false, so these fields are never null when
        // they reach File and the download call.
        fileName = intent?.getStringExtra("file_name") ?: ""
        fileUrl = intent?.getStringExtra("file_url") ?: ""
        fileFolder = intent?.getStringExtra("file_folder") ?: ""
        readCache = intent?.getBooleanExtra("readCache", false) ?: false
        title = fileName

        // 下载器初始化
        previewHelper = DocumentDownloader()

        // view
        val fileNameView = findViewById<TextView>(R.id.file_name)!!
        fileNameView.text = fileName
        downloadBtn = findViewById<Button>(R.id.preview_download)!!
        downloadBtn.setOnClickListener {
            // Disabling the button before starting keeps repeated taps from starting overlapping
            // downloads, and both download callbacks enable it again.
            it.isEnabled = false
            previewFile()
        }
        openBtn = findViewById(R.id.preview_open)!!
        openBtn.setOnClickListener {
            openLocalFile()
        }

        // 状态更新
        if (readCache) {
            // 检查文件是否存在
            val file = File(fileFolder, fileName)
            // A zero-length file counts as missing, so with readCache true and a 0-byte file the
            // download button shows instead of the open button.
            if (file.exists() && file.length() > 0) {
                localPath = file.absolutePath
                downloadBtn.visibility = View.GONE
                openBtn.visibility = View.VISIBLE
            } else {
                downloadBtn.visibility = View.VISIBLE
                openBtn.visibility = View.GONE
            }
        } else {
            downloadBtn.visibility = View.VISIBLE
            openBtn.visibility = View.GONE
        }

        // 下载开关
        val enable = ConfigFlags2.getServiceBoolean(docDownloadEnabledKey, SettingUtil.getBoolean(R.string.cdocument_doc_download_enable_default, false))
        if (!enable) {
            downloadBtn.visibility = View.GONE
            openBtn.visibility = View.GONE
        }
    }

    private fun previewFile() {
        previewHelper.download(this, fileUrl, fileFolder, fileName, false, object : DocumentDownloader.DownloadCallback {
            override fun onSuccess(filePath: String, hasCanceledDownload: Boolean) {
                // The callback changes views, so that work is posted to the UI thread.
                ThreadPool.getInstance().runOnUiThread {
                    // The buttons swap only when isActivityTop passes and the download was not
                    // canceled. Otherwise the result is only logged and localPath keeps its
                    // earlier value.
                    if (previewHelper.isActivityTop(this@FilePreviewActivity) && !hasCanceledDownload) {
                        localPath = filePath
                        downloadBtn.visibility = View.GONE
                        openBtn.visibility = View.VISIBLE
                    } else {
                        TaurusLogger.debug("taurusWeb", "FilePreviewActivity", "hasCanceledDownload: $hasCanceledDownload")
                    }
                    // The button is re-enabled on both branches so the user can try again.
                    downloadBtn.isEnabled = true
                }
            }

            override fun onFailed(errorCode: String, errorMsg: String) {
                ThreadPool.getInstance().runOnUiThread {
                    // The failure message is shown as a toast using the application object, and
                    // the button is re-enabled so the download can be retried.
                    ToastUtil.showToast(TaurusManager.getApplication(), errorMsg)
                    downloadBtn.isEnabled = true
                }
            }
        })
    }

    private fun openLocalFile() {
        if (TextUtils.isEmpty(localPath)) {
            TaurusLogger.debug("taurusWeb", "FilePreviewActivity", "localPath is null")
            return
        }

        // The MIME type comes from fileName, not from the downloaded path.
        val mimeType = FileIconHelper.getMimeType(fileName, "")!!
        DialogUtil.openFileWithApp(
            this,
            localPath,
            mimeType,
            resources.getString(R.string.js_api_preview_open_app_not_found)
        )
    }
}
