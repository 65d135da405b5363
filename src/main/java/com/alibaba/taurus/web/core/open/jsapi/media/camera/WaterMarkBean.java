package com.alibaba.taurus.web.core.open.jsapi.media.camera;

import java.util.List;

/**
 * A watermark template from the server: the watermark title, the server clock, the check rules
 * and the text fields to stamp.
 */
public class WaterMarkBean {
    /** Server time in seconds, as decimal text. */
    public String sysCurrentTime;
    /** The title text of the watermark. */
    public String position;
    public RulesBean rules;
    public List<WmContentsBean> wmContents;

    public static class RulesBean {
        /** Allowed difference between device and server clock, in minutes, as decimal text. */
        public String checkTime;
    }

    public static class WmContentsBean {
        /** 0: filled on the device from the key in textValue; otherwise textValue is shown. */
        public int textType;
        public String textValue;
        public String textColor;
        public int textSize;
    }
}
