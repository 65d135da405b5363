/*
 * Shows native dialogs for three web-callable actions, alert, confirm and prompt, and reports the
 * user's choice back through the WebCallback. process matches the name exactly and
 * case-sensitively. It returns true for the three handled names at once, even though the result is
 * sent later from a button listener. Each handler reads title, message and button text from the
 * request parameters and replaces a missing or empty message with a single space. A handler fails
 * with "4" when there are no parameters and with "3" when building or showing the dialog throws.
 * Alert and prompt use TaurusDialog, while confirm uses the platform AlertDialog.
 */
package taurus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.uikit.widget.dialog.TaurusDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹框相关：alert confirm prompt
 */

public class DialogDataService implements JsApiHandler2 {
    @Override
    public List<String> getApiNameList() {
        List<String> list = new ArrayList<>();
        list.add("alert");
        list.add("confirm");
        list.add("prompt");
        return list;
    }

    @Override
    public boolean process(String name, BridgeRequest request, final WebCallback callback) {
        switch (name) {
            case "alert":
                showAlert(request, callback);
                return true;
            case "confirm":
                showConfirm(request, callback);
                return true;
            case "prompt":
                showPrompt(request, callback);
                return true;
            default:
                return false;
        }
    }

    /**
     * Alert has a single button, labelled from params.button or, when that is empty, from the
     * taurus_sure string resource. Pressing the button sends onSuccess(null). No cancel listener
     * is registered here.
     */
    private void showAlert(BridgeRequest request, final WebCallback callback) {
        JSONObject params = request.getParams();
        if (params == null) {
            callback.onFail("4");
            return;
        }

        String title = params.getString("title");
        String message = params.getString("message");
        if (TextUtils.isEmpty(message)) {
            message = " ";
        }

        String okButton = params.getString("button");
        if (TextUtils.isEmpty(okButton)) {
            okButton = request.getActivity().getResources().getString(R.string.taurus_sure);
        }

        // Only exceptions thrown while building or showing the dialog are caught; the success
        // reply comes later from the click listener.
        try {
            new TaurusDialog.Builder(request.getActivity())
                    .setTitleText(title)
                    .setMessageText(message)
                    .addPositiveButton(okButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onSuccess(null);
                        }
                    })
                    .create()
                    .show();
        } catch (Exception e) {
            callback.onFail("3");
        }



    }

    /**
     * Confirm replies through onResponse rather than onSuccess. It sends {"ok": true} for the
     * positive button, and {"ok": false} for the negative button or for a cancel such as Back.
     */
    private void showConfirm(BridgeRequest request, final WebCallback callback) {
        JSONObject params = request.getParams();
        if (params == null) {
            callback.onFail("4");
            return;
        }

        String title = params.getString("title");
        String message = params.getString("message");
        if (TextUtils.isEmpty(message)) {
            message = " ";
        }

        // Labels come from buttonLabels when that array has at least one entry, index 0 for OK and
        // index 1 for cancel. Otherwise they come from the okButton and cancelButton keys, and
        // either label may then be null.
        JSONArray jsonArray = params.getJSONArray("buttonLabels");
        String okButton = "";
        String cancelButton = "";
        if (jsonArray != null && jsonArray.size() > 0) {
            // A missing index is swallowed and leaves that label as "". For ["Yes"], the OK label
            // is "Yes" and the cancel label stays empty.
            try {
                okButton = jsonArray.getString(0);
            } catch (Exception e) {

            }
            try {
                cancelButton = jsonArray.getString(1);
            } catch (Exception e) {

            }
        } else {
            okButton = params.getString("okButton");
            cancelButton = params.getString("cancelButton");
        }

        try {
            new AlertDialog.Builder(request.getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(okButton, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject responseData = new JSONObject();
                            responseData.put("ok", true);
                            callback.onResponse(responseData);
                        }
                    })
                    .setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject responseData = new JSONObject();
                            responseData.put("ok", false);
                            callback.onResponse(responseData);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            JSONObject responseData = new JSONObject();
                            responseData.put("ok", false);
                            callback.onResponse(responseData);
                        }
                    }).create().show();
        } catch (Exception e) {
            callback.onFail("3");
        }

    }

    /**
     * Prompt builds an input-enabled TaurusDialog and uses the same label rules as confirm. Both
     * buttons reply with the current input text under inputValue; the replies differ only in ok.
     */
    private void showPrompt(BridgeRequest request, final WebCallback callback) {
        JSONObject params = request.getParams();
        if (params == null) {
            callback.onFail("4");
            return;
        }

        String title = params.getString("title");
        String message = params.getString("message");
        if (TextUtils.isEmpty(message)) {
            message = " ";
        }

        JSONArray jsonArray = params.getJSONArray("buttonLabels");
        String okButton = "";
        String cancelButton = "";
        if (jsonArray != null && jsonArray.size() > 0) {
            try {
                okButton = jsonArray.getString(0);
            } catch (Exception e) {

            }
            try {
                cancelButton = jsonArray.getString(1);
            } catch (Exception e) {

            }
        } else {
            okButton = params.getString("okButton");
            cancelButton = params.getString("cancelButton");
        }

        try {
            // The builder is held in a final variable because the button listeners read the typed
            // text from it with getInputText at click time.
            final TaurusDialog.Builder builder = new TaurusDialog.Builder(request.getActivity());
            builder.setInputEnabled(true)
                    .setTitleText(title)
                    .setMessageText(message)
                    .addPositiveButton(okButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject responseData = new JSONObject();
                            responseData.put("ok", true);
                            responseData.put("inputValue", builder.getInputText());
                            callback.onResponse(responseData);
                        }
                    })
                    .addNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JSONObject responseData = new JSONObject();
                            responseData.put("ok", false);
                            responseData.put("inputValue", builder.getInputText());
                            callback.onResponse(responseData);
                        }
                    });

            // Unlike confirm, no cancel listener is registered for the prompt.
            builder.create().show();
        } catch (Exception e) {
            callback.onFail("3");
        }

    }
}
