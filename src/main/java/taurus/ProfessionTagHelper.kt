/*
 * Detects the feature.ty-pro user tag, and builds hint text with a profession icon appended at
 * 10dp, converted by dp2px with a null context. A null or empty hint yields null rather than an
 * icon-only tag.
 */
package taurus

import android.text.SpannableString

/**
 * Function: 职业身份认证为公故专属标签
 */

object ProfessionTagHelper {

    fun hasProFeature(userTags: List<UserTag>?): Boolean {
        if(userTags.isNullOrEmpty()) {
            return false
        }

        for(userTag in userTags) {
            if(userTag.tagCode == "feature.ty-pro") {
                return true
            }
        }
        return false
    }

    fun buildProfessionTag(hintText: String?) : SpannableString? {
        return if (hintText.isNullOrEmpty()) {
            null
        } else ImageTextBuilder(hintText)
                .appendImage(ResourceIds.DrawableIds.im_icon_profession, ActivityUtils.dp2px(null, 10f), true)
                .build()
    }

}
