/*
 * Converts chat text between plain strings carrying "@id" mentions and the SDK's structured
 * element lists, and renders mentions back as readable text. toStructElements splits outgoing text
 * into text and user-id elements. toDisplayText and getPlainText join those elements back into a
 * string. getAtOpenIds recovers the id-to-nickname map of a received message, either from its
 * struct elements or from an "atListJson" extension. formatAtText rewrites "@id " spans in a
 * string into "@nick " using such a map. All methods are stateless apart from the codes set.
 */
package taurus

import android.text.TextUtils
import android.util.Log

import com.alibaba.android.ark.AIMMsgDisplayStyle
import com.alibaba.android.ark.AIMMsgStructElement
import com.alibaba.android.ark.AIMMsgStructElementType
import com.alibaba.android.ark.AIMMsgStructElementUid
import com.alibaba.android.ark.AIMMsgTextContent
import com.alibaba.android.ark.AIMUserId
import com.alibaba.fastjson.JSONObject
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.adapter.MessageDelegate
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl
import com.alibaba.wukong.im.adapter.message.content.MultiMessageContentImpl
import com.alibaba.wukong.im.adapter.message.content.ReplyContentImpl
import com.alibaba.wukong.im.adapter.message.content.StructContentImpl

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.regex.Pattern

object MessageTextConverter {
    private val codes = HashSet<String>()

    init {
        codes.add("10")
    }

    fun toStructElements(text: String, atOpenIds: MutableMap<Long, String>): MutableList<AIMMsgStructElement> {
        // The key order returned here becomes the order of the regex alternatives, and Java
        // alternation takes the first alternative that matches, so this order decides which id
        // wins when one id is a prefix of another (for example 12 and 123).
        val atMap = AccountManager.sortByKey(atOpenIds, true)
        val atAccounts = atMap.keys
        val atAccountsEnum = atAccounts.withIndex().iterator()
        val patternStringBuilder = StringBuilder()
        while (atAccountsEnum.hasNext()) {
            val item = atAccountsEnum.next()
            // Builds a pattern such as "@42|@77", with no separator after the last entry.
            patternStringBuilder.append('@').append(item.value)
            if (item.index < atMap.size - 1) {
                patternStringBuilder.append('|')
            }
        }

        val p = Pattern.compile(patternStringBuilder.toString())
        val m = p.matcher(text)
        var start = 0
        val elements = ArrayList<AIMMsgStructElement>()
        // An empty pattern would match empty strings, so only search when there are mentions
        while (atMap.isNotEmpty() && m.find()) {
            // 获取匹配到的字符串的开始
            val s = m.start()
            // Text between the previous match end and this match becomes a text element;
            // back-to-back mentions produce no empty text element between them.
            if (s > start) {
                val text_element = AIMMsgStructElement()
                text_element.elementType = AIMMsgStructElementType.ELEMENT_TYPE_TEXT
                text_element.textContent = AIMMsgTextContent(text.substring(start, s), null, null)
                elements.add(text_element)
            }
            // 获取结束字符
            start = m.end()
            var at = m.group()
            // Drops the leading '@'. The remaining digits came from a map key, so toLong below
            // parses them and finds the same entry.
            at = at.substring(1, at.length)

            val uid = AIMUserId(at, AccountManager.getDomain())

            val uid_element = AIMMsgStructElement()
            uid_element.elementType = AIMMsgStructElementType.ELEMENT_TYPE_UID
            uid_element.uidElement = AIMMsgStructElementUid(uid, atMap[at.toLong()], '@'.toString())
            elements.add(uid_element)
        }
        // Example: "hi @42 ok" with {42: "Ann"} gives the elements text "hi ", uid 42 with nick
        // "Ann" and prefix "@", then text " ok". With no mentions, the whole non-empty text
        // becomes one text element, and empty text gives an empty list.
        if (start < text.length) {
            val text_element = AIMMsgStructElement()
            text_element.elementType = AIMMsgStructElementType.ELEMENT_TYPE_TEXT
            text_element.textContent = AIMMsgTextContent(text.substring(start, text.length), null, null)
            elements.add(text_element)
        }

        return elements
    }

    fun toDisplayText(elements: MutableList<AIMMsgStructElement>, displayStyle: AIMMsgDisplayStyle): String {
        if (elements.isEmpty()) {
            return ""
        }
        val builder = StringBuilder()
        var atCount = 0
        val elementsIter = elements.iterator()
        while (elementsIter.hasNext()) {
            val item = elementsIter.next()
            when (item.elementType) {
                AIMMsgStructElementType.ELEMENT_TYPE_TEXT -> {
                    builder.append(item.textContent?.text)
                    // A text element resets the run, so only directly adjacent mentions are
                    // comma-joined, e.g. "@Ann,@Bob".
                    atCount = 0
                }
                AIMMsgStructElementType.ELEMENT_TYPE_UID -> {
                    atCount++
                    val uid = item.uidElement
                    if (uid != null) {
                        if (atCount > 1) {
                            builder.append(",")
                        }
                        builder.append(uid.prefix)
                        builder.append(getUidDisplayName(uid, displayStyle))
                    }
                }
                else -> {
                }
            }
        }
        return builder.toString()
    }

    fun getAtOpenIds(content: MessageContent?): Map<Long, String> {
        if (content == null) {
            return emptyMap()
        }

        // For struct content, only uid elements whose prefix is "@" and whose uid parses as a Long
        // are kept. LinkedHashMap keeps element order, and a repeated id keeps the last nick.
        if (content is StructContentImpl) {
            val ret = LinkedHashMap<Long, String>()
            val elements = content.mContent.elements
            if (elements == null || elements.isEmpty()) {
                return emptyMap()
            }
            for (element in content.mContent.elements) {
                if (element.uidElement != null && element.uidElement.uid != null && "@" == element.uidElement.prefix) {
                    val id = element.uidElement.uid.uid.toLongOrNull()
                    if (id != null) {
                        ret[id] = element.uidElement.defaultNick
                    }
                }
            }
            return ret
        } else if (content is ReplyContentImpl) {
            // ReplyContentImpl is tested before the general CustomContentImpl branch, and both
            // read the same extension.
            return MessageTextConverter.parseAtListExtension(content as CustomContentImpl)
        } else if (content is CustomContentImpl) {
            return MessageTextConverter.parseAtListExtension(content)
        } else if (content is MultiMessageContentImpl) {
            // Only the first sub-message of a multi-message is consulted.
            return MessageTextConverter.parseAtListExtension(content.contents()[0] as CustomContentImpl)
        }
        return LinkedHashMap()
    }

    private fun parseAtListExtension(content: CustomContentImpl): MutableMap<Long, String> {
        val ret = LinkedHashMap<Long, String>()
        // The extension value is a JSON object whose keys are ids and whose values are nicks. Keys
        // that do not parse as a Long are skipped.
        val atListJson = content.extension()["atListJson"]

        if (atListJson != null && !atListJson.isEmpty()) {
            val jsonObject = JSONObject.parseObject(atListJson)
            val keyItems = jsonObject.entries
            for ((key1, value) in keyItems) {
                val key = key1 as String
                val id = key.toLongOrNull()
                if (id != null) {
                    ret[id] = value.toString()
                }
            }
        }
        return ret
    }

    private fun getUidDisplayName(uid: AIMMsgStructElementUid, displayStyle: AIMMsgDisplayStyle?): String {
        // System style shows the stored nickname. Every other style shows the raw uid string.
        return if (displayStyle == AIMMsgDisplayStyle.DISPLAY_STYLE_SYSTEM) {
            uid.defaultNick
        } else {
            uid.uid.uid
        }
    }

    fun formatAtText(originText: String, nicks: MutableMap<Long, String>?): String {
        var originText = originText
        if (TextUtils.isEmpty(originText)) {
            return ""
        }
        if (nicks != null && nicks.size > 0) {
            var invalidIndex = false
            val len = originText.length
            var currentIndex = 0
            // start holds the index of the latest '@' awaiting a closing space; a later '@'
            // overwrites it, so "@@42 " resolves using the second '@'.
            var start = -1
            var copySrcIndex = 0
            var startAtIndex = 0
            // The builder is created only on the first successful replacement, so text with no
            // resolvable mention is returned without being copied.
            var result: StringBuilder? = null
            while (currentIndex < len) {
                val c = originText[currentIndex]
                if (c == '@') {
                    start = currentIndex
                } else if (c == ' ' && start != -1) {
                    val uid = originText.substring(start + 1, currentIndex)
                    var uidLong = 0L
                    // Non-numeric text between '@' and the space falls back to id 0, which
                    // normally has no nick and is then counted as invalid.
                    if (TextUtils.isDigitsOnly(uid)) {
                        uidLong = AccountManager.parseLong(uid)
                    }
                    val nick = nicks[uidLong]
                    // Replacement needs a nick of at most 64 chars, and stops once 100 mentions
                    // have been seen; startAtIndex counts both resolved and unresolved mentions.
                    if (nick != null && nick.length <= 64 && startAtIndex < 100) {
                        startAtIndex++
                        if (result == null) {
                            result = StringBuilder(len)
                        }
                        if (copySrcIndex < start) {
                            result.append(originText, copySrcIndex, start)
                        }
                        result.append('@').append(nick).append(' ')
                        // Skips past the space already written after the nick. Example: "hi @42
                        // there" with {42: "Ann"} copies "hi ", appends "@Ann ", resumes at index
                        // 7 and finally copies "there".
                        currentIndex += 1
                        copySrcIndex = currentIndex
                        start = -1
                        continue
                    }
                    invalidIndex = true
                    startAtIndex++
                    start = -1
                }
                currentIndex += 1
            }
            // Copies the tail after the last replacement. A mention at the very end with no
            // trailing space is never closed and stays as typed.
            if (result != null && copySrcIndex < len) {
                result.append(originText, copySrcIndex, len)
            }
            if (invalidIndex) {
                Log.e("common", "AT String invalid index:" + startAtIndex)
            }
            if (result != null) {
                originText = result.toString()
            }
        }

        // Object replacement characters (U+FFFC) are stripped whether or not any mention was
        // replaced.
        return originText.replace("\uFFFC", "")
    }

    // 获取简单文本消息，不带有特殊格式
    @JvmStatic
    fun getPlainText(message: Message): String {
        // Requires the Message to be a MessageDelegate. Without struct elements it falls back to
        // the plain text content, or to "" when that is absent too.
        val aimMsg = (message as MessageDelegate).mAIMMessage
        val elements = aimMsg.content.structContent?.elements
        if (elements == null || elements.isEmpty()) {
            return aimMsg.content.textContent?.text ?: ""
        }
        val builder = StringBuilder()
        var atCount = 0
        val elementsIter = elements.iterator()
        while (elementsIter.hasNext()) {
            val item = elementsIter.next()
            when (item.elementType) {
                AIMMsgStructElementType.ELEMENT_TYPE_TEXT -> {
                    builder.append(item.textContent?.text)
                    atCount = 0
                }
                AIMMsgStructElementType.ELEMENT_TYPE_UID -> {
                    atCount++
                    val uid = item.uidElement
                    if (uid != null) {
                        if (atCount > 1) {
                            builder.append(",")
                        }
                        builder.append(uid.prefix)
                        // Same joining rules as toDisplayText, but it always uses the stored
                        // nickname, matching the system display style.
                        builder.append(uid.defaultNick)
                    }
                }
                else -> {
                }
            }
        }
        return builder.toString()
    }
}
