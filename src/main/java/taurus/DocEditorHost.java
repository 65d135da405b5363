/*
 * Creates the toolbar overlay for a WebView-backed page and keeps its controller. setWebView must
 * be called before attachToActivity. That call adds a full-size DTControlContainerLayout to the
 * activity's content view and builds a WebDocToolbarController bound to a fresh EditorBizEntity.
 * getEditor returns null until then.
 */
package taurus;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.doccore.base.EditorBizEntity;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.DTControlContainerLayout;
import com.alibaba.android.dingtalkui.activity.BaseUIActivity;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;

/**
 * 工具栏持有者
 */
public class DocEditorHost {
    private WebViewWrapper webView;

    private WebDocToolbarController editor;

    public void setWebView(WebViewWrapper webView) {
        this.webView = webView;
    }

    /**
     * 把工具栏绑定到当前Activity
     */
    public void attachToActivity(Activity activity) {
        if (webView == null) {
            throw new RuntimeException("webview must be initialized first");
        }
        // Only BaseUIActivity instances get a toolbar; for any other activity the call returns
        // without effect.
        if (activity instanceof BaseUIActivity) {
            int target = ((BaseUIActivity) activity).getContentId();
            // Uses the activity's own content id when it is positive, otherwise the platform
            // content frame.
            ViewGroup decor = (ViewGroup) activity.findViewById(target > 0 ? target : android.R.id.content);
            if (decor != null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Each call adds another container and replaces editor, so attach once per
                // activity.
                DTControlContainerLayout container = new DTControlContainerLayout(activity);
                // 容器背景色设为透明
                decor.addView(container, params);
                container.setBackgroundColor(0x0000000);

                editor = new WebDocToolbarController(activity, container, webView);
                EditorBizEntity entity = new EditorBizEntity();
                editor.bindEntity(entity);
            } else {
                TraceUtil.recordTrace("doc_core", "doc_core", "rootView null");
            }
        }
    }

    public WebDocToolbarController getEditor() {
        return editor;
    }
}
