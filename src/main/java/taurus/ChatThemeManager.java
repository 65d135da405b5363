/*
 * Resolves chat background themes by id through three layers: an in-memory LongSparseArray, one
 * JSON file per theme under the app's files directory, and the user service. getTheme walks these
 * in that order and stops at the first copy whose version is at least the requested one. A result
 * from the service is written to memory and disk through saveTheme before the caller receives it.
 * The single shared instance owns the memory cache.
 */
package taurus;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalkim.chat.theme.idl.object.ChatThemeItemObject;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.fastjson.JSONReader;
import com.alibaba.fastjson.JSONWriter;
import com.alibaba.wukong.im.Conversation;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * 聊天背景的管理器
 *
 */
public class ChatThemeManager {

    /**
     * Keyed by theme id; only saveTheme puts entries here, so an item read from disk in getTheme
     * is not added to it.
     */
    private final LongSparseArray<ChatThemeItemObject> themeCache = new LongSparseArray<>();

    private static volatile ChatThemeManager instance;

    private ChatThemeManager() {
    }

    /**
     * The instance field is volatile, so the unlocked first check never sees a half-built object,
     * and the locked second check keeps two racing threads from each creating one.
     */
    public static ChatThemeManager getInstance() {
        // double check
        if (instance == null) {
            synchronized (ChatThemeManager.class) {
                if (instance == null) {
                    instance = new ChatThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否支持依据会话的背景设置
     *
     * @param conversation 会话
     * @return true-支持；false-不支持
     */
    public boolean isThemeSupported(Conversation conversation) {
        // Support needs all three: the conversation is not excluded, the im_chat_theme_supported
        // config switch is on, and the f_im_chat_theme_supported feature is open.
        if (ConversationChecker.isExcluded(conversation)) {
            return false;
        }

        if (!ContactInterface.getInterfaceImpl().getConfigSwitch("im_chat_theme_supported", true, true)) {
            return false;
        }

        return FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_chat_theme_supported");
    }

    /**
     * 获取主题名称和链接
     *
     * @param themeId 主题id
     * @param version 版本
     * @param callback result callback
     */
    public void getTheme(long themeId, int version, final DataCallback2<ChatThemeItemObject> callback) {
        if (callback == null) {
            return;
        }

        if (themeId <= 0L) {
            callback.onException("err_parameter",
                    AppContext2.getInstance().getApplication().getString(R.string.and_wukong_error_param_error));
            return;
        }

        ChatThemeItemObject cacheItem = themeCache.get(themeId);
        // A copy counts when its version is at least the requested one: cached version 3 answers a
        // request for 2 or 3, while a request for 4 falls through to the file and then the
        // service.
        if (cacheItem != null && cacheItem.version >= version) {
            callback.onDataReceived(cacheItem);
            return;
        }

        File dataFile = getThemeFile(themeId);
        if (dataFile.exists()) {
            JSONReader jsonReader = null;
            try {
                jsonReader = new JSONReader(new FileReader(dataFile));
                cacheItem = jsonReader.readObject(ChatThemeItemObject.class);
            } catch (Throwable t) {
                TraceUtil.recordTrace("im", null, StringUtils3.join(new String[]{
                        "getTheme failed, error=", t.getMessage()
                }));
            } finally {
                IOUtils.close(jsonReader);
            }
        }

        if (cacheItem != null && cacheItem.version >= version) {
            callback.onDataReceived(cacheItem);
            return;
        }

        DataCallback2 resultCallback = new DataCallback2<ChatThemeItemObject>() {
            @Override
            public void onDataReceived(ChatThemeItemObject data) {
                handleTheme(data);
            }

            @Override
            public void onProgress(ChatThemeItemObject data, int progress) {
                callback.onProgress(data, progress);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }

            public void handleTheme(ChatThemeItemObject data) {
                // Saving happens before the caller is answered, so a lookup made from inside
                // onDataReceived already finds the new theme in memory.
                saveTheme(data);

                callback.onDataReceived(data);
            }
        };
        ServiceHub.getInstance().getUserService().getChatTheme(themeId, resultCallback);
    }

    /**
     * 保存主题
     *
     * @param item theme item
     */
    public void saveTheme(ChatThemeItemObject item) {
        if (item == null) {
            return;
        }
        // Memory is updated before the file write, so the cache holds the item even when writing
        // fails.
        themeCache.put(item.themeId, item);

        File dataFile = getThemeFile(item.themeId);
        JSONWriter jsonWriter = null;
        FileWriter fileWriter = null;
        try {
            if (!dataFile.exists()) {
                dataFile.createNewFile();
            }

            fileWriter = new FileWriter(dataFile);
            jsonWriter = new JSONWriter(fileWriter);
            jsonWriter.writeObject(item);
        } catch (Throwable t) {
            TraceUtil.recordTrace("im", null, StringUtils3.join(new String[]{
                    "saveTheme failed, error=", t.getMessage()
            }));
        } finally {
            IOUtils.close(jsonWriter);
            IOUtils.close(fileWriter);
        }
    }

    /**
     * 获取themeId对应的缓存文件
     *
     * @param themeId 主题id
     * @return cache file
     */
    private File getThemeFile(long themeId) {
        // Theme 42 maps to files/im/json/chat_background_theme_42.json; the directory is created
        // when missing.
        Context context = AppContext2.getInstance().getApplication();
        String fileName = StringUtils3.join(new String[]{
                "chat_background_theme_", String.valueOf(themeId), ".json"
        });
        File dir = new File(new File(context.getFilesDir(), "im"), "json");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }
}
