/*
 * Turns the JSON content of a scene context response into a ChatTemplateObj through JsonUtils;
 * parse returns it untyped to satisfy the SceneContextParser interface.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.template.ChatTemplateObj

// 拿到chatTemplate
object ChatTemplateParser : SceneContextParser<Any?> {
    override fun parse(content: String): Any? {
        return parseChatTemplate(content)
    }

    fun parseChatTemplate(content: String): ChatTemplateObj? {
        return JsonUtils.parseObject(content, ChatTemplateObj::class.java)
    }
}
