/*
 * Builds MsgTailManagers with fixed provider sets. In the default manager GoodNewsTailProvider is
 * registered first, so a message that matches both providers shows the good-news tail.
 */
package taurus

object MsgTailManagerFactory {
    fun createDefaultManager(): MsgTailManager {
        val manager = MsgTailManager()
        manager.registerProvider(GoodNewsTailProvider())
        manager.registerProvider(WatermarkTailProvider())
        return manager
    }

    fun createUrlManager(): MsgTailManager {
        val manager = MsgTailManager()
        manager.registerProvider(UrlTailProvider())
        return manager
    }

    fun createRichTextManager(): MsgTailManager {
        val manager = MsgTailManager()
        manager.registerProvider(RichTextTailProvider())
        return manager
    }
}
