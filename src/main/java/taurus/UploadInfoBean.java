package taurus;

/**
 * What the server is told about one uploaded log: the task's time range, log id and type, the
 * mediaId of the uploaded zip and, after a failed upload, the error as JSON.
 */
public class UploadInfoBean {

    public long startTime;
    public long endTime;
    public String logId;
    public String taskType;
    public String mediaId;
    public String errorInfo;
}
