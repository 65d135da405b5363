/*
 * Runs a group @-mention member search through the search service for a selected conversation and
 * returns the matches as MemberItem2 objects. searchGroupAtWithKeyword builds a GroupAtRequest
 * from the selection, maps the selection's scene string to a request scene, and reports an
 * exception at once for any scene it does not support. The request is sent with a
 * MemberSearchCallback. That callback turns each returned UserProfileObject into a member through
 * toMemberFromProfile and passes the list to the caller's callback. Errors from the service are
 * logged and forwarded unchanged.
 */
package taurus

import com.alibaba.android.dingtalk.search.base.SearchInterface
import com.alibaba.android.dingtalk.search.base.idl.model.GroupAtRequest
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.wukong.im.Conversation

class GroupAtSearcher {

    companion object {
        private const val TAG = "SearchRecommendDataCenter"

        /**
         * Same as a keyword search with a null keyword.
         */
        fun searchGroupAt(
            selection: ConvSelection,
            callback: DataCallback2<List<MemberItem2>?>
        ) {
            searchGroupAtWithKeyword(null, selection, callback)
        }

        fun searchGroupAtWithKeyword(
            keyword: String?,
            selection: ConvSelection,
            callback: DataCallback2<List<MemberItem2>?>
        ) {
            val request = GroupAtRequest()
            request.cid = selection.cid
            // Only these two scene strings are accepted; any other value, including null, maps to
            // -1.
            request.scene = when (selection.scene) {
                "ACTIVITY_IDENTIFY_AT" -> GroupAtRequest.SCENE_AT
                "activity_identify_show_member" -> GroupAtRequest.SCENE_SEARCH
                else -> -1
            }
            // Unsupported scenes end here with code "-1", and no request is sent.
            if (request.scene < 0) {
                callback.onException(
                    "-1",
                    "searchRecommendMember scene not support"
                )
                return
            }
            request.keyword = keyword
            val conv: Conversation? = selection.conversation
            // A selection without a conversation sends a member count of 0.
            request.memberCount = if (conv != null) conv.totalMembers() else 0
            Logger3.log(
                TAG, "searchGroupAtMember:cid=" + request.cid
                        + ",scene=" + request.scene
                        + ",keyword=" + request.keyword
                        + ",memberCount=" + request.memberCount
            )
            SearchInterface.getInterfaceImpl()
                .searchGroupAtMember(request, MemberSearchCallback(callback, selection))
        }

        /**
         * Returns null for a null profile. The cid comes from the selection, not from the profile.
         */
        private fun toMemberFromProfile(
            selection: ConvSelection,
            profile: UserProfileObject?
        ): MemberItem2? {
            if (profile == null) {
                return null
            }
            val member = MemberItem2()
            member.cid = selection.cid
            member.uid = profile.uid
            val nick = profile.nick
            val alias = profile.alias
            // For example, nick "Lin" with alias "L" gives "Lin(L)". An empty or null nick falls
            // back to the alias, an empty or null alias falls back to the nick, and when both are
            // null the result is null.
            val displayName: String?
            if (nick == null) {
                displayName = alias
            } else if (nick.isEmpty()) {
                displayName = alias
            } else if (alias == null) {
                displayName = nick
            } else if (alias.isEmpty()) {
                displayName = nick
            } else {
                displayName = "$nick($alias)"
            }
            member.displayName = displayName
            member.avatarMediaId = profile.avatarMediaId
            // Only profiles whose userType equals 5 are flagged as robots.
            member.isRobot = profile.userType == 5
            return member
        }

        /**
         * Wraps the caller's callback and keeps the selection so that every converted member gets
         * its cid.
         */
        class MemberSearchCallback(
            private val mCallback: DataCallback2<List<MemberItem2>?>,
            private val mSelection: ConvSelection
        ) : DataCallback2<List<UserProfileObject>?> {
            override fun onDataReceived(data: List<UserProfileObject>?) {
                this.onProfilesReceived(data)
            }

            fun onProfilesReceived(profiles: List<UserProfileObject?>?) {
                // A null list is forwarded as null, while a non-null list always produces a list,
                // even an empty one. Null entries inside it are skipped.
                if (profiles != null) {
                    val members: MutableList<MemberItem2> = ArrayList<MemberItem2>()
                    for (profile in profiles) {
                        val m: MemberItem2? =
                            toMemberFromProfile(this.mSelection, profile)
                        if (m != null) {
                            // The !! holds because toMemberFromProfile returns non-null only for a
                            // non-null profile.
                            m.uid = profile!!.uid
                            members.add(m)
                        }
                    }
                    Logger3.log(TAG, "searchRecommendMember:size=" + members.size)
                    this.mCallback.onDataReceived(members)
                } else {
                    Logger3.log(TAG, "searchRecommendMember empty")
                    this.mCallback.onDataReceived(null)
                }
            }

            override fun onException(code: String?, reason: String?) {
                Logger3.log(
                    TAG,
                    "searchRecommendMember failed, code=" + code + ", reason=" + reason
                )
                this.mCallback.onException(code, reason)
            }

            /**
             * Progress updates are ignored; only the final data or an exception reaches the
             * caller.
             */
            override fun onProgress(data: List<UserProfileObject>?, i: Int) {
            }
        }
    }
}
