package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.wukong.im.Message;

/**
 * Fetches the audio file of an encrypted voice message from the space. The file is kept by the
 * audio artifact under SpaceDoUtils.getAudioCacheKey; a fetch hands back that key as the local
 * path once the file is there.
 */
public class VoiceDownloadManager {

    private static final VoiceDownloadManager INSTANCE = new VoiceDownloadManager();

    private VoiceDownloadManager() {
    }

    public static VoiceDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the voice file of message (its spaceDo). With useCache, a copy already cached is
     * handed back at once; otherwise, or when none is cached, the space downloads the file and the
     * callback hears the path when it is cached, or the error.
     */
    public void download(Message message, boolean useCache, final SpaceDo spaceDo, final DataCallback2<String> callback) {
        if (spaceDo == null) {
            if (callback != null) {
                callback.onException("-1", "no space file");
            }
            return;
        }
        final String key = SpaceDoUtils.getAudioCacheKey(spaceDo.spaceId, spaceDo.fileId, spaceDo.fileType);
        if (useCache && isCached(key)) {
            if (callback != null) {
                callback.onDataReceived(key);
            }
            return;
        }
        final boolean[] failed = new boolean[1];
        SpaceInterface.getInterfaceImpl().downloadFile(spaceDo, new ErrorListener() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                failed[0] = true;
                if (callback != null) {
                    callback.onException(errorCode, errorMessage);
                }
            }
        });
        if (!failed[0] && isCached(key) && callback != null) {
            callback.onDataReceived(key);
        }
    }

    private static boolean isCached(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        AudioMagician audioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
        return audioMagician != null && audioMagician.hasAudioCache(key);
    }
}
