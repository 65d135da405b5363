/*
 * Single shared entry point for skin colors and skin observers. Colors are looked up by string key
 * through a ColorResolver, and Skinnable observers are kept in an ObserverList. RenderTask
 * re-renders them from a snapshot and skips any that return false from isSupportSkin.
 */
package taurus;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SkinManager {
    private SkinResolver resolver = new SkinResolver();

    ObserverList renderers = new ObserverList();

    private ColorResolver colorCache = new ColorResolver();

    private AtomicBoolean ready = new AtomicBoolean(false);


    private static class SingletonHolder {
        /**
         * The holder class defers building the instance until getInstance first runs, and class
         * initialization makes that happen once.
         */
        static final SkinManager INSTANCE = new SkinManager();
    }

    private SkinManager() {

    }

    public static SkinManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 注册皮肤变更回调
     */
    public void registerObserver(Skinnable renderer) {
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    public void unregisterObserver(Skinnable renderer) {
        if (renderer != null) {
            renderers.remove(renderer);
        }
    }

    public boolean isReady() {
        return ready.get();
    }

    public int getColor(String attrKey, int defaultColor) {
        // An empty or null key returns the fallback without touching the color cache.
        if(TextUtils.isEmpty(attrKey)) {
            return defaultColor;
        }
        return colorCache.resolveColor(attrKey, defaultColor);
    }

    public int getToolbarColor(int fallbackColor) {
        String key = "toolbar@fg_color";
        return getColor(key, fallbackColor);
    }

    public int getSwitchColor(int fallbackColor) {
        String key = "switch@check_color";
        return getColor(key, fallbackColor);
    }

    public boolean isCustomSkinActive() {
        return resolver.isCustomSkinActive();
    }

    static class RenderTask implements Runnable {
        SkinManager skinManager;

        @Override
        public void run() {
            // Iterating a copy lets a renderer register or unregister observers from renderSkin
            // without disturbing this loop.
            List<Skinnable> list = this.skinManager.renderers.snapshot();
            for (Skinnable skinnable : list) {
                if (skinnable.isSupportSkin()) {
                    skinnable.renderSkin();
                }
            }
        }
    }
}
