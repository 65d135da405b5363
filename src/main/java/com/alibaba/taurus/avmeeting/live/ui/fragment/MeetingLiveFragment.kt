/*
 * Shows a live meeting stream in a video view, wrapped in a zoomable layout and driven by LiveData
 * from an activity-scoped MeetingLiveViewModel. Lists of pull streams from the view model pick a
 * clarity and start or swap playback. The clarity picker, the landscape button and landscapeToggle
 * move between portrait, which plays url, and floating landscape, which plays pcDesktopUrl.
 * LiveSessionManager.isFloating and LiveSessionManager.pullInfo are shared state: every play path
 * writes pullInfo, and applyPullInfoList reads it back to resume the same stream code.
 * onCreateView must build the video view before the observers in onViewCreated or any play call
 * use it.
 */
package com.alibaba.taurus.avmeeting.live.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog
import com.alibaba.taurus.avmeeting.live.model.MeetingLiveInfo
import com.alibaba.taurus.avmeeting.impl.ui.widget.SpeakTipView as LiveSpeakTipView
import com.alibaba.taurus.avmeeting.live.viewmodel.MeetingLiveViewModel
import com.alibaba.taurus.uikit.widget.ZoomFrameLayout
import com.alibaba.taurus.videoplayer.api.widget.VideoView

import taurus.ApiError
import taurus.DataSource5
import taurus.LiveLogger
import taurus.LiveSessionManager
import taurus.LiveUtils
import taurus.PlayerError
import taurus.QualityAdapter
import taurus.R
import taurus.SimpleNetworkCallback
import taurus.TaurusManager
import taurus.TraceFacade
import taurus.VideoPlayer2

class MeetingLiveFragment : BaseFragment() {
    /**
     * Scoped to the hosting activity, so other fragments of that activity share these LiveData
     * values (clarityClick, landscapeEnter, speakTipDismiss).
     */
    lateinit var meetingLiveViewModel: MeetingLiveViewModel
    lateinit var adapter: QualityAdapter
    lateinit var liveVideoView: VideoView
    lateinit var layoutManager: GridLayoutManager
    private var progressDialog: TaurusProgressDialog? = null
    lateinit var zoomFrameLayout: ZoomFrameLayout

    /**
     * Set when a clarity switch is requested. The next onPrepared clears it and shows the success
     * toast once.
     */
    private var transforming = false
    /**
     * Tracks whether SEI data was last non-empty. While it is true, onPrepared in portrait resizes
     * live_play_container to the video height.
     */
    var isSpeakTipShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        meetingLiveViewModel = ViewModelProviders.of(requireActivity(), LiveUtils.getViewModelFactory(requireActivity()))
                .get(MeetingLiveViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_meeting_live, container, false)
        // Built in code instead of being inflated, then nested in a ZoomFrameLayout with touch
        // enabled so the user can zoom it. Both views fill video_container and are centred in it.
        liveVideoView = VideoView(requireContext())
        initVideoListeners()
        var params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        liveVideoView.setLayoutParams(params)
        // The zoom layout gets its own params, because the first object is already attached to the
        // video view.
        params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        zoomFrameLayout = ZoomFrameLayout(requireContext())
        zoomFrameLayout.addView(liveVideoView)
        zoomFrameLayout.setIsCanTouch(true)
        zoomFrameLayout.layoutParams = params
        val container: RelativeLayout = view.findViewById(R.id.video_container)!!
        container.addView(zoomFrameLayout)
        return view
    }

    /**
     * Must run right after liveVideoView is created. SEI bytes go to the view model, errors show
     * the retry button and are reported, completion and size changes are only logged, and
     * onPrepared publishes preparedState.
     */
    private fun initVideoListeners() {
        liveVideoView.setOnSeiDataListener(seiListener)
        liveVideoView.setOnErrorListener(VideoPlayer2.ErrorListener { error ->
            showRetryButton()
            LiveLogger.warn(FRAGMENT_TAG, "OnError ${error.message}")
            // The error code and message are reported as a status event so play failures can be
            // tracked outside the log.
            TraceFacade.reportStatus(
                    "avmeeting",
                    "meeting_live_play_error", error?.code.toString(), error?.message)
        })
        liveVideoView.setOnCompleteListener(CompletionLogger)
        liveVideoView.setOnPreparedListener(object : VideoPlayer2.PreparedListener {
            override fun onPrepared() {
                // Hides the retry button that the error listener showed. view may already be null
                // if the fragment's view is gone, hence the safe calls.
                view?.findViewById<LinearLayout>(R.id.btnRetry)?.let {
                    it.visibility = View.GONE
                }
                meetingLiveViewModel.preparedState.value = true
                LiveLogger.warn(FRAGMENT_TAG, "meeting prepared")
                if (transforming) {
                    transforming = false
                    LiveUtils.showToast(TaurusManager.getApplication().getString(R.string.meeting_transform_success))
                }

                // Only while a speak tip is active and only in portrait: the play container takes
                // the video view's measured height, so a 600 px tall video makes the container 600
                // px.
                if (isSpeakTipShown) {
                    LiveLogger.debug(FRAGMENT_TAG, "landscape_control_btn: ${liveVideoView.height}")
                    if (view?.findViewById<FrameLayout>(R.id.live_play_container) != null
                            && !LiveSessionManager.isFloating) {
                        val params = requireView().findViewById<FrameLayout>(R.id.live_play_container)!!
                                .layoutParams
                        params.height = liveVideoView.height
                        requireView().findViewById<FrameLayout>(R.id.live_play_container)!!.layoutParams = params
                    }
                }
            }
        });
        liveVideoView.setOnVideoSizeChangedListener(VideoSizeLogger)
    }

    /**
     * Registers every LiveData observer against viewLifecycleOwner, so they detach when the view
     * is destroyed and are set up again with the next view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val iconjur = view.findViewById<IconFontImageView>(R.id.live_icon)!!
        iconjur.setVisibility(View.VISIBLE)
        val livenum = view.findViewById<TextView>(R.id.live_num)!!
        livenum.setVisibility(View.VISIBLE)

        adapter = QualityAdapter(context!!)
        view.findViewById<RecyclerView>(R.id.claritySelectRecyclerview)!!.adapter = adapter
        // Starts with 4 spans. Each list update resets the span count to the list size, so 3
        // clarities give 3 columns on one row.
        layoutManager = GridLayoutManager(context, 4)
        view.findViewById<RecyclerView>(R.id.claritySelectRecyclerview)!!.layoutManager = layoutManager
        // Picking a clarity closes the picker and marks the choice. It sets transforming so the
        // next onPrepared shows the toast. switchPlay then keeps the url variant that matches the
        // current orientation.
        adapter.onSelected = { _, item ->
            view.findViewById<RelativeLayout>(R.id.claritySelectRecyclerviewBg)!!.visibility = View.GONE
            setClarity(item)
            transforming = true
            switchPlay(item)
        }

        // 直播录制时长
        meetingLiveViewModel.getElapsedTimeData()?.observe(viewLifecycleOwner, elapsedTimeObserver);

        // The first list starts playback from scratch through startPlay (setDataSource plus
        // prepare).
        meetingLiveViewModel.pullInfoList.observe(viewLifecycleOwner, Observer { pullList ->
            if (!pullList.isNullOrEmpty()) {
                adapter.setItemsSilently(pullList)
                layoutManager.setSpanCount(pullList.size)

                // 默认播放清晰度
                applyPullInfoList(pullList)
            }
        })

        // 切换清晰度
        meetingLiveViewModel.selectedPullInfoList.observe(viewLifecycleOwner, Observer { pullList ->
            if (!pullList.isNullOrEmpty()) {
                // A switched list passes isFeatureList true, so the chosen entry is swapped in
                // with changeDataSource instead of a new prepare.
                adapter.setItemsSilently(pullList)
                layoutManager.setSpanCount(pullList.size)

                // 默认播放清晰度
                applyPullInfoList(pullList, true)
            }
        })

        // Both this observer and onlineCount below write live_num, so the last one to emit wins.
        // This one shows the raw string.
        meetingLiveViewModel.userCount.observe(viewLifecycleOwner, Observer {
            it?.let {
                val livenum = view.findViewById<TextView>(R.id.live_num)!!
                livenum.text = it
            }
        })

        // onBackPressed also depends on meetingInfo: back is only intercepted once it has a value.
        meetingLiveViewModel.meetingInfo.observe(viewLifecycleOwner, Observer { meetingInfo ->
            meetingInfo?.let {
                val textNumber = view.findViewById<TextView>(R.id.tvNumberInfo)!!
                textNumber.text = TaurusManager.getApplication().getString(R.string.avmeeting_live_title, it.title)
                val textName = view.findViewById<TextView>(R.id.tvPresenterName)!!
                textName.text = it.userName
            }
        })

        meetingLiveViewModel.onlineCount?.observe(viewLifecycleOwner, Observer {
            it?.let {
                val livenum = view.findViewById<TextView>(R.id.live_num)!!
                livenum.text = TaurusManager.getApplication().getString(R.string.avmeeting_live_num, it)
            }

        })

        view.findViewById<TextView>(R.id.tvClarity)!!.setOnClickListener {
            // clarityClick is set to true and at once back to null, which makes a one-shot pulse
            // for landscape observers. Any later observer receives null, not a stale true.
            if (LiveSessionManager.isFloating) {
                //横版时请求横版回调
                meetingLiveViewModel.clarityClick.value = true
                meetingLiveViewModel.clarityClick.value = null
            } else {
                //竖版直接对视频进行
                view.findViewById<RelativeLayout>(R.id.claritySelectRecyclerviewBg)!!.visibility = View.VISIBLE
            }
        }

        // Retry shows a cancelable progress dialog. Both success and error only dismiss it.
        view.findViewById<LinearLayout>(R.id.btnRetry)!!.setOnClickListener {
            showProgress()
            meetingLiveViewModel.retryPullStreams(object : SimpleNetworkCallback<MeetingLiveInfo.PullStreams>() {
                override fun onError(error: ApiError) {
                    dismissProgress()
                }

                override fun onSuccess(streams: MeetingLiveInfo.PullStreams) {
                    dismissProgress()
                }
            })
        }

        view.findViewById<ImageView>(R.id.imgHangUp)!!.setOnClickListener {
            showExitSheet()
        }

        view.findViewById<View>(R.id.claritySelectRecyclerviewOut)!!.setOnClickListener {
            view.findViewById<RelativeLayout>(R.id.claritySelectRecyclerviewBg)?.visibility = View.GONE
        }

        // Works only from portrait. The flag is flipped before showScreenShare, and
        // switchPlaySource is passed isPhone false, so the current pullInfo's pcDesktopUrl is
        // played.
        view.findViewById<ImageView>(R.id.landscape_control_btn)!!.setOnClickListener {
            if (!LiveSessionManager.isFloating) {
                meetingLiveViewModel.landscapeEnter.value = true
                LiveSessionManager.isFloating = !LiveSessionManager.isFloating
                showScreenShare()
                switchPlaySource(LiveSessionManager.pullInfo, false)
            }
        }

        // Only exits landscape; the emitted value is ignored. It restores the portrait layout and
        // returns to the mobile url.
        meetingLiveViewModel.landscapeToggle.observe(viewLifecycleOwner, Observer {
            if (LiveSessionManager.isFloating) {
                meetingLiveViewModel.landscapeExit.value = true
                LiveSessionManager.isFloating = !LiveSessionManager.isFloating
                restorePortraitLayout()
                switchPlaySource(LiveSessionManager.pullInfo, true)
            }

        })

        // An external clarity choice: the url variant follows the current orientation, and
        // transforming makes onPrepared show the toast.
        meetingLiveViewModel.switchPullInfo.observe(viewLifecycleOwner, Observer {
            it?.let {
                setClarity(it)
                transforming = true
                switchPlaySource(it, !LiveSessionManager.isFloating)
            }
        })

        // In landscape, SEI only updates isSpeakTipShown. Stream switching and the speak tip are
        // left to handleSeiInfo in portrait.
        meetingLiveViewModel.seiData.observe(viewLifecycleOwner, Observer {
            if (LiveSessionManager.isFloating) {
                // 横版不处理speak
                LiveLogger.info(FRAGMENT_TAG, "landscape ignore sei handler")
                isSpeakTipShown = !TextUtils.isEmpty(it)
            } else {
                handleSeiInfo(it)
            }
        })

        meetingLiveViewModel.speakTipText.observe(viewLifecycleOwner, Observer {
            showSpeakTip(it)
        })
    }

    /**
     * Both branches end by switching to the default pull entry. That is the first entry, replaced
     * by each later entry with isDefault true, so [A, B(default), C(default)] picks C. Non-empty
     * text marks the tip as shown; empty text clears it and, when floating, signals
     * speakTipDismiss.
     */
    private fun handleSeiInfo(it: String?) {
        if (!TextUtils.isEmpty(it)) {
            isSpeakTipShown = true

            val pullList = meetingLiveViewModel.pullInfoList.value
            var target = pullList?.firstOrNull()
            pullList?.forEach { info ->
                if (info.isDefault) {
                    target = info
                }
            }
            target?.let {
                switchPlay(it)
            }
        } else {
            if (LiveSessionManager.isFloating) {
                meetingLiveViewModel.speakTipDismiss.value = true
            }
            isSpeakTipShown = false

            val pullList = meetingLiveViewModel.pullInfoList.value
            var target = pullList?.firstOrNull()
            pullList?.forEach { info ->
                if (info.isDefault) {
                    target = info
                }
            }
            target?.let {
                switchPlay(it)
            }
        }
    }

    /**
     * Null or empty text shows the no-talk state; anything else shows the talking text.
     */
    private fun showSpeakTip(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            view?.findViewById<LiveSpeakTipView>(R.id.speakTipView)?.showTalkingInfo(text!!)
        } else {
            view?.findViewById<LiveSpeakTipView>(R.id.speakTipView)?.showNoTalk()
        }
    }

    /**
     * Kept in a field so the same observer instance is reused. It looks up the view on each
     * emission, so it does nothing once the view is gone.
     */
    private val elapsedTimeObserver: Observer<String?> = Observer {
        val textDuration = view?.findViewById<TextView>(R.id.tvElapsedTime)
        textDuration?.text = it
    }

    /**
     * The bytes are turned into a string with the default charset only for the log. The raw bytes
     * go to updateSei.
     */
    private val seiListener = VideoPlayer2.SeiDataListener { type, bytes ->
        LiveLogger.warn(FRAGMENT_TAG, "onSeiData type = $type,${String(bytes)}")
        meetingLiveViewModel.updateSei(bytes)
    }

    /**
     * Callers ensure pullList is non-empty, since first() needs an element. If an earlier pullInfo
     * has a url, for example on returning from landscape, the entry with the same code is
     * reselected and started with startPlay, even when isFeatureList is true. Otherwise the
     * default entry is used.
     */
    private fun applyPullInfoList(pullList: List<MeetingLiveInfo.PullInfo>, isFeatureList: Boolean = false) {
        // 横版恢复
        if (!TextUtils.isEmpty(LiveSessionManager.pullInfo?.url)) {
            pullList.forEach { info ->
                if (TextUtils.equals(info.code, LiveSessionManager.pullInfo?.code)) {
                    setClarity(info)
                    startPlay(info)
                    return
                }
            }
        }

        // With codes [sd, hd(default)] the target becomes hd. With no default it stays sd.
        var target = pullList.first()
        pullList.forEach {
            // 默认第一路 如果指定默认 则用自己指定的默认值
            if (it.isDefault) {
                target = it
            }
        }

        setClarity(target)
        if (isFeatureList) {
            switchPlay(target)
        } else {
            startPlay(target)
        }
    }

    /**
     * Undoes showScreenShare: the speak tip returns to weight 1 and width 0 so it fills the rest
     * of its row, the landscape button reappears, and zoom resets to 1.
     */
    private fun restorePortraitLayout() {
        val params = requireView().findViewById<LiveSpeakTipView>(R.id.speakTipView)!!.layoutParams as LinearLayout.LayoutParams
        params.weight = 1f
        params.width = 0
        requireView().findViewById<LiveSpeakTipView>(R.id.speakTipView)!!.layoutParams = params;
        val control_btn = requireView().findViewById<ImageView>(R.id.landscape_control_btn)!!
        control_btn?.visibility = View.VISIBLE

        zoomFrameLayout.setScale(1f)
    }


    /**
     * Clears speakTipDismiss, then gives the speak tip a fixed 343 dp width with no weight. The
     * screen-share fragment goes on the child back stack, and the landscape button is hidden so
     * landscape can't be entered twice.
     */
    private fun showScreenShare() {
        meetingLiveViewModel.speakTipDismiss.value = null
        val params = requireView().findViewById<LiveSpeakTipView>(R.id.speakTipView)!!.layoutParams as LinearLayout.LayoutParams
        params.weight = 0f
        params.width = LiveUtils.dpToPx(TaurusManager.getApplication(), 343f)
        requireView().findViewById<LiveSpeakTipView>(R.id.speakTipView)!!.layoutParams = params;

        childFragmentManager.beginTransaction()
                .replace(R.id.landscapeVisibleContainer, MeetingLiveScreenShareFragment())
                .addToBackStack(null)
                .commit()
        val control_btn = requireView().findViewById<ImageView>(R.id.landscape_control_btn)!!
        control_btn.visibility = View.GONE

        zoomFrameLayout.setScale(1f)
    }

    /**
     * The player is stopped with the view. onCreateView builds a new VideoView next time.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        liveVideoView.stopPlayback()
    }

    /**
     * Updates the adapter's selection and the clarity label, then redraws the whole list so the
     * old highlight clears.
     */
    private fun setClarity(info: MeetingLiveInfo.PullInfo) {
        adapter.selectedPull = info
        val clarity = view?.findViewById<TextView>(R.id.tvClarity)
        clarity?.text = info.name
        adapter.notifyDataSetChanged()
    }

    /**
     * Full start: a new data source plus prepare. It always plays the mobile url, whatever the
     * orientation, and records pullInfo before preparing.
     */
    private fun startPlay(info: MeetingLiveInfo.PullInfo) {
        LiveLogger.warn(FRAGMENT_TAG, "startPlay new info:  ${info.code} ${info.url}")

        val dataSource = DataSource5()
        dataSource.url = info.url
        LiveSessionManager.pullInfo = info
        liveVideoView.setDataSource(dataSource)
        liveVideoView.prepare()
    }

    /**
     * Swaps the source of a player that is already set up, without calling prepare. The url
     * depends on isFloating when the call is made.
     */
    private fun switchPlay(info: MeetingLiveInfo.PullInfo) {
        LiveLogger.warn(FRAGMENT_TAG, "switchPlay new info:  ${info.code} ${info.url}")

        val dataSource = DataSource5()
        dataSource.url = if (LiveSessionManager.isFloating) info.pcDesktopUrl else info.url
        LiveSessionManager.pullInfo = info
        liveVideoView.changeDataSource(dataSource)
    }

    /**
     * The caller passes the orientation explicitly, because isFloating has just been flipped. A
     * null info means nothing has played yet, so the call only logs and returns.
     */
    private fun switchPlaySource(info: MeetingLiveInfo.PullInfo?, isPhone: Boolean) {
        if (info == null) {
            LiveLogger.error(FRAGMENT_TAG, "switchPlaySource pullInfo is null")
            return
        }
        val dataSource = DataSource5()
        if (isPhone) {
            dataSource.url = info.url
            LiveLogger.warn(FRAGMENT_TAG, "switchPlaySource info mobile:  ${info.code} ${if (isPhone) info.url else info.pcDesktopUrl}")
        } else {
            dataSource.url = info.pcDesktopUrl
            LiveLogger.warn(FRAGMENT_TAG, "switchPlaySource info pc:  ${info.code} ${if (isPhone) info.url else info.pcDesktopUrl}")
        }

        LiveSessionManager.pullInfo = info
        liveVideoView.changeDataSource(dataSource)
    }

    /**
     * Returns true only when meetingInfo is loaded; otherwise back falls through to default
     * handling.
     */
    override fun onBackPressed(): Boolean {
        var consumed = false
        meetingLiveViewModel.meetingInfo.value?.let {
            showExitSheet()
            consumed = true
        }
        return consumed
    }

    /**
     * An action sheet with a single exit item. Clicking it opens the leave dialog with the shared
     * view model, or does nothing if the activity is gone.
     */
    private fun showExitSheet() {
        val builder = TaurusActionSheet.TaurusActionSheetBuilder("show")
                .setHeaderTitle(TaurusManager.getApplication().getString(R.string.meeting_live_select_operate))
        val items = arrayListOf<BaseActionItem>()

        val exitItem = NormalActionItem.create("live", TaurusManager.getApplication().getString(R.string.meeting_live_exit))
                .setOnItemClickListener(object : OnItemClickListener {

                    override fun onClick(v: View?, name: String?, position: Int) {

                        activity?.let { it ->
                            LiveUtils.showLeaveDialog(it,meetingLiveViewModel)
                        }
                    }

                })
        items.add(exitItem)
        builder.addItems(items)
                .build()
                .show2(activity);
    }

    /**
     * The dialog is created lazily and then reused on each retry. It is cancelable, so the user
     * can dismiss it before the callback does.
     */
    private fun showProgress() {
        if (progressDialog == null) {
            progressDialog = TaurusProgressDialog()
        }
        val option = TaurusProgressDialog.ProgressOption()
        option.cancelable = true
        progressDialog!!.show(activity, option)
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
    }

    /**
     * Called from the player's error listener. The safe calls make it a no-op when the view is
     * gone.
     */
    private fun showRetryButton() {
        view?.findViewById<LinearLayout>(R.id.btnRetry)?.let {
            it.visibility = View.VISIBLE
        }
    }


    companion object {
        /**
         * Also used as the log tag by CompletionLogger and VideoSizeLogger.
         */
        const val FRAGMENT_TAG = "MeetingLiveFragment"

    }
}
