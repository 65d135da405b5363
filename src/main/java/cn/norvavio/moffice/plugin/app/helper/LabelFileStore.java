/*
 * Stores the label list as a JSON array of objects in one file under the app's files directory.
 * save turns each record into an object with toJson and writes the array to a temp file, which is
 * then renamed over the target. load reads the whole file back through readText and rebuilds the
 * records with fromJson. Both methods are synchronized on the instance, which orders calls within
 * one process only.
 */
package cn.norvavio.moffice.plugin.app.helper;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps the label records as JSON in a file of the app's files dir, so every process of the
 * package sees the same list. Writes go to a temp file that is then renamed over the old one.
 */
public class LabelFileStore implements LabelStore {
    private static final String FILE_NAME = "wps_lite_label_records.json";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File file;

    public LabelFileStore(Context context) {
        this.file = new File(context.getFilesDir(), FILE_NAME);
    }

    /**
     * A null list or null entries are skipped, so saving null writes an empty array. Any
     * exception, from JSON building or the file system, is swallowed without a sign to the caller.
     */
    @Override
    public synchronized void save(List<LabelRecord> records) {
        try {
            JSONArray array = new JSONArray();
            if (records != null) {
                for (LabelRecord record : records) {
                    if (record != null) {
                        array.put(toJson(record));
                    }
                }
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Writing beside the target and renaming afterwards keeps a half-written array out of
            // the target file if the write fails.
            File temp = new File(file.getPath() + ".tmp");
            FileOutputStream out = new FileOutputStream(temp);
            try {
                out.write(array.toString().getBytes(UTF8));
            } finally {
                out.close();
            }
            // When the rename fails, the target is deleted and the rename is tried once more. A
            // second failure is ignored, leaving the new data only in the .tmp file.
            if (!temp.renameTo(file)) {
                file.delete();
                temp.renameTo(file);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Answers null both when no file exists and when the file cannot be parsed, and an empty list
     * for a stored empty array. Array elements that are not objects are dropped, and an unknown
     * enum name makes valueOf throw, so load answers null.
     */
    @Override
    public synchronized List<LabelRecord> load() {
        if (!file.exists()) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(readText());
            List<LabelRecord> records = new ArrayList<LabelRecord>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    records.add(fromJson(item));
                }
            }
            return records;
        } catch (Exception e) {
            return null;
        }
    }

    private String readText() throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // Sizes the buffer from the file length and reads until it is full or the file ends. A
            // file that shrank meanwhile is decoded only up to the bytes actually read.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, UTF8);
        } finally {
            in.close();
        }
    }

    private static JSONObject toJson(LabelRecord record) throws Exception {
        JSONObject json = new JSONObject();
        json.put("filePath", record.filePath);
        json.put("name", record.getName());
        json.put("pid", record.getPid());
        json.put("tid", record.tid);
        // Enum fields are stored by constant name, so renaming a constant makes older files fail
        // in valueOf and load answer null.
        json.put("type", record.type == null ? null : record.type.name());
        json.put("status", record.status == null ? null : record.status.name());
        json.put("editMode", record.editMode == null ? null : record.editMode.name());
        // A missing open time is written as 0, and fromJson turns 0 or less back into null, so
        // null survives the round trip.
        json.put("openTime", record.openTime == null ? 0L : record.openTime.getTime());
        json.put("needDeleteWhenLogout", record.needDeleteWhenLogout);
        json.put("isConverting", record.isConverting);
        return json;
    }

    private static LabelRecord fromJson(JSONObject json) {
        LabelRecord record = new LabelRecord();
        // isNull is true for a key that is absent or holds JSON null. Both cases read as null for
        // the path, name and type, and as NORMAL and ORIGINAL for status and edit mode.
        record.filePath = json.isNull("filePath") ? null : json.optString("filePath");
        record.setName(json.isNull("name") ? null : json.optString("name"));
        record.setPid(json.optInt("pid"));
        record.tid = json.optInt("tid");
        String type = json.optString("type", null);
        record.type = type == null || json.isNull("type") ? null : LabelRecord.DocumentType.valueOf(type);
        String status = json.optString("status", null);
        record.status = status == null || json.isNull("status") ? LabelRecord.RecordStatus.NORMAL : LabelRecord.RecordStatus.valueOf(status);
        String editMode = json.optString("editMode", null);
        record.editMode = editMode == null || json.isNull("editMode") ? LabelRecord.EditMode.ORIGINAL : LabelRecord.EditMode.valueOf(editMode);
        long openTime = json.optLong("openTime");
        record.openTime = openTime > 0 ? new Date(openTime) : null;
        record.needDeleteWhenLogout = json.optBoolean("needDeleteWhenLogout");
        record.isConverting = json.optBoolean("isConverting");
        return record;
    }
}
