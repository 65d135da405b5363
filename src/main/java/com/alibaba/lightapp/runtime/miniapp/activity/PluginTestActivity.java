/*
 * Debug screen for exercising the plugin isolate runtime by hand. The init button registers the
 * shared options, creates one plugin isolate on first use, and then asks it for a plugin context
 * for the typed id. The call button sends the typed API name and JSON array arguments through that
 * context, and dispose or onDestroy tears both down so the next init starts fresh. The two panel
 * buttons enable the options builder, collect a debug online path (plus an id for plugins), store
 * it in PIDebugPanelManager and re-apply the options with a debug downloader or JS provider.
 * Callback results are posted to the text views rather than set from inside the callbacks.
 */
package com.alibaba.lightapp.runtime.miniapp.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.isolate.plugin.debug.PIDebugPanelManager;
import com.alibaba.lightapp.runtime.isolate.plugin.debug.PIDebugRuntimeDownloader;
import com.alibaba.lightapp.runtime.isolate.plugin.debug.PIDebugSlotDownloader;
import com.alibaba.lightapp.runtime.plugin.device.DialogUtils;
import com.alibaba.lightapp.runtime.webview.offline.H5OfflineResHandler;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.ActionRequester;
import taurus.ActivityUtils;
import taurus.JsonUtils;
import taurus.PermitCallback;
import taurus.PluginContext;
import taurus.PluginManager3;
import taurus.PluginOptions;
import taurus.PluginOptionsRegistry;
import taurus.ResultCallback5;

public class PluginTestActivity extends AppCompatActivity {

    /**
     * Created on the first init press that has a non-empty id, reused after that, and set to null
     * again by dispose.
     */
    private PluginManager3 mPluginIsolate;
    /**
     * Set asynchronously in onSuccess; the call button does nothing while it is null.
     */
    private PluginContext mPluginContext;
    /**
     * This single builder is shared. Each apply(build()) re-registers everything set so far,
     * and setting a downloader replaces the previous one.
     */
    private final PluginOptions.Builder mBuilder = new PluginOptions.Builder();
    /**
     * Shows the most recently accepted appx debug path.
     */
    private TextView tvAppx;
    /**
     * Accumulates every plugin id and path pair entered on this screen.
     */
    private TextView tvPlugin;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_test);
        final Button bt_init = (Button) findViewById(R.id.bt_init_context);
        final Button bt_api = (Button) findViewById(R.id.bt_call_api);
        final Button bt_dispose = (Button) findViewById(R.id.bt_dispose);
        final Button bt_appx = (Button) findViewById(R.id.bt_appx);
        final Button bt_biz = (Button) findViewById(R.id.bt_biz);
        tvAppx = (TextView) findViewById(R.id.appx_text);
        tvPlugin = (TextView) findViewById(R.id.plugin_text);
        final EditText edt_pluginid = (EditText) findViewById(R.id.edt_plugin_id);
        final EditText edt_api_name = (EditText) findViewById(R.id.edt_api_name);
        final EditText edt_api_args = (EditText) findViewById(R.id.edt_api_args);
        final TextView tv_api_cbk = (TextView) findViewById(R.id.tv_api_cbk);
        final TextView tv_error = (TextView) findViewById(R.id.tv_error);

        // Runs once per onCreate, before any listener is attached, so it comes before any plugin
        // loading started from a button.
        H5OfflineResHandler.tryInstallPreset();

        bt_appx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only changes the builder; the change reaches the registry at the next apply,
                // from a panel's OK handler or from init.
                mBuilder.setEnabled(true);
                showAppxDebugPanel();
            }
        });

        bt_biz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBuilder.setEnabled(true);
                showPluginDebugPanel();
            }
        });

        bt_init.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pluginId = edt_pluginid.getText().toString();
                // An empty id stops here, before any state or view is changed.
                if (TextUtils.isEmpty(pluginId)) {
                    ActivityUtils.showToast("pluginId is null");
                    return;
                }

                tv_error.setText("");
                tv_api_cbk.setText("");

                // The action requester and error listener are installed only with the first
                // isolate; later presses reuse it.
                if (mPluginIsolate == null) {
                    mBuilder.setActionRequester(new ActionRequester() {
                        @Override
                        public void requestAction(final String pluginId,
                                                   final String permit,
                                                   final PermitCallback callback) {
                            // Every permit request is granted straight after a toast, with no user
                            // choice.
                            ActivityUtils.showToast("permit: " + permit);
                            callback.onPermit();
                        }
                    });
                    // Options are registered before newPluginIsolate is called, so any debug
                    // settings chosen earlier are already included.
                    PluginOptionsRegistry.INSTANCE.apply(mBuilder.build());

                    mPluginIsolate = LightAppRuntimeReverseInterface.getInterfaceImpl().newPluginIsolate(new PluginManager3.ErrorListener() {
                        @Override
                        public void onError(final String pluginId,
                                             final String errorCode,
                                             final String errorMsg) {
                            // Errors are appended rather than replacing the text, so several of
                            // them pile up until the next init, call or dispose clears tv_error; a
                            // null part leaves just its label.
                            tv_error.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_error.append("\npluginId: ");
                                    if (pluginId != null) {
                                        tv_error.append(pluginId);
                                    }
                                    tv_error.append("\nerrorCode: ");
                                    if (errorCode != null) {
                                        tv_error.append(errorCode);
                                    }
                                    tv_error.append("\nerrorMsg: ");
                                    if (errorMsg != null) {
                                        tv_error.append(errorMsg);
                                    }
                                }
                            });
                        }
                    });

                }

                // While a context exists, a different plugin id typed here is ignored until
                // dispose clears the context.
                if (mPluginContext == null) {
                    mPluginIsolate.createPluginContext(pluginId, new ResultCallback5<PluginContext>() {
                        @Override
                        public void onSuccess(final PluginContext result) {
                            // The context is stored directly in the callback; only the label
                            // update is posted.
                            mPluginContext = result;
                            tv_api_cbk.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_api_cbk.setText("init succ");
                                }
                            });
                        }

                        @Override
                        public void onException(final String code, final String message) {
                            tv_api_cbk.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the message is shown, posted through tv_api_cbk; the
                                    // code is dropped.
                                    tv_error.setText(message);
                                }
                            });
                        }
                    });
                }
            }
        });

        bt_api.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String apiName = edt_api_name.getText().toString();
                String apiArgs = edt_api_args.getText().toString();
                // Parsed before the name check; whatever parseArray returns for empty or invalid
                // text is passed to callApi as is.
                JSONArray json = JsonUtils.parseArray(apiArgs);
                if (TextUtils.isEmpty(apiName)) {
                    ActivityUtils.showToast("pluginId or apiName is null");
                    return;
                }

                tv_error.setText("");
                tv_api_cbk.setText("");

                // With no context yet, the press only clears both text views.
                if (mPluginContext != null) {
                    mPluginContext.callApi(apiName, json, new ResultCallback5<Object>() {
                        @Override
                        public void onSuccess(final Object jsonObject) {
                            tv_api_cbk.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Each non-null result goes on its own line, so results from
                                    // one call add up; a null result adds nothing.
                                    if (jsonObject != null) {
                                        tv_api_cbk.append(jsonObject.toString());
                                        tv_api_cbk.append("\n");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onException(final String error, final String errorMsg) {
                            tv_api_cbk.post(new Runnable() {
                                @Override
                                public void run() {
                                    // An error replaces any results already shown for this call.
                                    tv_api_cbk.setText("error=" + error + " msg=" + errorMsg);
                                }
                            });
                        }
                    });
                }
            }
        });

        bt_dispose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is reset together with the isolate, so the next init builds both
                // again.
                if (mPluginIsolate != null) {
                    mPluginIsolate.dispose();
                    mPluginIsolate = null;
                    mPluginContext = null;
                }
                tv_api_cbk.setText("");
                tv_error.setText("");
            }
        });

    }

    @Override
    public void onDestroy() {
        // Same teardown as the dispose button, done before super.onDestroy.
        if (mPluginIsolate != null) {
            mPluginIsolate.dispose();
            mPluginIsolate = null;
            mPluginContext = null;
        }
        super.onDestroy();
    }

    private void showAppxDebugPanel() {
        // Builds the title, message and two button labels passed to popPromptDialog; only which ==
        // 0 is acted on, and any other value does nothing.
        JSONObject param = new JSONObject();
        org.json.JSONArray buttonLabels = new org.json.JSONArray();
        buttonLabels.put("OK");
        buttonLabels.put("CANCEL");
        try {
            param.put("title", "APPX-DEBUG");
            param.put("message", "input debug appx online path");
            param.put("buttonLabels", buttonLabels);
            DialogUtils.getInstance(this).popPromptDialog(param, new DialogUtils.DialogCallback() {
                @Override
                public void dialogCallbackSuccess(int which, String text) {
                    if (which == 0) {
                        // Blank input leaves the previous debug path and downloader untouched.
                        if (text != null && !TextUtils.isEmpty(text.trim())) {
                            PIDebugPanelManager.INSTANCE.setDebugAppX(text.trim());
                            tvAppx.setText(text.trim());
                            // Replaces any earlier downloader on the shared builder, then
                            // re-registers all options gathered so far in one apply.
                            mBuilder.setDownloader(new PIDebugRuntimeDownloader());
                            PluginOptionsRegistry.INSTANCE.apply(mBuilder.build());
                        }
                    }
                }

                @Override
                public void dialogCallbackFail(Exception ex) {
                }
            });
        } catch (JSONException ex) {
        }

    }

    private void showPluginDebugPanel() {
        // Two stacked inputs, id above path, form the dialog's custom view.
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(lp);

        final EditText editPluginId = new EditText(this);
        editPluginId.setHint("set plugin id");
        final EditText editPluginPath = new EditText(this);
        editPluginPath.setHint("set plugin online path");

        linearLayout.addView(editPluginId);
        linearLayout.addView(editPluginPath);

        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setTitle("PLUGIN-DEBUG");
        builder.setMessage("input plugin id and host");
        builder.setView(linearLayout);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pluginId = editPluginId.getText().toString();
                String onlinePath = editPluginPath.getText().toString();

                // Both fields must be non-blank after trimming; otherwise nothing is recorded or
                // applied.
                if (pluginId == null || onlinePath == null
                        || TextUtils.isEmpty(pluginId.trim())
                        || TextUtils.isEmpty(onlinePath.trim())) {
                    return;
                }

                // Each OK adds another id and path pair and appends it to tvPlugin, so the list
                // only grows while this screen is open.
                PIDebugPanelManager.INSTANCE.addBizUrl(pluginId.trim(), onlinePath.trim());

                tvPlugin.append("pluginId:\t");
                tvPlugin.append(pluginId.trim());
                tvPlugin.append("\n");

                tvPlugin.append("onlinePath:\t");
                tvPlugin.append(onlinePath.trim());
                tvPlugin.append("\n");

                // A new slot downloader is set as the JS provider on every OK, replacing the
                // earlier one, before all options are applied again.
                mBuilder.setJsProvider(new PIDebugSlotDownloader());
                PluginOptionsRegistry.INSTANCE.apply(mBuilder.build());
            }
        });
        // Cancel has no listener and changes nothing.
        builder.setNegativeButton("CANCEL", null);
        builder.show();
    }
}
