package cn.norvavio.moffice.plugin.app.helper;

import java.util.Date;

/**
 * One open document tab: the file, the activity class (name) and process (pid) showing it, its
 * task, document type and state. LabelManager keeps these in a LabelStore shared by the processes.
 */
public class LabelRecord {

    public enum DocumentType {
        WRITER,
        ET,
        PPT,
        PDF,
        DM
    }

    /**
     * ACTIVATE is the record in front, BUSY an open one behind it, NORMAL one whose process is
     * gone.
     */
    public enum RecordStatus {
        NORMAL,
        ACTIVATE,
        BUSY
    }

    public enum EditMode {
        ORIGINAL,
        MODIFIED
    }

    public String filePath;
    public DocumentType type;
    public RecordStatus status = RecordStatus.NORMAL;
    public EditMode editMode = EditMode.ORIGINAL;
    public Date openTime;
    public int tid;
    public boolean needDeleteWhenLogout;
    public boolean isConverting;
    private String name;
    private int pid;

    /**
     * The activity class name that shows the document.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
