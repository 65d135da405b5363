/*
 * Previews a list of shared images and turns it into messages. A single image is shown in a
 * SubsamplingScaleImageView with zoom and pan turned off, its height capped at the thumbnail
 * height. Zero or several images get a count tip view from ShareUtils instead. getMessages asks
 * the ShareDelegate2 service for one message per image, in order, dropping nulls; an empty list
 * gives an empty list. toMessage returns null.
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
import com.alibaba.taurus.media.image.subscaleview.SubsamplingScaleImageView
import com.alibaba.wukong.im.Message

import java.io.File

class ExternalImageShareProcessor(imageModels: List<ImageModel>) : ExternalShareProcessor(imageModels) {
    //图片实体
    private val imageModels: List<ImageModel>

    /**
     * Maximum preview height in dp, converted to pixels for the given activity in createView.
     */
    private val thumbnailHeightDp = 210.0f

    init {
        this.imageModels = imageModels
    }

    override fun createView(activity: Activity, parent: ViewGroup): View {
        if (this.imageModels.size == 1) {
            val imageModel = this.imageModels[0]
            val v = LayoutInflater.from(activity).inflate(R.layout.external_share_image_content_layout, parent, true)
            val imagePath: String = imageModel.path
            val realHeight = readImageHeight(imagePath)
            val desiredHeight = DensityUtil.dp2px(activity, thumbnailHeightDp)
            var imageView = v.findViewById<View>(R.id.image) as SubsamplingScaleImageView
            imageView.setZoomEnabled(false)
            imageView.setPanEnabled(false)
            // Takes the smaller of the image's pixel height and the cap. For example, a 1200 px
            // tall image on a screen where 210 dp is 630 px gets 630.
            imageView.getLayoutParams().height = realHeight.coerceAtMost(desiredHeight)
            var layoutParam = imageView.getLayoutParams()
            // The cast requires the image view's layout params to be FrameLayout params, so in the
            // layout it must sit inside a FrameLayout.
            layoutParam = layoutParam as FrameLayout.LayoutParams
            layoutParam.gravity = Gravity.CENTER_HORIZONTAL
            imageView.setImage(ImageSourceFactory.fromUri(Uri.fromFile(File(imageModel.path))))
            return v
        } else {
            return ShareUtils.createTipView(activity, imageModels.size)
        }

    }

    /**
     * inJustDecodeBounds makes decodeFile read only the dimensions into options without allocating
     * pixels, so the height is read from options rather than from a returned bitmap.
     */
    private fun readImageHeight(imagePath: String): Int {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        return options.outHeight
    }

    override fun getMessages(): List<Message> {
        if (imageModels.isNotEmpty()) {
            val messages = ArrayList<Message>()
            for (imageModel in imageModels) {
                val shareDelegate = TaurusSdk.getService(ShareDelegate2::class.java)
                val message = shareDelegate?.buildMessage(imageModel)
                if (message != null) {
                    messages.add(message)
                }
            }
            return messages
        } else {
            return ArrayList<Message>()
        }
    }

    override fun toMessage(): Message? {
        return null
    }
}
