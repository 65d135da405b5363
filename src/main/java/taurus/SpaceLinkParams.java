/*
 * Holds a space link and its source parameter, each null until its setter is called.
 */
package taurus;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.dingtalk.cspacebase.idl.model.CSpaceSourceParam;

public class SpaceLinkParams {

    private SpaceLinkDo link;
    private CSpaceSourceParam sourceParam;

    public void setLink(SpaceLinkDo link) {
        this.link = link;
    }

    public void setSourceParam(CSpaceSourceParam sourceParam) {
        this.sourceParam = sourceParam;
    }
}
