/*
 * Base activity that attaches a DocToolbarController to the inherited web view and root container,
 * then forwards editor callbacks to it. onCreate sets the soft-input mode and builds the
 * controller. Property updates, entity updates, focus changes and destroy all reach the controller
 * only if it exists. If construction throws, the exception is recorded as a trace and the field
 * stays null, so every later forward does nothing.
 */
package com.alibaba.android.dingtalk.doccore.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.alibaba.android.dingtalk.doccore.base.BaseContainerActivity;
import com.alibaba.android.dingtalk.doccore.base.EditorBizEntity;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.DTControlContainerLayout;

import java.util.HashMap;

import taurus.AppResources12;
import taurus.DocToolbarController;
import taurus.EditorEntityCallback;
import taurus.PropertyUpdateListener;
import taurus.StringUtils3;
import taurus.TraceUtil;

/**
 * Editor 底层Activity
 * <p>
 * 其他Editor的Activity可继承此类, 不可修改此类
 **/
public abstract class BaseEditorToolBarActivity extends BaseContainerActivity implements PropertyUpdateListener,
        EditorEntityCallback {
    private DocToolbarController editorManager;
    // 用于适配工具栏UI的容器
    protected DTControlContainerLayout toolbarContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens instead of being
        // covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setupEditor();
    }

    private void setupEditor() {
        hideToolbar();
        toolbarContainer = (DTControlContainerLayout) findViewById(AppResources12.IdResources.ui_common_base_doc_activity_root);
        try {
            // The inherited mWebView is read here, so setupEditor has to run after super.onCreate.
            editorManager = new DocToolbarController(this, toolbarContainer, mWebView);
            editorManager.bindEntity(createBizEntity());

        } catch (Exception e) {
            // Any exception from building or binding is caught here and recorded under the
            // "dt_editor" trace tag with its text, so the activity keeps running without a
            // toolbar.
            TraceUtil.recordTrace("dt_editor", null, StringUtils3.join(new String[]{"[Doc-core init BaseEditorToolBarActivity exception:]", e.toString()}));
        }


    }

    @Override
    public int getRootContentViewLayoutRes() {
        return AppResources12.LayoutResources.doc_webview_activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != editorManager) {
            editorManager.unregisterPlugins();
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Passes the event through unchanged.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onPropertiesChanged(HashMap<String, Object> properties) {
        if (null != editorManager) {
            editorManager.updateToolbar(properties);
        }
    }

    @Override
    public void onEditorEntity(EditorBizEntity entity) {
        if (null != editorManager) {
            editorManager.refreshToolbar(entity);
        }
    }


    /**
     * 子Activity可override实现自己的生成Entity逻辑
     */
    public EditorBizEntity createBizEntity() {
        // Called once from setupEditor, right after the controller is built. Subclasses override
        // it to supply their own entity; the default returns a new empty one.
        return new EditorBizEntity();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (null != editorManager) {
            // Tells the controller whether the window gained or lost focus.
            editorManager.restoreFocus(hasFocus);
        }
    }
}
