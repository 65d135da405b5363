/*
 * Shows a link card embedded in a chat message row, built from the message's
 * MixTextLinkCardObject. The init block calls initView, which must run before bindData because the
 * lateinit view fields are only assigned there. bindData parses the card, then picks one of two
 * layouts: a full card with title, content and a 32x32 thumbnail, or a bare layout when title or
 * content is missing. When the context is an Activity, bindData also refreshes the shared
 * MessageClickActionView and then decides whether the whole view stays visible. onCardClick later
 * reuses the stored card and message to open the link.
 */
package com.alibaba.android.dingtalkim.adapters

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.dingtalkim.link.linkcardv2.model.MixTextLinkCardObject
import com.alibaba.dingtalk.launcherbase.MainModuleInterface
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.image.ImageMagician
import com.alibaba.wukong.im.Message
import com.laiwang.protocol.media.MediaIdManager
import taurus.ChatSameIdentifyParser
import taurus.CombineMsgFilter
import taurus.DimenSizes
import taurus.ImageUrlResizer
import taurus.InteractionParams
import taurus.Logger3
import taurus.MessageClickActionView
import taurus.ResourceIds

class EmbedLinkCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var cardRootView: View
    private lateinit var cardInfoContainer: View
    private lateinit var cardTitleView: TextView
    private lateinit var cardContentView: TextView
    private lateinit var cardPicView: ImageView
    /**
     * Nullable because the layout may lack this id; updateVisibility never hides the whole view
     * while this is null.
     */
    private var fetchStatusView: View? = null
    private var cardObject: MixTextLinkCardObject? = null
    private var message: Message? = null
    /**
     * Shadows the constructor parameter; the Activity checks in bindData and onCardClick read this
     * field.
     */
    private lateinit var context: Context
    private var isTo: Boolean = false

    /**
     * Resolved once per instance; the cast throws if the artifact is not an ImageMagician.
     */
    private val imageMagician: ImageMagician = Doraemon.getArtifact("IMAGE") as ImageMagician

    private val clickInteraction = MessageClickActionView()
    /**
     * Reused for every binding; refreshClickInteraction overwrites each field before calling bind.
     */
    private var clickInteractionInfo: InteractionParams = InteractionParams()

    /**
     * Runs after the property initializers above, so imageMagician and clickInteraction already
     * exist when initView runs.
     */
    init {
        initView(context)
    }

    fun getMCardObject(): MixTextLinkCardObject? {
        return cardObject
    }

    /**
     * Only replaces the stored object without touching the views, and the next bindData overwrites
     * it.
     */
    fun setMCardObject(cardObject: MixTextLinkCardObject?) {
        this.cardObject = cardObject
    }

    fun initView(context: Context) {
        this.context = context
        // Passing this as the root attaches the inflated layout to this FrameLayout, so root is
        // this view.
        val root = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.chatting_item_link_card_embed, this)
        // The non-null assertions make a layout without these ids fail right here instead of
        // later.
        cardRootView = root.findViewById<View>(ResourceIds.IdRes.card_container)!!
        cardInfoContainer = root.findViewById<View>(ResourceIds.IdRes.ll_link_card_info)!!
        cardTitleView = root.findViewById<TextView>(ResourceIds.IdRes.tv_link_title)!!
        cardContentView = root.findViewById<TextView>(ResourceIds.IdRes.tv_link_content)!!
        cardPicView = root.findViewById<ImageView>(ResourceIds.IdRes.img_link_pic)!!
        fetchStatusView = root.findViewById(ResourceIds.IdRes.fl_fetch_status)
    }

    fun bindData(message: Message?, isTo: Boolean) {
        this.message = message
        this.isTo = isTo
        // A null message yields a null card, which falls to the run branch and hides the view.
        this.cardObject = if (message != null) MixTextLinkCardObject.fromMessage(message) else null

        cardObject?.let { cardObject ->
            visibility = View.VISIBLE
            fetchStatusView?.visibility = View.GONE
            val title = cardObject.title
            val content = cardObject.content
            // Either field missing switches to the bare layout, for example title "Doc" with
            // content "" hides the info block, padding and background.
            if (title.isNullOrEmpty() || content.isNullOrEmpty()) {
                cardInfoContainer.visibility = View.GONE
                setPadding(0, 0, 0, 0)
                cardRootView.setBackgroundResource(0)
                // The fetch status view reappears only while the message status is SENDING.
                if (message?.status() == Message.MessageStatus.SENDING) {
                    fetchStatusView?.visibility = View.VISIBLE
                }
            } else {
                cardInfoContainer.visibility = View.VISIBLE
                setPadding(0, 0, 0, DimenSizes.dimen12)
                cardRootView.setBackgroundResource(ResourceIds.DrawableIds.im_bg_transparent_gray5_stroke_v2)
                cardTitleView.text = cardObject.title
                cardContentView.text = cardObject.content
                // Clearing the drawable keeps a previous binding's thumbnail from staying on
                // screen.
                if (cardObject.imgUrl.isNullOrEmpty()) {
                    cardPicView.setImageDrawable(null)
                } else {
                    // A media id is rewritten into the card object as an http URL; if conversion
                    // throws, the old value is kept and only logged.
                    if (MediaIdManager.isMediaIdString(cardObject.imgUrl)) {
                        try {
                            cardObject.imgUrl = MediaIdManager.transferToHttpUrl(cardObject.imgUrl)
                        } catch (e: Throwable) {
                            Logger3.info("EmbedLinkCardView", "parse link image url exception ${e.message}")
                        }
                    }
                    val resizeImgUrl = ImageUrlResizer.getInstance().resize(cardObject.imgUrl, 32, 32)
                    imageMagician.setImageDrawable(cardPicView, resizeImgUrl, null, 26, true, false, null)
                }
            }
            // With a non-Activity context, click interaction is not refreshed and the info
            // container's padding keeps its last value.
            context.let {
                if (it is Activity) {
                    refreshClickInteraction(it)
                    if (cardInfoContainer.visibility == View.VISIBLE && clickInteraction.isAudioMode()) {
                        cardInfoContainer.setPadding(0, 0, 0, DimenSizes.dimen4)
                    } else {
                        cardInfoContainer.setPadding(0, 0, 0, 0)
                    }
                }
            }

            // Called last because it reads the audio mode and the visibilities set above.
            updateVisibility()

        } ?: run {
            visibility = View.GONE
        }
    }

    /**
     * Does nothing unless a card, its link and an Activity context are all present.
     */
    fun onCardClick() {
        cardObject?.let {
            it.link?.let { url ->
                context.let { ctx ->
                    if (ctx is Activity) {
                        val interfaceImpl = MainModuleInterface.getInterfaceImpl()
                        interfaceImpl.navigateFromUrlInternally(ctx, Uri.parse(url), null)

                        // Runs only after navigation was requested, and receives the stored
                        // message, which may be null.
                        CombineMsgFilter.clickCombinable(message)
                    }
                }
            }
        }
    }

    fun refreshClickInteraction(activity: Activity) {
        clickInteractionInfo.activity = activity
        clickInteractionInfo.view = cardRootView
        clickInteractionInfo.isVisible = isTo
        clickInteractionInfo.message = message
        // The interaction is bound disabled, and its visibility follows isTo.
        clickInteractionInfo.enabled = false
        clickInteraction.bind(clickInteractionInfo)
    }

    /**
     * Hides the view only for a bare card that shows nothing, for example empty content, not
     * SENDING and not audio mode; if fetchStatusView is null the view stays visible.
     */
    private fun updateVisibility() {
        if (!clickInteraction.isAudioMode() &&
                fetchStatusView != null && fetchStatusView?.visibility == View.GONE &&
                cardInfoContainer.visibility == View.GONE) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }
    }

}
