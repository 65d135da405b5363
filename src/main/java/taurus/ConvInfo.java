package taurus;

import com.alibaba.android.dingtalkim.chat.member.adapter.MemberHeader;

/**
 * One header row of a member list: which header it is.
 */
public class ConvInfo {

    public final MemberHeader header;

    public ConvInfo(MemberHeader header) {
        this.header = header;
    }
}
