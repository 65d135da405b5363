/*
 * Supplies the shared state and icon building for chat title-bar menu plugins. bindNavBar must run
 * before the getters or getIconDrawable are used, because it stores the activity, conversation and
 * NavBarParams that they read. getIconDrawable dereferences the stored params with !!, so it
 * throws if bindNavBar has not run. bindData casts its argument to MenuContext2 and forwards it to
 * onConversationChanged, which subclasses may override and which does nothing here.
 */
package taurus

import android.app.Activity
import android.graphics.drawable.Drawable
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.wukong.im.Conversation

abstract class BaseChatMenuPlugin : NavBarEntry() {

    private var activity: Activity? = null
    private var conversation: Conversation? = null
    private var pluginContext: NavBarParams? = null

    override fun bindData(data: Any?) {
        // The cast throws if data is null or is not a MenuContext2.
        onConversationChanged(data as MenuContext2)
    }

    override fun isEnabled(): Boolean {
        return true
    }

    open fun onConversationChanged(conversation: MenuContext2) {

    }

    protected fun getActivity(): Activity? {
        return activity
    }

    protected fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    protected fun getConversation(): Conversation? {
        return conversation
    }

    protected fun getPluginContext(): NavBarParams? {
        return pluginContext
    }

    override fun bindNavBar(context: NavBarParams) {
        this.activity = context.activity
        this.conversation = context.conversation
        this.pluginContext = context
    }

    protected fun getIconDrawable(iconTextId: Int, showReddot: Boolean): Drawable {
        var color = ResourceUtils.getColor(BaseResources.ColorIds.ui_common_action_icon_color)
        // A nonzero mode in the params replaces the default action-icon color, and mode 0 keeps
        // the default.
        pluginContext!!.let {
            if (it.mode != 0) {
                color = it.mode
            }
        }
        // The icon is a 24dp square, converted to pixels for the stored activity.
        val iconSize: Int = ActivityUtils.dp2px(activity, 24f)
        val iconFontDrawable = IconFontDrawable(ResourceUtils.getString(iconTextId), color)

        iconFontDrawable.setIconHeight(iconSize)
        iconFontDrawable.setIconWidth(iconSize)

        // When the activity is a DingtalkBaseActivity with skin support, the toolbar skin's color
        // state list is also set on the drawable.
        if (activity is DingtalkBaseActivity && (activity as DingtalkBaseActivity).isSupportSkin) {
            val colorStateList = (activity as DingtalkBaseActivity).getToolbarSkinColor()
            iconFontDrawable.setColorStateList(colorStateList)
        }
        // With showReddot, the icon is passed through RedDotHelper.addRedDot and that result is
        // returned instead of the plain drawable.
        return if (showReddot) {
            RedDotHelper.addRedDot(iconFontDrawable)
        } else {
            iconFontDrawable
        }
    }
}
