/*
 * Chooses the concrete taurus theme or scheme class for a button theme index through a plain
 * switch.
 */
package com.alibaba.android.dingtalkui.widget.button;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.BlueScheme;
import taurus.BlueToggleScheme;
import taurus.DangerScheme;
import taurus.DefaultScheme;
import taurus.LegacyAltScheme;
import taurus.LegacyDefaultScheme;
import taurus.PrimaryScheme;
import taurus.PrimaryTheme;
import taurus.SecondaryTheme;

/**
 * Maps the integer button theme to a ButtonTheme instance; each call returns a new object.
 */
class ThemeFactory {

    /**
     * With SOURCE retention the annotation is dropped at compile time, so it marks intent only and
     * nothing checks it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonTheme {}

    @ButtonTheme
    static taurus.ButtonTheme createTheme(int theme) {
        switch (theme) {
            case 0:
                return new PrimaryTheme();
            case 1:
                return new SecondaryTheme();
            case 2:
                // Indexes 2 to 8 return scheme classes rather than theme classes; the return type
                // only requires a taurus.ButtonTheme.
                return new DefaultScheme();
            case 3:
                return new LegacyAltScheme();
            case 4:
                return new DangerScheme();
            case 5:
                return new BlueToggleScheme();
            case 6:
                return new BlueScheme();
            case 7:
                return new PrimaryScheme();
            case 8:
                return new LegacyDefaultScheme();
            // Any out-of-range index, such as -1 or 9, gets the same PrimaryTheme as index 0.
            default:
                return new PrimaryTheme();
        }
    }


}
