/*
 * Setter-filled holder describing a space file through its space, dentry model, name, type code,
 * read-only and folder switches, and source parameter.
 */
package taurus;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.idl.model.CSpaceSourceParam;

public class SpaceFileParams {
    private SpaceDo space;
    private DentryModel dentry;
    private String name;
    /**
     * The type starts at 0, and both switches start false until set.
     */
    private int type;
    private boolean readOnly;
    private boolean folder;

    /**
     * Stays null unless setSourceParam is called.
     */
    private CSpaceSourceParam sourceParam;

    public void setDentry(DentryModel dentry) {
        this.dentry = dentry;
    }

    public void setSpace(SpaceDo space) {
        this.space = space;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSourceParam(CSpaceSourceParam sourceParam) {
        this.sourceParam = sourceParam;
    }
}
