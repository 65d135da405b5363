/*
 * Holds the display settings for a share card: text, pixel height, shadow color and alpha. The
 * Builder starts from the given text and height and fills an unset color and alpha with black and
 * 0.2.
 */
package taurus

import android.graphics.Bitmap
import android.graphics.Color

class ShareCardConfig(content: String, heightPix: Int) {
    //文案
    var content: String = content
    //图标
    val bitmap: Bitmap? = null
    //阴影色值
    var color: Int = 0
    //透明度
    var alpha: Float = 0.toFloat()
    //图标高度：单位：像素
    var height: Int = heightPix

    class Builder(content: String, heightPix: Int) {
        private val config: ShareCardConfig = ShareCardConfig(content, heightPix)

        init {
            config.content = content
            config.height = heightPix
        }

        /**
         * Zero counts as unset for both fields; Color.BLACK is nonzero, so a second build keeps
         * it.
         */
        fun build(): ShareCardConfig {
            if (config.color == 0) {
                config.color = Color.BLACK
            }
            if (config.alpha == 0f) {
                config.alpha = 0.2f
            }
            return config
        }
    }
}
