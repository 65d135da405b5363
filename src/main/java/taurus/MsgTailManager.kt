/*
 * Shows at most one tail line under a chat message. It asks the registered providers in
 * registration order and uses the first non-null MsgTailObject. The tail TextView is inflated once
 * from a ViewStub and then reused, so one manager serves one message layout. refreshMsgTail shows
 * or hides the tail, sets its text, registers exposure and replaces the click listener. A click is
 * tracked first, then either opens the rich-text dialog or navigates to the tail URL.
 */
package taurus

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsDialog
import com.alibaba.android.dingtalkim.chat.msgtail.bean.MsgTailObject
import com.alibaba.android.dingtalkim.chat.msgtail.bean.TailTypeEnum
import com.alibaba.android.dingtalkui.dark.ThemeHelper
import com.alibaba.dingtalk.launcherbase.MainModuleInterface
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

class MsgTailManager {
    /**
     * registerProvider checks contains before adding, so registering the same provider twice
     * leaves a single entry.
     */
    private val providers: MutableList<MsgTailProvider> = ArrayList<MsgTailProvider>()
    private var tailView: TextView? = null
    fun registerProvider(handler: MsgTailProvider) {
        if (!providers.contains(handler)) {
            providers.add(handler)
        }
    }

    private fun findTailObject(message: Message?): MsgTailObject? {
        for (provider in providers) {
            val tailObject = provider.getTailObject(message)
            if (tailObject != null) {
                return tailObject
            }
        }
        return null
    }

    private fun getTailView(view: View?): View? {
        // The tail view is inflated from its stub on first use
        if (tailView == null) {
            // Only the first view passed in is searched, because once tailView is set later views
            // are ignored. A null result leaves tailView null, so the search repeats on the next
            // call.
            val stub = view?.findViewById<ViewStub>(R.id.img_emotion_guide_stub)
            val view = stub?.inflate()
            tailView = view?.findViewById<TextView>(R.id.img_emotion_guide)
        }
        // The background and text colour are set on every call, not only right after inflation.
        tailView?.setBackgroundResource(ChatBubbleHelper.getSysMsgBackground())
        tailView?.setTextColor(ChatBubbleHelper.getSysMsgTextColor())
        return tailView
    }

    fun refreshMsgTail(activity: Activity, message: Message?, view: View?, show: Boolean) {
        // An invalid activity skips everything, hiding included, so the tail keeps its last state.
        if (!ActivityUtils.isActivityValid(activity)) {
            return
        }
        if (!show) {
            // Before the first inflation there is nothing to hide.
            tailView?.setVisibility(View.GONE)
            return
        }
        val tail = findTailObject(message)
        if (tail != null) {
            val guide = getTailView(view)
            if (guide != null) {
                guide.setVisibility(View.VISIBLE)
                val view = guide as? TextView
                view?.setText(tail.tailContent)
                bindExposure(guide, message, tail.tailTypeEnum)
                // Each refresh replaces the listener, so a click always acts on the latest tail
                // and message.
                guide.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        trackTailClick(message, tail.tailTypeEnum)
                        // RichText tails carry no URL, so the dialog takes the place of
                        // navigation.
                        if (tail.tailTypeEnum === TailTypeEnum.RichText) {
                            showRichTextDialog(activity, message?.conversation())
                            return
                        }
                        if (TextUtils.isEmpty(tail.tailUrl)) {
                            Logger3.log("MsgTailManager", "tailUrl is null when refreshMsgTail")
                        } else {
                            // A bad URL or a navigation failure is logged here instead of being
                            // thrown out of the click handler.
                            try {
                                val uri = Uri.parse(tail.tailUrl)
                                MainModuleInterface.getInterfaceImpl()
                                    .navigateFromUrlInternally(activity, uri, null)
                            } catch (e: Exception) {
                                Logger3.log("MsgTailManager", "url parse exception: " + e.message)
                            }
                        }
                    }
                })
            }
        } else {
            // No provider matched, so a tail shown earlier for another message on this view is
            // hidden.
            tailView?.setVisibility(View.GONE)
        }
    }

    private fun showRichTextDialog(activity: Activity, conversation: Conversation?) {
        val dialog = AdsDialog(activity)
        // The media id follows the dark-mode setting at the moment the dialog is built.
        dialog.setMediaId(
            ResourceUtils.getString(
                if (ThemeHelper.isDarkMode()) R.string.dt_im_richtext_pop_mediaid_dark_mode_android else R.string.dt_im_richtext_pop_mediaid_android
            )
        )
        dialog.setTitle(
            ResourceUtils.getString(R.string.dt_im_richtext_pop_title)
        )
        dialog.setMessage(
            ResourceUtils.getString(R.string.dt_im_richtext_pop_desc)
        )
        dialog.setNegativeText(
            ResourceUtils.getString(R.string.dt_common_i_know)
        )
        dialog.setButtonText(
            ResourceUtils.getString(R.string.dt_common_try_it)
        )
        dialog.setNegativeListener({ v: View? -> dialog.dismiss() })
        // The try button dismisses the dialog, opens the announcement editor for the conversation
        // and records the click. The negative button only dismisses.
        dialog.setOnButtonClickListener({ v: View? ->
            dialog.dismiss()
            AnnouncementEditor.open(activity, conversation)
            ReplyTracker.trackEvent(conversation, "dt_im_richtext_popup_try_click")
        })
        dialog.show()
    }

    private fun trackTailClick(message: Message?, tte: TailTypeEnum?) {
        var spmId = ""
        var clickId = ""
        // The two clock-in types go through the spm click event below. GoodNews and RichText send
        // their own named event and return. Every other type leaves spmId empty and sends nothing.
        if (tte == TailTypeEnum.ClockInTogether) {
            spmId = ReplyTracker.getSpmUrl("a2o5v.12290095", "msg_tail_clock_in_together")
            clickId = "Button-msg_tail_clock_in_together"
        } else if (tte == TailTypeEnum.WatermarkClockIn) {
            spmId = ReplyTracker.getSpmUrl("a2o5v.12290095", "msg_tail_watermark_clock_in")
            clickId = "Button-msg_tail_watermark_clock_in"
        } else if (tte == TailTypeEnum.GoodNews) {
            if (message != null) {
                ReplyTracker.trackEvent(message.conversation(), "im_chat_refer_url_click")
            }
            return
        } else if (tte == TailTypeEnum.RichText) {
            if (message != null) {
                ReplyTracker.trackEvent(message.conversation(), "dt_im_richtext_msg_tail_click")
            }
            return
        }
        if (TextUtils.isEmpty(spmId)) {
            return
        }
        val commonArgMap = ReplyTracker.getUtInfo(message?.conversation())
        commonArgMap["spm-url"] = spmId
        if (!TextUtils.isEmpty(clickId)) {
            UserTracker.getInstance().ctrlClicked("Chat_Detail", clickId, commonArgMap)
        }
    }

    private fun bindExposure(view: View, message: Message?, tte: TailTypeEnum?) {
        if (message == null) {
            return
        }
        // MsgTailExposure compares against this tag, so a view later rebound to another message
        // stops reporting this exposure.
        view.setTag(message)
        ExposeManager.getInstance().register(MsgTailExposure(view, message, tte))
    }

    companion object
}
