/*
 * Maps a language code such as "en_US" to its translated display name from string resources. Any
 * code not listed gets an empty string.
 */
package taurus;

/**
 * 翻译语言工具
 *
 */
public class TranslateLanguageUtils {
    public static String getLanguageLabel(String language) {
        String label;
        // language must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (language) {
            case "zh_CN":
                // Each label is read through the application context rather than a caller-supplied
                // one.
                label = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_common_translate_zh_CN);
                break;
            case "en_US":
                label = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_common_translate_en_US);
                break;
            case "ja_JP":
                label = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_common_translate_ja_JP);
                break;
            case "vi_VN":
                label = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds
                                                                                            .dt_common_translate_vi_VN);
                break;
            // tr_TR and ar_AE have labels here even though AudioToTextUtils.supportedLocales does
            // not list them.
            case "tr_TR":
                label = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds
                                                                                            .dt_common_translate_tr_TR);
                break;
            case "ar_AE":
                label = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds
                                                                                            .dt_common_translate_ar_AE);
                break;
            case "ru_RU":
                label = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds
                                                                                            .dt_common_translate_ru_RU);
                break;
            case "fr_FR":
                label = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds
                                                                                            .dt_common_translate_fr_FR);
                break;
            case "es_ES":
                label = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds
                                                                                            .dt_common_translate_es_ES);
                break;
            case "th_TH":
                label = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds
                                                                                            .dt_common_translate_th_TH);
                break;
            case "id_ID":
                label = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds
                                                                                            .dt_common_translate_id_ID);
                break;
            // Codes without a case, such as zh_TW and ms_MY from supportedLocales, get an empty
            // label, so callers must handle "".
            default:
                label = "";
        }
        return label;
    }
}
