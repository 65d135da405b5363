/*
 * Holds one titled tab of the participant list: its member entries in a copy-on-write list and a
 * separately stored count. Tabs compare equal by title alone, which lets a newly built tab find an
 * existing tab with the same title in a list. Member entries compare by the member's userId,
 * avatar and orgInfo, and by the participant only when both sides have one.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.alimeeting.uisdk.model.Participant;
import com.alibaba.taurus.avmeeting.api.model.MemberListResp;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class MemberTab {

    public String title;
    public int memberCount;
    /**
     * Copy-on-write, so iterating readers see a stable snapshot while updates clear and refill the
     * list.
     */
    public List<MemberItem> members = new CopyOnWriteArrayList<>();

    public MemberTab(String title) {
        this.title = title;
    }

    public static class MemberItem {
        public Participant participant;
        public long serverTime;
        public MemberListResp.Member member;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MemberItem that = (MemberItem) o;

            // A missing participant on either side does not make entries unequal; serverTime never
            // takes part in equality.
            boolean isRtcSameEqual = true;
            if (participant != null && that.participant != null) {
                isRtcSameEqual = Objects.equals(participant, that.participant);
            }
            return isRtcSameEqual
                    && TextUtils.equals(member.userId, that.member.userId)
                    && TextUtils.equals(member.avatar, that.member.avatar)
                    && TextUtils.equals(member.orgInfo, that.member.orgInfo);
        }

        @Override
        public int hashCode() {
            return member == null ? 0 : Objects.hash(member.userId, member.avatar, member.orgInfo);
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MemberTab memberTab = (MemberTab) o;
        return Objects.equals(title, memberTab.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title);
    }
}
