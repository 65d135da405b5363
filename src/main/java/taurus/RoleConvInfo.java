package taurus;

import com.alibaba.android.dingtalkim.chat.member.adapter.MemberHeader;
import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole;

/**
 * A header row that mentions everyone holding one custom group role.
 */
public class RoleConvInfo extends ConvInfo {

    public final CustomGroupRole role;

    public RoleConvInfo(MemberHeader header, CustomGroupRole role) {
        super(header);
        this.role = role;
    }
}
