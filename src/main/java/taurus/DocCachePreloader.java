/*
 * Schedules a cache refresh of the two editor entry pages under the request name Doc, 30 seconds
 * after preload is called. The page set follows the dev mode: 0 selects the dev hosts, 1 the pre
 * hosts, and any other value the online hosts.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.ContactInterface;

public class DocCachePreloader {
    private static final String[] DEV_URLS = new String[]{
            "https://dev.editor.example/h5/d?dd_func_rt=true&dd_rt_type=1",
            "https://dev.editor.example/h5/s?dd_func_rt=true&dd_rt_type=1"};

    private static final String[] PRE_URLS = new String[]{
            "https://pre.editor.example/h5/d?dd_func_rt=true&dd_rt_type=1",
            "https://pre.editor.example/h5/s?dd_func_rt=true&dd_rt_type=1"};

    private static final String[] ONLINE_URLS = new String[]{
            "https://editor.example/h5/d?dd_func_rt=true&dd_rt_type=1",
            "https://editor.example/h5/s?dd_func_rt=true&dd_rt_type=1"};


    public static void preload() {
        // The delay is 30 * 1000 milliseconds. Because Doc keys the daily record, repeated calls
        // stop at the date check in DocCacheManager once a refresh has run that day.
        DocCacheManager.getInstance().requestUpdate(new CacheUpdateRequest("Doc", getUrlsByDevMode()), 30 * 1000);
    }

    private static String[] getUrlsByDevMode() {
        if (ContactInterface.getInterfaceImpl().getDevMode() == 0) {
            return DEV_URLS;
        } else if (ContactInterface.getInterfaceImpl().getDevMode() == 1) {
            return PRE_URLS;
        }
        return ONLINE_URLS;
    }
}
