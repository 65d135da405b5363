/*
 * Shows a function grid in one-to-one chat settings, filled from the items that getMenuItems
 * returns. getMenuItems is a slot that returns null here, so the grid is never bound unless a
 * subclass or slot supplies items. createView builds the view once and returns the cached
 * contentView on later calls.
 */
package taurus

import android.view.View
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot

/**
 * 单聊设置里面的功能插件
 */
@RegisterPlugin(value = "im_single_conversationSetting_menu_func_plugin", description = "单聊设置里面的功能插件", cacheType = PluginCacheType.NO_CACHE)
open class SingleFuncMenuPlugin : ChatPanelEntry() {

    private var menuAdapter: FunctionGridPanel? = null

    override fun getLayoutRes(): Int = AppResources.LayoutIds.single_con_setting_menu_item_func

    override fun createView(): View {
        if (contentView != null) {
            return contentView
        }
        // The grid panel is created on the contentView produced by this inflation, and that same
        // view is returned below.
        inflateContent(getLayoutRes())
        menuAdapter = FunctionGridPanel(context.activity, contentView)
        val items = getMenuItems()
        // Null or empty items leave the panel unbound and not made visible.
        if (!CollectionUtils.isEmpty(items)) {
            menuAdapter!!.bindItems(context.conversation, context.timestamp, items)
            menuAdapter!!.setVisible(true)
        }
        return contentView
    }

    @Slot
    open fun getMenuItems(): List<AbstractChatEntry>? {
        return null
    }
}
