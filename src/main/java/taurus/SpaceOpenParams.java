/*
 * Setter-filled holder of a space object, a path list, numeric space and parent ids, a title, a
 * source parameter and an extras Bundle.
 */
package taurus;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.idl.model.CSpaceSourceParam;

import java.util.List;

public class SpaceOpenParams {
    private SpaceDo space;
    private List<String> paths;

    /**
     * The numeric ids start at 0 until set.
     */
    private long spaceId;
    private long parentId;
    private String title;
    private CSpaceSourceParam sourceParam;
    private Bundle extras;

    public void setSpace(SpaceDo space) {
        this.space = space;
    }

    public void setPaths(List<String> paths) {
        // Stores the list reference as given.
        this.paths = paths;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setSourceParam(CSpaceSourceParam sourceParam) {
        this.sourceParam = sourceParam;
    }
}
