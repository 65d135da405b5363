/*
 * Turns scene context JSON into a NavBarConfigObj through JsonUtils, returned untyped from parse
 * to fit SceneContextParser; CustomizableNavBar uses it for nav bar requests.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.template.configs.NavBarConfigObj

// 拿到nav bar 配置
object NavBarConfigParser : SceneContextParser<Any?> {
    override fun parse(content: String): Any? {
        return parseNavBarConfig(content)
    }

    fun parseNavBarConfig(content: String): NavBarConfigObj? {
        return JsonUtils.parseObject(content, NavBarConfigObj::class.java)
    }
}
