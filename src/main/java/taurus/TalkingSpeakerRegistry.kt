/*
 * Keeps a newest-first list of recent speakers as (uuid, name) pairs and tells registered
 * callbacks when it changes. recordSpeaker moves a speaker to the front and sends the first three
 * names. removeSpeaker reports that everyone has stopped once the list becomes empty. The list
 * itself has no size limit; only reads are cut off at maxRecentSpeakers.
 */
package taurus

object TalkingSpeakerRegistry {
    private val callbacks: MutableList<TalkingChangeCallback> =
        ArrayList()
    private var maxRecentSpeakers = 3

    // uuid name
    private val recentSpeakers: MutableList<Pair<String, String>> =
        ArrayList<Pair<String, String>>()

    fun addCallback(onTalkingChangeCallback: TalkingChangeCallback) {
        // The same callback can be added more than once, and it is then notified once per entry;
        // remove takes away only one entry.
        callbacks.add(onTalkingChangeCallback)
    }

    fun removeCallback(onTalkingChangeCallback: TalkingChangeCallback) {
        callbacks.remove(onTalkingChangeCallback)
    }

    fun isRecentSpeaker(uuid: String): Boolean {
        for ((index, value1) in recentSpeakers.withIndex()) {
            // Only the first maxRecentSpeakers entries count. After recording A, B, C and D the
            // list is [D, C, B, A], and A at index 3 is not recent.
            if (android.text.TextUtils.equals(uuid, value1.first) && index < maxRecentSpeakers) {
                return true
            }
        }
        return false
    }

    fun clearRecentSpeakers() {
        recentSpeakers.clear()
    }

    fun recordSpeaker(uuid: String?, name: String?) {
        if (android.text.TextUtils.isEmpty(uuid) || android.text.TextUtils.isEmpty(
                name
            )
        ) {
            return
        }
        var index = -1
        for ((index1, value) in recentSpeakers.withIndex()) {
            if (android.text.TextUtils.equals(uuid, value.first)) {
                index = index1
            }
        }
        if (index >= 0) {
            recentSpeakers.removeAt(index)
        }
        // Re-recording B in [D, C, B, A] gives [B, D, C, A]. The uuid and name are non-null here,
        // because the check above returns early on null or empty values.
        recentSpeakers.add(0, Pair(uuid!!, name!!))
        val sb = StringBuilder(recentSpeakers.size)
        var curCount = 0
        for (collection in recentSpeakers) {
            // Names are joined with a trailing space, so [D, C, B, A] gives "D C B ".
            if (curCount++ >= maxRecentSpeakers) {
                break
            }
            sb.append(collection.second + " ")
        }
        for (callback in callbacks) {
            callback.onSpeakersChanged(sb.toString())
        }
    }

    fun removeSpeaker(uuid: String?) {
        if (android.text.TextUtils.isEmpty(uuid)) {
            return
        }
        var index = -1
        for ((index1, value) in recentSpeakers.withIndex()) {
            if (android.text.TextUtils.equals(uuid, value.first)) {
                index = index1
            }
        }
        if (index >= 0) {
            recentSpeakers.removeAt(index)
        }
        // This also fires when the list was already empty and the uuid was not found.
        if (recentSpeakers.isEmpty()) {
            for (callback in callbacks) {
                callback.onAllStopped()
            }
        }
    }

    interface TalkingChangeCallback {
        fun onSpeakersChanged(lastNames: String)
        fun onAllStopped()
    }
}
