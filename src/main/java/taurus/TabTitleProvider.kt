/*
 * Picks the title shown for a navigator tab: a non-empty model name is used as is, and otherwise a
 * string resource is chosen by the processor id.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.R

object TabTitleProvider {

    /**
     * Example: ("work", "Office") returns "Office"; ("work", "") returns the tab_work string when
     * a language model is set and its id is not 0.
     */
    fun resolveTabTitle(processorId: String?, processorName: String?): String? {
        if (!TextUtils.isEmpty(processorName)) {
            return processorName
        } else {
            var result = processorName
            // With no current language model, or one whose id is 0, the original empty or null
            // name is returned.
            if (LanguageManager.getCurrentLanguageModel() != null) {
                val languageModel = LanguageManager.getCurrentLanguageModel()
                if (languageModel == null || languageModel.id != 0) {
                    if (processorId != null) {
                        // Unknown ids leave result as the original name.
                        when (processorId) {
                            "meeting" -> result = TaurusManager.getApplication().getString(R.string.tab_meeting)
                            "cloudDisk" -> result = TaurusManager.getApplication().getString(R.string.tab_clouddisk)
                            "mpaas-task" -> result = TaurusManager.getApplication().getString(R.string.tab_todo)
                            "conversationList" -> result = TaurusManager.getApplication().getString(R.string.tab_messages)
                            "contact" -> result = TaurusManager.getApplication().getString(R.string.tab_contact)
                            "work" -> result = TaurusManager.getApplication().getString(R.string.tab_work)
                            "mine" -> result = TaurusManager.getApplication().getString(R.string.tab_mine)
                            "schedule" -> result = TaurusManager.getApplication().getString(R.string.tab_schedule)
                        }
                    }
                }
            }
            return result
        }
    }
}
