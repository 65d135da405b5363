/*
 * Reports an internal build only when the app's ttid equals one fixed value and Doraemon runs in
 * gray or debug mode.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;

/**
 * <pre>
 *      desc   : 是否非正式包
 * </pre>
 */
public class BxGrayModeChecker extends BxBase {

    /**
     * 是否非外部正式包
     *
     * @return true表示使用内部ttid的灰度或调试包, 否则false
     */
    public static boolean isInternalBuild() {
        // A ttid mismatch returns false before the running mode is read.
        if (!"autokey008".equals(TtidUtil.getTtid(AppContext2.getInstance().getApplication().getApplicationContext()))) {
            return false;
        }

        return Doraemon.MODE_GRAY == Doraemon.getRunningMode() || Doraemon.MODE_DEBUG == Doraemon.getRunningMode();
    }

}
