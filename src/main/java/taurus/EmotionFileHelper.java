package taurus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.mgr.emotion.defaultemotion.DefaultEmotion;
import com.alibaba.android.dingtalkim.models.DefaultEmotionObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Files of the default emotion set: its config ("default_emotion.json"), its zip per version and
 * the folder the zip is unzipped into, all under "emotion_default/" in the app's files; plus the
 * regex that finds its emotion names in a text and the drawables of its images.
 */
public final class EmotionFileHelper {

    private static final String ROOT = "emotion_default";
    private static final String CONFIG = "default_emotion.json";

    private EmotionFileHelper() {
    }

    private static File root() {
        return new File(AppContext2.getInstance().getApplication().getFilesDir(), ROOT);
    }

    private static File zipFile(String version) {
        return new File(root(), version + ".zip");
    }

    /** The folder the set of this version is unzipped into, ending with a separator. */
    public static String getUnzipDirPath(String version) {
        return new File(root(), version).getAbsolutePath() + File.separator;
    }

    public static boolean isZipFileExist(String version) {
        return !TextUtils.isEmpty(version) && zipFile(version).isFile();
    }

    /** True when the unzipped folder of this version exists and holds files. */
    public static boolean isUnzipFileExist(String version) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        String[] names = new File(getUnzipDirPath(version)).list();
        return names != null && names.length > 0;
    }

    /**
     * The stored config of the set, with each emotion's chosen skin (EmotionSkinStore); null when
     * none was stored or it can't be read.
     */
    public static DefaultEmotionObject loadDefaultEmotionObject() {
        StringBuilder text = FileNameUtils.readFile(new File(root(), CONFIG).getAbsolutePath(), "UTF-8");
        if (text == null || text.length() == 0) {
            return null;
        }
        DefaultEmotionObject object = JsonUtils.parseObject(text.toString(), DefaultEmotionObject.class);
        if (object != null && object.defaultEmotionList != null) {
            for (DefaultEmotion emotion : object.defaultEmotionList) {
                if (emotion != null && !TextUtils.isEmpty(emotion.emotionId)) {
                    String skin = EmotionSkinStore.getInstance().getSkin(emotion.emotionId);
                    if (!TextUtils.isEmpty(skin)) {
                        emotion.currentSkinEmotionId = skin;
                    }
                }
            }
        }
        return object;
    }

    /** An emotion's name as texts carry it: in square brackets ("微笑" gives "[微笑]"). */
    public static String formatEmotionName(String name) {
        if (TextUtils.isEmpty(name) || (name.startsWith("[") && name.endsWith("]"))) {
            return name;
        }
        return "[" + name + "]";
    }

    /**
     * A regex matching any of the names, longer names first so "[ab]" wins over "[a"; "" when there
     * are none.
     */
    public static String buildEmotionRegex(Collection<String> names) {
        if (names == null || names.isEmpty()) {
            return "";
        }
        List<String> sorted = new ArrayList<String>(names);
        Collections.sort(sorted, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
        StringBuilder regex = new StringBuilder();
        for (String name : sorted) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (regex.length() > 0) {
                regex.append('|');
            }
            regex.append(Pattern.quote(name));
        }
        return regex.toString();
    }

    /** The animated image of the file; the caller sets its bounds to size. */
    public static Drawable getGifDrawable(String path, int size) throws IOException {
        GifDrawable drawable = new GifDrawable(path);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** The still image of the file, or null when it can't be decoded. */
    public static Drawable getImageDrawable(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(AppContext2.getInstance().getApplication().getResources(), bitmap);
    }

    /**
     * Downloads the set's zip of this version, from a URL (isUrl) or a media id; the callback gets
     * a map with its "path" and "version".
     */
    public static void downloadEmotionZip(String source, boolean isUrl, final String version, final DataCallback2 callback) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(version)) {
            CallbackHelper.notifyException(callback, "400", "param null");
            return;
        }
        String url = isUrl ? source : MediaUrlResolver2.resolve(source);
        File dir = root();
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        DownloadManager2.getInstance().downloadNamed(url, dir.getAbsolutePath(), zipFile(version).getName(), new FileDownloadCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure(int code, String message) {
                CallbackHelper.notifyException(callback, String.valueOf(code), message);
            }

            @Override
            public void onFinish(String path) {
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("path", path);
                result.put("version", version);
                CallbackHelper.notifyDataReceived(callback, result);
            }
        });
    }

    /** Unzips the set's zip of this version into its folder; the callback gets null on success. */
    public static void unzipEmotionZip(final String version, final DataCallback2 callback) {
        ActivityUtils.createThread("EmotionFileHelper").start(new Runnable() {
            @Override
            public void run() {
                if (UnzipTask.unzip(zipFile(version), getUnzipDirPath(version))) {
                    CallbackHelper.notifyDataReceived(callback, null);
                } else {
                    CallbackHelper.notifyException(callback, "500", "unzip failed");
                }
            }
        });
    }
}
