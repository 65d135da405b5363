/*
 * Holds a space, a numeric id and an origin enum, set together by one constructor.
 */
package taurus;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.model.EnumSpaceFrom;

public class SpaceLaunchInfo {
    private SpaceDo space;
    private EnumSpaceFrom from;
    private long id;

    public SpaceLaunchInfo(SpaceDo space, long id, EnumSpaceFrom from) {
        this.space = space;
        this.id = id;
        this.from = from;
    }

    /**
     * Leaves the space and origin null and the id 0.
     */
    public SpaceLaunchInfo() {
    }


}
