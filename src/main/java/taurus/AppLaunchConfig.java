/*
 * Keeps one shared, mutable pair of launch settings, a URL and an activity class name, starting
 * from the field defaults; getInstance returns the instance built when the nested holder class is
 * first loaded, so it is created lazily and only once.
 */
package taurus;

public class AppLaunchConfig {
    private String url = "https://qr.dingtalk.com/ding/home.html";
    private String activityName = "com.alibaba.android.rimet.biz.LaunchHomeActivity";

    public static AppLaunchConfig getInstance() {
        return SingletonHolder.instance;
    }

    public String getUrl() {
        return this.url;
    }

    public String getActivityName() {
        return this.activityName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    static class SingletonHolder {
        private static final AppLaunchConfig instance = new AppLaunchConfig();

        private SingletonHolder() {
        }
    }
}
