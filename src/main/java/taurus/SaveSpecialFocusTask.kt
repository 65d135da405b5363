/*
 * Serializes a user's special-focus ID list as a JSON array into a private per-user app file;
 * failures are logged instead of thrown.
 */
package taurus

import android.content.Context
import com.alibaba.fastjson.JSON

class SaveSpecialFocusTask(private val userId: String, private val userList: ArrayList<String>) :
    Runnable {
    override fun run() {
        // Must match the name the manager reads back.
        val fileName = userId + "_special_focus_users"
        try {
            TaurusManager.getApplication().openFileOutput(fileName, Context.MODE_PRIVATE).use {
                it.write(JSON.toJSON(userList).toString().toByteArray(Charsets.UTF_8))
            }
        } catch (e: Exception) {
            TaurusLogger.error(
                "_IM_GD_",
                "SpecialFocusModelManager",
                e.message
            )
        }
    }
}
