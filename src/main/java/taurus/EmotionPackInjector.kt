/*
 * Adjusts the emotion list that the parser builds. reorderEmotions first inserts extra emotions
 * after certain anchor keys, then moves every item whose key is in extractedKeys out of the list
 * and returns those items. The input list is changed in place, so the caller's list ends up with
 * the insertions and without the extracted items, while the return value holds only the extracted
 * ones. Insertion has to run first because it works from the positions in the list as it stands.
 */
package taurus

import com.alibaba.android.dingtalkbase.widgets.EmotionParser

class EmotionPackInjector : EmotionParser.EmotionInterceptor {

    companion object {
        /**
         * 需要从列表中抽出的表情
         */
        private val extractedKeys: MutableList<String> = ArrayList()

        init {
            extractedKeys.add("[钉钉]")
        }

    }

    override fun reorderEmotions(input: MutableList<EmotionParser.EmotionIdentifier>?): MutableList<EmotionParser.EmotionIdentifier>? {
        // A null input yields null and nothing is inserted. An input holding none of the extracted
        // keys yields an empty list.
        input ?: return null
        // 插入补充的表情
        insertSupplementalEmotions(input)
        // 从列表中抽出指定的表情并返回
        val targetList: MutableList<EmotionParser.EmotionIdentifier> = ArrayList()
        val iterator = input.iterator()
        while (iterator.hasNext()) {
            val identifier = iterator.next()
            if (extractedKeys.contains(identifier.key)) {
                iterator.remove()
                targetList.add(identifier)
            }
        }
        return targetList
    }

    private fun insertSupplementalEmotions(input: MutableList<EmotionParser.EmotionIdentifier>) {
        // 0. 检查插入位置，确保插入位置在有效区间
        // 应该插入位置的 key
        val towInsertAfterKeys: MutableMap<String, Int?> = LinkedHashMap(6)
        towInsertAfterKeys["[送花花]"] = -1
        towInsertAfterKeys["[举手]"] = -1
        towInsertAfterKeys["[奶茶]"] = -1
        towInsertAfterKeys["[电话]"] = -1
        towInsertAfterKeys["[月饼]"] = -1
        towInsertAfterKeys["[对勾]"] = -1


        val len = input.size
        for (i in 0 until len) {
            val key = input[i].key

            if (towInsertAfterKeys.containsKey(key)) {
                towInsertAfterKeys[key] = i
            }
        }

        // 1. 要插入的表情全集，对应到待插入的位置
        val insertedMap: MutableMap<String, List<EmotionParser.EmotionIdentifier>> =
            LinkedHashMap(6)
        // The new identifiers get running indices that start at the last index of
        // EmotionParser.emotions. For example, with 100 emotions the seven new items get 99
        // through 105, in the order they are declared below.
        var towInsertPos = EmotionParser.emotions.size - 1
        insertedMap["[送花花]"] = listOf(
            EmotionParser.EmotionIdentifier(
                "[加油干]",
                "[MakeEffort]",
                AppResources.drawable.emotion_178,
                towInsertPos++
            )
        )

        insertedMap["[举手]"] = listOf(
            EmotionParser.EmotionIdentifier(
                "[开车]",
                "[Driving]",
                AppResources.drawable.emotion_177,
                towInsertPos++
            )
        )

        insertedMap["[奶茶]"] = listOf(
            EmotionParser.EmotionIdentifier(
                "[茶]",
                "[Tea]",
                AppResources.drawable.emotion_202,
                towInsertPos++
            )
        )

        insertedMap["[对勾]"] = listOf(
            EmotionParser.EmotionIdentifier(
                "[气泡]",
                "[Bubble]",
                AppResources.drawable.emotion_174,
                towInsertPos++
            )
        )

        insertedMap["[电话]"] = listOf(
            EmotionParser.EmotionIdentifier(
                "[时间]",
                "[Time]",
                AppResources.drawable.emotion_203,
                towInsertPos++
            ),
            EmotionParser.EmotionIdentifier(
                "[公文包]",
                "[Briefcase]",
                AppResources.drawable.emotion_201,
                towInsertPos++
            )
        )

        insertedMap["[月饼]"] = listOf(
            EmotionParser.EmotionIdentifier(
                "[鸡腿]",
                "[ChickenLeg]",
                AppResources.drawable.emotion_173,
                towInsertPos++
            )
        )


        // 2. 在 input 中遍历所有的要插入的 key, 如果存在, 则进行插入（插入位置考虑动态后移）
        var offset = 1
        // offset starts at 1 so a group lands right after its anchor. It then grows by each
        // inserted group's size, because earlier insertions push later items back. Example:
        // anchors at 3 and 10, with one item and then two. The first item goes to 4, offset
        // becomes 2, and the next pair goes to 12.
        for ((needInsertKey, insertList) in insertedMap) {
            val insertPos = towInsertAfterKeys[needInsertKey] ?: -1

            // An anchor missing from input has its items skipped, and offset stays unchanged.
            if (insertPos >= 0) {
                // 插入的过程，要对应后移
                input.addAll(insertPos + offset, insertList)
                offset += insertList.size
            }
        }
    }
}
