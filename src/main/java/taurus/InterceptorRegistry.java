package taurus;

import anetwork.channel.interceptor.InterceptorManager;
import anetwork.channel.interceptor.NetworkInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One process-wide list, shared by NetworkHandlerA and NetworkHandlerB.
 */
public class InterceptorRegistry {

    private static volatile InterceptorRegistry instance;
    /**
     * Copy-on-write lets readers iterate while interceptors are added. Duplicates are kept.
     */
    private CopyOnWriteArrayList<Transformer> listeners = new CopyOnWriteArrayList<>();

    public static InterceptorRegistry getInstance() {
        if (instance == null) {
            synchronized (InterceptorRegistry.class) {
                if (instance == null) {
                    instance = new InterceptorRegistry();
                }
            }
        }
        return instance;
    }

    public void addListener(Transformer interceptor) {
        listeners.add(interceptor);
    }

    public CopyOnWriteArrayList<Transformer> getListeners() {
        // Returns the live list, not a copy.
        return listeners;
    }

    /**
     * Network-level interceptors (they see every request and its response headers) go to the
     * network SDK's own list.
     */
    public static void registerInterceptor(NetworkInterceptor interceptor) {
        InterceptorManager.addInterceptor(interceptor);
    }

    /**
     * The processors every camera launch runs on a taken picture, in the order they were added:
     * first the taken picture's preview (CameraBitmapHandler), whose save hands the picture back.
     */
    private static final List<ImageProcessor> imageProcessors = new CopyOnWriteArrayList<ImageProcessor>(
            Collections.<ImageProcessor>singletonList(new CameraBitmapHandler()));

    /** Adds a processor that every later camera launch runs. */
    public static void add(ImageProcessor processor) {
        imageProcessors.add(processor);
    }

    /** Processors handed to one camera launch, under the launch's key, until the screen takes them. */
    private static final Map<String, List<ImageProcessor>> onceProcessors = new HashMap<>();

    /** A copy of the processors every camera launch runs. */
    public static List<ImageProcessor> getAll() {
        return new ArrayList<ImageProcessor>(imageProcessors);
    }

    /** Keeps the processors of one launch under key; a second call with the key replaces them. */
    public static void register(String key, List<ImageProcessor> processors) {
        synchronized (onceProcessors) {
            onceProcessors.put(key, processors);
        }
    }

    /** The processors kept under key, removed on reading; null when none are kept. */
    public static List<ImageProcessor> take(String key) {
        synchronized (onceProcessors) {
            return onceProcessors.remove(key);
        }
    }
}
