package taurus;

import android.content.res.AssetManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The modules of one compositor, one instance a type, made on first request; once initialized
 * for a size, its scene is the list of its modules in the order they were made.
 */
public class ModuleRegistry implements CompositorContext {

    private final Handler handler;
    private final Map<Class<?>, Object> modules = new LinkedHashMap<>();
    private AssetManager assets;
    private int width;
    private int height;
    private List<Object> scene;

    public ModuleRegistry(Handler handler) {
        this.handler = handler;
    }

    @Override
    public synchronized <T> T getModule(Class<T> type) {
        Object module = modules.get(type);
        if (module == null) {
            try {
                module = type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no module of type " + type.getName(), e);
            }
            modules.put(type, module);
            scene = null;
        }
        return type.cast(module);
    }

    public synchronized void initialize(AssetManager assets, int width, int height) {
        this.assets = assets;
        this.width = width;
        this.height = height;
        this.scene = Collections.unmodifiableList(new ArrayList<>(modules.values()));
    }

    /** The scene built by initialize; null before it or after release. */
    public synchronized List<Object> getScene() {
        return scene;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public synchronized void release() {
        modules.clear();
        scene = null;
        assets = null;
    }
}
