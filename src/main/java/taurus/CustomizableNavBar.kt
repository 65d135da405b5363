/*
 * Fetches a navigation bar config for one conversation id through SceneContextManager, using the
 * CHAT_NAV_BAR scene and NavBarConfigParser. It passes the parsed config, or the error, to the
 * caller's callback. ChatTemplateManager calls it when a template marks its nav bar as
 * customizable.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.template.configs.NavBarConfigObj
import com.alibaba.android.dingtalkim.context.SceneContextType
import com.alibaba.android.dingtalkim.context.model.SceneContextObjectWrapper
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils

// 加载 NavBar
object CustomizableNavBar {

    // 加载 nav bar，返回结果交由调用方处理，本方法不做缓存。
    fun loadNavBar(cid: String?, callback: Callback<NavBarConfigObj>?) {
        Logger3.log("ChatCustomizableAbility", "loadCustomizableNavBar , cid=$cid")
        if (cid != null) {
            val query = SceneContextRequest()
            query.setParser(NavBarConfigParser)
            query.setSceneType(SceneContextType.CHAT_NAV_BAR)
            query.setCid(cid)
            // Unlike the template query, this request sets no filter.
            SceneContextManager.getInstance().fetch(query, object : DataCallback3<SceneContextObjectWrapper<NavBarConfigObj>?>() {
                public override fun onSuccess(data: SceneContextObjectWrapper<NavBarConfigObj>?) {
                    val sceneContextObjectWrapper: SceneContextObjectWrapper<NavBarConfigObj>? = data
                    // A null wrapper becomes a successful null config.
                    CallbackUtils.onSuccess(callback, sceneContextObjectWrapper?.contextData)
                }

                override fun onException(reason: String?, msg: String?) {
                    Logger3.log("ChatCustomizableAbility", "loadCustomizableNavBar exp, code=$reason, reason=$msg")
                    CallbackUtils.onException(callback, reason, msg)
                }
            })
        } else {
            // A null cid is reported with the same 101002 code that ChatTemplateManager uses for a
            // null template id.
            CallbackUtils.onException(callback, "101002", "loadCustomizableNavBar cid is null")
        }
    }
}
