/*
 * Orders participant items so that a higher mainSpeakerType ordinal comes first, then items
 * holding a participant, with null items last.
 */
package taurus

class MemberOrderComparator : Comparator<ParticipantItem> {

    override fun compare(p1: ParticipantItem?, p2: ParticipantItem?): Int {
        if (p1 == p2) {
            return 0
        }
        if (p1 == null || p2 == null) {
            return if (p1 != null) -1 else 1
        }

        when {
            // The ordering is descending by ordinal: ordinals 2 and 1 return -1, which places p1
            // first.
            p1.mainSpeakerType.ordinal > p2.mainSpeakerType.ordinal -> {
                return -1
            }
            p1.mainSpeakerType.ordinal < p2.mainSpeakerType.ordinal -> {
                return 1
            }
            p1.participant != null && p2.participant == null -> {
                return -1
            }
            // Items tied on speaker type and participant presence compare as 0.
            p1.participant == null && p2.participant != null -> {
                return 1
            }
            else -> {
                return 0
            }
        }
    }

}
