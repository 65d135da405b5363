package taurus;

import android.app.Application;

/**
 * 全局应用上下文单例，负责持有 Application 级别资源与配置
 */
public class AppContext2 {

    private AppRuntime appDelegate;
    // Until the host sets its own, a tracker with the default behaviour of Tracker's members.
    private Tracker tracker = new Tracker() { };
    private UrlHandler settings;
    private ErrorConverter errorConverter;

    private static AppContext2 instance;

    /**
     * 获得单例对象
     *
     * @return
     */
    public synchronized static AppContext2 getInstance() {
        // Lazy creation under the class lock, which every call takes.
        if (instance == null) {
            instance = new AppContext2();
        }
        return instance;
    }


    private AppContext2() {
    }

    /** The Application of the shared instance; null until setAppDelegate is called. */
    public static Application getContext() {
        return getInstance().getApplication();
    }

    public AppRuntime getAppDelegate() {
        return appDelegate;
    }

    /**
     * 获取 Application 实例
     *
     * @return
     */
    public Application getApplication() {
        // Null until setAppDelegate is called.
        if (appDelegate == null) {
            return null;
        }
        return appDelegate.getApplication();
    }

    /**
     * 设置应用运行时对象
     *
     * @param appDelegate
     */
    public void setAppDelegate(AppRuntime appDelegate) {
        this.appDelegate = appDelegate;
        // Routes load on every call from the new delegate's Application. A null delegate throws
        // here after the field is already set.
        ClassRouteRegistry.loadRoutes(appDelegate.getApplication());
    }

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public UrlHandler getSettings() {
        return settings;
    }

    public void setSettings(UrlHandler settings) {
        this.settings = settings;
    }

    /** Turns server error codes and reasons into the text shown to the user. */
    public void setErrorConverter(ErrorConverter errorConverter) {
        this.errorConverter = errorConverter;
    }

    public ErrorConverter getErrorConverter() {
        return errorConverter;
    }

    /**
     * 获取导航
     *
     */
    public PatchProcessor getNavigator() {
        return PatchProcessorHolder.getInstance().getProcessor();
    }

    public synchronized void registerHandler(String key, ServiceImpl handler) {
        ServiceLocator.getInstance().register(key,handler);
    }
}
