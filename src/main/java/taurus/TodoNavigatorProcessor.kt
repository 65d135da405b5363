package taurus

import android.content.Context
import android.support.v4.app.Fragment
import com.alibaba.taurus.todo.kit.bean.TodoMessage
import com.alibaba.taurus.todo.kit.fragment.TodoHolderFragment

class TodoNavigatorProcessor : NavigatorProcessor {
    private var mFragment: Fragment? = null

    private val todoListener: EventListener2<TodoMessage> = object : EventListener2<TodoMessage> {
        override fun onMessage(message: TodoMessage) {
            notifyTodoCount(message.getmCount())
        }
    }

    constructor(model: NavigatorProcessorModel) : super(model) {
        // The flag is read here and again in onDestroy; both reads must give the same value for
        // the listener to be removed.
        if (!TodoUtils.getConfigBoolean("new_schedule_open", true)) {
            TaurusSdk.addEventListener(TodoMessage::class.java, todoListener)
        }
    }

    private fun notifyTodoCount(count: Int) {
        listener?.onCountChanged(count)
    }

    override fun onDestroy() {
        if (!TodoUtils.getConfigBoolean("new_schedule_open", true)) {
            TaurusSdk.removeEventListener(TodoMessage::class.java, todoListener)
        }
    }

    override fun getFragment(): Fragment {
        // Created on the first call and reused afterwards, so the tab keeps a single fragment
        // instance.
        if (mFragment == null) {
            mFragment = TodoHolderFragment()
        }
        return mFragment!!
    }

    override fun getUnreadCount(): Int {
        if (!TodoUtils.getConfigBoolean("new_schedule_open", true)) {
            return MessageBoxRepository.getUnreadCount("todo")
        }
        return 0
    }

    /**
     * Clicks do nothing; the fragment is the whole tab.
     */
    override fun onClick(context: Context) {}
}
