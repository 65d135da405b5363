package taurus

import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView

/**
 * Shows a participant in an avatar view: the picture at its avatar URL, or its name while there
 * is none.
 */
object AvatarBinder {

    @JvmStatic
    fun bindAvatar(avatarView: TaurusAvatarImageView, participant: Participant) {
        avatarView.setAvatar(participant.resolveName(avatarView.context), participant.getAvatarUrl())
    }
}
