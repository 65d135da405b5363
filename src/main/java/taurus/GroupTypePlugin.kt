/*
 * Builds the group-type row on the group settings page. The row is shown only for external
 * conversations, department groups and external-unit groups. createView inflates the layout once
 * and caches it in contentView, so later calls return the same view unchanged. The description
 * names the group type. An external conversation that is neither kind of group also gets a tip,
 * with a clickable link when an info URL is configured.
 */
package taurus

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin(value = "im_conversationSetting_menu_groupType_plugin", description = "群设置页面群类型")
open class GroupTypePlugin : ChatPanelEntry() {

    override fun getLayoutRes(): Int = AppResources.LayoutIds.con_setting_menu_item_pure_text_plugin

    override fun createView(): View {
        if (contentView != null) {
            return contentView
        }
        val view = LayoutInflater.from(context.activity).inflate(AppResources.LayoutIds.con_setting_menu_item_pure_text_plugin, null)
        contentView = view

        //显示特殊部门外部群
        if (!ConversationUtils2.isExternalConversation(context.conversation) &&
            !ConversationUtil.isOrgGroup(context.conversation.extension()) &&
            !ConversationUtil.isExternalGroup(context.conversation.extension())
        ) {
            view.visibility = View.GONE
            return view
        }

        // The layout must contain these three text views, or the !! throws.
        val title = view.findViewById<TextView>(AppResources.IdResources.menu_item_title)!!
        val desc = view.findViewById<TextView>(AppResources.IdResources.menu_item_desc)!!
        val tips = view.findViewById<TextView>(AppResources.IdResources.menu_item_tips)!!
        val divider = view.findViewById<View>(AppResources.IdResources.menu_top_divider)
        divider?.visibility = View.GONE
        title.setText(AppResources.StringIds.dt_im_conversation_confirm_type)
        // Department groups are checked first, so an extension that marks both kinds is shown as
        // the department type.
        if (ConversationUtil.isOrgGroup(context.conversation.extension())) {
            desc.text = context.activity.getString(AppResources.StringIds.im_strict_group_department_type)
        } else if (ConversationUtil.isExternalGroup(context.conversation.extension())) {
            desc.text = context.activity.getString(AppResources.StringIds.im_strict_group_unit_type)
        } else {
            // Only this branch sets the tips text and makes it visible.
            desc.setText(AppResources.StringIds.group_type_external)
            val firstTip = context.activity.getString(AppResources.StringIds.external_group_type_tips)
            val styleString = SpannableStringBuilder(firstTip)
            val infoUrl = SmartGroupConfig.getString(AppResources.StringIds.external_group_info_url)
            // With an empty configured URL, only the first tip shows, with no link.
            if (!TextUtils.isEmpty(infoUrl)) {
                val moreTip = context.activity.getString(AppResources.StringIds.external_group_type_tips_more)
                styleString.append(moreTip)
                // The span covers exactly the appended more-text, from the end of the first tip to
                // the end of the builder. Only that part is blue, not underlined and clickable.
                styleString.setSpan(
                    object : ClickableSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = context.activity.resources.getColor(AppResources.ColorRes.text_color_blue)
                            ds.isUnderlineText = false
                        }

                        override fun onClick(widget: View) {
                            WebNavUtils.openWebPage(context.activity, infoUrl)
                        }
                    },
                    firstTip.length,
                    styleString.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            tips.visibility = View.VISIBLE
            tips.text = styleString
        }
        // LinkMovementMethod lets the ClickableSpan receive taps. It is set in every branch, even
        // when tips stays hidden.
        tips.movementMethod = LinkMovementMethod.getInstance()
        return view
    }
}
