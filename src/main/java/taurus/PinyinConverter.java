/*
 * Converts strings to lowercase pinyin through PinyinUtil and caches up to 500 results keyed by
 * the source string. The constructor initializes PinyinUtil with a polyphone dictionary provider.
 * That provider reads JSON from the polyphone_dictionary entry in the tenant_config group of
 * ConfigService.
 */
package taurus;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.taurus.config.ConfigService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：拼音转换代理实现类
 */
public class PinyinConverter implements ResolverHolder.Resolver {

    /**
     * The bound counts entries, because LruCache's default sizeOf counts each entry as 1.
     */
    private final LruCache<String, String> cache = new LruCache<>(500);

    public PinyinConverter() {
        PinyinUtil.init(PinyinUtil.newConfig()
                .setPolyphoneProvider(new PolyphoneDictionaryProvider() {
                    @Override
                    public Map<String, String[]> getDictionary() {
                        // Copying into a fresh map turns a null parse result into an empty
                        // dictionary.
                        Map<String, String[]> all = new HashMap<>(0);
                        Map<String, String[]> dict = loadPolyphoneDictionary();

                        if (dict != null) {
                            all.putAll(dict);
                        }
                        return all;
                    }
                }));
    }

    private Map<String, String[]> loadPolyphoneDictionary() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // A missing service, an empty entry or malformed JSON all fall back to an empty map;
            // only parse errors are logged.
            String cachedChars = configService.readString("tenant_config", "polyphone_dictionary", null);
            if (!TextUtils.isEmpty(cachedChars)) {
                try {
                    Map<String, String[]> m = JSON.parseObject(cachedChars
                            , new TypeReference<Map<String, String[]>>() {
                            });
                    return m;
                } catch (Exception e) {
                    ImLog.logError("PinyinConvertProxy", "getPolyphoneDictionary failed:" + e.getMessage());
                }
            }
        }
        return Collections.emptyMap();
    }

    @Override
    public String resolve(String source) {
        //加lru缓存
        try {
            // A null source makes LruCache.get throw. The catch turns that into an empty string,
            // which is not cached.
            String value = cache.get(source);
            if (value != null) {
                return value;
            }
            // The "^" argument is passed to toPinyin unchanged, and the result is lowercased
            // before caching, so cached and fresh answers match.
            value = PinyinUtil.toPinyin(source, "^").toLowerCase();
            cache.put(source, value);
            return value;
        } catch (Throwable e) {
            return "";
        }
    }
}
