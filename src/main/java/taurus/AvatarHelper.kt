/*
 * Fills avatar views for the current user. bindAvatar gathers a display name and, when asked, the
 * current mobile number, then passes both with the view to UiUtils.applyBackground. The name comes
 * from the organisation user name for a positive uid and otherwise from the current user's profile
 * nick. Both string helpers return an empty string rather than null. loadAvatar instead sets a
 * picture directly from an icon string.
 */
package taurus

import android.app.Activity
import android.text.TextUtils
import android.widget.ImageView
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView

class AvatarHelper {

    companion object {

        @JvmStatic
        fun bindAvatar(context: Activity, avatarView: ImageView?, uid: Long?, isGetMobile: Boolean): ImageView? {
            val name = getDisplayName(uid)
            val mobile = getMobileOrEmpty(isGetMobile)
            return UiUtils.applyBackground(context, avatarView, name, mobile)
        }

        @JvmStatic
        fun getDisplayName(uid: Long?): String {
            var name: String? = null
            // A null, zero or negative uid skips the organisation lookup and goes straight to the
            // profile nick fallback.
            if (uid != null && uid > 0) {
                name = UserEngineInterface.getInterfaceImpl().getOrgUserName(uid)
            }
            // The fallback runs when the organisation lookup returns an empty name, not only when
            // it returns null.
            if (TextUtils.isEmpty(name)) {
                val contactService = ContactInterface.getInterfaceImpl()
                val profile = contactService.getCurrentUserProfileExtentionObject()
                if (profile != null) {
                    name = profile.nick
                }
            }
            return name ?: ""
        }

        /**
         * 获取当前用户手机号
         *
         * @param isGetMobile 是否需要获取手机号
         * @return mobile 手机号码，没有时为空串
         */
        @JvmStatic
        fun getMobileOrEmpty(isGetMobile: Boolean): String {
            var mobile: String? = null
            if (isGetMobile) {
                mobile = UserEngineInterface.getInterfaceImpl().getCurrentMobile()
            }
            return mobile ?: ""
        }

        /**
         * Shows the icon (a media id or url) in the avatar view; an empty icon leaves the view's
         * default picture.
         */
        @JvmStatic
        fun loadAvatar(avatarView: AvatarImageView?, icon: String?) {
            if (avatarView == null || TextUtils.isEmpty(icon)) {
                return
            }
            avatarView.setAvatar(null, icon)
        }
    }
}
