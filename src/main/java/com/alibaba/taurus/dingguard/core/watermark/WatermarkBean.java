package com.alibaba.taurus.dingguard.core.watermark;

import java.io.Serializable;

/** The watermark rule in the form H5 pages take it. */
public class WatermarkBean implements Serializable {
    public RuleContentBean ruleContent;

    public static class RuleContentBean implements Serializable {
        public int enable;
        public WatermarkContentBean watermarkContent;
        public WatermarkStyleBean watermarkStyle;
        /** Page kinds covered, each mapped to 1. */
        public Object effectPage;

        /** What the watermark shows: the user name and phone number (1 on), and custom text. */
        public static class WatermarkContentBean implements Serializable {
            public int enableUsername;
            public int enablePhoneNumber;
            public String customCopy;
        }

        /** How the watermark looks: font style (1 normal, 2 bold), colour, size, transparency and density (1 dense). */
        public static class WatermarkStyleBean implements Serializable {
            public int fontStyle;
            public String fontColor;
            public int fontSize;
            public int transparency;
            public int showDensity;
        }
    }
}
