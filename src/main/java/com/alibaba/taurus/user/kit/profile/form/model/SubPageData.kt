package com.alibaba.taurus.user.kit.profile.form.model

import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import java.io.Serializable

/** A profile sub page: the groups it shows and its title. */
class SubPageData @JvmOverloads constructor(
    val itemGroupExt: MutableList<ProfileUserData.GroupInfoBean>,
    val subPageTitle: String? = null
) : Serializable
