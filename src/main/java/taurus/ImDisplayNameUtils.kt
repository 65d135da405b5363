/*
 * Works out the name shown for a user in a conversation. For group conversations the group
 * nickname is fetched from GroupNickService. That nickname, the memo and the real name are then
 * handed to DisplayNames, which makes the choice for the given situation. The shorter overload
 * fixes the situation to READ_UNREAD_LIST.
 */
package taurus

import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation
import com.alibaba.wukong.im.GroupNickService
import com.alibaba.wukong.im.IMEngine

class ImDisplayNameUtils {
    companion object {

        @JvmStatic
        fun getDisplayName(uid: String, cid: String, realName: String, memo: String?): String {
            val situation = ImUserDisplaySituation.READ_UNREAD_LIST
            return getDisplayName(situation, uid, cid, realName, memo)
        }

        @JvmStatic
        fun getDisplayName(scheme: ImUserDisplaySituation, uid: String, cid: String, realName: String, memo: String?): String {
            try {
                // Non-group conversations skip the lookup and pass an empty nickname.
                var groupNick: String? = when (true) {
                    ConversationUtils2.isNotGroupConversation(cid) -> {
                        ""
                    }

                    else -> {
                        // uid must be numeric: toLong throws on text such as "u1", and the catch
                        // below turns that into an empty name.
                        IMEngine.getIMService(GroupNickService::class.java).getGroupNickSync(cid, uid.toLong(), true)?.groupNick ?: ""
                    }
                }


                val finalName : String = DisplayNames.displayName(scheme, groupNick, memo, realName)

                return finalName
            } catch (e: Exception) {
                TaurusLogger.error("IM", "ImDisplayNameUtils", "Cast Type Error:" + e.message)
                return ""
            }
        }

        // Returns the first non-empty of primary, secondary and fallback, else an empty string.
        @JvmStatic
        fun pickDisplayName(fallback: String?, primary: String?, secondary: String?): String? {
            if (!primary.isNullOrEmpty()) return primary
            if (!secondary.isNullOrEmpty()) return secondary
            if (!fallback.isNullOrEmpty()) return fallback
            return ""
        }
    }
}
