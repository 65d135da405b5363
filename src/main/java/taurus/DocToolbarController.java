/*
 * Links a native formatting toolbar to a document editor running in a web view. The constructor
 * tags the web view and registers two ToolViewPlugin instances under fixed names. bindEntity then
 * makes this object the toolbar's property dispatcher and keyboard-panel listener. Properties from
 * the page flow in through updateToolbar to the toolbar, and toolbar choices flow out through
 * onPropertiesSubmitted as an updateStyle event to the page. The focusEnabled flag is cleared by
 * keyboard or insert actions and set again only by restoreFocus; it decides whether hiding the
 * panel also tells the page to drop focus.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.android.dingtalk.doccore.base.EditorBizEntity;
import com.alibaba.android.dingtalk.doccore.hybride.ToolViewPlugin;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.DTControlContainerLayout;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.PanelContainerLayout;
import com.alibaba.lightapp.runtime.webview.RimetWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DocToolbarController implements PanelContainerLayout.KeyBoardListener, PropertySubmitListener {
    private static final String logTag = DocToolbarController.class.getSimpleName();

    private DTControlContainerLayout toolController;
    private RimetWebView webView;

    private Activity activity;

    /**
     * While true, hiding the panel also sends focus false to the page. It is cleared when a
     * keyboard property or an insert action is seen.
     */
    private boolean focusEnabled = true;
    /**
     * Records whether panelVisible true has already been sent, so repeated panel-shown callbacks
     * do not send it again.
     */
    private boolean panelVisible = false;

    private ToolViewPlugin internalPlugin;

    private ToolViewPlugin bizPlugin;

    public DocToolbarController(Activity activity, DTControlContainerLayout toolController, RimetWebView webView) {
        this.activity = activity;
        this.toolController = toolController;
        this.webView = webView;
        this.internalPlugin = new ToolViewPlugin();
        this.bizPlugin = new ToolViewPlugin();
        this.webView.setTag("doc_webview");
        this.webView.registerPlugin("internal.alidoc", this.internalPlugin);
        this.webView.registerPlugin("biz.alidoc", this.bizPlugin);
    }

    /**
     * Removes the plugins under the same names they were registered with.
     */
    public void unregisterPlugins() {
        if (webView != null) {
            webView.unregisterPlugin("internal.alidoc");
            webView.unregisterPlugin("biz.alidoc");
        }
    }

    /**
     * Needs a non-null toolController. A null entity falls back to a default EditorBizEntity for
     * the tool source and enabled state.
     */
    public void bindEntity(EditorBizEntity entity) {
        toolController.setFocusView(webView);
        toolController.setOnDispatchListener(this);
        toolController.addOnFuncKeyBoardListener(this);

        if (entity == null) {
            entity = new EditorBizEntity();
        }

        toolController.setToolSource(entity.mEditorToolSource);
        toolController.setToolBarEnable(entity.mIsEditorToolBarEnable);
    }

    /**
     * The params reach the toolbar first. A Boolean toolbarToggle is then applied on the main
     * thread, but only while the activity and the toolbar's context are still valid. True also
     * sets pan-adjust soft input before showing the tool view, and a non-Boolean toggle is
     * ignored.
     */
    public void updateToolbar(final HashMap<String, Object> params) {
        if (toolController != null) {
            if (toolController.getToolbarController() != null) {
                toolController.getToolbarController().onPropertiesChanged(params);
            }

            if (params != null && params.get("toolbarToggle") != null) {
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityAlive(activity)) {
                            Object toolbarToggle = params.get("toolbarToggle");
                            if (toolbarToggle instanceof Boolean && ActivityUtils.isContextValid(toolController.getContext())) {
                                Boolean show = (Boolean) toolbarToggle;
                                if (show) {
                                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                                }

                                toolController.showOrHideToolView(show, true);
                            }
                        }
                    }
                });
            }
        }

        // A keyboard key with any value stops the focus-false message until restoreFocus runs.
        if (params != null && params.get("keyboard") != null) {
            focusEnabled = false;
        }
    }

    @Override
    public void onPropertiesSubmitted(HashMap<String, Object> prop) {
        if (null == prop) {
            return;
        }

        // These actions clear focusEnabled, so a panel hide that follows does not send focus
        // false.
        if (prop.get("insertImage") != null || prop.get("insertImageV2") != null
                 || prop.get("mention") != null || prop.get("insertLink") != null) {
            focusEnabled = false;
        }

        // 属性提交到JS端
        JSONObject propEvent = new JSONObject();
        HashMap<String, String> stringProp = new HashMap<String, String>();
        // Entries with empty keys are skipped. Null values end up in neither map: JSONObject.put
        // removes the key for null, and stringProp skips them.
        for (Map.Entry<String, Object> entry : prop.entrySet()) {
            if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                continue;
            }

            String key = entry.getKey();
            Object value = entry.getValue();
            try {
                propEvent.put(key, value);
            } catch (JSONException e) {
                // A value JSONObject rejects, such as a non-finite number, is logged and left out,
                // and the loop continues.
                e.printStackTrace();
            }

            if (value != null) {
                stringProp.put(key, value.toString());
            }
        }

        // The page event, the tracking call and the log all happen only when a web view is
        // present.
        if (null != webView) {
            webView.dispatchEvent("updateStyle", propEvent);
            UserTracker.getInstance().ctrlClicked("dt_doc_property_event", stringProp);
            TraceUtil.log("editor_core", logTag, "dt_doc_property_event propertyEvent:" + stringProp.toString());
        }
    }

    /**
     * Unlike bindEntity, a null entity here changes nothing.
     */
    public void refreshToolbar(EditorBizEntity entity) {
        if (null != entity && null != toolController) {
            toolController.setToolBarEnable(entity.mIsEditorToolBarEnable);
            toolController.setToolSource(entity.mEditorToolSource);
        }
    }

    /**
     * When the panel opens, panelVisible true is sent once per opening; two shown callbacks for
     * the same opened panel send one event. When the keyboard item is selected instead, the flag
     * is cleared, and panelVisible false is sent only if the panel is popped up.
     */
    @Override
    public void onPanelShown(int index) {
        if (toolController != null) {
            HashMap<String, Object> props = new HashMap<String, Object>(16);
            if (!toolController.isKeyboardItemSelected()) {
                // 面板打开
                if (!panelVisible) {
                    panelVisible = true;
                    props.put("panelVisible", true);
                    onPropertiesSubmitted(props);
                }
            } else {
                panelVisible = false;
                // 键盘弹起，提交props
                if (toolController.isPanelPopup()) {
                    props.put("panelVisible", false);
                    onPropertiesSubmitted(props);
                }
            }
        }
    }

    /**
     * Always sends panelVisible false. Focus false is added only while focusEnabled holds; for
     * example, after an insertImage submit it is left out.
     */
    @Override
    public void onPanelHidden() {
        panelVisible = false;
        HashMap<String, Object> props = new HashMap<String, Object>(16);
        if (focusEnabled) {
            props.put("focus", false);
        }

        props.put("panelVisible", false);
        onPropertiesSubmitted(props);
    }

    /**
     * Does nothing unless focus was held before and focusEnabled is cleared. In that case, after
     * 500 ms and only if the activity is still alive, it sets focusEnabled again and shows the
     * keyboard.
     */
    public void restoreFocus(boolean isFocusedBefore) {
        if (isFocusedBefore && !focusEnabled) {
            MainThreadHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ActivityUtils.isActivityAlive(activity)) {
                        return;
                    }
                    focusEnabled = true;
                    KeyboardUtils2.showKeyboard(activity);
                }
            }, 500l);
        }
    }
}
