/*
 * Shows a multi-select action sheet built from the JS "options" array, pre-checks the entries
 * named in "selectOption", and answers with the indices the user confirmed. showMultiSelect turns
 * each option into a MultiSelectItem and opens the fragment. The fragment's cancel event goes to
 * notifyCancel and its confirm event to notifySelection. The callback is null-checked before every
 * use, so a call without one still shows the sheet.
 */
package taurus;

import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.uikit.widget.selector.MultiSelectActionSheetFragment;
import com.alibaba.taurus.uikit.widget.selector.MultiSelectItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiSelectApi implements JsApiHandler2{
    @Override
    public List<String> getApiNameList() {
        return Arrays.asList("showMultiSelect");
    }

    @Override
    public boolean process(String actionName, BridgeRequest request, WebCallback callback) {
        switch (actionName) {
            case "showMultiSelect":
                return showMultiSelect(request, callback);
        }
        return false;
    }

    private boolean showMultiSelect(BridgeRequest request, WebCallback callback) {
        JSONObject params = request.getParams();
        List<MultiSelectItem> data = new ArrayList<>();
        // Any exception while parsing is caught below and reported as failure "2". This includes a
        // null params object, whose first getJSONArray call throws.
        try {
            JSONArray options = params.getJSONArray("options");

            JSONArray selectOption = params.getJSONArray("selectOption");

            if (options == null || options.isEmpty()) {
                if (callback != null) {
                    callback.onFail("2");
                }
                return true;
            }

            for (int i = 0; i < options.size(); i++) {
                MultiSelectItem item = new MultiSelectItem(options.getString(i), false, true);
                data.add(item);
            }

            // Matching is by exact description text, so a name that appears twice in options
            // checks both copies, and names not found in options are ignored. Example: options
            // ["A","B","C"] with selectOption ["C"] checks only index 2.
            if (selectOption != null && !selectOption.isEmpty()) {
                for (int i = 0; i < selectOption.size(); i++) {
                    String selectDesc = selectOption.getString(i);
                    for (int j = 0; j < options.size(); j++) {
                        if (data.get(j).getDesc().equals(selectDesc)) {
                            data.get(j).setChecked(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            TaurusLogger.error(TAG, "showMultiSelect PARAMS_INVALID", String.valueOf(params));
            if (callback != null) {
                callback.onFail("2");
            }
            return true;
        }

        MultiSelectActionSheetFragment fragment = MultiSelectActionSheetFragment.newInstance(data.toArray(new MultiSelectItem[0]));
        fragment.setCancelListener(() -> {
            notifyCancel(callback);
        });
        fragment.setConfirmListener(list -> {
            notifySelection(callback, list);
        });
        try {
            // The cast needs a FragmentActivity. A ClassCastException, or any failure in show,
            // lands in the catch and becomes failure "2".
            fragment.show(((FragmentActivity)request.getActivity()).getSupportFragmentManager(), "MultiSelectActionSheetFragment");
        }catch (Exception e) {
            TaurusLogger.error(TAG, "showMultiSelect INVALID", e.getMessage());
            if (callback != null) {
                callback.onFail("2");
            }
            return true;
        }

        return true;
    }

    /**
     * Cancel is reported as failure code "-1", which keeps it apart from the "2" used for bad
     * input.
     */
    private static void notifyCancel(WebCallback callback) {
        if (callback != null) {
            callback.onFail("-1");
        }
    }

    /**
     * Sends positions, not descriptions. If the confirmed list has checked items at positions 0
     * and 2, the data sent is [0, 2]; an empty list, or one with nothing checked, gives [].
     */
    private static void notifySelection(WebCallback callback, List<MultiSelectItem> list) {
        List<Integer> ret = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getChecked()) {
                ret.add(i);
            }
        }

        if (callback != null) {
            callback.onData(ret);
        }
    }

    private static final String TAG = "taurusWeb";
}
