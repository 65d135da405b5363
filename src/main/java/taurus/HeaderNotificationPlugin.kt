/*
 * Supplies a message-tab header banner that shows an ongoing meeting and lets the user join or
 * close it. bindView stores the view callback and fetches the banner list, and a successful fetch
 * keeps the first meeting with status "during" when its remind message is not empty. createView
 * builds the banner from the shared bannerData and keeps only a weak reference to the view.
 * setBannerTitle needs both the callback and that view, and updates them on the main thread. The
 * hide paths call onPrimaryAction on the callback, and a title update calls onSecondaryAction
 * first.
 */
package taurus

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction
import com.alibaba.taurus.avmeeting.api.model.MeetingListModel
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingActivity
import java.lang.ref.WeakReference

/**
 * message tab head部实现
 */
class HeaderNotificationPlugin : MenuViewFactory {
    private val TAG = "HeaderNotificationPlugin"
    /**
     * Shared banner state: createView sets its text, color and listeners, and setBannerTitle
     * rebinds it to the kept view with a new title.
     */
    val bannerData = DelayActionItem()
    var controller: ViewCallback? = null
        private set
    fun setMeetingListModel(meetingListModel: MeetingListModel?) {
        this.meetingListModel = meetingListModel
    }

    fun getMeetingListModel(): MeetingListModel? {
        return meetingListModel
    }

    /**
     * Meeting the banner refers to; set by a fetch result, showBanner or setMeetingListModel, and
     * read by join, close and the badge.
     */
    private var meetingListModel: MeetingListModel? = null

    /**
     * Weak, so the plugin does not keep the banner view alive; once the view is collected,
     * setBannerTitle reports an exception status and skips the update.
     */
    private var itemViewRef: WeakReference<View>? = null

    /**
     * The callback is stored before fetching because setBannerTitle drops titles while controller
     * is null.
     */
    override fun bindView(context: Context?, consumer: ViewCallback?) {
        controller = consumer
        fetchMeetingsAndShowBanner()
    }

    override fun getTitle(): String {
        return TAG
    }

    override fun createView(
            context: Context?,
            parent: ViewGroup?,
            consumer: ViewCallback?
    ): View {
        // Uses whatever meeting is already known; before any fetch result this is null and
        // setBannerTitle below returns early.
        bannerData.text = meetingListModel?.remindMsg
        bannerData.textColor =
                (TaurusManager.getApplication().resources.getColor(AppResources4.ColorRes.taurusColorBlue))
        bannerData.containerClickListener = this.BannerClickListener(context)
        // Closing hides the banner through the callback and asks the server to close the banner
        // for the current meeting code, which may be null.
        bannerData.closeClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                consumer?.onPrimaryAction()
                leaveMeeting()
            }
        }
        val itemView = bannerData.createView(context, null)
        itemViewRef = WeakReference(itemView)
        setBannerTitle(meetingListModel?.remindMsg)
        return itemView
    }

    /**
     * Join guards in order: a meeting already running takes priority, then an active live session
     * must be confirmed away before joining.
     */
    private inner class BannerClickListener(private val context: Context?) :
            View.OnClickListener {
        override fun onClick(v: View?) {
            // 已经在直播，拉起直播
            if (MeetingSessionManager.isInMeeting()) {
                MeetingHelper.showCenteredToast(MeetingSessionManager.getAlreadyInMeetingMessage())
                MeetingSessionManager.navigateToCurrentMeeting()
                return
            }
            // 正在语音直播，拦截语音直播
            val instance = LiveSessionManager
            // If the context is not a FragmentActivity, the live session is left running and the
            // join proceeds directly.
            if (instance.hasActiveSession() && context is FragmentActivity) {
                MeetingDialogs.showTransformMeetingDialog(context
                ) {
                    instance.leaveLive()
                    // 重走本次参会流程
                    joinMeeting(context)
                }
                return
            }

            joinMeeting(context)
        }
    }

    /**
     * A null model hides the banner instead of joining; the context must not be null here, or the
     * !! throws.
     */
    fun joinMeeting(context: Context?) {
        if (meetingListModel == null) {
            MeetingLogger.logError(TAG, "meeting info is null, hide banner")
            hideBanner()
            return
        }
        val action: VideoMeetingAction<MeetingListModel> = VideoMeetingAction
                .generateJoinAction(
                        VideoMeetingAction.AVMEETING_JOIN_TYPE_IMBANNER, meetingListModel!!
                )
        VideoMeetingActivity.start(context!!, action)
    }

    fun fetchMeetingsAndShowBanner() {
        MeetingApiManager.getImBannerList(object : SignCallback<List<MeetingListModel>> {
            // Errors are ignored, so the banner keeps its current state.
            override fun onError(error: ApiError?) {
            }

            override fun onSuccess(data: List<MeetingListModel>?) {
                // Keeps only meetings whose status is "during"; a null list counts as empty.
                // Example: statuses ["end", "during", "during"] leave two items, and the first
                // "during" one is used.
                var items: List<MeetingListModel>? = null
                if (data != null) {
                    items = ArrayList()
                    for (item in data) {
                        if (item.meetingStatus == "during") {
                            (items as ArrayList<MeetingListModel>?)!!.add(item)
                        }
                    }
                }
                if (items == null || items.isEmpty()) {
                    hideBanner()
                } else {
                    MeetingLogger.logDebug(TAG, "showImBanner")
                    // If the first kept item has an empty remind message, neither the model nor
                    // the banner changes.
                    if (!TextUtils.isEmpty(items?.get(0)?.remindMsg)) {
                        meetingListModel = items!!.get(0)
                        setBannerTitle(meetingListModel!!.remindMsg)
                    }
                }
            }
        })
    }

    private fun leaveMeeting() {
        MeetingApiManager.closeBanner(meetingListModel?.meetingCode, null)
    }

    /**
     * Returns early on an empty title or before bindView; otherwise the update is posted to the
     * main handler so the views are touched on the UI thread.
     */
    private fun setBannerTitle(title: String?) {
        if (TextUtils.isEmpty(title)) {
            MeetingLogger.logError(TAG, "updateImBanner title is null")
            return
        }
        if (controller == null) {
            MeetingLogger.logError(TAG, "updateImBanner controller is not ready, ignore")
            return
        }
        ThreadPool.getMainHandler().post {
            if (controller != null) {
                // onSecondaryAction runs before the view check, so it is called even when the view
                // is gone.
                controller!!.onSecondaryAction()
            }
            val itemView = itemViewRef?.get()
            if (itemView == null) {
                MeetingLogger.logError(TAG, "itemView is null, ignore")

                TraceFacade.reportStatus(
                        "avmeeting",
                        "av_im_banner_show_exception", "-1001", "im banner error"
                )
                return@post
            }
            bannerData.text = title
            bannerData.bind(itemView)
        }
    }

    /**
     * Acts only when the code matches the banner's meeting; with no model a non-null code never
     * matches, so nothing is hidden.
     */
    fun hideBannerForMeeting(meetingCode: String) {
        // 非当前meeting code, 不处理
        if (!TextUtils.equals(meetingCode, meetingListModel?.meetingCode)) {
            MeetingLogger.logDebug(
                    TAG,
                    "hideImBanner meetingCode is not matched : $meetingCode,${meetingListModel?.meetingCode}"
            )
            return
        }
        ThreadPool.getMainHandler().post {
            if (controller != null) {
                controller!!.onPrimaryAction()
            }
        }
    }

    private fun hideBanner() {
        ThreadPool.getMainHandler().post {
            if (controller != null) {
                controller!!.onPrimaryAction()
            }
        }
    }

    /** The header badge shows while a meeting of this banner is going on. */
    fun isBadgeVisible(): Boolean = "during" == meetingListModel?.meetingStatus

    /** One ongoing meeting while the badge shows; empty otherwise. */
    fun getBadgeCount(): String = if (isBadgeVisible()) "1" else ""

    /**
     * Sets the model without the "during" filter; the title only reaches a view once bindView has
     * set the callback and createView has made the view.
     */
    fun showBanner(meetingItemInfo: MeetingListModel) {
        meetingListModel = meetingItemInfo
        setBannerTitle(meetingItemInfo.remindMsg)
    }

    override fun getOrder(): Int {
        return 100000
    }

    override fun setCallback(callback: ViewCallback?) {
    }
}
