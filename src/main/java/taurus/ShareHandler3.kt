/*
 * Handles three JS bridge APIs that share a link, an image or a file into IM. process dispatches
 * by API name and returns false only for names it does not own. Each handler returns true once it
 * has taken the request, even when it rejects bad parameters with onFail("2"). Links go straight
 * to the ShareDelegate2 service. Images and files are first downloaded into the activity's cache
 * directory behind a cancelable progress dialog, and ImageShareCallback or FileShareCallback
 * finishes the share.
 */
package taurus

import android.net.Uri
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog
import com.alibaba.taurus.im.base.model.share.LinkModel
import java.io.File

class ShareHandler3 : JsApiHandler2 {
    override fun getApiNameList(): MutableList<String> {
        return mutableListOf("shareToMessage", "shareFileToMessage", "shareImageToMessage")
    }

    override fun process(apiName: String, context: BridgeRequest, callBack: WebCallback): Boolean {
        return when (apiName) {
            "shareToMessage" -> shareLink(context, callBack)
            "shareFileToMessage" -> shareFile(context, callBack)
            "shareImageToMessage" -> shareImage(context, callBack)
            else -> false
        }
    }

    /**
     * 分享链接
     */
    private fun shareLink(context: BridgeRequest, callBack: WebCallback): Boolean {
        val title = context.params.getString("title")
        val content = context.params.getString("content")
        val link = context.params.getString("url")
        val icon = context.params.getString("image")
        val selectVersion = context.params.getInteger("selectVersion")

        // The url is rejected unless it parses to a URI with a host. For example,
        // "example.com/page" has no scheme, so its host is null and the request fails with "2".
        if (link.isNullOrBlank()) {
            callBack.onFail("2")
            return true
        }
        try {
            val uri = Uri.parse(link)
            if(uri.host.isNullOrBlank()){
                callBack.onFail("2")
                return true
            }
        }catch (e:Exception){
            callBack.onFail("2")
            return true
        }

        val linkModel = LinkModel()
        // Blank or missing optional fields become empty strings rather than null.
        linkModel.title = if(title.isNullOrBlank()) "" else title
        linkModel.content = if(content.isNullOrBlank()) "" else content
        linkModel.image = if(icon.isNullOrBlank()) "" else icon
        linkModel.url = link
        linkModel.selectScene = if(selectVersion == 2) "share-shareToIm" else null
        val linkShareModel = ShareLinkItem(linkModel)
        val service = TaurusSdk.getService(ShareDelegate2::class.java)
        service?.share(linkShareModel, LinkShareCallback(callBack))
        return true
    }

    /**
     * 分享图片
     */
    private fun shareImage(context: BridgeRequest, callBack: WebCallback): Boolean {
        val imagelink = context.params.getString("imageUrl")
        val selectVersion = context.params.getInteger("selectVersion")

        if(!UrlUtils2.isHttpUrl(imagelink)){
            callBack.onFail("2")
            return true
        }
        val activity = context.activity
        var dir = activity.cacheDir.path + File.separator + "shareImage"
        // The current time in milliseconds names the cached image, and the same dir and filename
        // are handed to ImageShareCallback so it reads the path the downloader writes.
        val filename = System.currentTimeMillis().toString()
        val progressDialog = TaurusProgressDialog()
        val progressOption = TaurusProgressDialog.ProgressOption()
        progressOption.cancelable = true
        progressDialog.show(activity, progressOption)
        FileDownloader3.getInstance().downloadNamed(imagelink, dir, filename, ImageShareCallback(progressDialog, dir, filename, selectVersion, context, callBack))
        return true
    }

    /**
     * 分享文件
     */
    private fun shareFile(context: BridgeRequest, callBack: WebCallback): Boolean {
        val fileName = context.params.getString("fileName")
        val fileUrl = context.params.getString("fileUrl")
        val selectVersion = context.params.getInteger("selectVersion")
        if(fileName.isNullOrBlank() || !UrlUtils2.isHttpUrl(fileUrl)){
            callBack.onFail("2")
            return true
        }
        val activity = context.activity
        var dir = activity.cacheDir.path
        // fileName comes from the page, so it must resolve to a path inside the cache directory
        // before it is used as the download target.
        if (!isInsideDir(dir, fileName)) {
            callBack.onFail("2")
            return true
        }
        val progressDialog = TaurusProgressDialog()
        val progressOption = TaurusProgressDialog.ProgressOption()
        progressOption.cancelable = true
        progressDialog.show(activity, progressOption)
        DownloadManager2.getInstance().downloadNamed(fileUrl, dir, fileName, FileShareCallback(progressDialog, callBack, selectVersion, context))
        return true
    }

    /**
     * Resolves both paths canonically and requires the target to lie strictly below the base. With
     * base /data/cache, "a.pdf" gives /data/cache/a.pdf and passes, while "../x" gives /data/x and
     * fails. "." resolves to the base itself and fails because of the appended separator. Any
     * exception while resolving counts as outside.
     */
    private fun isInsideDir(dir: String, name: String): Boolean {
        return try {
            val base = File(dir).canonicalFile
            val target = File(base, name).canonicalFile
            target.path.startsWith(base.path + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    companion object {}

}
