/*
 * Bridges two web-callable actions to the Android system clipboard: writing a plain-text string,
 * and reading the first clip item back as text. process compares the requested name against the
 * two names that getApiNameList also reports, ignoring case, and returns false for any other name.
 * Each operation reports through the WebCallback exactly once and returns true whether it succeeds
 * or fails.
 */
package taurus;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Description :剪切板操作
 *
 * 1.copyToClipboard
 * 2.getFromClipboard
 *
 */

public class ClipboardDataService implements JsApiHandler2 {

    /**
     * Both names are returned by getApiNameList and matched in process, so changing one here
     * changes both.
     */
    private final String copyApiName = "copyToClipboard";
    private final String readApiName = "getFromClipboard";

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList(copyApiName,readApiName);
    }

    @Override
    public boolean process(String name, BridgeRequest request, WebCallback callback) {
        // Matching ignores case, so "CopyToClipboard" also copies.
        if (copyApiName.equalsIgnoreCase(name)) {
            return copyText(request, callback);
        } else if (readApiName.equalsIgnoreCase(name)) {
            return readClipboard(request, callback);
        } else {
            return false;
        }
    }

    /**
     * Copies params.text to the clipboard. The checks run in order: a missing activity fails with
     * "3", and missing params or a null or empty text fails with "2". Only after these checks is
     * the clip written and onSuccess(null) sent.
     */
    private boolean copyText(BridgeRequest request, WebCallback callback) {
        Activity activity = request.getActivity();
        if (activity == null) {
            callback.onFail("3");//cannot get activity
            return true;
        }

        JSONObject params = request.getParams();

        if (params == null) {
            callback.onFail("2");
            return true;
        }

        TaurusLogger.debug("ClipboardDataServiceImpl", "ClipboardDataServiceImpl", params.toString());

        String text = params.getString("text");
        if (text == null || text.equals("")) {
            TaurusLogger.debug("ClipboardDataServiceImpl---onFail", "ClipboardDataServiceImpl", "text is empty");
            callback.onFail("2");
            return true;
        }

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);

        TaurusLogger.debug("ClipboardDataServiceImpl---onSuccess", "ClipboardDataServiceImpl", "copy success");

        callback.onSuccess(null);
        return true;
    }

    /**
     * Reads only the first item of the primary clip. A missing clipboard service, an empty clip, a
     * null item and text that cannot be coerced all fail with the same code, "3".
     */
    private boolean readClipboard(BridgeRequest request, WebCallback callback) {
        Activity activity = request.getActivity();
        if (activity == null) {
            callback.onFail("3");//cannot get activity
            return true;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            TaurusLogger.error("getClipboardContent---onFail", "ClipboardDataServiceImpl", "ClipboardManager is null");
            callback.onFail("3");
            return true;
        }
        ClipData data = clipboard.getPrimaryClip();
        if (data == null || data.getItemCount() <= 0) {
            TaurusLogger.error("getClipboardContent---onFail", "ClipboardDataServiceImpl", "data is null");
            callback.onFail("3");
            return true;
        }
        ClipData.Item item = data.getItemAt(0);
        if (item == null) {
            TaurusLogger.error("getClipboardContent---onFail", "ClipboardDataServiceImpl", "item is null");
            callback.onFail("3");
            return true;
        }

        // coerceToText turns non-text items such as URIs or intents into text, so content put on
        // the clipboard in another form still yields a string.
        CharSequence sequence = item.coerceToText(request.getActivity());
        if (sequence == null) {
            TaurusLogger.error("getClipboardContent---onFail", "ClipboardDataServiceImpl", "sequence is null");
            callback.onFail("3");
            return true;
        }

        JSONObject responseData = new JSONObject();
        // The web side receives {"value": "<clipboard text>"} through onSuccess.
        responseData.put("value", sequence.toString());
        callback.onSuccess(responseData);
        return true;
    }
}
