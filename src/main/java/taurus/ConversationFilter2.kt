/*
 * Sorts conversations into fixed categories and answers, for each conversation, whether it lies
 * outside a requested category. A stored categoryId of 0 means the category is derived from the
 * conversation's state, in priority order: topped (1), muted (6), single chat (2), group chat (3),
 * tag 7 (4), otherwise 5. A stored id from 1 to 6 is compared as it is. The null-tolerant
 * predicates for muted, single, group and tag 7 supply that derivation. matchesCategory and
 * matchesCategoryBase compute the same result, and subCategoryId is never read.
 */
package taurus

import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.category.CategoryObject

class ConversationFilter2 : ConversationFilter3 {
    /**
     * Builds a fresh list on each call; its first-argument values 1, 2, 3, 5 and 6 appear among
     * the ids derived in matchesCategory, while 4 does not.
     */
    override fun getCategories(): List<CategoryObject> {
        val categoryObjectList = arrayListOf<CategoryObject>()
        categoryObjectList.add(CategoryObject(1L, 1))
        categoryObjectList.add(CategoryObject(2L, 2))
        categoryObjectList.add(CategoryObject(3L, 3))
        categoryObjectList.add(CategoryObject(5L, 4))
        categoryObjectList.add(CategoryObject(6L, 5))
        return categoryObjectList
    }

    /**
     * Accepts exactly the ids 0 through 6; in matchesCategory, 0 triggers derivation from state
     * instead of a direct comparison.
     */
    override fun isValidCategoryId(categoryId: Long): Boolean {
        return categoryId == 0L
                || categoryId == 2L
                || categoryId == 3L
                || categoryId == 4L
                || categoryId == 5L
                || categoryId == 1L
                || categoryId == 6L
    }


    /**
     * A group chat is type 2 with tag 0, 2 or 13; a null conversation gives false.
     */
    override fun isGroupChat(conversation: Conversation?): Boolean {
        return conversation != null
                && conversation.type() == 2
                && (conversation.tag() == 0L || conversation.tag() == 2L || conversation.tag() == 13L)
    }

    /**
     * A single chat is type 1 with tag 0, 4 or 9, so tag 0 is shared with group chats and the type
     * decides.
     */
    override fun isSingleChat(conversation: Conversation?): Boolean {
        return conversation != null
                && conversation.type() == 1
                && (conversation.tag() == 0L || conversation.tag() == 4L || conversation.tag() == 9L)
    }

    override fun isTagSeven(conversation: Conversation?): Boolean {
        return conversation != null && conversation.tag() == 7L
    }

    override fun isTopped(conversation: Conversation?): Boolean {
        // Any positive top value counts as topped; zero or negative does not.
        return conversation != null && conversation.top > 0
    }

    override fun isMuted(conversation: Conversation?): Boolean {
        // Muted means notifications are disabled on the conversation.
        return conversation != null && !conversation.isNotificationEnabled()
    }

    override fun isCategoryEnabled(): Boolean {
        return true
    }

    /**
     * Returns false when the conversation belongs to categoryId and true otherwise; a null
     * conversation returns false.
     */
    override fun matchesCategory(conversation: Conversation?, isUserDefine: Boolean, categoryId: Long, subCategoryId: Long): Boolean {
        if (conversation == null) {
            return false
        }

        // Without user-defined categories the stored id is compared directly, e.g. stored 3 and
        // requested 3 gives false.
        if (!isUserDefine) {
            return categoryId != conversation.categoryId
        }

        // Stored ids outside 0..6 skip the when and end up returning true.
        if (isValidCategoryId(conversation.categoryId)){
            when (conversation.categoryId) {
                0L -> {
                    // The first matching branch wins, so a topped, muted single chat counts only
                    // as category 1: requesting 1 gives false, requesting 6 gives true.
                    when {
                        conversation.top > 0 -> return categoryId != 1L
                        isMuted(conversation) -> return categoryId != 6L
                        isSingleChat(conversation) -> return categoryId != 2L
                        isGroupChat(conversation) -> return categoryId != 3L
                        isTagSeven(conversation) -> return categoryId != 4L
                        else -> return categoryId != 5L
                    }
                }
                // A stored id from 1 to 6 that equals the request gives false; a different known
                // id falls through to true.
                categoryId -> return false
            }
        }

        return true

    }

    override fun isCustomCategoryId(categoryId: Long): Boolean {
        // True for zero or negative ids and for 7 through 999; the ids 1 to 6, and 1000 and above,
        // give false.
        return categoryId <= 0L || categoryId in 7L until 1000L
    }

    override fun matchesCategoryBase(conversation: Conversation?, isUserDefine: Boolean, categoryId: Long): Boolean {
        if (conversation == null) {
            return false
        }

        if (!isUserDefine) {
            return categoryId != conversation.categoryId
        }

        if (isValidCategoryId(conversation.categoryId)){
            when (conversation.categoryId) {
                0L -> {
                    when {
                        conversation.top > 0 -> return categoryId != 1L
                        isMuted(conversation) -> return categoryId != 6L
                        isSingleChat(conversation) -> return categoryId != 2L
                        isGroupChat(conversation) -> return categoryId != 3L
                        isTagSeven(conversation) -> return categoryId != 4L
                        else -> return categoryId != 5L
                    }
                }
                categoryId -> return false
            }
        }
        return true
    }
}
