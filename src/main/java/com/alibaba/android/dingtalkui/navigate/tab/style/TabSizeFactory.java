/*
 * Maps an integer size code to a tab style: 0 gives the small style, 2 gives the large style, and
 * any other value gives the medium style.
 */
package com.alibaba.android.dingtalkui.navigate.tab.style;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.LargeTabStyle;
import taurus.MediumTabStyle;
import taurus.SmallTabStyle;
import taurus.TabStyle;

public class TabSizeFactory {
    public static TabStyle createTabStyle(@DTTabSize int iSize) {
        switch (iSize) {
            case 0:
                return new SmallTabStyle();
            case 2:
                return new LargeTabStyle();
            default:
                return new MediumTabStyle();
        }
    }

    /**
     * Source retention means this annotation only marks the parameter for tools and is not kept in
     * compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DTTabSize {
    }
}
