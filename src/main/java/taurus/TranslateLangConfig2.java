/*
 * Turns a TranslateLangConfig from the service into lookup-friendly collections: the language
 * codes, a map from each source code to its target codes, and a map from each code to its
 * locale-to-text labels. parse rejects a source missing any top-level part, drops malformed pairs
 * and texts, and drops any text set without an en_US entry. It then hands the result to validate,
 * which checks the version and that every source and target code has en_US text. Any failure is
 * logged with the source JSON and yields null; instances come only from parse and are read through
 * the getters.
 */
package taurus;

import com.alibaba.android.dingtalkim.i18n.aiautotranslate.languageconfig.idl.model.LangPair;
import com.alibaba.android.dingtalkim.i18n.aiautotranslate.languageconfig.idl.model.LangText;
import com.alibaba.android.dingtalkim.i18n.aiautotranslate.languageconfig.idl.model.Text;
import com.alibaba.android.dingtalkim.i18n.aiautotranslate.languageconfig.idl.model.TranslateLangConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 翻译支持的语种列表的实体
 * parse() 返回的对象已经我们验证过数据，保证至少 en_US 存在
 */
public final class TranslateLangConfig2 {

    // 返回的数据对象
    private TranslateLangConfig config;

    // 接口返回的原始版本
    private int version;
    // 支持的所有语种编码
    private List<String> langCodes;
    // 语种列表对应的 map
    private Map<String, List<String>> langPairs;
    // 所有语种对应的文本内容 map
    private Map<String, Map<String, String>> langTexts;

    /**
     * 私有访问，从数据对象转换成更易用的类
     */
    private TranslateLangConfig2() {
    }

    /**
     * 解析翻译支持的语种情况，它的编码可能有些问题，还需要我们来清洗数据
     */
    public static TranslateLangConfig2 parse(TranslateLangConfig source) {
        // Serialized once up front, only so each log message can include the raw input; a null
        // result becomes empty text.
        String jsonString = JsonUtils2.toJson(source);
        if (jsonString == null) {
            jsonString = "";
        }
        // 如果源数据为空（与校验不正确做区分）
        if (source == null || source.langConfigVersion == null || source.langPairs == null
                || source.langTexts == null) {
            // A missing source or top-level field is logged as Parameter null and returns null
            // without further checks.
            Logger3.log("TranslateLanguageConfig",
                    String.format("Parameter null. Json=[%s]", jsonString));
            return null;
        }

        TranslateLangConfig2 result = new TranslateLangConfig2();

        // 保留原版本号和源数据对象
        result.config = source;
        // Keeps the version as reported; validate later requires it to be positive.
        result.version = source.langConfigVersion;

        // 支持的语种可以为空，过滤掉非法的数据
        List<String> srcLangCodes = new ArrayList<>();
        Map<String, List<String>> srcLangMap =
                new HashMap<>(source.langPairs.size());
        // A pair is kept only with a non-empty src and a non-empty target list. A repeated src
        // appears twice in langCodes, while the map keeps the later target list.
        for (LangPair item : source.langPairs) {
            if (item == null || StringUtils3.isEmpty(item.src)
                    || item.targetList == null || item.targetList.isEmpty()) {
                continue;
            }
            srcLangCodes.add(item.src);
            srcLangMap.put(item.src, item.targetList);
        }
        result.langCodes = srcLangCodes;
        result.langPairs = srcLangMap;

        // 翻译的语种列表可能是非法的，过滤掉 locale/text 为空的
        Map<String, Map<String, String>> langTextMap =
                new HashMap<>(source.langTexts.size());
        for (LangText x : source.langTexts) {
            if (x == null || StringUtils3.isEmpty(x.code)
                    || x.textList == null || x.textList.isEmpty()) {
                continue;
            }
            Map<String, String> subMap = new HashMap<>(x.textList.size());
            // Entries with a blank locale or text are dropped; a repeated locale keeps the last
            // text.
            for (Text text : x.textList) {
                if (text == null || StringUtils3.isEmpty(text.locale)
                        || StringUtils3.isEmpty(text.text)) {
                    continue;
                }
                subMap.put(text.locale, text.text);
            }
            // 确保至少有 en_US 的文案
            if (StringUtils3.isEmpty(subMap.get(Locale.US.toString()))) {
                continue;
            }
            langTextMap.put(x.code, subMap);
        }
        result.langTexts = langTextMap;

        // 校验结果是否可用
        return validate(result, jsonString) ? result : null;
    }

    /**
     * 校验对象的数据是否正确
     */
    private static boolean validate(TranslateLangConfig2 source, String jsonString) {
        // Zero or negative versions are rejected.
        boolean versionOk = source.version > 0;
        if (!versionOk) {
            Logger3.log("TranslateLanguageConfig",
                    String.format("Version not available. Json=[%s]", jsonString));
            return false;
        }

        // 语种映射分两步，确保为非 null
        Map<String, List<String>> languages = source.langPairs;
        if (languages == null) {
            Logger3.log("TranslateLanguageConfig",
                    String.format("LangPairsMap null. Json=[%s]", jsonString));
            return false;
        }
        // 如果 src 或 subList 有为空的，剔除掉
        TranslateLangConfig2.removeInvalidPairs(languages);
        if (languages.isEmpty()) {
            Logger3.log("TranslateLanguageConfig",
                    String.format("Src or target empty. Json=[%s]", jsonString));
            return false;
        }

        // 翻译映射的语种都需要有各自的翻译文案，且 src 必须在 codes 里面
        List<String> langCodes = new ArrayList<>(source.getLangCodes());
        List<String> langCodesEx = new ArrayList<>();
        for (String langCode : langCodes) {
            List<String> langList = source.getLangPairs().get(langCode);
            for (String code : langList) {
                if (!langCodes.contains(code)) {
                    langCodesEx.add(code);
                }
            }
        }
        langCodes.addAll(langCodesEx);
        // 过滤掉可能为空的语种
        langCodes.removeAll(Collections.singleton(null));


        Map<String, Map<String, String>> langTextMap = source.langTexts;
        if (langTextMap == null) {
            Logger3.log("TranslateLanguageConfig",
                    String.format("LangTextMap null. Json=[%s]", jsonString));
            return false;
        }
        // Every code in the union must have a text map with an en_US key. If, in the example,
        // ja_JP has no labels, validate returns false and parse returns null.
        for (String langCode : langCodes) {
            Map<String, String> locale2Text = langTextMap.get(langCode);
            if (locale2Text == null || locale2Text.isEmpty() || !locale2Text.containsKey(Locale.US.toString())) {
                Logger3.log("TranslateLanguageConfig",
                        String.format("One langCode has no en_US text. Json=[%s]", jsonString));
                return false;
            }
        }

        Logger3.log("TranslateLanguageConfig", "TranslateLangConfigObject available.");
        return true;
    }

    /**
     * 过滤掉 langMap 里面的对应为 null/empty 的
     */
    private static void removeInvalidPairs(Map<String, List<String>> langMap) {
        // Removal goes through the iterator, which avoids a ConcurrentModificationException while
        // walking the entry set.
        Set<Map.Entry<String, List<String>>> entries = langMap.entrySet();
        Iterator<Map.Entry<String, List<String>>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            if (entry.getKey() == null || entry.getValue() == null
                    || entry.getValue().isEmpty()) {
                iterator.remove();
            }
        }
    }

    // ------------- 对外提供的访问方法 -------------

    public int getVersion() {
        return version;
    }

    /**
     * The collection getters return the internal list and maps themselves, so changes a caller
     * makes affect this instance.
     */
    public List<String> getLangCodes() {
        return langCodes;
    }

    public Map<String, List<String>> getLangPairs() {
        return langPairs;
    }

    public Map<String, Map<String, String>> getLangTexts() {
        return langTexts;
    }

    @Override
    public String toString() {
        return JsonUtils2.toJson(this);
    }
}
