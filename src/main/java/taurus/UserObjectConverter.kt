/*
 * Maps User, Staff and ContactModel records into the user base model's profile and identity
 * objects. The profile builders fill a UserProfileExtensionObject and store domain values in its
 * extension map. They also add exactly one person status when the source has an ownness entry. The
 * identity builders fill a UserIdentityObject with the name, avatar and numeric id.
 * userToProfileObject simply returns the result of userToProfileExtension.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObjectExt
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.dinggov.bundle.contact.model.ContactModel
import com.alibaba.dinggov.bundle.contact.model.Staff
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.user.interfaze.model.User

/**
 * Objects converters.
 *
 */

object UserObjectConverter {

    /**
     * convert taurus User to UserProfileObject
     */

    @JvmStatic
    fun userToProfileObject(user: User?): UserProfileObject? {
        if (user == null) return null

        return userToProfileExtension(user)
    }

    /**
     * convert taurus User to UserProfileExtensionObject
     */

    @JvmStatic
    fun userToProfileExtension(user: User?): UserProfileExtensionObject? {
        if (user == null) return null


        val ext = UserProfileExtensionObject().apply {
            // Here a non-numeric accountId lets toLong's NumberFormatException reach the caller,
            // whereas the identity builders catch it.
            this.uid = user.accountId.toLong()
            this.nick = user.name
            // alias takes the memo, and both pinyin fields are resolved from name and memo through
            // ResolverHolder.
            this.alias = user.memo
            this.isActive = true
            this.isFriend = true
            this.realName = user.name

            this.avatarMediaId = user.avatar

            this.nickPinyin = ResolverHolder.getInstance().resolve(user.name)
            this.aliasPinyin = ResolverHolder.getInstance().resolve(user.memo)
        }

        // The map is created when the new object holds none, so the puts below never hit a null
        // map.
        if (ext.extensionMap == null) {
            ext.extensionMap = HashMap()
        }

        // mainPositionLine is stored as a fastjson string, next to three domain values under fixed
        // keys.
        ext.extensionMap["userMainPositionLinesKey"] = JSON.toJSONString(user.mainPositionLine)
        ext.extensionMap["userDomainCodeKey"] = user.queryedDomain
        ext.extensionMap["userDomainTagKey"] = user.queryedDomainTag
        ext.extensionMap["selfDomainCodeKey"] = user.queryDomain

        if (user.ownness != null) {
            // The single status takes ownness text as status and its emojiKey in the ext.
            ext.personStatus = ArrayList(1)
            val stat0 = PersonStatusObject()
            // User ownness has no icon param,回调不可使用null的数据, 避免icon的值成为"null"
            stat0.icon = ""
            stat0.status = user.ownness.text
            stat0.ext = PersonStatusObjectExt()
            stat0.ext.emojiKey = user.ownness.emojiKey

            ext.personStatus.add(stat0)
        }

        // 特殊逻辑，机器人和普通用户区分
        if ("robot" == user.accountNamespace) {
            // Putting the literal first keeps a null namespace safe. Only the "robot" namespace
            // sets userType 5, and all others keep the default.
            ext.userType = 5
        }

        return ext
    }

    /**
     * convert User to UserIdentityObject
     */

    @JvmStatic
    fun userToIdentity(user: User): UserIdentityObject {
        val identity = UserIdentityObject()

        try {
            // A non-numeric id is logged with the user's name, and the identity is still returned
            // without a uid set by this method.
            identity.uid = user.accountId.toLong()
        } catch (e: Exception) {
            TaurusLogger.error("_IM_GD_", "Convert", "user.getAccountId() is invalid:" + user.name)
        }

        identity.alias = user.name
        identity.nick = user.name
        identity.displayName = user.name
        identity.isActive = true
        identity.isDataComplete = true
        identity.mediaId = user.avatar
        // Unlike the profile builder, this uses the precomputed nameFullPinyin instead of
        // resolving the name.
        identity.nickPinyin = user.nameFullPinyin

        return identity
    }

    /**
     * convert Staff to UserIdentityObject
     */

    @JvmStatic
    fun staffToIdentity(staff: Staff): UserIdentityObject {
        val identity = UserIdentityObject()

        try {
            identity.uid = staff.accountId.toLong()
        } catch (e: Exception) {
            TaurusLogger.error("_IM_GD_", "Convert", "staff.getAccountId() is invalid:" + staff.name)
        }
        identity.alias = staff.name
        identity.nick = staff.name
        identity.displayName = staff.name
        identity.isActive = true
        identity.isDataComplete = true
        identity.mediaId = staff.avatar

        return identity
    }

    /**
     * convert Staff to UserProfileExtensionObject
     */
    @JvmStatic
    fun staffToProfileExtension(staff: Staff?): UserProfileExtensionObject? {
        if (staff == null)
            return null

        val ext = UserProfileExtensionObject().apply {
            this.uid = staff.accountId.toLong()
            this.nick = staff.name
            // alias repeats the name, where the User version uses the memo. mobile is copied only
            // in this builder.
            this.alias = staff.name
            this.isActive = true
            this.isFriend = true
            this.mobile = staff.mobile

            this.realName = staff.name

            this.avatarMediaId = staff.avatar
            // TextUtils.isEmpty treats null and "" alike, so a staff member without full pinyin
            // gets "#".
            this.nickPinyin = if (TextUtils.isEmpty(staff.employeeExtraInfo.employeeNameFullPinyin)) "#" else staff.employeeExtraInfo.employeeNameFullPinyin


        }

        if (ext.extensionMap == null) {
            ext.extensionMap = HashMap()
        }

        // No position line is stored here, only the three domain values.
        ext.extensionMap["userDomainCodeKey"] = staff.domainCode
        ext.extensionMap["userDomainTagKey"] = staff.domainTag
        ext.extensionMap["selfDomainCodeKey"] = staff.myDomainCode

        // The safe-call chain skips the status when searchEmployeeShowInfo or its ownness is null.
        if (staff?.searchEmployeeShowInfo?.ownness != null) {
            ext.personStatus = ArrayList(1)
            val stat0 = PersonStatusObject()
            // User ownness has no icon param,回调不可使用null的数据, 避免icon的值成为"null"
            stat0.icon = ""
            stat0.status = staff.searchEmployeeShowInfo.ownness.text
            stat0.ext = PersonStatusObjectExt()
            stat0.ext.emojiKey = staff.searchEmployeeShowInfo.ownness.emojiKey
            ext.personStatus.add(stat0)
        }

        return ext
    }

    /**
     * Builds an identity from a contact's userId, name and avatar. A non-numeric userId is logged
     * and the rest is still filled, as in the other identity builders.
     */
    @JvmStatic
    fun contactModelToIdentity(contactModel: ContactModel): UserIdentityObject {
        val identity = UserIdentityObject()

        try {
            identity.uid = contactModel.userId.toLong()
        } catch (e: Exception) {
            TaurusLogger.error("_IM_GD_", "Convert", "staff.getAccountId() is invalid:" + contactModel.name)
        }
        identity.alias = contactModel.name
        identity.nick = contactModel.name
        identity.displayName = contactModel.name
        identity.isActive = true
        identity.isDataComplete = true
        identity.mediaId = contactModel.avatar

        return identity
    }
}
