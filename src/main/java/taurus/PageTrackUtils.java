/*
 * Reports three agency button clicks to TraceFacade, each under the hosting BaseActivity's page
 * name and its own fixed event key. A context that is not a BaseActivity, including null, fails
 * the instanceof check and sends nothing.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.ui.BaseActivity;

public class PageTrackUtils {

    public static void trackManagerModifyClick(Context context) {
        if (context instanceof BaseActivity) {
            TraceFacade.trackClick(((BaseActivity) context).getPageName(), "Button_clk_agc_mdf_mm");
        }
    }

    public static void trackEnableClick(Context context) {
        if (context instanceof BaseActivity) {
            TraceFacade.trackClick(((BaseActivity) context).getPageName(), "Button_clk_agc_en");
        }
    }

    public static void trackDateModifyClick(Context context) {
        if (context instanceof BaseActivity) {
            TraceFacade.trackClick(((BaseActivity) context).getPageName(), "Button_clk_agc_mdf_dt");
        }
    }
}
