/*
 * Converts the requested dp sizes to pixels and asks ImageUrlInterceptor for a resized URL only
 * when both fit within 48 dp. Larger requests and null URLs are returned unchanged.
 */
package taurus

class ImageUrlResizeProcessor: ImageTransformer {
    private val imageResizer = ImageUrlInterceptor()
    private val maxSizePx = ActivityUtil.dpToPx(TaurusManager.getApplication(), 48f)

    override fun resizeImageUrl(originalUrl: String?, width: Int, height: Int): String? {
        val widthPx = ActivityUtil.dpToPx(TaurusManager.getApplication(), width.toFloat())
        val heightPx = ActivityUtil.dpToPx(TaurusManager.getApplication(), height.toFloat())

        return if (widthPx > maxSizePx || heightPx > maxSizePx) {
            originalUrl
        } else
            originalUrl?.let { imageResizer.inspectFinalUrl(it, widthPx, heightPx)  }
    }

}
