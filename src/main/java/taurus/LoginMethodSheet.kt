/*
 * Builds an action sheet of login routes from LoginRouterManager, leaving out the current type and
 * adding a cancel entry. Each item's tag is its LoginType name. A tap maps the tag back to a
 * RouterMeta by scanning a fresh route list, then starts that route's login. Titles come from
 * string resources, from an H5 route's alias resource name, or from a custom route's own title.
 */
package taurus

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem
import com.alibaba.taurus.account.kit.login.custom.CustomRouterMeta
import com.alibaba.taurus.account.kit.login.model.BaseH5RouterMeta
import com.alibaba.taurus.account.kit.login.model.LoginType
import com.alibaba.taurus.account.kit.login.model.RouterMeta

object LoginMethodSheet {

    /**
     * 检查是否有多个登录方式
     */
    fun hasMultipleLoginTypes(): Boolean {
        // True with two or more routes; routes of the same type each count.
        return LoginRouterManager.getAllRouterMetas().size > 1
    }

    /**
     * 显示ActionSheet切换登录方式
     */
    fun showLoginTypeSheet(activity: FragmentActivity, currentType: LoginType) {
        // The sheet id embeds the current type, e.g. ACTION_SHEET_FACE for LoginType.FACE.
        val actionSheetBuilder = TaurusActionSheet.TaurusActionSheetBuilder("ACTION_SHEET_${currentType.name}")
        actionSheetBuilder.setHeaderTitle(activity.getString(R.string.account_more_login))

        // 获取除当前类型外的其他登录方式
        val otherLoginTypes = LoginRouterManager.getAllRouterMetas().filter { it.type != currentType }

        // Uses the enum name as the item tag, which onClick later matches against type names.
        otherLoginTypes.forEach { routerMeta ->
            actionSheetBuilder.addItem(
                NormalActionItem.create(
                    routerMeta.type.name,
                    getLoginTypeTitle(routerMeta)
                )
            )
        }

        // 添加取消按钮
        actionSheetBuilder.addItem(NormalActionItem.create(activity.getString(R.string.account_cancel), activity.getString(R.string.account_cancel)))

        val actionSheet = actionSheetBuilder.build()
        actionSheetBuilder.setItemClickListener(object : OnItemClickListener {
            override fun onClick(v: View, tag: String, position: Int) {
                // The route list is re-read at click time. A matching route starts its login with
                // an empty Bundle and 0. The sheet is dismissed here only for the cancel tag,
                // which is the localized cancel text rather than a type name.
                val routerMeta = LoginRouterManager.getAllRouterMetas().firstOrNull { it.type.name == tag }
                routerMeta?.let {
                    LoginRouterManager.loginWith(it, v.context, Bundle(), 0)
                }
                if (tag == activity.getString(R.string.account_cancel)) {
                    actionSheet.dismiss2(activity)
                }
            }
        })
        actionSheet.show2(activity)
    }

    /**
     * 根据登录配置获取对应的标题
     */
    private fun getLoginTypeTitle(routerMeta: RouterMeta): String {
        // As an exhaustive when over LoginType with no else branch, adding a new LoginType value
        // stops compilation until it gets a title here.
        return when (routerMeta.type) {
            LoginType.REF -> TaurusManager.getApplication().getString(R.string.login_by_ref)
            LoginType.H5, LoginType.SAML2_H5 -> {
                // H5 and SAML2_H5 routes are cast to BaseH5RouterMeta. An empty aliasKey falls
                // back to the generic H5 title.
                if (TextUtils.isEmpty((routerMeta as BaseH5RouterMeta).aliasKey)) {
                    TaurusManager.getApplication().getString(R.string.login_by_h5)
                } else {
                    try {
                        // aliasKey is treated as a string resource name in the app package.
                        // getIdentifier returns 0 when no such resource exists, getString(0) then
                        // throws Resources.NotFoundException, and the catch falls back to the H5
                        // title.
                        val id = TaurusManager.getApplication().resources.getIdentifier(
                            routerMeta.aliasKey,
                            "string", TaurusManager.getApplication().packageName
                        )
                        TaurusManager.getApplication().getString(id)
                    } catch (exception: Exception) {
                        LogUtils.verboseWithThrowable(
                            "LoginItemManager",
                            "get alias identifier failed.",
                            exception
                        )
                        TaurusManager.getApplication().getString(R.string.login_by_h5)
                    }
                }
            }
            LoginType.FACE -> TaurusManager.getApplication().getString(R.string.account_face_login)
            LoginType.CA -> TaurusManager.getApplication().getString(R.string.ca_login)
            // Custom routes supply their own menu title instead of a string resource.
            LoginType.CUSTOM -> (routerMeta as CustomRouterMeta).moreLoginTitle
            LoginType.OAUTH2 -> TaurusManager.getApplication().getString(R.string.me63_login_by_oauth2)
        }
    }
}
