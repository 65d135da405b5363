package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;
import java.util.List;

/**
 * A guide message that suggests emotions to send: the emotions, the guide text and where "more" leads.
 */
public class GuideChatEmotionObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<String> previewMediaIds;
    public List<String> mediaIds;
    public String guideDoc;
    public long moreEmotionTopicId;
    public String actionTitle;
    public String actionUrl;
}
