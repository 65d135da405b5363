package com.alibaba.android.dingtalkim.mgr.emotion.defaultemotion;

import java.util.List;
import java.util.Map;

/**
 * One emotion of the downloaded default emotion set, as its config file lists it: its name (and
 * names by locale, such as "en_US"), its ids, how it is shown, the extension of its image file and
 * the ids of its skin variants.
 */
public class DefaultEmotion {
    public String name;
    public Map<String, String> nameMap;
    public String emotionId;
    public int showType;
    public String fileExtension;
    public String dynamicEmotionId;
    public String currentSkinEmotionId;
    public List<String> skinList;
}
