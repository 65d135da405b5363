/*
 * Shows meeting participants as a paged RecyclerView in which each adapter item is a page
 * (ParticipantListBean) drawn by its own nested grid adapter. Member lists arrive from the view
 * model's memberItemsLive and are either applied at once or debounced on a main-thread handler.
 * LayoutUploadTask then drops duplicate userIds, records the parent height and calls buildPages,
 * which splits the list into speaker or grid pages. updateList marks which participants are
 * resumed, diffs the pages into the adapter and publishes a MeetingLayoutInfo for pageIndex
 * through shareLayoutLive. onPositionChanged feeds the visible page back through activePosition
 * and pageIndex, and sets pendingUpdate so the next member list skips the debounce.
 */
package taurus

import android.arch.lifecycle.Observer
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v7.util.DiffUtil
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.alimeeting.uisdk.model.MainSpeakerType
import com.alibaba.taurus.avmeeting.impl.model.MeetingLayoutInfo
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.render.AMSDKEglBase

/**
 * FiveCellHolder and ThreeCellHolder assert that sessionViewModel is non-null, so a null view
 * model only works while no page of type 3, 4 or 5 is created; the recyclerView passed here is the
 * pager whose parent height LayoutUploadTask measures.
 */
internal class ParticipantSessionAdapter(private val activity: FragmentActivity//
    , val recyclerView: RecyclerView//
    , private val eglBase: AMSDKEglBase//
    , private val sessionViewModel: MeetingSessionViewModel?) : BaseRecyclerAdapter<ParticipantListBean, BaseViewHolder3>(activity) {
    /**
     * Holds the parent view's height in pixels, written by LayoutUploadTask.run; it is 0 until
     * measured, and values below 1 or at least fullHeight select the 12-per-page layout.
     */
    var currentPosition = 0
    /**
     * Page whose participants stay resumed once the list has 12 or more members; set by
     * onPositionChanged, where -2 is handled separately and never stored.
     */
    private var activePosition = 0//index
    /**
     * Page reported by getLayoutInfo; only non-negative positions are stored, and getLayoutInfo
     * clamps it to the last page, leaving -1 when pages is empty.
     */
    private var pageIndex = 0
    /**
     * Page count from the previous buildPages, used only to detect a change in the number of
     * pages.
     */
    private var pageSize = 0
    val tag = "ParticipantSessionAdapter"

    /**
     * Snapshot of the last pages given to storePagesAndUpload, read by buildLayoutInfo; it can
     * differ from the adapter items when LayoutUploadTask stores a single-user page.
     */
    private val pages = mutableListOf<ParticipantListBean>()

    /**
     * The same two divider instances are added to every nested grid the holders create.
     */
    private val decorations = mutableListOf<RecyclerView.ItemDecoration>()

    /**
     * True means the next member list is applied synchronously instead of debounced; it starts
     * true for the first emission and is set again whenever the active page changes.
     */
    private var pendingUpdate = true

    /**
     * Debounce delay used by postLayoutUpdate; each emission resets it before anything is
     * scheduled.
     */
    private var delayMillis = 500L
    private var handler = Handler(Looper.getMainLooper())
    /**
     * One reusable runnable; each schedule overwrites its pending list, so at most the latest list
     * is waiting to run.
     */
    private val layoutUploader = LayoutUploadTask()


    /**
     * Pixel height of four 125 dp rows plus 4 dp; at a density of 1 that is 4 * 125 + 4 = 504.
     * Parent heights from 1 up to just below it select the 9-per-page layout and shrink the
     * speaker cell.
     */
    private val fullHeight: Int


    /**
     * Base height of the main speaker cell; buildPages subtracts how far the parent falls short of
     * fullHeight.
     */
    private val speakerHeight: Int


    /**
     * Both dividers use the same drawable resource; the !! assertions throw during construction if
     * it cannot be loaded.
     */
    init {
        val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        val dividerItemDecorationH = DividerItemDecoration(activity, DividerItemDecoration.HORIZONTAL)
        val drawableV = activity.getDrawable(R.drawable.avmeeting_bg_diveider)
        dividerItemDecoration.setDrawable(drawableV!!)
        val drawableH = activity.getDrawable(R.drawable.avmeeting_bg_diveider)
        dividerItemDecorationH.setDrawable(drawableH!!)
        decorations.add(dividerItemDecoration)
        decorations.add(dividerItemDecorationH)
//计算一屏幕如果12个参会人需要的高度
        fullHeight = DensityUtil.dp2px(TaurusManager.getApplication(), 125f) * 4 + DensityUtil.dp2px(TaurusManager.getApplication(), 4f)


//主题人物模式下主演讲人的高度
        speakerHeight = DensityUtil.dp2px(TaurusManager.getApplication(), 375f)
    }


    /**
     * Observes with the activity as lifecycle owner, so delivery stops when it is destroyed and
     * the latest value is delivered again when observation becomes active. Null emissions are
     * ignored.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // GET新版会议列表信息
        sessionViewModel?.memberItemsLive?.observe(activity, Observer { items ->
            if (items != null) {
                // toMutableList gives the task its own list instance rather than the emitted one.
                val list = items.toMutableList()
                //会议中人少数据收到时间短，刷新间隔短，人多反之
                delayMillis = if (list.size <= 12) 100L else 500L
                // The first emission, and the first after an active page change, skips the
                // debounce so the view reflects it immediately.
                if (pendingUpdate){
                    applyLayoutNow(list)
                }else{
                    postLayoutUpdate(list)
                }
            }
        })
    }

    /**
     * Removing the previously posted task before reposting means a burst of emissions within
     * delayMillis produces one run using only the last list.
     */
    private fun postLayoutUpdate(list: MutableList<ParticipantItem>) {
        handler.removeCallbacks(layoutUploader)
        layoutUploader.setPendingList(list)
        handler.postDelayed(layoutUploader, delayMillis)
    }

    /**
     * Runs the task synchronously on the observer's thread, which is the main thread for LiveData
     * observers, after clearing pendingUpdate so later emissions go back to being debounced.
     */
    private fun applyLayoutNow(list: MutableList<ParticipantItem>) {
        pendingUpdate = false
        // Drops any queued debounced run so an older list cannot overwrite this one afterwards.
        handler.removeCallbacksAndMessages(null)
        layoutUploader.setPendingList(list);
        layoutUploader.run();
    }


    /**
     * Cancels only a pending debounced run; the observer stays registered, so the next emission
     * schedules again.
     */
    fun stopUpdates() {
        handler.removeCallbacks(layoutUploader)
    }

    /**
     * When list[0] has a speaker type, the first page (type 4) holds up to four items including
     * the speaker cell, and later pages (type 5) hold 12 in a 3x4 grid or 9 in a 3x3 grid
     * depending on the measured height. Otherwise up to four members fit one 2x2 page (type 2),
     * and larger lists use type 3 pages of 12 or 9.
     */
    private fun buildPages(list: MutableList<ParticipantItem>, recyclerView: RecyclerView) {
//关于是否主题模式的判断依据
        var pageList: List<ParticipantListBean>
        val listAll = mutableListOf<ParticipantListBean>()

        // An empty list yields no pages, which still flows through updateList and removes every
        // page from the adapter.
        if (list.isNotEmpty()) {
//演讲模式
            if (list[0].mainSpeakerType != MainSpeakerType.NO_SPEAKER) {
                // Example at density 1: with fullHeight 504 and a parent height of 404, offset is
                // 100 and the speaker cell becomes 375 - 100 = 275 px; a height of 0 or above 504
                // leaves the offset at 0.
                val offset = if (1 > currentPosition || fullHeight < currentPosition) 0 else fullHeight - currentPosition

                val realMainSpeakerHeight = speakerHeight - offset

                // Up to four members share the single speaker page, and no grid pages follow.
                if (list.size <= 4) {
//放到一个page
                    listAll.add(ParticipantListBean(4, list, realMainSpeakerHeight, 3, 4))
                } else {
                    // subList views of the first four items, starting with list[0], form the
                    // opening page.
                    val listFour = ParticipantListBean(4, list.subList(0, 4), realMainSpeakerHeight, 3, 4)
                    listAll.add(listFour)
//全屏
                    if (1 > currentPosition || fullHeight <= currentPosition) {


                        (IntRange(4, list.size) step 12).apply {
                            // The progression end is inclusive, so chunk starts are 4, 16, 28 and
                            // so on up to list.size. For example, 20 members give chunks 4..16 and
                            // 16..20, while 16 members end with a start of 16, making an empty
                            // subList(16, 16) that the isNotEmpty filter below removes.
                            if ((step >= 0 && first <= last) || (step < 0 && first >= last)) {
                                var i = first
                                while (true) {
                                    // Clamps the last chunk to the list end, so it may hold fewer
                                    // than 12.
                                    val end = if (i + 12 <= list.size) i + 12 else list.size
                                    listAll.add(ParticipantListBean(5, list.subList(i, end), w = 3, h = 4))
                                    if (i == last) break
                                    i += step
                                }
                            }
                        }

                    } else {
                        (IntRange(4, list.size) step 9).apply {
                            // Same walk with nine per page for a shorter parent: 13 members give
                            // chunk 4..13 and an empty 13..13 that is filtered out.
                            if ((step >= 0 && first <= last) || (step < 0 && first >= last)) {
                                var i = first
                                while (true) {
                                    val end = if (i + 9 <= list.size) i + 9 else list.size
                                    listAll.add(ParticipantListBean(5, list.subList(i, end), w = 3, h = 3))
                                    if (i == last) break
                                    i += step
                                }
                            }
                        }
                    }
                }

            } else {

                // Up to four members fill one 2x2 page; five or more fall through to the grid
                // pages.
                if (1 <= list.size && 4 >= list.size) {
//放到一个page

                    listAll.add(ParticipantListBean(2, list, w = 2, h = 2))
                } else {

                    // Same height test as the speaker branch: unmeasured or tall parents get 12
                    // per page, shorter ones get 9.
                    if (1 > currentPosition || fullHeight <= currentPosition) {

                        (IntRange(0, list.size) step 12).apply {
                            // Starts at 0 here; 25 members give chunks 0..12, 12..24 and 24..25.
                            if ((step >= 0 && first <= last) || (step < 0 && first >= last)) {
                                var i = first
                                while (true) {
                                    val end = if (i + 12 <= list.size) i + 12 else list.size
                                    listAll.add(ParticipantListBean(3, list.subList(i, end), w = 3, h = 4))
                                    if (i == last) break
                                    i += step
                                }
                            }
                        }


                    } else {
                        (IntRange(0, list.size) step 9).apply {
                            // Nine per page: 20 members give 0..9, 9..18 and 18..20.
                            if ((step >= 0 && first <= last) || (step < 0 && first >= last)) {
                                var i = first
                                while (true) {
                                    val end = if (i + 9 <= list.size) i + 9 else list.size
                                    listAll.add(ParticipantListBean(3, list.subList(i, end), w = 3, h = 3))
                                    if (i == last) break
                                    i += step
                                }
                            }
                        }
                    }
                }
            }
        }
        //过滤无人数据
        pageList = listAll.filter { it.participantList.isNotEmpty() }.toMutableList()

        // Runs whenever the page count differs from the previous call, including the first
        // non-empty result, since pageSize starts at 0; videoMutedLive is then posted true through
        // ThreadUtils.runDelayed with 1000 ms.
        if (pageList.size != pageSize) {
            MeetingLogger.logDebug(tag, "pageSize: ${pageList.size}  $pageSize")
            pageSize = pageList.size
            ThreadUtils.runDelayed(Runnable {
                sessionViewModel?.videoMutedLive?.postValue(true)
            }, 1000)
        }
        // Counts entries that have a participant; updateList compares this count, not the page
        // count, against 12.
        val count =
                (list.count { it.participant != null })

        val finalPages = pageList
        // Changing adapter contents while the RecyclerView computes a layout throws, so the update
        // is posted to run after that pass with the same pages.
        if (recyclerView.isComputingLayout) {
            recyclerView.post { updateList(finalPages, count) }
        } else {
            updateList(finalPages, count)
        }


        // Posts the filtered page count on every call, even when it did not change.
        sessionViewModel?.countLive?.postValue(pageList.size)


    }


    /**
     * With count below 12 every page is resumed; with 12 or more only the page at activePosition
     * is. For example, 15 members split into pages 0 and 1 with activePosition 1 resume only page
     * 1.
     */
    private fun updateList(newList: List<ParticipantListBean>, count: Int) {

        MeetingLogger.logDebug("ParticipantSessionAdapter--updateList ", "${newList.size}  $count")
        // index is never -2 inside forEachIndexed, so resume reduces to count < 12 || index ==
        // activePosition.
        newList.forEachIndexed { index, t ->

            // with 12 or more members only the active page is resumed
            val resume = !(!(count < 12 || index == activePosition) || index == -2)


            // TextUtils.equals treats two null uuids as equal, so while audio is muted and nobody
            // is selected, members whose participant has no uuid stay resumed.
            t.participantList.forEach { ml ->
                if (sessionViewModel?.meetingState?.audioMuted == true) {
                    if (TextUtils.equals(ml.participant?.uuid, sessionViewModel?.selectedParticipant?.uuid)) {
                        ml.participant?.setResumed(true)//全体静音的时候被点名后需要收音
                    } else {
                        ml.participant?.setResumed(resume)
                    }
                } else {
                    ml.participant?.setResumed(resume)
                }

                // A screen share entry's share stream is resumed whichever page it is on.
                if (ml.clientType == AMSDKClientType.TYPE_SCREEN_SHARE) ml.screenShareParticipant?.setResumed(true)
            }
        }

        // The diff reads the current items, so it must run before setItemsSilently installs
        // newList; because areContentsTheSame is always false, each matched page is reported as
        // changed and rebound.
        val result = DiffUtil.calculateDiff(ListDiffCallback(items, newList))
        result.dispatchUpdatesTo(this)
        setItemsSilently(newList)
        storePagesAndUpload(newList)
    }

    /**
     * Keeps pages for buildLayoutInfo, then publishes the layout only when the view model and its
     * meeting state exist and the meeting is in progress or locked.
     */
    private fun storePagesAndUpload(list: List<ParticipantListBean>) {
        pages.clear()
        pages.addAll(list)
        val inMeeting = sessionViewModel?.meetingState
        if (sessionViewModel == null || inMeeting == null) return
        if (inMeeting.inMeeting || inMeeting.locked) {
            MeetingLogger.logDebug(tag, "doUploadLayoutInfo:  checkUploadLayoutInfo")
            // Assigning value uses LiveData.setValue, which must happen on the main thread; the
            // observer, handler and post paths that reach here run there.
            sessionViewModel.shareLayoutLive.value = getLayoutInfo()
        }
    }

    /**
     * Clamps pageIndex down to the last page first, so after the page count shrinks the last
     * page's layout is reported; an empty pages makes pageIndex -1 and returns null.
     */
    fun getLayoutInfo(): MeetingLayoutInfo? {
        if (pageIndex >= pages.size) pageIndex = pages.size - 1
        return if (pageIndex in 0 until pages.size) buildLayoutInfo(pageIndex) else null
    }


    /**
     * Each member becomes a cell with a slot index, span and share flags. The mode is grid, speech
     * if any cell has a speaker type, or share when the view model has an active participant.
     */
    private fun buildLayoutInfo(index: Int): MeetingLayoutInfo? {

        if (pages.isEmpty()) {
            return null
        }
        val current = pages[index]
        val uploadCellList = mutableListOf<MeetingLayoutInfo.LayoutCell>()

        // Slot index of the next cell: a speaker cell covers 3 * 3 = 9 slots and other cells cover
        // one, so a speaker followed by three members gives indices 0, 9, 10 and 11.
        var speechCount = 0
        var mode = "grid"
        current.participantList.forEachIndexed { _, mr ->

            if (mr.mainSpeakerType != MainSpeakerType.NO_SPEAKER) {
                mode = "speech"
            }

            // screen share streams and the local user's own screen share are shown
            val localShare = mr.userId == LoginManager.getInstance().userId && sessionViewModel?.screenSharingLive?.value == true
            val isShare = mr.clientType == AMSDKClientType.TYPE_SCREEN_SHARE || localShare
            val colSpan = if (mr.mainSpeakerType == MainSpeakerType.NO_SPEAKER) 1 else 3
            val rowSpan = if (mr.mainSpeakerType == MainSpeakerType.NO_SPEAKER) 1 else 3

            // A cell is marked resumed only when it is shared and its participant has video on; a
            // missing participant counts as off.
            val resume = isShare && (mr.participant?.isVideoOn ?: false)

            // speechCount is passed before apply increments it, so each cell gets its own starting
            // slot.
            MeetingLayoutInfo.LayoutCell(mr.userId, speechCount, show = isShare, w = colSpan, h = rowSpan, isResume = resume).apply {
                if (mr.mainSpeakerType != MainSpeakerType.NO_SPEAKER) {
                    speechCount += colSpan * rowSpan
                } else {
                    speechCount++
                }
                // Entries without a participant still advance speechCount but are left out of the
                // upload, leaving a gap in the indices.
                if (mr.participant != null) {
                    uploadCellList.add(this)
                }
            }
        }

        var shareType = "app"
        // An active participant overrides grid or speech with share mode; shareType becomes
        // mobileShareLandScape when localPublisherLive is true, otherwise mobileShare.
        if (sessionViewModel?.getActiveParticipant() != null) {
            mode = "share"
            shareType = if (sessionViewModel.localPublisherLive.value == true) "mobileShareLandScape" else "mobileShare"
        }

        // Grid size comes from the page's w and h, and index is the page's position in pages.
        val layoutInfo = MeetingLayoutInfo.LayoutInfo(mode, current.w, current.h, index, uploadCellList)

        return MeetingLayoutInfo(shareType, layoutInfo)
    }



    /**
     * Called with the visible page. -2 pauses every participant in the current items and rebinds
     * everything, without touching pageIndex or activePosition.
     */
    fun onPositionChanged(position: Int) {
        MeetingLogger.logDebug("setCurrentPosition ", " currentPosition is  $position")
        if (position == -2) {
            items.forEach { i ->
                i.participantList.forEach { it.participant?.setResumed(false) }
            }
            notifyDataSetChanged()
            return
        }
        // Negative values other than -2 leave pageIndex unchanged but can still become
        // activePosition, in which case no page matches it in updateList.
        if (position >= 0 && pageIndex != position) {
            pageIndex = position
        }
        // Repeated positions stop here, so pendingUpdate and the audio refresh happen only on a
        // real page change.
        if (activePosition == position) return
        activePosition = position
        pendingUpdate = true
        sessionViewModel?.notifyAudioChanged()
    }


    /**
     * The page's showType is the view type, so it must be 2 to 5 or createItemViewHolder throws.
     */
    override fun getItemType(position: Int): Int {
        return getItem2(position).showType
    }


    /**
     * Clears the nested adapters of two-column and grid holders so a recycled page does not keep
     * its previous members; ThreeCellHolder is left as it is.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        MeetingLogger.logInfo("at now  parent onViewRecycled  ", "position ${holder.adapterPosition} ")
        if (holder is TwoColumnHolder) holder.cellAdapter.clearItems()
        else if (holder is FiveCellHolder) holder.cellAdapter.clearItems()
    }

    /**
     * Types 3 and 5 share FiveCellHolder, and type 4, the speaker page, uses ThreeCellHolder; any
     * other type throws.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder3 {
        when (viewType) {
            2 -> return TwoColumnHolder(eglBase, sessionViewModel, decorations, parent)
            3 -> return FiveCellHolder(eglBase, sessionViewModel, decorations, parent)
            4 -> return ThreeCellHolder(eglBase, sessionViewModel, decorations, parent)
            5 -> return FiveCellHolder(eglBase, sessionViewModel, decorations, parent)
            else -> throw RuntimeException("invalid type")
        }
    }

    /**
     * Casts the holder to whatever createItemViewHolder built for this type; unknown types bind
     * nothing.
     */
    override fun bindItem(holder: BaseViewHolder3, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            2 -> bindTwoColumnHolder(holder as TwoColumnHolder, position)
            3 -> bindFiveCellHolder(holder as FiveCellHolder, position)
            4 -> bindThreeCellHolder(holder as ThreeCellHolder, position)
            5 -> bindFiveCellHolder(holder as FiveCellHolder, position)
            else -> {
            }
        }
    }

    /**
     * Payloads are ignored: both branches do a full bind, so the change payloads from
     * ListDiffCallback rebind whole pages.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        if (payloads.isEmpty()) {
            bindItem(holder as BaseViewHolder3, position)
        } else {
            bindItem(holder as BaseViewHolder3, position)
        }
    }

    private fun bindTwoColumnHolder(holder: TwoColumnHolder, position: Int) {
        holder.cellAdapter.setMeetingData(getItem2(position).participantList)
    }

    private fun bindFiveCellHolder(holder: FiveCellHolder, position: Int) {
        val bean: ParticipantListBean = getItem2(position)
        holder.cellAdapter.setMeetingData(bean.participantList)
    }

    private fun bindThreeCellHolder(holder: ThreeCellHolder, position: Int) {
        val bean: ParticipantListBean = getItem2(position)
        // The speaker page also passes realMainSpeakerHeight, computed in buildPages from the
        // parent height.
        holder.cellAdapter.updateList(bean.participantList, bean.realMainSpeakerHeight)
    }

    /**
     * Pages are identified by showType; for page types 2 to 5 that alone makes two pages the same,
     * because the member comparison applies only to showType 1 or below.
     */
    private class ListDiffCallback internal constructor(private val oldList: List<ParticipantListBean>, private val newList: List<ParticipantListBean>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if (oldList[oldItemPosition].showType != newList[newItemPosition].showType) {
                return false
            }
            if (oldList[oldItemPosition].showType <= 1) {
                if (oldList[oldItemPosition].participantList.size != newList[newItemPosition].participantList.size) {
                    return false
                }
                oldList[oldItemPosition].participantList.forEachIndexed { index, mr ->
                    if (newList[newItemPosition].participantList[index].participant != mr.participant) {
                        return false
                    }
                }
            }
            return true
        }

        /**
         * Always false, so every matched page is dispatched as a change.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return false
        }

        /**
         * A non-null payload lets RecyclerView rebind the existing holder in place rather than
         * animate a change with a new holder.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return "";
        }
    }


    /**
     * Two-column nested grid for pages of up to four members, filled through setMeetingData;
     * unlike the other holders, it accepts a null view model.
     */
    internal class TwoColumnHolder(private val eglBase: AMSDKEglBase, private val sessionViewModel: MeetingSessionViewModel?, decorations: List<RecyclerView.ItemDecoration>, private val parent: ViewGroup) : BaseViewHolder3(parent, R.layout.item_meeting_three_particpant) {
        private val recyclerView: RecyclerView = itemView.findViewById<View>(R.id.container) as (RecyclerView)

        val cellAdapter: ParticipantListAdapter

        init {
            cellAdapter = ParticipantListAdapter(eglBase, sessionViewModel)
            val manager = GridLayoutManager(itemView.context, 2)
            recyclerView.layoutManager = (manager)
            recyclerView.adapter = (cellAdapter)
            recyclerView.isFocusableInTouchMode = false
            recyclerView.requestFocus()
            for (decoration in decorations) {
                recyclerView.addItemDecoration(decoration)
            }
        }
    }


    /**
     * Three-column nested grid used for the 12- and 9-member pages of both modes.
     */
    internal class FiveCellHolder(private val eglBase: AMSDKEglBase, private val sessionViewModel: MeetingSessionViewModel?, decorations: List<RecyclerView.ItemDecoration>, parent: ViewGroup) : BaseViewHolder3(parent, R.layout.item_meeting_five_particpant) {
        private val recyclerView: RecyclerView = itemView.findViewById<View>(R.id.container) as RecyclerView

        val cellAdapter: SingleToFiveParticipantListAdapter

        init {
            // The !! makes construction throw when the adapter has no view model.
            cellAdapter = SingleToFiveParticipantListAdapter(eglBase, sessionViewModel!!)
            val manager = GridLayoutManager(itemView.context, 3)
            recyclerView.layoutManager = (manager)

            recyclerView.adapter = (cellAdapter)
            recyclerView.isFocusableInTouchMode = false
            recyclerView.requestFocus()
            for (decoration in decorations) {
                recyclerView.addItemDecoration(decoration)
            }
        }


    }

    /**
     * 主题模式
     */
    internal class ThreeCellHolder(private val eglBase: AMSDKEglBase, private val sessionViewModel: MeetingSessionViewModel?, decorations: List<RecyclerView.ItemDecoration>, parent: ViewGroup) : BaseViewHolder3(parent, R.layout.item_meeting_three_particpant) {
        private val recyclerView: RecyclerView = itemView.findViewById<View>(R.id.container) as (RecyclerView)

        val cellAdapter: ParticipantAdapter

        init {
            // Asserts a non-null view model, like FiveCellHolder; because the first cell spans the
            // row, up to three further members share the row below it.
            cellAdapter = ParticipantAdapter(eglBase, sessionViewModel!!)
            val manager = GridLayoutManager(itemView.context, 3)
            // the first cell takes a whole row
            manager.spanSizeLookup = (object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0) manager.spanCount else 1
                }
            })
            recyclerView.layoutManager = (manager)

            recyclerView.adapter = (cellAdapter)
            recyclerView.isFocusableInTouchMode = false
            recyclerView.requestFocus()
            for (decoration in decorations) {
                recyclerView.addItemDecoration(decoration)
            }
        }
    }

    /**
     * Processes the latest pending list on the main thread. It counts distinct userIds, handles a
     * single user as a one-item page that is only stored and uploaded, and otherwise records the
     * parent height before building pages.
     */
    private inner class LayoutUploadTask : Runnable {

        /**
         * Null until the first setPendingList, and run does nothing while it is null; the list is
         * kept after running.
         */
        private var pendingList: MutableList<ParticipantItem>? = null

        fun setPendingList(list: MutableList<ParticipantItem>) {
            pendingList = list
        }

        override fun run() {
            MeetingLogger.logDebug(tag, "doUploadLayoutInfo:  run ${pendingList?.size}")

            pendingList?.let {
                // keep one entry per userId

                val set = HashSet<String?>()
                val newList = ArrayList<ParticipantItem>()
                for (cell in it) {
                    val userId = cell.userId
                    // HashSet.add returns false for a userId already seen, so the first entry for
                    // each userId is kept, and null userIds count as one key.
                    if (set.add(userId)) {
                        newList.add(cell)
                    }
                }

                // With one distinct user, it[0] is selected and a type 4 page holding just it goes
                // to storePagesAndUpload only, so the adapter items, pageSize and countLive keep
                // their previous values. An empty list takes the else branch, clearing the
                // selection and building no pages.
                if (newList.size == 1) {
                    sessionViewModel?.setSelectedItem(it[0])
                    val list = mutableListOf(it[0]).run { ParticipantListBean(4, this, 0, 1, 1)}
                    storePagesAndUpload(mutableListOf(list))
                    return
                } else {
                    sessionViewModel?.setSelectedItem(null)
                }

                // The parent's height, not the RecyclerView's own, drives the 12-or-9 choice; a
                // null parent keeps the previous value.
                val parent = recyclerView.parent as ViewGroup?
                if (parent != null && currentPosition != parent.height) {
                    MeetingLogger.logDebug(tag, "doUploadLayoutInfo:  recyclerViewHeight to  ${parent.height}")
                    currentPosition = parent.height
                }

                // Passes the original list with duplicates included; newList only decides the
                // single-user case.
                buildPages(it, recyclerView)
            }


        }
    }
}
