package taurus;

import com.alibaba.android.dingtalkim.models.idl.RecordMediaIdModel;

/**
 * One uploaded voice record file: its file name and the media record that the upload gave.
 */
public class UploadedRecord {
    public final String fileName;
    public final RecordMediaIdModel record;

    public UploadedRecord(String fileName, RecordMediaIdModel record) {
        this.fileName = fileName;
        this.record = record;
    }
}
