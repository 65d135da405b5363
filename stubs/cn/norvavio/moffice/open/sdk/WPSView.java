// Stand-in for the document engine's view (cn.norvavio.moffice.open.sdk.WPSView), which no registry
// serves. It runs the open the way the host sets it up (app key check, module code load and inject,
// lifecycle hooks) and shows the document's name where the engine would render it.
package cn.norvavio.moffice.open.sdk;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.norvavio.moffice.open.sdk.interf.Callback;
import cn.norvavio.moffice.open.sdk.interf.IDexLoadPlugin;
import cn.norvavio.moffice.open.sdk.interf.IErrorRetryHandler;
import cn.norvavio.moffice.open.sdk.interf.IJointDebugHandler;
import cn.norvavio.moffice.open.sdk.interf.ILifeHookHandler;
import cn.norvavio.moffice.open.sdk.interf.ILoadingHandler;
import cn.norvavio.moffice.open.sdk.interf.IPublicSignature;

import java.io.File;

public class WPSView extends FrameLayout {
    private final Activity activity;
    private final Assembly assembly;
    private final Resources resources;
    private IPublicSignature signature;
    private String appKey;
    private ILoadingHandler loadingHandler;
    private IErrorRetryHandler errorRetryHandler;
    private IJointDebugHandler jointDebugHandler;
    private BaseAdapter adapter;
    private ILifeHookHandler lifeHookHandler;

    public WPSView(Activity activity, Assembly assembly, Resources resources) {
        super(activity);
        this.activity = activity;
        this.assembly = assembly;
        this.resources = resources;
    }

    public void setSignature(IPublicSignature signature, String appKey) {
        this.signature = signature;
        this.appKey = appKey;
    }

    public void setLoadingHandler(ILoadingHandler loadingHandler) {
        this.loadingHandler = loadingHandler;
    }

    public void setErrorRetryHandler(IErrorRetryHandler errorRetryHandler) {
        this.errorRetryHandler = errorRetryHandler;
    }

    public void setBuildJointDebugHandler(IJointDebugHandler jointDebugHandler) {
        this.jointDebugHandler = jointDebugHandler;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void setLifeHookHandler(ILifeHookHandler lifeHookHandler) {
        this.lifeHookHandler = lifeHookHandler;
        if (lifeHookHandler != null) {
            lifeHookHandler.onCreate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (lifeHookHandler != null) {
            lifeHookHandler.onAttachedToWindow();
        }
        open();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (signature != null) {
            signature.destroy();
        }
        if (adapter != null && adapter.getDexLoadPlugin() != null) {
            adapter.getDexLoadPlugin().cancel();
        }
        if (lifeHookHandler != null) {
            lifeHookHandler.onDetachedFromWindow();
            lifeHookHandler.onDestroy();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (lifeHookHandler != null) {
            if (hasWindowFocus) {
                lifeHookHandler.onResume();
            } else {
                lifeHookHandler.onPause();
            }
        }
    }

    /** Checks the app key, then loads and injects the module's code, then shows the document. */
    private void open() {
        removeAllViews();
        step("open", null);
        if (loadingHandler != null) {
            loadingHandler.onLoading(this, true);
        }
        if (signature == null) {
            fail(new SecurityException("no signature checker set"));
            return;
        }
        signature.sign(activity, appKey, new Callback() {
            @Override
            public void onSuccess(Object result) {
                step("signed", null);
                loadModule();
            }

            @Override
            public void onFailed(String message, Exception exception) {
                fail(exception != null ? exception : new SecurityException(message));
            }
        });
    }

    private void loadModule() {
        final IDexLoadPlugin plugin = adapter == null ? null : adapter.getDexLoadPlugin();
        if (plugin == null || !adapter.needDownloadDex()) {
            show();
            return;
        }
        plugin.startLoadDex(activity, assembly, false, new IDexLoadPlugin.LoadDexFinishCallBack() {
            @Override
            public void onLoadFinish(Assembly loaded, Throwable error) {
                if (error != null) {
                    fail(error);
                    return;
                }
                step("loaded", null);
                plugin.injectDex(activity, assembly, new Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        show();
                    }

                    @Override
                    public void onFailed(String message, Exception exception) {
                        if (lifeHookHandler != null) {
                            lifeHookHandler.onTargetError(activity, assembly);
                        }
                        fail(exception != null ? exception : new IllegalStateException(message));
                    }
                });
            }
        });
    }

    private void show() {
        post(new Runnable() {
            @Override
            public void run() {
                if (loadingHandler != null) {
                    loadingHandler.onLoading(WPSView.this, false);
                }
                File file = adapter == null ? null : adapter.getContentFile();
                TextView name = new TextView(getContext());
                name.setGravity(Gravity.CENTER);
                name.setText(file == null ? "" : file.getName());
                addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                step("shown", null);
                if (lifeHookHandler != null) {
                    lifeHookHandler.openResult(null);
                }
            }
        });
    }

    private void fail(final Throwable error) {
        post(new Runnable() {
            @Override
            public void run() {
                step("failed", error);
                if (loadingHandler != null) {
                    loadingHandler.onLoading(WPSView.this, false);
                }
                if (errorRetryHandler != null) {
                    errorRetryHandler.onError(WPSView.this, error, new Runnable() {
                        @Override
                        public void run() {
                            open();
                        }
                    });
                }
                if (lifeHookHandler != null) {
                    lifeHookHandler.openResult(error);
                }
            }
        });
    }

    private void step(String step, Throwable error) {
        if (jointDebugHandler != null) {
            jointDebugHandler.onDebugStep(step + " " + assembly, error);
        }
    }
}
