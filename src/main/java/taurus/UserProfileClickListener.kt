/*
 * Click listener that opens the profile of the given uid. It takes the Activity from the holder's
 * content view context, so that context must be an Activity.
 */
package taurus

import android.app.Activity
import android.view.View
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject

class UserProfileClickListener constructor(private val holder: MergeForwardAdapter2.Companion.MessageViewHolder,
                                           private val profile: UserProfileObject) : View.OnClickListener {
    override fun onClick(v: View) {
        ContactInterface.getInterfaceImpl().navToUserProfile(holder.contentView.context as Activity
                , profile.uid)
    }
}
