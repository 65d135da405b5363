/*
 * Base for processors fed from the outside share entry. It keeps the share models given at
 * construction and returns them from getShareModels. It supplies no ShareSender callback and gives
 * subclasses an overridable log tag.
 */
package taurus

import com.alibaba.taurus.im.base.model.share.ShareModel

/**
 *
 * 外部分享处理器抽象类，固定分享从外部分享入口进来使用
 * 实现类只能继承子类[ExternalImageShareProcessor] [ExternalFileShareProcessor] [ExternalLinkShareProcessor]
 */
abstract class ExternalShareProcessor : DefaultShareItem {
    /** 分享数据实体  */
    private val shareModels: List<ShareModel>

    /**
     * 空实现
     */
    override fun getCallback(): ShareSender? = null

    open val tag: String = "ExternalShareProcessor"

    override fun getShareModels(): List<ShareModel>? {
        return this.shareModels
    }

    constructor(mShareModels: List<ShareModel>) {
        this.shareModels = mShareModels
    }

}
