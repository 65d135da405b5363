// Stand-in for the taopai media SDK's stage (outside codec SDK; a native renderer): it keeps the
// scene, size, time and renderer it is given and reports each render to its callback, drawing
// nothing.
package com.taobao.taopai.stage;

import android.content.res.AssetManager;

import com.taobao.taopai.jni.MessageQueue;

public class Stage {

    public interface Callback {
        void onReady(Stage stage);

        void onRendered(Stage stage);
    }

    private final MessageQueue queue;
    private final AssetManager assets;
    private Callback callback;
    private int renderer;
    private int width;
    private int height;
    private Object scene;
    private float time;
    private boolean readyReported;
    private boolean released;

    public Stage(MessageQueue queue, AssetManager assets) {
        this.queue = queue;
        this.assets = assets;
    }

    public void setRenderer(int renderer) {
        this.renderer = renderer;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The scene to show (the registry's, opaque to the stage); null detaches it. */
    public void setScene(Object scene) {
        this.scene = scene;
    }

    public void setTime(float time) {
        this.time = time;
    }

    /** Renders the scene into the target (a texture, or 0 for the default framebuffer). */
    public void render(int target) {
        if (released || callback == null) {
            return;
        }
        if (!readyReported) {
            readyReported = true;
            callback.onReady(this);
        }
        callback.onRendered(this);
    }

    public void release() {
        released = true;
        scene = null;
    }
}
