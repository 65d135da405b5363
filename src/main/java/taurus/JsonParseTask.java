package taurus;

import com.alibaba.android.dingtalkim.models.EmotionInstallPackageObject;

import java.io.File;

/**
 * Reads a package's json (its emotions) into an install record. It fails when the file can't be
 * read or holds no emotion.
 */
public class JsonParseTask extends EmotionTask {

    private final File jsonFile;
    private EmotionInstallPackageObject result;

    public JsonParseTask(File jsonFile) {
        this.jsonFile = jsonFile;
    }

    @Override
    protected boolean run() {
        StringBuilder text = FileNameUtils.readFile(jsonFile.getAbsolutePath(), "UTF-8");
        if (text == null || text.length() == 0) {
            return false;
        }
        result = JsonUtils.parseObject(text.toString(), EmotionInstallPackageObject.class);
        return result != null && result.emotions != null && !result.emotions.isEmpty();
    }

    /** The parsed record; null before a successful run. */
    public EmotionInstallPackageObject getResult() {
        return result;
    }
}
