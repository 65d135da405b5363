package taurus;

import android.app.Application;

/**
 * 应用级初始化接口。
 */
public interface AppInitializer {

    /**
     * 应用级初始化入口。
     *
     * @param application 当前 Application 实例
     */
    void init2(Application application);
}
