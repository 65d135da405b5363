/*
 * Shares a local image file. The preview is inflated into the parent, its height is set from the
 * file's pixel height capped at 210dp, and zoom and pan are turned off so it stays static.
 * toMessage delegates to ShareMessageBuilder, and no callback or message list is offered.
 */
package taurus

import android.app.Activity
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.taurus.im.base.model.share.ImageModel
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.taurus.media.image.subscaleview.SubsamplingScaleImageView
import com.alibaba.wukong.im.Message
import java.io.File

class ShareImageItem(private val imageModel: ImageModel) : ShareItem {

    /**
     * The cap is converted to pixels with DensityUtil.dp2px in createView.
     */
    private val maxHeightDp = 210f

    override fun getShareModel(): ShareModel = imageModel

    override fun getCallback(): ShareSender? = null

    override fun getMessages(): List<Message>? = null

    override fun createView(activity: Activity, parent: ViewGroup): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_stub_share_image, parent, true)

        val imageHeight = decodeImageHeight(imageModel.path)
        val maxHeightPx = DensityUtil.dp2px(activity, maxHeightDp)
        val image = view.findViewById<View>(R.id.image) as SubsamplingScaleImageView
        image.setZoomEnabled(false)
        image.setPanEnabled(false)
        // outHeight is -1 when the file can't be decoded, so the cap is used. Example: at density
        // 3 the cap is 630px, so a 1000px image gets 630 and a 300px image gets 300.
        image.layoutParams.height = if (imageHeight > 0) Math.min(imageHeight, maxHeightPx) else maxHeightPx
        (image.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
        image.setImage(ImageSourceFactory.fromUri(Uri.fromFile(File(imageModel.path))))

        return view
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated and decodeFile
     * returns null; only outHeight is used.
     */
    private fun decodeImageHeight(path: String): Int {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return options.outHeight
    }

    override fun toMessage(): Message {
        return ShareMessageBuilder.buildMessage(imageModel)
    }
}
