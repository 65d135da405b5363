package taurus

import android.content.Context
import android.support.v4.app.Fragment
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface

/**
 * 视频会议Processor: shows the meeting module's fragment (the meeting list), taken once from the
 * module's implementation; without the module the tab has no fragment.
 */
class MeetingNavigatorProcessor(model: NavigatorProcessorModel) : NavigatorProcessor(model) {
    private var meetingFragment: Fragment? = null

    override fun getFragment(): Fragment? {
        if (meetingFragment == null) {
            meetingFragment = MeetingModuleInterface.getImpl()?.getFragment()
        }
        return meetingFragment
    }

    override fun onClick(context: Context) {
    }
}
