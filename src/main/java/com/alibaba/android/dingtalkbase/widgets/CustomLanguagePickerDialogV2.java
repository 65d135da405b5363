package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;

import java.util.List;
import java.util.Map;

import taurus.TextPair;

/**
 * The language pair picker fed from the dynamic language config: the recently used pairs first,
 * then the pairs of each group of the config.
 */
public class CustomLanguagePickerDialogV2 extends CustomLanguagePickerDialog {

    public CustomLanguagePickerDialogV2(Context context, String source, String target) {
        super(context, source, target);
    }

    /** Offers the recent pairs, then every pair of languagesMap (first: source, second: target), each once. */
    public void setLanguageData(List<TextPair> recentUsedLanguages, Map<String, List<TextPair>> languagesMap) {
        pairs.clear();
        addPairs(recentUsedLanguages);
        if (languagesMap != null) {
            for (List<TextPair> group : languagesMap.values()) {
                addPairs(group);
            }
        }
    }

    private void addPairs(List<TextPair> list) {
        if (list == null) {
            return;
        }
        for (TextPair pair : list) {
            if (pair == null || contains(pair)) {
                continue;
            }
            pairs.add(new String[]{pair.first, pair.second});
        }
    }

    private boolean contains(TextPair pair) {
        for (String[] known : pairs) {
            if (android.text.TextUtils.equals(known[0], pair.first) && android.text.TextUtils.equals(known[1], pair.second)) {
                return true;
            }
        }
        return false;
    }
}
