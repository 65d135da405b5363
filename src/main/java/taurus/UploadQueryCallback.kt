/*
 * Receives either the queried file list or an error code and message.
 */
package taurus

import com.alibaba.taurus.android.metax.inter.bean.FileInfo

/**
 * 查询待上传文件列表的回调。
 */
interface UploadQueryCallback {

    fun onSuccess(list: List<FileInfo>)

    fun onFailure(code: String, message: String)
}
