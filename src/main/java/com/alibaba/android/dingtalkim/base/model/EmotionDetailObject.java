package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

import taurus.TalkBackItem;

/**
 * One emotion of an emotion package: its id, name, media (plain and authorised), its type and the
 * local files it was downloaded to.
 */
public class EmotionDetailObject extends TalkBackItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public long emotionId;
    public String name;
    public int type;
    public String emotionMediaId;
    public String authMediaId;
    public String authCode;
    /** Local path of the full emotion file; empty until downloaded. */
    public String originPath;
    /** Local path of the thumbnail; empty until downloaded. */
    public String thumnailPath;

    /** Screen readers speak the emotion's name. */
    @Override
    public String getTalkBackDescription() {
        return name;
    }
}
