/*
 * Answers getLanguageSetting with {"language": code}, using the current language model from
 * LanguageManager at call time. process returns true for that name even when the callback is null,
 * and then nothing is sent; a null request or an empty name returns false.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LanguagePlugin implements JsApiHandler2 {

    @Override
    public List<String> getApiNameList() {
        List<String> apis = new ArrayList<String>();
        apis.add("getLanguageSetting");
        return apis;
    }

    @Override
    public boolean process(String apiName, BridgeRequest request, WebCallback callback) {
        if(TextUtils.isEmpty(apiName)){
            return false;
        }

        if(request == null){
            return false;
        }

        switch (apiName){
            case "getLanguageSetting":
                sendLanguage(callback);
                return  true;
        }

        return false;
    }

    private void sendLanguage(final WebCallback callback) {
        if(callback != null){
            final JSONObject ext = new JSONObject();
            LanguageModel2 languageModel = LanguageManager.instance.getCurrentLanguageModel();
            ext.put("language", languageModel.getLanguageCode());
            callback.onSuccess(ext);
        }
    }


}
