/*
 * Builds message-search filter conditions from the user's picks and hands them to the view
 * callback. Two contact pickers fill id lists inside one shared MessageFilterCriteria, and a
 * two-step date picker fills its start and end times. Every completed pick changes that same
 * criteria object in place and then passes it to filterView.onEvent, so the view always receives
 * the accumulated state. The date flow must begin with showStartDatePicker: choosing a start date
 * opens the end picker, and that step checks the range.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.contactselect.ContactSelectLauncher
import com.alibaba.taurus.contactselect.models.ContactSelectModel
import com.alibaba.taurus.uikit.widget.picker.timepicker.PickerOptions
import java.util.Calendar
import java.util.Date

class ChatSearchFilterPresenter(private val filterView: HomeCallbacks.HomeCallback) {
    private val chatFilterCondition = MessageFilterCriteria()
    /**
     * Holds the chosen start day between the two picker steps; it starts as the current time and
     * is read only by the end-picker handler.
     */
    private var startDate: Date? = Date()

    fun openSenderSelector(cid: String, maxSelectCount: Int) {
        val disableDomains = ArrayList<String>()

        val builder = ContactSelectLauncher.Builder()
        //1v1关联all发言人单独设置
        if (ConversationUtils2.isSingleConversation(cid)) {
            val customUidList = listOf(
                    LoginManager.getInstance().userId,
                    ConversationUtils2.getPeerStaffId(cid).toString()
            )
            builder.setCustomUidList(customUidList)
            builder.setSelectType(16)
        } else {
            builder.setConversationId(cid)
            builder.setSelectType(8)
        }

        // Ids already in messageTypes are preselected, and org selection is enabled only when that
        // list is non-empty. The handler returns false for every event.
        builder.setMaxSelectCount(maxSelectCount)
                .setEnableSelectOrgInCreateNewChat(!chatFilterCondition.messageTypes.isEmpty())
                .setSelectedStaffList(chatFilterCondition.messageTypes)
                .setSupportMultiChoose(true)
                .setDisableDomains(disableDomains)
                .setDisableDingdingDomain(true)
                .setEventHandler { event ->
                    if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
                        // On the finish event, the picked models replace the contents of the
                        // messageTypes list.
                        collectSelectedUserIds(chatFilterCondition.messageTypes, event.data as List<ContactSelectModel>)
                    }
                    false
                }
        builder.build().launch(filterView.getContext())

    }

    /**
     * Same flow as openSenderSelector, except that the result goes into conversationTypes and the
     * tag code comes from the at-user title string.
     */
    fun openAtUserSelector(cid: String, maxSelectCount: Int) {
        val disableDomains = ArrayList<String>()
        val builder = ContactSelectLauncher.Builder()
        //1v1关联all发言人单独设置
        if (ConversationUtils2.isSingleConversation(cid)) {
            val customUidList = listOf(
                    LoginManager.getInstance().userId,
                    ConversationUtils2.getPeerStaffId(cid).toString()
            )
            builder.setCustomUidList(customUidList)
            builder.setSelectType(16)
        } else {
            builder.setConversationId(cid)
            builder.setSelectType(8)
        }
        builder.setMaxSelectCount(maxSelectCount)
                .setEnableSelectOrgInCreateNewChat(!chatFilterCondition.conversationTypes.isEmpty())
                .setSelectedStaffList(chatFilterCondition.conversationTypes)
                .setSupportMultiChoose(true)
                .setDisableDomains(disableDomains)
                .setDisableDingdingDomain(true)
                .setTagCode(TaurusManager.getApplication().getString(R.string.contactselect_at_user_title))
                .setEventHandler { event ->
                    if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
                        collectSelectedUserIds(chatFilterCondition.conversationTypes, event.data as List<ContactSelectModel>)
                    }
                    false
                }
        builder.build().launch(filterView.getContext())

    }

    /**
     * Drops models whose contactSelectObject is null and maps the rest to userId. It then replaces
     * the target list in place, so the shared criteria sees the new ids, and reports the whole
     * criteria. Example: three models, one of them with a null object, leave two ids in the list.
     */
    private fun collectSelectedUserIds(list: MutableList<String>, list1: List<ContactSelectModel>) {
        //检测到的人员
        val selectedUserList = list1.filter { it.contactSelectObject != null }
                .map { it.contactSelectObject.userId}
        list.clear()
        list.addAll(selectedUserList)


        filterView.onEvent(chatFilterCondition)
    }

    fun showStartDatePicker() {
        showDatePicker(true)
    }

    /**
     * The start step only stores the date and reopens itself as the end step. The end step
     * compares endOfDay(end) with startOfDay(startDate) in milliseconds and stores both only when
     * end is later. Example: picking the same day twice gives 00:00:00 to 23:59:59 and is
     * accepted, while an end day before the start day shows the date_error toast.
     */
    private fun showDatePicker(isStart: Boolean) {
        val builder = TimePickerBuilder(filterView.getContext(), OnTimeSelectListener { date, v ->
            if (isStart) {
                startDate = date
                showDatePicker(false)
            } else {
                val endTime = endOfDay(date).time
                val startTime = startOfDay(startDate).time
                if (endTime > startTime) {
                    chatFilterCondition.startTime = startTime
                    chatFilterCondition.endTime = endTime
                    filterView.onEvent(chatFilterCondition)
                } else {
                    ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.date_error))
                }
            }
        })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setChainStyle(PickerOptions.ChainStyle.PACKED)
                .setCyclic(false)
                .setOutSideCancelable(true)
        if (isStart) {
            builder.setTitleText(TaurusManager.getApplication().getText(R.string.select_start_time).toString())
        } else {
            builder.setTitleText(TaurusManager.getApplication().getText(R.string.select_end_time).toString())
        }

        // There is no lower bound, and today is the upper bound. Both steps open on today's date,
        // not on the previous choice.
        builder.setRangeDate(null, CalendarUtil.toCalendar(Date()))

        builder.build().apply {
            setDate(CalendarUtil.toCalendar(Date()))
            show()
        }

    }


    /**
     * 某一天的零点
     */
    private fun startOfDay(date: Date?): Date {
        // A null date maps to the epoch, so any real end date compares later.
        if (date == null) {
            return Date(0)
        }
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        return calendar.time
    }

    /**
     * 某一天的23点59分59秒
     */
    private fun endOfDay(date: Date): Date {
        // Keeps the day and moves the clock to 23:59:59, so 14:30 becomes 23:59:59 on the same
        // day.
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        return calendar.time
    }

}
