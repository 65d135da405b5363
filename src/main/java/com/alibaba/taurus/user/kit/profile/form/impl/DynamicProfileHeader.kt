/*
 * Renders a profile header row from a form item: the view holder parses the item's itemsExt JSON
 * on each bind and fills in the avatar, a bold name with gender and special-attention flags, a
 * unit line with at most one tag icon, and an optional status line with an emoji.
 * DynamicProfileHeader only creates the holder and passes each bind on to bindData. A companion
 * object reads a config flag once, when the companion is first initialized. The avatar click
 * handler checks that flag, so a tap opens the avatar page for the signed-in user's own profile,
 * or for anyone when the flag is true.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.dingtalkbase.widgets.PersonStatusView
import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import com.alibaba.taurus.user.kit.profile.form.model.MainInfoUserState
import com.alibaba.taurus.user.kit.profile.form.model.TagBean
import com.alibaba.taurus.user.kit.profile.widget.TaurusDomainTagTextView
import com.alibaba.taurus.user.kit.profile.widget.TaurusNameTagTextView
import taurus.ActivityHost
import taurus.AppContext2
import taurus.BaseItemView
import taurus.FormItem
import taurus.JsonUtils
import taurus.ResourceIds9
import taurus.Router
import taurus.SessionManager
import taurus.TaurusManager
import taurus.TaurusSdk

class DynamicProfileHeader(iAct: ActivityHost) :
    BaseDynamic<DynamicProfileHeader.ProfileHeaderViewHolder>(iAct) {
    override fun createViewHolder(iAct: ActivityHost?): DynamicProfileHeader.ProfileHeaderViewHolder {
        return ProfileHeaderViewHolder(iAct)
    }

    /**
     * Hands all binding to the holder; the outer class keeps no per-item state.
     */
    override fun bindView(viewHolder: ProfileHeaderViewHolder, item: FormItem) {
        viewHolder.bindData(item)
    }

    /**
     * Looks up its child views once in init, so bindData can run many times on the same views for
     * different items.
     */
    class ProfileHeaderViewHolder(iAct: ActivityHost?) :
        BaseItemView(iAct, ResourceIds9.layout.dynamic_item_profile_head) {
        private val avatarView: AvatarImageView
        private val headerNameView: TaurusNameTagTextView
        private val domainTagView: TaurusDomainTagTextView
        private val sexIconView: IconFontImageView
        private val statusAreaView: View
        private val addStatusView: IconFontImageView
        private val specialIconView: IconFontImageView
        private val statusInfoView: PersonStatusView

        fun bindData(item: FormItem) {
            // When itemsExt is null, every field read below is null and specialAttention is false,
            // so the header binds empty values rather than failing.
            val itemsExt: JSONObject? = JsonUtils.parseObject(item.item.itemsExt)
            val avatar: String? = itemsExt?.getString("vieweeAvatar")
            val displayName: String? = itemsExt?.getString("vieweeDisplayName")
            val mainJobLine: String? = itemsExt?.getString("vieweeMainJobLine")
            val employeeName: String? = itemsExt?.getString("employeeName")
            val viewDomainCode: String? = itemsExt?.getString("viewDomainCode")
            val vieweeDomainTagCode: String? = itemsExt?.getString("vieweeDomainTag")
            //用户accountId
            val viewAccountId: String? = itemsExt?.getString("vieweeAccountId")
            //仅用于判断是否外企联系人
            val vieweeDomainCode: String? = itemsExt?.getString("vieweeDomainCode")
            val userAttr: String? =
                itemsExt?.getString("mainJobAttribute")
            val genderCode: String? = itemsExt?.getString("vieweeGenderCode")
            // getBooleanValue already returns a primitive, so the elvis default only applies when
            // itemsExt itself is null.
            val specialAttention: Boolean =
                itemsExt?.getBooleanValue("specialAttention") ?: false
            val tagList: JSONArray? = itemsExt?.getJSONArray("tagList")
            // The tag array is turned back into a JSON string and parsed again into typed
            // TagItemBean objects; the result is checked for null and emptiness before use.
            val tags: String? = tagList?.toJSONString()
            val tag: List<TagBean.TagItemBean>? =
                JsonUtils.parseList(tags, TagBean.TagItemBean::class.java)
            statusInfoView.setEmotionEnabled(true)
            val userState: MainInfoUserState? =
                JsonUtils.parse(itemsExt?.getString("userState"), MainInfoUserState::class.java)
            // There are three outcomes. When enabled, the area is clickable and shows either an
            // add-status prompt (empty text) or emoji plus text. When disabled, the area is hidden
            // if the text is empty, and otherwise shows emoji plus text with no click listener
            // set. A null userState leaves the area as the layout or an earlier bind left it.
            if (userState != null) {
                if (userState.enable) {
                    statusAreaView.visibility = View.VISIBLE
                    statusAreaView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            ContactInterface.getInterfaceImpl().navToPersonStatusActivity(
                                host.getActivity()
                            )
                        }
                    })
                    if (TextUtils.isEmpty(userState.text)) {
                        addStatusView.visibility = View.VISIBLE
                        statusInfoView.setText(
                            TaurusManager.getApplication().getString(ResourceIds9.string.profile_add_status)
                        )
                    } else {
                        addStatusView.visibility = View.GONE
                        val ssb: SpannableStringBuilder = SpannableStringBuilder()
                        // Builds the emoji span from emojiKey at size 18. When the span is null,
                        // only the text is shown, still with a leading space.
                        val span: SpannableString? = IMInterface.getInterfaceImpl().handleEmotions(
                            AppContext2.getInstance().getApplication(),
                            userState.emojiKey,
                            18f,
                            true
                        )
                        if (span != null) {
                            ssb.append(span)
                        }
                        // For example, a span for the key and the text "busy" give the span
                        // followed by " busy".
                        ssb.append(" " + userState.text)
                        statusInfoView.setText(ssb)
                    }
                } else {
                    if (TextUtils.isEmpty(userState.text)) {
                        statusAreaView.visibility = View.GONE
                    } else {
                        statusAreaView.visibility = View.VISIBLE
                        addStatusView.visibility = View.GONE
                        val ssb: SpannableStringBuilder = SpannableStringBuilder()
                        val span: SpannableString? = IMInterface.getInterfaceImpl().handleEmotions(
                            AppContext2.getInstance().getApplication(),
                            userState.emojiKey,
                            18f,
                            true
                        )
                        if (span != null) {
                            ssb.append(span)
                        }
                        ssb.append(" " + userState.text)
                        statusInfoView.setText(ssb)
                    }
                }
            }
            // Empty strings mean no icon and no label; a tag from tagList takes priority over the
            // external-domain mark.
            var icon: String = ""
            var labelText: String = ""
            // Only the first tag is used, and only when both key and type are non-null; otherwise
            // icon and label stay empty.
            if (tag != null && !tag.isEmpty()) {
                val tagBean: TagBean.TagItemBean = tag.first()
                if (tagBean.key != null && tagBean.type != null) {
                    //label标签
                    icon = tagBean.key
                    labelText = tagBean.type
                }
            } else if (!TextUtils.equals(vieweeDomainCode, viewDomainCode)) {
                //外企标识
                icon = vieweeDomainTagCode ?: ""
            }
            if (TextUtils.isEmpty(mainJobLine)) {
                domainTagView.setTagText("", icon, labelText)
            } else {
                // Two trailing spaces separate the job line from the tag; for example, "Ops"
                // becomes "Ops  ".
                domainTagView.setTagText(mainJobLine + "  ", icon, labelText)
            }
            // The avatar uses employeeName and falls back to displayName when employeeName is null
            // or empty.
            avatarView.setAvatar(if (TextUtils.isEmpty(employeeName)) displayName else employeeName,
                 avatar)
            // The name view is only updated when displayName is present; fake bold is set on its
            // paint before the text is applied.
            if (displayName != null) {
                val paint: TextPaint = headerNameView.paint
                paint.isFakeBoldText = true
                headerNameView.setTagText(
                    displayName, genderCode,
                    specialAttention
                )
            }
            avatarView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A tap routes to the avatar page with staffId set to the viewee's account id
                    // only when the session user id equals vieweeAccountId or the big-avatar flag
                    // is on; otherwise the tap does nothing.
                    if (TextUtils.equals(
                            SessionManager.getInstance().userId,
                            viewAccountId
                        ) || isShowBigAvatar()
                    ) {
                        Router.getInstance().build("/user/user_avatar.html").withString("staffId", viewAccountId)
                            .navigation(host.getContext())
                    }
                }
            })
        }

        /**
         * Each lookup is cast to a concrete widget type, so a layout id bound to a different view
         * class throws ClassCastException when the holder is built.
         */
        init {
            avatarView = findView<View>(ResourceIds9.id.header_avatar) as AvatarImageView
            headerNameView = findView<View>(ResourceIds9.id.header_name) as TaurusNameTagTextView
            domainTagView = findView<View>(ResourceIds9.id.header_unit) as TaurusDomainTagTextView
            sexIconView = findView<View>(ResourceIds9.id.header_sex) as IconFontImageView
            statusAreaView = findView<View>(ResourceIds9.id.status_area)
            addStatusView = findView<View>(ResourceIds9.id.add_status) as IconFontImageView
            specialIconView = findView<View>(ResourceIds9.id.header_special) as IconFontImageView
            statusInfoView = findView<View>(ResourceIds9.id.status_info) as PersonStatusView
        }
    }

    /**
     * The flag is set in the companion's initializer, so it is read once and does not change
     * afterwards. If TaurusSdk returns no ConfigService, it stays false.
     */
    companion object {
        private var PROFILE_SHOW_BIG_USER_AVATAR: String = "profile_show_big_user_avatar"
        private var showBigAvatar: Boolean = false

        init {
            val configService: ConfigService? = TaurusSdk.getService(ConfigService::class.java)
            if (configService != null) {
                showBigAvatar = parseBigAvatarFlag(configService)
            }
        }

        fun isShowBigAvatar(): Boolean {
            return showBigAvatar
        }

        /**
         * Reads the key from the app_config group with the default "false". parseBoolean is true
         * only for "true" in any letter case, so null or any other value gives false.
         */
        private fun parseBigAvatarFlag(service: ConfigService): Boolean {
            val prop: String? = service.getConfig(
                "app_config",
                PROFILE_SHOW_BIG_USER_AVATAR, "false"
            )
            return java.lang.Boolean.parseBoolean(prop)
        }
    }
}
