package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.mgr.emotion.defaultemotion.DefaultEmotion;
import com.alibaba.android.dingtalkim.models.idl.DefaultEmotionModel;
import com.alibaba.android.dingtalkim.models.idl.DefaultEmotionResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The default emotion set: its version, where its zip is fetched from and the emotions it lists.
 * It is kept as JSON on disk so the set can be rebuilt without asking the server again.
 */
public class DefaultEmotionObject {

    public long version;
    public String packageMediaId;
    public String packageAuthMediaId;
    public String packageUrl;
    public List<DefaultEmotion> defaultEmotionList;

    /** Null for a null model. */
    public static DefaultEmotionObject fromIdl(DefaultEmotionResultModel model) {
        if (model == null) {
            return null;
        }
        DefaultEmotionObject object = new DefaultEmotionObject();
        object.version = model.version == null ? 0 : model.version;
        object.packageMediaId = model.packageMediaId;
        object.packageAuthMediaId = model.packageAuthMediaId;
        object.packageUrl = model.packageUrl;
        object.defaultEmotionList = new ArrayList<DefaultEmotion>();
        if (model.defaultEmotionModelList != null) {
            for (DefaultEmotionModel emotionModel : model.defaultEmotionModelList) {
                if (emotionModel == null) {
                    continue;
                }
                DefaultEmotion emotion = new DefaultEmotion();
                emotion.emotionId = emotionModel.emotionId;
                emotion.name = emotionModel.name;
                emotion.nameMap = emotionModel.nameMap;
                emotion.showType = emotionModel.showType == null ? 0 : emotionModel.showType;
                emotion.fileExtension = emotionModel.fileExtension;
                emotion.dynamicEmotionId = emotionModel.dynamicEmotionId;
                emotion.skinList = emotionModel.skinList;
                object.defaultEmotionList.add(emotion);
            }
        }
        return object;
    }
}
