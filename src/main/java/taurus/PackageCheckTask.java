package taurus;

import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;

import java.io.File;
import java.util.List;

/**
 * Checks an unzipped package before it is marked installed: it must have emotions, and each of
 * them its image on disk.
 */
public class PackageCheckTask extends EmotionTask {

    private final String packageId;

    public PackageCheckTask(String packageId) {
        this.packageId = packageId;
    }

    @Override
    protected boolean run() {
        long id = NumberUtils.parseLong(packageId);
        List<EmotionDetailObject> emotions = EmotionPackageManager.getInstance().getEmotions(id);
        if (emotions == null || emotions.isEmpty()) {
            return false;
        }
        for (EmotionDetailObject emotion : emotions) {
            if (emotion == null || emotion.originPath == null || !new File(emotion.originPath).isFile()) {
                return false;
            }
        }
        return true;
    }
}
