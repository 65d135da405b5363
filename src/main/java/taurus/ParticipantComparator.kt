/*
 * Sorts participants for display: the focus user first, then main speakers who are not the local
 * publisher, then the publisher, then everyone else in an order fixed by uuid hash codes.
 */
package taurus

import android.text.TextUtils
import com.alibaba.alimeeting.uisdk.model.Participant

class ParticipantComparator : Comparator<Participant> {
    private var focusUuid: String? = null

    override fun compare(p1: Participant?, p2: Participant?): Int {
        if (p1 == p2) {
            return 0
        }
        // A null entry sorts after any non-null one.
        if (p1 == null || p2 == null) {
            return if (p1 != null) -1 else 1
        }

        // compare focus user
        if (TextUtils.equals(p1.uuid, focusUuid)) {
            MeetingLogger2.debug(this, "ParticipantComparator", "${p1.name}-${p1.uuid} focus")
            return -1
        }
        if (TextUtils.equals(p2.uuid, focusUuid)) {
            MeetingLogger2.debug(this, "ParticipantComparator", "${p2.name}-${p2.uuid} focus")
            return 1
        }

        // 主讲优先
        if (p1.isMainSpeaker && !p1.isPublisher && !(p2.isMainSpeaker && !p2.isPublisher)) {
            return -1
        } else if (p2.isMainSpeaker && !p2.isPublisher && !(p1.isMainSpeaker && !p1.isPublisher)) {
            return 1
        }

        // 自己排序
        if (p1.isPublisher || p2.isPublisher) {
            return if (p1.isPublisher) -1 else 1
        }

        // 按uuid设置稳定显示次序(随机顺序)
        return p1.uuid.hashCode().compareTo(p2.uuid.hashCode())
    }

}
