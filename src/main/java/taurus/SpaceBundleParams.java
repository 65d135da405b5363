/*
 * Holds a space, a source parameter and an extras Bundle, each set through its own setter and null
 * until then.
 */
package taurus;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.idl.model.CSpaceSourceParam;

public class SpaceBundleParams {
    private SpaceDo space;

    private CSpaceSourceParam sourceParam;
    private Bundle extras;

    public void setSpace(SpaceDo space) {
        this.space = space;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setSourceParam(CSpaceSourceParam sourceParam) {
        this.sourceParam = sourceParam;
    }
}
