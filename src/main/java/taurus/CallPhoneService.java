/*
 * Handles three web bridge calls about phone numbers: opening the system dialer directly, showing
 * a copy-or-dial list dialog, and showing a quick-call action sheet whose choice is reported back
 * to the page. Each request enters through process, which routes it by name to a handler that
 * checks the params, reports failures as codes through the WebCallback, and opens the dialer only
 * after a CALL_PHONE permission request. The quick-call path keeps its entries in the callTypes
 * field, which loadCallTypes fills before the sheet is shown and which is read again when an item
 * is clicked. The click handler therefore works on the list built by the most recent
 * showQuickCallMenu call.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet;
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallPhoneService implements JsApiHandler2 {

    /**
     * actionSheet 数据
     */
    private TaurusActionSheet.TaurusActionSheetBuilder actionSheetBuilder = null;
    /**
     * Entries shown in the quick-call sheet, rebuilt on each showQuickCallMenu;
     * onQuickCallItemSelected uses the sheet row index directly as an index into this list.
     */
    private List<CallType> callTypes;

    /**
     * Lists the names this handler answers to; each must match a case label in process.
     */
    @Override
    public List<String> getApiNameList() {
        List<String> apiList = new ArrayList<>();
        apiList.add("callPhone");
        apiList.add("showCallMenu");
        apiList.add("showQuickCallMenu");
        return apiList;
    }

    /**
     * Returns true for the three names it handles, after starting that handler; the outcome
     * reaches the page later through callBack, not through the return value. Null or empty names
     * return false.
     */
    @Override
    public boolean process(String api, BridgeRequest req, WebCallback callBack) {
        if(TextUtils.isEmpty(api)){
            return false;
        }

        switch (api) {
            case "callPhone":
                dialNumber(req, callBack);
                return true;
            case "showCallMenu":
                showCallMenu(req, callBack);
                return true;
            case "showQuickCallMenu":
                showQuickCallMenu(req, callBack);
                return true;
            default: {
                return false;
            }
        }
    }

    private void dialNumber(BridgeRequest req,final WebCallback callback) {
        JSONObject params = req.getParams();
        String phoneNum = params.getString("phoneNum");
        // A missing or empty phoneNum fails with code 2, the code this class uses for bad params.
        if (TextUtils.isEmpty(phoneNum)) {
            callback.onFail("2");
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in, and the user still places the
        // call. phoneNum is appended to tel: as given, so 10086 becomes tel:10086.
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri uri = Uri.parse("tel:" + phoneNum);
        intent.setData(uri);
        // The intent is built before the request so the granted callback can capture it; the
        // dialer starts and an empty success object is sent only from onGranted.
        StoragePermissionUtils.requestPermissionsOrCallback(req.getActivity(), new String[]{
                Manifest.permission.CALL_PHONE
        }, 0, new StoragePermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                req.getActivity().startActivity(intent);
                callback.onSuccess(new JSONObject());
            }
        });

    }

    private void showCallMenu(BridgeRequest req, final WebCallback callback) {
        JSONObject params = req.getParams();
        // Unlike callPhone, this reads phoneNumber plus an optional code that is put in front of
        // it, e.g. code 0571 and number 88886666 give 057188886666.
        String phoneNum = params.getString("phoneNumber");
        String red = params.getString("code");
        if (TextUtils.isEmpty(phoneNum)) {
            callback.onFail("2");
            return;
        }
        final StringBuffer phoneNumber = new StringBuffer();
        if (!TextUtils.isEmpty(red)) {
            phoneNumber.append(red);
            phoneNumber.append(phoneNum);
        } else {
            phoneNumber.append(phoneNum);
        }
        final Resources resources = req.getActivity().getResources();
        // The order of these labels matters: onCallMenuItemClick treats row 0 as copy and row 1 as
        // call.
        String[] strArray = new String[]{resources.getString(ResourceIds11.StringIds.web_copy),
                resources.getString(ResourceIds11.StringIds.web_call_phone_text)};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(req.getActivity());
        listDialog.setItems(strArray, (dialog, which) ->
            onCallMenuItemClick(req, phoneNumber, resources, callback, dialog, which)
    ).show();
    }

    /**
     * which is the tapped row of the list dialog; any other index does nothing.
     */
    private static void onCallMenuItemClick(BridgeRequest req, StringBuffer phoneNumber, Resources resources, WebCallback callback, DialogInterface dialog, int which) {
        if (which == 0) {
            //复制电话号
            ClipboardManager cm = (ClipboardManager) req.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Without a clipboard service it returns with the dialog still open and sends no
            // callback.
            if (cm == null) {
                return;
            }
            // The clip label is fixed and the copied text is the combined number; copying sends
            // nothing to the page, and only the toast tells the user.
            ClipData mClipData = ClipData.newPlainText("Label", phoneNumber);
            cm.setPrimaryClip(mClipData);
            ToastUtil.showToast(req.getActivity(), resources.getString(ResourceIds11.StringIds.web_copy_tip));
            dialog.dismiss();

        } else if (which == 1) {
            // On grant dials the combined number and reports success; on denial reports code 4.
            PermissionRequester.with(req.getActivity(), new String[]{Manifest.permission.CALL_PHONE})
                .onGranted(() -> dialBuffer(phoneNumber, req, callback))
                .onDenied(() -> reportPermissionDenied(callback))
                .request();
            dialog.dismiss();
        }
    }

    /**
     * Dials the combined number from the list dialog and reports success with an empty object.
     */
    private static void dialBuffer(StringBuffer phoneNumber, BridgeRequest req, WebCallback callback) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        req.getActivity().startActivity(intent);
        callback.onSuccess(new JSONObject());
    }

    /**
     * Code 4 marks a refused CALL_PHONE permission, the same code the quick-call path uses.
     */
    private static void reportPermissionDenied(WebCallback callback) {
        callback.onFail("4");
    }

    /**
     * Errors here go through onError with a localized message rather than onFail: code 2 for bad
     * input, and code 3 for a failure while showing the sheet.
     */
    private void showQuickCallMenu(BridgeRequest req, final WebCallback callback) {
        final JSONObject params = req.getParams();
        if (params == null) {
            callback.onError("2", req.getActivity().getResources().getString(ResourceIds11.StringIds.js_api_response_params_invalid));
            TaurusLog5.error("PhoneServiceImpl", "参数为空");
            return;
        }

        String title = params.getString("title");
        params.getString("content");
        final String phoneNumber = params.getString("phoneNumber");
        if (TextUtils.isEmpty(phoneNumber)) {
            callback.onError("2", req.getActivity().getResources().getString(ResourceIds11.StringIds.js_api_response_phone_number_empty));
            TaurusLog5.error("PhoneServiceImpl", "电话号码为空");
            return;
        }
        // Rejects numbers that contain Latin letters or CJK ideographs; digits and symbols such as
        // + - ( ) pass.
        if (!isDialableNumber(phoneNumber)) {
            callback.onError("2", req.getActivity().getResources().getString(ResourceIds11.StringIds.js_api_response_phone_number_error));
            TaurusLog5.error("PhoneServiceImpl", "电话号码格式错误");
            return;
        }

        // A new builder is made on each call so that items from an earlier sheet do not pile up.
        actionSheetBuilder = new TaurusActionSheet.TaurusActionSheetBuilder("jsapi_quickCallList");
        loadCallTypes(req, params);
        for (int i = 0; i < callTypes.size(); i++) {
            // The item id is the numeric type as text, e.g. 3 becomes "3", and
            // onQuickCallItemSelected compares it to decide whether to dial.
            NormalActionItem item = NormalActionItem.create(callTypes.get(i).type + "", callTypes.get(i).label);
            actionSheetBuilder.addItem(item);
        }

        // The cancel row uses id 999 and always comes after the call-type rows, so it is caught by
        // its id before its index could be used on callTypes.
        NormalActionItem cancelItem = NormalActionItem.create("999", req.getActivity().getResources().getString(ResourceIds11.StringIds.user_cancel));
        actionSheetBuilder.addItem(cancelItem);

        // The cancel row alone does not count: with no usable call type the sheet is not shown and
        // code 2 is reported.
        if (callTypes.size() > 0) {
            actionSheetBuilder.setHeaderTitle(title);
            final TaurusActionSheet actionSheet = actionSheetBuilder.build();
            // The cast to FragmentActivity and show2 sit inside the try, so a failure there is
            // reported as code 3 with the exception message.
            try {
                actionSheetBuilder.setItemClickListener((view, itemId, index)
                    -> onQuickCallItemSelected(callback, req, phoneNumber, actionSheet, view, itemId, index));
                actionSheet.show2((FragmentActivity) req.getActivity());
            } catch (Exception e) {
                callback.onError("3", e.getMessage());
            }
        } else {
            callback.onError("2", req.getActivity().getResources().getString(ResourceIds11.StringIds.js_api_response_type_list_invalid));
            TaurusLog5.error("PhoneServiceImpl", "没有可用的call type");
            return;
        }
    }

    /**
     * itemId picks the branch and index picks the entry in callTypes; both come from the same
     * sheet row. With the one-entry list that loadCallTypes leaves, row 0 is type 3, and the
     * result is {callTypeList:[3], callType:3, callId: the phone number}.
     */
    private void onQuickCallItemSelected(WebCallback callback, BridgeRequest req, String phoneNumber2, TaurusActionSheet actionSheet, View view, String itemId, int index) {
        if ("999".equals(itemId)) {
            TaurusLog5.warn("PhoneServiceImpl",  "用户取消");
            JSONObject result = new JSONObject();
            // -1 tells the page that the user cancelled, and it is still sent as a success.
            result.put("callType", -1);
            callback.onSuccess(result);
        } else {
            TaurusLog5.info("PhoneServiceImpl",  "选择拨打类型 position:" + index);
            JSONObject result = new JSONObject();
            JSONArray callTypeList = new JSONArray();
            for (int i = 0; i < callTypes.size(); i++) {
                callTypeList.add(callTypes.get(i).type);
            }
            result.put("callTypeList", callTypeList);
            result.put("callType", callTypes.get(index).type);
            result.put("callId", callTypes.get(index).phoneNumber);
            // Only type 3 dials, and its result is sent only after the permission is granted;
            // other types return the result at once and leave the calling to the page.
            if ("3".equals(itemId)) {
                requestCallPermissionAndDial(req.getActivity(), callback, result, phoneNumber2);
            } else {
                callback.onSuccess(result);
            }
        }
        // 关闭 actionSheet
        actionSheet.dismiss2((FragmentActivity) req.getActivity());
    }

    /**
     * Fills callTypes from params.typeList, labelling each type with the string-array entry at the
     * same index. An entry that is not an int or lies outside the label array throws, and it is
     * logged and skipped. After the scan the list holds at most one entry: a fresh type 3 if any
     * valid entry was 3, otherwise nothing. E.g. [1,3] gives [type 3], and [1,2] gives [], which
     * makes showQuickCallMenu report code 2.
     */
    private void loadCallTypes(BridgeRequest req, JSONObject params) {
        // The list is reused across calls, so clearing it first drops the previous request's
        // entries.
        if (callTypes != null) {
            callTypes.clear();
        } else {
            callTypes = new ArrayList<>();
        }
        JSONArray typeList = params.getJSONArray("typeList");
        // Without typeList the list stays empty, and the caller reports that no call type is
        // usable.
        if (typeList == null) {
            TaurusLog5.error("PhoneServiceImpl",  "typeList 为空");
            return;
        }
        String[] callTypeArray = req.getActivity().getResources().getStringArray(ResourceIds11.ArrayIds.js_api_response_call_type_list);
        boolean hasThree = false;
        for (int i = 0; i < typeList.size(); i++) {
            CallType callType = null;
            try {
                callType = new CallType(typeList.getIntValue(i), callTypeArray[typeList.getIntValue(i)], params.getString("phoneNumber"));
                // hasThree is set only after the constructor succeeded for that entry, so
                // callTypeArray[3] is known to exist when type 3 is rebuilt below.
                if ("3".equals(typeList.getString(i))) {
                    hasThree = true;
                }
                callTypes.add(callType);
            } catch (Exception ex) {
                TaurusLog5.error("PhoneServiceImpl",  "解析 typeList 异常:" + ex.getMessage());
            }

        }
        // 只保留类型 3；列表中没有类型 3 时清空
        if (!hasThree) {
            callTypes.clear();
            return;
        }
        callTypes.clear();
        CallType type3 = new CallType(3, callTypeArray[3], params.getString("phoneNumber"));
        callTypes.add(type3);
    }

    /**
     * On grant opens the dialer with the checked number and sends the prepared result; on denial
     * sends code 4.
     */
    private void requestCallPermissionAndDial(Activity activity, final WebCallback callback, JSONObject result, String phoneNumber) {
        PermissionRequester.with(activity, new String[]{Manifest.permission.CALL_PHONE})
            .onGranted(() -> dialAndRespond(phoneNumber, activity, callback, result))
            .onDenied(() -> reportCallPermissionDenied(callback))
            .request();
    }

    private static void dialAndRespond(String phoneNumber, Activity activity, WebCallback callback, JSONObject result) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        activity.startActivity(intent);
        callback.onSuccess(result);
    }

    private static void reportCallPermissionDenied(WebCallback callback) {
        callback.onFail("4");
    }

    /**
     *
     * @param number 需判断字符串
     * @return 如果参数的字符串中含有中文或英文则返回为false 否则为true
     */
    public static boolean isDialableNumber(String number){
        // The first pattern matches the common CJK ideograph range and the second matches any
        // Latin letter; a match in either makes the number undialable, so 400-123 passes and
        // 400abc does not. An empty string matches neither and returns true.
        Pattern p = Pattern.compile("([\u4e00-\u9fa5])",Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(number);
        Pattern p1 = Pattern.compile("([a-zA-Z])",Pattern.CASE_INSENSITIVE);
        Matcher m1 = p1.matcher(number);

        return !(m.find() || m1.find());
    }

    /**
     * One quick-call choice: the numeric type, used both as the item id and as the result value,
     * its display label, and the phone number returned as callId.
     */
    static class CallType {
        private int type;
        private String label;
        private String phoneNumber;

        public CallType(int type, String label, String phoneNumber) {
            this.type = type;
            this.label = label;
            this.phoneNumber = phoneNumber;
        }
    }
}
