/*
 * Adapts a Stage renderer to the Compositor interface. The constructor records a usage start,
 * builds a ModuleRegistry with its sink and source modules turned off, and runs default scene
 * setup. prepare creates the message queue and stage on its first call, then sizes the registry
 * and gives its scene to the stage. render draws at time zero into a texture or the default
 * framebuffer. prepare must run before render, because render uses the stage that prepare creates,
 * and release frees the registry, stage and queue and records the usage end.
 */
package com.taobao.tixel.stage.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.os.Handler;

import com.taobao.taopai.jni.MessageQueue;
import com.taobao.taopai.stage.Stage;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;

import java.util.UUID;

import taurus.AppLog;
import taurus.Compositor;
import taurus.CompositorContext;
import taurus.ModuleRegistry;
import taurus.Setup;
import taurus.SetupConfig;
import taurus.SinkModule;
import taurus.SourceModule;

public class LiveConfiguredCompositor implements Stage.Callback, Compositor
{
    private final Context context;

    private final Handler handler;

    private final Tracker tracker;

    private final String sessionId;

    private final long usageId;

    private final ModuleRegistry registry;

    private MessageQueue queue;

    private Stage stage;

    /**
     * Returns the registry as the compositor context, so this and getRegistry give the same
     * object.
     */
    @Override
    public CompositorContext getCompositorContext() {
        return getRegistry();
    }
    
    @Deprecated
    public LiveConfiguredCompositor(Context context)
    {
        // Each instance built this way gets a new random session id and the shared default
        // tracker.
        this(context,  UUID.randomUUID().toString(), Trackers.TRACKER);
    }

    public LiveConfiguredCompositor(Context context, String sessionId, Tracker tracker)
    {
        this.tracker = tracker;
        this.sessionId = sessionId;
        // The id returned here is kept so release can pair its usage-end event with this start.
        this.usageId = tracker.sendUsageStart("LiveConfiguredCompositor", this.sessionId);

        this.context = context;
        // Handler() binds to the Looper of the constructing thread, so the constructor must run on
        // a thread that has one.
        this.handler = new Handler();
        this.registry = new ModuleRegistry(handler);
        this.registry.getModule(SinkModule.class).setEnabled(false);
        this.registry.getModule(SourceModule.class).setEnabled(false);

        // Any exception or error from scene setup is swallowed, so construction still completes
        // with the usage start already recorded.
        try
        {
            this.setupScene();
        }
        catch (Throwable ex)
        {
            // setup failures are ignored
        }
    }

    private void setupScene()
    {
        SetupConfig sceneSetup = new SetupConfig();
        sceneSetup.setDefaults();
        Setup.run(context, tracker, sceneSetup);
    }

    public ModuleRegistry getRegistry()
    {
        return registry;
    }

    @Override
    public void prepare(int width, int height)
    {
        // The stage and queue are made only on the first prepare; later calls reuse them and only
        // resize and rebind the scene.
        if (null == this.stage) {
            this.queue = new MessageQueue();
            this.stage = new Stage(this.queue, this.context.getAssets());
            this.stage.setRenderer(1);
            this.stage.setCallback(this);
        }
        AssetManager assets = this.context.getAssets();
        this.stage.setSize(width, height);
        // The registry is initialized with the new size before its scene is read on the next line,
        // so the stage gets the scene built for that size.
        this.registry.initialize(assets, width, height);
        this.stage.setScene(this.registry.getScene());
        this.stage.setTime(0.0F);
    }

    @Override
    public void render(int target, int framebuffer) {
        // The size is read back from the registry every frame, so the stage follows the dimensions
        // last passed to initialize.
        stage.setSize(registry.getWidth(), registry.getHeight());
        stage.setTime(0.0F);

        // GL_TEXTURE_2D renders into texture id target; GL_FRAMEBUFFER accepts only target 0, the
        // default framebuffer; any other value is logged and nothing is drawn.
        switch (framebuffer) {
        case GLES20.GL_TEXTURE_2D:
            stage.render(target);
            break;
        case GLES20.GL_FRAMEBUFFER:
            if (0 == target) {
                stage.render(0);
            } else {
                AppLog.error("LiveConfiguredCompositor", "non-default framebuffer not supported");
            }
            break;
        default:
            AppLog.error("LiveConfiguredCompositor", "unsupported output target: %d", framebuffer);
            break;
        }
    }

    @Override
    public void release()
    {
        // The scene is detached from the stage before the registry that supplies it is released.
        if (null != stage) {
            stage.setScene(null);
        }
        registry.release();
        // Stage and queue are released and nulled together, so a later prepare would build both
        // again.
        if (null != stage) {
            stage.release();
            stage = null;
            queue.release();
            queue = null;
        }
        // The usage end is sent on every release call, even when prepare never ran.
        tracker.sendUsageEnd("LiveConfiguredCompositor", this.sessionId, this.usageId);
    }

    // Stage.Callback
    @Override
    public void onReady(Stage stage)
    {
    }

    // Stage.Callback
    @Override
    public void onRendered(Stage stage)
    {
    }
}
