/*
 * Wraps a schedule as a share item: it builds a fixed-label preview inside the share panel and
 * sends the share through the schedule detail presenter rather than as a chat message. Because
 * toMessage and getMessages both return null, the share goes out only through the sender that
 * getCallback returns. The share model given to the constructor is handed back unchanged, and
 * multi-select is turned off.
 */
package taurus

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.taurus.todo.bean.todo.TodoSchedule
import com.alibaba.taurus.todo.kit.mvp.presenter.ScheduleDetailPresenter
import com.alibaba.wukong.im.Message

class ScheduleShareContent(
        private val scheduleModel: ShareModel,

        val presenter: ScheduleDetailPresenter,
        val schedule: TodoSchedule) : ShareItem {

    override fun createView(activity: Activity, parent: ViewGroup): View {
        // With attachToRoot set to true, inflate adds the layout to parent and returns parent
        // itself, so the lookup below searches the whole parent subtree and the method returns
        // parent, not the inflated layout.
        val view =
                LayoutInflater.from(activity)
                        .inflate(R.layout.view_schedule_share_content, parent, true)
        (view.findViewById<View>(R.id.tv_content) as TextView).text =
                activity.getString(R.string.todo_share_label)
        return view
    }

    override fun getCallback(): ShareSender {
        return object : ShareSender {
            override fun send(
                    receiverCids: List<String>,
                    message: Message,
                    callback: ShareSender.Callback2
            ) {
                // Receivers are joined into one comma-separated string, for example ["a", "b"]
                // gives "a,b". An empty list gives an empty string, and then nothing is sent and
                // the callback is never called.
                val cids = receiverCids.joinToString(",")
                if (presenter != null && !TextUtils.isEmpty(cids)) {
                    presenter
                            .shareSchedule(
                                    TodoConverter.toSchedule(schedule),
                                    cids,
                                    callback
                            )
                }
            }
        }
    }

    /**
     * No message is built here; the share is delivered by the sender from getCallback.
     */
    override fun toMessage(): Message? {
        return null
    }

    override fun getMessages(): List<Message>? = null

    override fun supportsMultiSelect(): Boolean {
        return false
    }

    override fun getShareModel(): ShareModel {
        return scheduleModel
    }
}
