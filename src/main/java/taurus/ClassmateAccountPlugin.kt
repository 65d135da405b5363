/*
 * Chat-setting plugin under its bizCode that, on a member check with a reason, passes the ids to
 * ClassmateAddHelper.addStudents and always reports true.
 */
package taurus

import com.alibaba.android.dingtalk.plugin.annotation.Customized

@Customized(bizCode = "student_account_classmate")
class ClassmateAccountPlugin : ChatSettingPluginBase() {

    companion object;

    override fun checkMembersWithReason(host: ChatHost, list: List<Long>, reason: String): Boolean {
        ClassmateAddHelper.addStudents(host.activity3, host.conversation3, list, reason)
        return true
    }
}
