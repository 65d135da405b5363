package taurus;

import android.app.Activity;
import android.media.AudioManager;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;

/**
 * 全局应用运行时上下文抽象，定义 Application 级别的核心能力与状态
 */
public abstract class AppRuntime extends AppContextBase {
    /**
     * Starts false, and isFreshLaunch returns its negation.
     */
    protected boolean initialized = false;
    private HashMap<String,Object> extras = new HashMap<>();

    public boolean isFreshLaunch(){
        return !initialized;
    }

    public abstract void attachActivity(Activity activity);


    public abstract void restart();

    /** The user agent that the app's own http requests send. */
    public abstract String getUserAgent();

    public abstract void release();

    /**
     * 获取当前登录用户 UID
     *
     * @return uid
     */
    public abstract long getUid();

    /** The logged-in user's uid, as getUid(). */
    public long getUserId() {
        return getUid();
    }

    /** The logged-in user's uid, as getUid(). */
    public long getCurrentUserId() {
        return getUid();
    }

    /** The logged-in user's uid, as getUid(). */
    public long getCurrentUid() {
        return getUid();
    }

    /**
     * 获取当前生效的 Locale
     *
     * @return Locale
     */
    public abstract Locale getLocale();

    /**
     * Kept separate from getLocale, which returns the locale currently in effect.
     */
    public abstract Locale getDefaultLocale();

    /**
     * 是否开启调试模式
     *
     * @return debug
     */
    public abstract boolean isDebugMode();

    /**
     * 获取 Gson 实例
     */
    public abstract Gson getGson();

    /** 获取应用标识 */
    public abstract String getAppKey();

    /**
     * 获取 AudioManager
     */
    public abstract AudioManager getAudioManager();
}
