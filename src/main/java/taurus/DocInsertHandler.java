/*
 * Serves insert, clipboard-paste and insert-link requests carried as JSONObject, from a singleton
 * whose public instance methods are synchronized. Insert requests are copied into a key/value map.
 * A "toolbarUpdateItems" string in that map is split into identifiers, turned into tools by
 * ToolRegistry and pushed to the WebDocToolbarController that DocCacheManager finds for the
 * calling Activity. Paste answers synchronously. The link dialog and toolbar refreshes run later
 * through MainThreadHandler, outside the lock, and report back only through ResultCallback.
 */
package taurus;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalk.doc.WEDocInterface.DocResult;
import com.alibaba.android.dingtalk.doccore.base.EditorBizEntity;
import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl.InsertLinkPropertyPanel;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DocInsertHandler {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DocInsertHandler instance = null;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two racing callers
     * from each creating one.
     */
    public static DocInsertHandler getInstance() {
        if (instance == null) {
            synchronized (DocInsertHandler.class) {
                if (instance == null) {
                    instance = new DocInsertHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Delegates to handleInsertRequest, so it returns null and reports to callback only while
     * toolbar identifiers are being resolved.
     */
    public synchronized WEDocInterface.DocResult insertContent(final Context context,
                                                               boolean fromCloseIcon,
                                                               final JSONObject req,
                                                               final WEDocInterface.ResultCallback callback) {
        return handleInsertRequest(context, fromCloseIcon, req, callback);
    }

    /**
     * Runs exactly the same synchronous path as insertContent.
     */
    public synchronized WEDocInterface.DocResult insertContentDeferred(final Context context,
                                                                       boolean fromCloseIcon,
                                                                       final JSONObject req,
                                                                       final WEDocInterface.ResultCallback callback) {
        return handleInsertRequest(context, fromCloseIcon, req, callback);
    }

    /**
     * Returns the first clip item in result.data as a JSONObject with optional "html" and "text"
     * keys. success stays false, with a message, for a null request or a missing clipboard
     * service, clip, item, description or MIME type.
     */
    public synchronized WEDocInterface.DocResult pasteClipboard(final Context context,
                                                                boolean fromCloseIcon,
                                                                JSONObject req,
                                                                WEDocInterface.ResultCallback callback) {
        DocResult result = new DocResult();
        result.success = false;
        if (req == null) {
            result.message = "req or args is null";
            return result;
        }
        ClipboardManager clip = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip == null) {
            result.message = "get clipboard data null";
            return result;
        }
        ClipData data = clip.getPrimaryClip();
        if (null == data) {
            result.message = "get clipboard getPrimaryClip data empty";
            return result;
        }
        try {
            JSONObject params = new JSONObject();
            ClipData.Item dataItem = data.getItemAt(0);
            if (dataItem == null) {
                result.message = "get clipboard data null";
                return result;
            }
            String mimeType = null;
            ClipDescription desc = data.getDescription();
            if (desc == null) {
                result.message = "get clipboard data desc null";
                return result;
            }
            // Only the first MIME type of the description is examined, and it decides whether HTML
            // is read.
            mimeType = desc.getMimeType(0);
            if (TextUtils.isEmpty(mimeType)) {
                result.message = "get clipboard data mime type null";
                return result;
            }
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            // HTML is taken only when that type is text/html and the platform is API 16 (Jelly
            // Bean) or later, where ClipData.Item.getHtmlText exists.
            if (ClipDescription.MIMETYPE_TEXT_HTML.equals(mimeType)
                    && currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                CharSequence htmlText = dataItem.getHtmlText();
                if (htmlText != null && htmlText.length() > 0) {
                    params.put("html", htmlText);
                }
            }
            // Plain text is added independently, so an HTML clip can yield both keys. A clip with
            // neither still returns success with an empty object.
            CharSequence text = dataItem.getText();
            if (text != null && text.length() > 0) {
                params.put("text", text);
            }
            result.success = true;
            result.data = params;
            return result;
        } catch (JSONException jsonExp) {
            jsonExp.printStackTrace();
            result.success = false;
            result.message = "get clipboard data error";
        }
        return result;
    }



    /**
     * Copies every non-empty key of req into a map and hands it to applyToolbarUpdates. For an
     * Activity with a registered host and editor, it then calls updateToolbar with the same map on
     * the calling thread. A null req does nothing, and null is returned in every case.
     */
    private DocResult handleInsertRequest(final Context context,
                                           boolean fromCloseIcon,
                                           final JSONObject req,
                                           final WEDocInterface.ResultCallback callback) {

        if (req != null) {
            HashMap<String, Object> insertSettings = new HashMap<String, Object>();
            // JSONObject.opt returns the raw value, so nested objects or arrays go into the map
            // unconverted.
            Iterator<String> keys = req.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(key)) {
                    insertSettings.put(key, req.opt(key));
                }
            }
            // applyToolbarUpdates only posts the toolbar rebuild, while updateToolbar below runs
            // immediately.
            applyToolbarUpdates(context, insertSettings, callback);

            if (context instanceof Activity) {
                // The host is looked up per Activity. Without a host, or before attachToActivity
                // has created the editor, the settings reach only applyToolbarUpdates.
                DocEditorHost holder =  DocCacheManager.getInstance().getWebViewHolder((Activity)context);
                if (holder != null) {
                    WebDocToolbarController controller = holder.getEditor();
                    if (controller != null) {
                        controller.updateToolbar(insertSettings);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 在主线程异步处理插入请求中的工具栏更新
     *
     * @param callback     返回参数的回调
     * @return 始终为null
     */
    public synchronized WEDocInterface.DocResult insertAsync(final Context context,
                                                              boolean fromCloseIcon,
                                                              final JSONObject req,
                                                              final WEDocInterface.ResultCallback callback) {
        // Unlike insertContent, this never calls updateToolbar; only the toolbar-update step runs.
        // The map is built before posting, so the task works on a copy taken from req at call
        // time.
        if (req != null) {
            final HashMap<String, Object> insertSettings = new HashMap<String, Object>();
            Iterator<String> keys = req.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!TextUtils.isEmpty(key)) {
                    insertSettings.put(key, req.opt(key));
                }
            }
            // applyToolbarUpdates posts again, so the refresh comes two posts later. Callbacks for
            // the identifiers fire inside this first posted task.
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    applyToolbarUpdates(context, insertSettings, callback);
                }
            });

        }
        return null;
    }

    /**
     * Acts only when the map holds a String under "toolbarUpdateItems". It builds the tool list,
     * wraps it in an enabled EditorBizEntity, posts refreshToolbar to the Activity's editor and
     * returns true. A missing key or any other value type returns false without touching the
     * toolbar.
     */
    private boolean applyToolbarUpdates(final Context context, HashMap<String, Object> insertSettings, WEDocInterface.ResultCallback callback) {
        if (insertSettings != null) {
            Object items = insertSettings.get("toolbarUpdateItems");
            if (items != null && items instanceof String) {
                String syncToolBar = (String) items;
                // Per-identifier results reach callback here, synchronously, before the refresh is
                // posted.
                ToolSource toolSource = buildToolSource(syncToolBar, callback);
                final EditorBizEntity entity = new EditorBizEntity();
                entity.mIsEditorToolBarEnable = true;
                entity.mEditorToolSource = toolSource;
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Resolved inside the task, so the host registered at run time is used,
                        // and a non-Activity context skips the refresh silently.
                        if (context instanceof Activity) {
                            DocEditorHost holder =  DocCacheManager.getInstance().getWebViewHolder((Activity)context);
                            if (holder != null) {
                                WebDocToolbarController controller = holder.getEditor();
                                if (controller != null) {
                                    controller.refreshToolbar(entity);
                                }
                            }
                        }
                    }
                });

                return true;
            }
        }
        return false;
    }

    private ToolSource buildToolSource(String strArray, WEDocInterface.ResultCallback callback) {
        // An empty string yields a null source, so the entity posted by applyToolbarUpdates
        // carries no tools.
        if (TextUtils.isEmpty(strArray)) return null;

        ToolList toolList = new ToolList();
        /*多个toolbar标识之间以"|"分隔*/
        String[] valuArray = strArray.split("\\|");
        // String.split drops trailing empty pieces. "undo||bold" gives ["undo", "", "bold"] and
        // reports one "Valid identifier: null" failure. "undo|" gives just ["undo"]. "|" gives an
        // empty array, which takes the else branch.
        if (valuArray != null && valuArray.length > 0) {
            for (int i = 0; i < valuArray.length; i++) {
                String value = valuArray[i];
                if (!TextUtils.isEmpty(value)) {
                    // The callback gets one result per non-empty identifier, whether it succeeds
                    // or fails.
                    addToolByName(toolList, value, callback);
                } else if (callback != null) {
                    DocResult docResult = new DocResult();
                    docResult.success = false;
                    docResult.message = "Valid identifier: null";
                    callback.onResult(docResult);
                }
            }
        } else if (callback != null) {
            DocResult docResult = new DocResult();
            docResult.success = false;
            docResult.message = "Valid identifier: null";
            callback.onResult(docResult);
        }
        return toolList;
    }

    /**
     * Adds a tool only when ToolRegistry knows the identifier. "bold" adds a new BoldTool and
     * reports success, while "Bold" matches no key and reports failure with message "Valid
     * identifier:Bold". The return value is false in every case, so the outcome is known only from
     * callback.
     */
    private boolean addToolByName(ToolList toolList, String value, WEDocInterface.ResultCallback callback) {
        AbstractToolDescriptor tool = null;
        if (toolList != null && !TextUtils.isEmpty(value)) {
            tool = ToolRegistry.createTool(value);
            if (tool != null) {
                toolList.addTool(tool);
            }
        }
        if (callback != null) {
            DocResult docResult = new DocResult();
            docResult.success = tool != null;
            docResult.message = "Valid identifier:" + value;
            callback.onResult(docResult);
        }
        return false;
    }


    /**
     * 插入链接
     *
     * @param callback     返回参数的回调
     * @param params 内容参数
     * @return 始终为null
     */
    public synchronized WEDocInterface.DocResult insertLinkDialog(final Context context, boolean fromCloseIcon,
                                                                   final JSONObject params,
                                                                   final WEDocInterface.ResultCallback callback) {
        // The dialog is built 200 ms later and the method returns null at once. A null params or a
        // finished Activity at that moment drops the request without calling callback.
        MainThreadHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (params == null) {
                    return;
                }
                if (!ActivityUtils.isActivityAlive(context)) {
                    return;
                }
                final String defaultLink = params.optString("link", "");
                final String defaultTxt = params.optString("text", "");
                final String textPlaceholder = params.optString("textPlaceholder", "");
                final String linkPlaceholder = params.optString("linkPlaceholder", "");
                // Empty or missing placeholders fall back to resource strings; link and text
                // default to empty strings.
                final String defaultTxtHint = TextUtils.isEmpty(textPlaceholder) ? context.getResources().getString(DocResources.IconResources.dt_doc_insert_text_placeholder) :
                        textPlaceholder;
                final String defaultLinkHint = TextUtils.isEmpty(linkPlaceholder) ? context.getResources().getString(DocResources.IconResources.dt_doc_insert_address_placeholder) :
                        linkPlaceholder;
                DDAppCompatAlertDialog.Builder alertDialogBuilder = new DDAppCompatAlertDialog.Builder(context);
                final InsertLinkPropertyPanel  panel = new InsertLinkPropertyPanel (context);
                alertDialogBuilder.setView(panel);
                // Confirm sends the panel's JSONObject as result.data with success true. If the
                // panel returns null, a toast is shown and callback is not called. The dialog is
                // dismissed in both cases.
                alertDialogBuilder.setPositiveButton(
                        context.getResources().getString(DocResources.IconResources.dt_doc_insert_approval_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (panel != null) {
                                    JSONObject link = panel.getInsertLinkResult();
                                    if (link != null) {
                                        DocResult result = new WEDocInterface.DocResult();
                                        result.success = true;
                                        result.data = link;
                                        if (callback != null) {
                                            callback.onResult(result);
                                        }
                                    } else {
                                        ActivityUtils.showToast(context.getResources().getString(DocResources.IconResources.dt_doc_no_content));
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                // Cancel dismisses without notifying callback, so the caller receives no result in
                // that case.
                alertDialogBuilder.setNegativeButton(
                        context.getResources().getString(DocResources.IconResources.dt_doc_btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alertDialogBuilder.addOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                final AlertDialog alertDialog = alertDialogBuilder.create();
                panel.setContentText(defaultLink, defaultTxt, defaultLinkHint, defaultTxtHint);
                // Checked again because the Activity may have finished since the first check; if
                // so, the dialog is built but never shown.
                if (ActivityUtils.isActivityAlive(context)) {
                    alertDialog.show();
                }
                // delay show keyboard
                MainThreadHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs another 200 ms later and checks the panel's own context, so a
                        // closed Activity gets no keyboard request.
                        if (panel != null && (ActivityUtils.isActivityAlive(panel.getContext()))) {
                            KeyboardUtils2.showSoftInput(panel.getEditTextFocusView());
                        }
                    }
                }, 200);
            }
        }, 200);
        return null;
    }
}
