/*
 * Shows a loading screen while the activity-scoped MeetingLiveViewModel loads the live stream.
 * When liveLoaded emits true, the fragment pops the back stack. When an error message arrives, it
 * opens a confirm dialog whose callback finishes the activity. The view shows an icon, a join tip
 * and an overlay that slides once across its own width. Pressing back finishes the activity.
 */
package com.alibaba.taurus.avmeeting.live.ui.fragment

import android.animation.ObjectAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.taurus.avmeeting.live.viewmodel.MeetingLiveViewModel
import taurus.LiveLogger
import taurus.LiveUtils
import taurus.MeetingResources
import taurus.TaurusManager

/**
 * 直播loading界面
 */
class MeetingLiveLoadingFragment : BaseFragment() {

    private var viewModel: MeetingLiveViewModel? = null
    private lateinit var overView: View

    /**
     * onCreate回调函数
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If getting the view model throws, the exception is logged and viewModel stays null, so
        // the safe calls below skip both observers and nothing closes this screen automatically.
        try{
            viewModel = ViewModelProviders.of(requireActivity(), LiveUtils.getViewModelFactory(requireActivity())).get(MeetingLiveViewModel::class.java)
        }catch (e:Exception){
            LiveLogger.infoWithThrowable("MeetingLoadingFragment", "onCreate",e)
        }

        //加载完成后关闭loading界面，出错时弹框提示并退出
        viewModel?.liveLoaded()?.observe(this, Observer {
            if (it == true) {
                // Only a true value pops the top back-stack entry; false or null values leave the
                // loading screen in place.
                fragmentManager?.popBackStack()
            }
        })
        viewModel?.errorMessage()?.observe(this, Observer {
            activity?.let { fragmentActivity ->
                LiveUtils.showConfirmDialog(fragmentActivity,it){
                    fragmentActivity.finish()
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(MeetingResources.layout.fragment_meeting_live_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(MeetingResources.id.meeting_icon)?.setImageResource(MeetingResources.drawable.avmmeting_live_loading)
        requireView().findViewById<TextView>(MeetingResources.id.loading_tip)?.text = TaurusManager.getApplication().getText(MeetingResources.string.avmeeting_tip_join_tip)

        overView = view.findViewById(MeetingResources.id.over_view)!!
        // The animation is posted so that it starts after layout, because width is 0 before
        // measurement; for example, a 720px-wide overlay moves from translationX 0 to 720 over
        // 1000 ms.
        overView.post {
            val objectAnimator = ObjectAnimator.ofFloat(
                overView,
                "translationX",
                0f,
                overView.width.toFloat()
            )
            objectAnimator.duration = 1000
            objectAnimator.start()
        }
    }

    override fun onBackPressed(): Boolean {
        // Back closes the whole activity instead of just popping this fragment.
        requireActivity().finish()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
