/*
 * Serves eleven bridge actions that open date, time, calendar, action-sheet, single-choice and
 * modal dialogs, and report the user's pick through the WebCallback. process switches on the
 * action name and hands off to one private method per action. Each method reads its JSON params,
 * builds a dialog and answers later from a listener, while returning true as soon as the dialog
 * has been requested. The three string-based pickers share parseDate to turn the "value" param
 * into a starting Date; the calendar pickers take long values instead. Every action method returns
 * false without doing anything when the callback is null.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet;
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.taurus.uikit.widget.picker.timepicker.PickerOptions;
import com.alibaba.taurus.web.kit.widget.TaurusDialogImageText;
import com.alibaba.taurus.web.kit.widget.banner.TaurusBannerModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PickerDialogApi implements JsApiHandler2 {

    private static final String TAG = "PickerServiceImpl";

    @Override
    public List<String> getApiNameList() {
        // These names must match the case labels in process; a name listed here but missing from
        // the switch makes process return false.
        List<String> list = new ArrayList<>();
        list.add("showDatePicker");
        list.add("showTimePicker");
        list.add("showDateTimePicker2");
        list.add("chooseOneDay");
        list.add("chooseDateTime");
        list.add("chooseHalfDay");
        list.add("chooseInterval");
        list.add("showActionSheet");
        list.add("showSelect");
        list.add("showModal");
        list.add("showExtendModal");

        return list;

    }

    @Override
    public boolean process(String actionName, BridgeRequest request, WebCallback callback) {
        // Null or empty names are refused here, because a switch on a null String throws.
        if(TextUtils.isEmpty(actionName)){
            return false;
        }

        switch (actionName){
            // 日历
            case "showDatePicker":
                return showDatePicker(request, callback);
            case "showTimePicker":
                return showTimePicker(request, callback);
            case "showDateTimePicker2":
                return showDateTimePicker(request, callback);
            case "chooseOneDay":
                return chooseOneDay(request, callback);
            case "chooseDateTime":
                return chooseDateTime(request, callback);
            case "chooseHalfDay":
                return chooseHalfDay(request, callback);
            case "chooseInterval":
                return chooseInterval(request, callback);
            case "showActionSheet":
                return showActionSheet(request, callback);
            case "showSelect":
                return showSelect(request, callback);
            case "showModal":
                return showModal(request, callback);
            case "showExtendModal":
                return showExtendModal(request, callback);
        }

        return false;
    }

    // 弹出时间选择器
    private boolean showDatePicker(BridgeRequest request, final WebCallback callback) {
        if(callback == null){
            return false;
        }

        JSONObject params = request.getParams();

        // Both stay empty when params is null, so the picker opens with the default format and no
        // starting date.
        String initDate = "";
        String formatStr = "";
        if(params != null) {
            formatStr = request.getParams().getString("format");
            initDate = request.getParams().getString("value");
        }

        // 如果没传默认返回 yyyy-MM-dd 的格式
        if(TextUtils.isEmpty(formatStr)){
            formatStr = "yyyy-MM-dd";
        }

        // The listener formats the chosen Date with the pattern the caller asked for, so "yyyy-MM"
        // returns only the year and month in "value".
        final String finalFormatStr = formatStr;
        OnTimeSelectListener listener = new OnTimeSelectListener(){

            @Override
            public void onTimeSelect(Date date, View view) {
                if (date == null) {
                    TaurusLogger.error("taurusWeb", TAG, "date return null");
                    callback.onError("2", request.getActivity().getResources().getString(ResourceIds11.StringIds.js_api_response_params_invalid));
                    return;
                } else {
                    JSONObject result = new JSONObject();
                    SimpleDateFormat sdf = new SimpleDateFormat(finalFormatStr);
                    result.put("value", sdf.format(date));
                    callback.onSuccess(result);
                }
            }
        };

        // An unknown format is not replaced by a default here. showDatePickerView accepts only
        // four patterns and returns false for any other, which is reported as error "2", while
        // this method still returns true.
        boolean isSuccess = showDatePickerView(request.getActivity(), listener, formatStr, initDate);
        if(!isSuccess){
            TaurusLogger.error("taurusWeb", TAG, "format 格式不正确");
            callback.onError("2", request.getActivity().getResources().getString(ResourceIds11.StringIds.js_api_response_params_invalid));
        }

        return true;
    }

    private boolean showTimePicker(BridgeRequest request, final WebCallback callback) {
        if(callback == null){
            return false;
        }

        JSONObject params = request.getParams();

        String initDate = "";
        String formatStr = "";
        if(params != null) {
            formatStr = request.getParams().getString("format");
            initDate = request.getParams().getString("value");
        }

        // 如果没传默认返回 HH:mm 的格式
        if(TextUtils.isEmpty(formatStr)){
            formatStr = "HH:mm";
        }
        // The SimpleDateFormat constructor throws IllegalArgumentException on a malformed pattern.
        // This probe swaps a bad pattern for "HH:mm" before the listener and parseDate use it.
        try {
            new SimpleDateFormat(formatStr);
        } catch (IllegalArgumentException e) {
            formatStr = "HH:mm";
        }

        final String finalFormatStr = formatStr;
        OnTimeSelectListener listener = new OnTimeSelectListener(){

            @Override
            public void onTimeSelect(Date date, View view) {
                if (date == null) {
                    TaurusLogger.error("taurusWeb", TAG, "date return null");
                    callback.onError("2", request.getActivity().getResources().getString(ResourceIds11.StringIds.js_api_response_params_invalid));
                    return;
                } else {
                    JSONObject result = new JSONObject();
                    SimpleDateFormat sdf = new SimpleDateFormat(finalFormatStr);
                    result.put("value", sdf.format(date));
                    callback.onSuccess(result);
                }
            }
        };

        // parseDate gives null when "value" is empty or does not fit the pattern, and that null is
        // what the picker is given as its starting time.
        showTimePickerView(request.getActivity(), listener, parseDate(formatStr, initDate));

        return true;
    }

    private boolean showDateTimePicker(BridgeRequest request, final WebCallback callback) {
        if(callback == null){
            return false;
        }

        JSONObject params = request.getParams();

        String initDate = "";
        String formatStr = "";
        if(params != null) {
            formatStr = request.getParams().getString("format");
            initDate = request.getParams().getString("value");
        }

        // 如果没传默认返回 yyyy-MM-dd HH:mm 的格式
        if(TextUtils.isEmpty(formatStr)){
            formatStr = "yyyy-MM-dd HH:mm";
        }
        // Same malformed-pattern fallback as in showTimePicker, but with "yyyy-MM-dd HH:mm" as the
        // default.
        try {
            new SimpleDateFormat(formatStr);
        } catch (IllegalArgumentException e) {
            formatStr = "yyyy-MM-dd HH:mm";
        }

        final String finalFormatStr = formatStr;
        OnTimeSelectListener listener = new OnTimeSelectListener(){

            @Override
            public void onTimeSelect(Date date, View view) {
                if (date == null) {
                    TaurusLogger.error("taurusWeb", TAG, "date return null");
                    callback.onError("2", request.getActivity().getResources().getString(ResourceIds11.StringIds.js_api_response_params_invalid));
                    return;
                } else {
                    JSONObject result = new JSONObject();
                    SimpleDateFormat sdf = new SimpleDateFormat(finalFormatStr);
                    result.put("value", sdf.format(date));
                    callback.onSuccess(result);
                }
            }
        };

        // This path opens CalendarPicker instead of the TimePickerBuilder wheel used by the two
        // methods above, but it returns the same {"value": ...} shape.
        CalendarPicker.showDatePicker(request.getActivity(), parseDate(formatStr, initDate), listener);

        return true;
    }


    // 弹出按天选择器
    private boolean chooseOneDay(BridgeRequest request, final WebCallback callback) {
        if(callback == null){
            return false;
        }

        // fastjson's getLongValue returns 0 for a missing "default", so 0 here means no starting
        // value.
        long initDate = 0;
        if(request.getParams() != null){
            initDate = request.getParams().getLongValue("default");
        }

        CalendarPicker.showDayPicker(request.getActivity(), initDate, new OnDateChosenListener() {
            @Override
            public void onChosen(long chosen, String timezone) {
                // A chosen value of 0 is treated as no selection and reported as error "2". Any
                // other value is returned together with the picker's timezone string.
                if (chosen == 0) {
                    TaurusLogger.error("taurusWeb", TAG, "date return null");
                    callback.onError("2", request.getActivity().getResources().getString(ResourceIds11.StringIds.js_api_response_params_invalid));
                } else {
                    JSONObject result = new JSONObject();
                    result.put("chosen", chosen);
                    result.put("timezone", timezone);
                    callback.onSuccess(result);
                }
            }
        });
        return true;
    }

    // 弹出按时间选择器
    private boolean chooseDateTime(BridgeRequest request, final WebCallback callback) {
        if(callback == null){
            return false;
        }

        long initDate = 0;
        if(request.getParams() != null){
            initDate = request.getParams().getLongValue("default");
        }

        // Same flow and result shape as chooseOneDay, but through CalendarPicker.showTimePicker.
        CalendarPicker.showTimePicker(request.getActivity(), initDate, new OnDateChosenListener() {
            @Override
            public void onChosen(long chosen, String timezone) {
                if (chosen == 0) {
                    TaurusLogger.error("taurusWeb", TAG, "date return null");
                    callback.onError("2", request.getActivity().getResources().getString(ResourceIds11.StringIds.js_api_response_params_invalid));
                } else {
                    JSONObject result = new JSONObject();
                    result.put("chosen", chosen);
                    result.put("timezone", timezone);
                    callback.onSuccess(result);
                }
            }
        });

        return true;
    }

    // 半天
    private boolean chooseHalfDay(BridgeRequest request, final WebCallback callback) {
        if(callback == null){
            return false;
        }

        long initDate = 0;
        if(request.getParams() != null){
            initDate = request.getParams().getLongValue("default");
        }

        // Same flow and result shape as chooseOneDay, but through the half-day picker.
        CalendarPicker.showHalfDayPicker(request.getActivity(), initDate, new OnDateChosenListener() {
            @Override
            public void onChosen(long chosen, String timezone) {
                if (chosen == 0) {
                    TaurusLogger.error("taurusWeb", TAG, "date return null");
                    callback.onError("2",request.getActivity().getResources().getString(ResourceIds11.StringIds.js_api_response_params_invalid));
                } else {
                    JSONObject result = new JSONObject();
                    result.put("chosen", chosen);
                    result.put("timezone", timezone);
                    callback.onSuccess(result);
                }
            }
        });
        return true;
    }

    //区间
    private boolean chooseInterval(BridgeRequest request, final WebCallback callback) {
        if(callback == null){
            return false;
        }

        long startDate = 0;
        long endDate = 0;
        if(request.getParams() != null){
            // A missing bound defaults to 0 through getLongValue.
            startDate = request.getParams().getLongValue("defaultStart");
            endDate = request.getParams().getLongValue("defaultEnd");
        }
        CalendarPicker.showDayRangePicker(request.getActivity(), startDate, endDate, new OnIntervalChosenListener() {
            @Override
            public void onChosen(long start, long end, String timezone) {
                // Only start is checked. A start of 0 is an error, while a non-zero start is
                // returned with whatever end the picker supplied.
                if (start == 0) {
                    TaurusLogger.error("taurusWeb", TAG, "date return null");
                    callback.onError("2", request.getActivity().getResources().getString(ResourceIds11.StringIds.js_api_response_params_invalid));
                } else {
                    JSONObject result = new JSONObject();
                    result.put("start", start);
                    result.put("end", end);
                    result.put("timezone", timezone);
                    callback.onSuccess(result);
                }
            }
        });
        return true;
    }


    // 弹出 ActionSheet
    private boolean showActionSheet(BridgeRequest request, final WebCallback callback) {


        if(callback == null){
            return false;
        }

        JSONObject params = request.getParams();
        // Unlike the calendar pickers, missing params fail with code "2" and the method also
        // returns false.
        if(params == null){
            callback.onFail("2");
            return false;
        }

        String title = params.getString("title");
        String cancelTitle = params.getString("cancelButton");
        JSONArray otherButtonsArray = params.getJSONArray("otherButtons");

        TaurusLogger.debug(TAG, "showActionSheet", "new");
        TaurusActionSheet.TaurusActionSheetBuilder builder = new TaurusActionSheet.TaurusActionSheetBuilder("actionSheet");
        if(!TextUtils.isEmpty(title)){
            builder.setHeaderTitle(title);
        }

        // Each other button gets its array index as a string key ("0", "1", ...) and the cancel
        // button gets "-1", so every key produced here parses as a number in the click handler.
        if(otherButtonsArray != null && otherButtonsArray.size() > 0){
            for(int i = 0 ; i < otherButtonsArray.size(); i++){
                builder.addItem(NormalActionItem.create(String.valueOf(i),  otherButtonsArray.getString(i)));
            }
        }

        if(!TextUtils.isEmpty(cancelTitle)){
            builder.addItem(NormalActionItem.create("-1", cancelTitle));
        }

        builder.setItemClickListener((view, key, position) -> {
            onActionSheetItemClick(params, callback, view, key, position);
        });

        TaurusActionSheet actionSheet = builder.build();

        // 显示对话框
        Activity activity = request.getActivity();
        // show2 needs a FragmentActivity. For any other activity nothing is shown and the callback
        // is never answered, although true is still returned.
        if (activity instanceof FragmentActivity){
            actionSheet.show2((FragmentActivity)activity);
        }else{
            TaurusLogger.error(TAG, "showActionSheet", "The activity must be a FragmentActivity subclass");
        }

        return true;
    }

    /**
     * Builds the click result from the item key. When the compatibility flag param equals "true"
     * in any letter case, both buttonIndex and index are integers; otherwise buttonIndex stays the
     * key string and index is an integer. Example: tapping the second other button gives key "1",
     * so the result is {buttonIndex:1,index:1} or {buttonIndex:"1",index:1}.
     */
    private static void onActionSheetItemClick(JSONObject params, WebCallback callback, View view, String key, int position) {
        JSONObject result = new JSONObject();
        String compatibleStr = params.getString("__compatible_with_dingtalk");
        try {
            if(compatibleStr != null && "true".equalsIgnoreCase(compatibleStr)){
                result.put("buttonIndex",Integer.valueOf(key));
                result.put("index", Integer.valueOf(key));
            }else {
                result.put("buttonIndex",key);
                result.put("index", Integer.valueOf(key));
            }
        }catch (Exception e){
            TaurusLogger.debug(TAG, "showActionSheet", e.getMessage());
            result.put("buttonIndex",key);
            result.put("index", key);
        }

        callback.onSuccess(result);
    }

    // 显示选项选择器
    private boolean showSelect(BridgeRequest request, WebCallback callback) {


        if(callback == null){
            return false;
        }

        JSONObject params = request.getParams();
        if(params == null){
            callback.onFail("2");
            return false;
        }

        JSONArray source = params.getJSONArray("source");
        if(source == null || source.isEmpty()) {
            callback.onFail("2");
            return false;
        }

        // May be null; TextUtils.equals then matches only an entry whose key is also null.
        String selectedKey = params.getString("selectedKey");

        Map<String, String> valueMap = new LinkedHashMap<>();
        List<String> keys = new ArrayList<>();
        int selectedIndex = -1;
        // Entries that are not JSON objects are skipped. A repeated key is added to keys again,
        // but valueMap keeps only its later value. Example: source
        // [{key:"a",value:"1"},{key:"b",value:"2"}] with selectedKey "b" gives keys [a, b] and
        // selectedIndex 1.
        for(int i = 0; i < source.size(); ++i) {
            Object object = source.get(i);
            if(object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject)object;
                String key = jsonObject.getString("key");
                String value = jsonObject.getString("value");
                keys.add(key);
                valueMap.put(key, value);

                if (TextUtils.equals(selectedKey, key)) {
                    selectedIndex = i;
                }

            }
        }

        // Reached when no entry in source was a JSON object.
        if(valueMap.isEmpty() || keys.isEmpty()){
            callback.onFail("2");
            return false;
        }

        // The dialog lists the keys, not the values. A checked index of -1 leaves no row
        // pre-selected.
        AlertDialog.Builder builder = new AlertDialog.Builder(request.getActivity()).setSingleChoiceItems(keys.toArray(new String[0]), selectedIndex, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface di, int i) {
                if(i >= 0) {
                    final String key = keys.get(i);
                    JSONObject result = new JSONObject();
                    result.put("key", key);
                    result.put("value", valueMap.get(key));
                    callback.onSuccess(result);
                    // The result is sent at once, while the dismissal is posted 500 ms later on
                    // the main handler.
                    ThreadPool.getMainHandler().postDelayed(new Runnable() {
                        public void run() {
                            di.dismiss();
                        }
                    }, 500L);
                }
            }
        });
        builder.create().show();


        return true;
    }

    /**
     * Returns null when either string is empty or the text does not fit the pattern. The
     * ParseException is printed rather than thrown, and the inputs and result are logged on every
     * call.
     */
    private Date parseDate(String formatStr, String strDate) {
        Date date = null;
        if (!TextUtils.isEmpty(formatStr) && !TextUtils.isEmpty(strDate)) {
            SimpleDateFormat format = new SimpleDateFormat(formatStr);

            try {
                date = format.parse(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        TaurusLog5.info(TAG, "date:" + date);
        TaurusLog5.info(TAG, "format:" + formatStr);
        TaurusLog5.info(TAG, "value:" + strDate);

        return date;
    }

    private boolean showDatePickerView(Context context, OnTimeSelectListener listener, String format, String dateValue) {
        String title;
        // 显示的列：年、月、日、时、分、秒
        boolean[] type;

        // The format is first mapped to a small code, and the code then picks the title and the
        // columns. Any other pattern leaves -1 and makes the method return false.
        byte type_bool = -1;
        switch(format) {
            case "yyyy-MM":
                type_bool = 1;
                break;
            case "yyyy-MM-dd":
                type_bool = 2;
                break;
            case "yyyy":
                type_bool = 0;
                break;
            case "MM-dd":
                type_bool = 3;
                break;
        }

        // Example: "MM-dd" maps to code 3, which turns on only the month and day columns and
        // reuses the day-picker title.
        switch(type_bool) {
            case 0:
                title = context.getResources().getString(ResourceIds11.StringIds.web_date_piker_year);
                type = new boolean[]{true, false, false, false, false, false};
                break;
            case 1:
                title = context.getResources().getString(ResourceIds11.StringIds.web_date_piker_month);
                type = new boolean[]{true, true, false, false, false, false};
                break;
            case 2:
                title = context.getResources().getString(ResourceIds11.StringIds.web_date_day_piker);
                type = new boolean[]{true, true, true, false, false, false};
                break;
            case 3:
                title = context.getResources().getString(ResourceIds11.StringIds.web_date_day_piker);
                type = new boolean[]{false, true, true, false, false, false};
                break;
            default:
                return false;
        }

        // The Chinese locale is enabled when the current language type is 0 or 1. The starting
        // date is parsed with the same pattern, so a value that does not fit the format leaves the
        // picker without a preset.
        int count = LanguageManager.instance.getCurrentLanguageModel().getLanguageType();
        new TimePickerBuilder(context, listener).setType(type).setChainStyle(PickerOptions.ChainStyle.PACKED).setDate(CalendarUtil.toCalendar(parseDate(format, dateValue))).setLabelCentered(true).setCyclic(true).setChineseLocale(0 == count || 1 == count).setTitleBgColor(context.getResources().getColor(ResourceIds11.ColorIds.web_pickerview_bg_topbar)).setTitleText(title).build().show();
        return true;
    }

    /**
     * Shows only the hour and minute columns. Unlike the date wheel, it is not set to cyclic, and
     * its title is a fixed time-picker string.
     */
    private void showTimePickerView(Context context, OnTimeSelectListener listener, Date date) {
        int count = LanguageManager.instance.getCurrentLanguageModel().getLanguageType();
        new TimePickerBuilder(context, listener).setType(new boolean[]{false, false, false, true, true, false}).setChainStyle(PickerOptions.ChainStyle.PACKED).setDate(CalendarUtil.toCalendar(date)).setLabelCentered(true).setChineseLocale(count == 0 || count == 1).setTitleBgColor(context.getResources().getColor(ResourceIds11.ColorIds.web_pickerview_bg_topbar)).setTitleText(context.getResources().getString(ResourceIds11.StringIds.web_time_piker_title)).build().show();
    }

    // 显示模态对话框
    private boolean showModal(BridgeRequest request, WebCallback callback) {


        if(callback == null){
            return false;
        }

        JSONObject params = request.getParams();
        if(params == null){
            callback.onFail("2");
            return false;
        }

        // Every field is optional; a null image, title or content is passed straight to the
        // builder.
        String image = params.getString("image");
        JSONArray banner = params.getJSONArray("banner");
        String title = params.getString("title");
        String content = params.getString("content");
        JSONArray buttonLabels = params.getJSONArray("buttonLabels");

        TaurusDialogImageText.Builder builder = new TaurusDialogImageText.Builder(request.getActivity())
                .setImageUrl(image)
                .setTitle(title)
                .setContent(content);

        // Banner entries are read as strings and passed to setImages with a true flag.
        if(banner != null && banner.size() > 0){
            List<String> bannerList = new ArrayList<>();
            for( int i = 0; i < banner.size(); i ++){
                bannerList.add(banner.getString(i));
            }

            builder.setImages(bannerList, true);
        }

        // Only the first and last labels become buttons: the first is the negative button with
        // index 0, and the last is the positive button with its array index. Example:
        // ["Cancel","Later","OK"] shows Cancel (0) and OK (2) and gives "Later" no button; a
        // single label gives only the negative button.
        if(buttonLabels != null && buttonLabels.size() > 0){
            builder.setNegativeButton(buttonLabels.getString(0), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    JSONObject result = new JSONObject();
                    result.put("buttonIndex", Integer.valueOf(0));
                    callback.onSuccess(result);
                    // The result is sent before the dialog is dismissed through the builder.
                    builder.dismiss();
                }
            });

            if(buttonLabels.size() > 1){
                // Holds the last label's position so the listener reports its real index, not 1.
                int index = buttonLabels.size() - 1;
                builder.setPositiveButton(buttonLabels.getString(index), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        JSONObject result = new JSONObject();
                        result.put("buttonIndex", Integer.valueOf(index));
                        callback.onSuccess(result);
                        builder.dismiss();
                    }
                });
            }
        }

        builder.show();

        return true;
    }


    private boolean showExtendModal(BridgeRequest request, WebCallback callback) {


        if(callback == null){
            return false;
        }

        JSONObject params = request.getParams();
        if(params == null){
            callback.onFail("2");
            return false;
        }

        JSONArray cells = params.getJSONArray("cells");
        JSONArray buttonLabels = params.getJSONArray("buttonLabels");

        TaurusDialogImageText.Builder builder = new TaurusDialogImageText.Builder(request.getActivity());

        // Each cell is turned back into a JSON string and parsed into a TaurusBannerModel;
        // SupportNonPublicField lets fastjson fill fields that are not public.
        if(cells != null){
            List<TaurusBannerModel> bannerList = new ArrayList<>(cells.size());
            for( int i = 0; i < cells.size(); i ++){
                TaurusBannerModel model = JSON.parseObject(
                        cells.getJSONObject(i).toJSONString(), TaurusBannerModel.class, Feature.SupportNonPublicField);
                bannerList.add(model);

            }

            builder.setBanners(bannerList);
        }

        // Buttons follow the same first-and-last rule as in showModal.
        if(buttonLabels != null && buttonLabels.size() > 0){
            builder.setNegativeButton(buttonLabels.getString(0), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    JSONObject result = new JSONObject();
                    result.put("buttonIndex", Integer.valueOf(0));
                    callback.onSuccess(result);
                    builder.dismiss();
                }
            });

            if(buttonLabels.size() > 1){
                int index = buttonLabels.size() - 1;
                builder.setPositiveButton(buttonLabels.getString(index), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        JSONObject result = new JSONObject();
                        result.put("buttonIndex", Integer.valueOf(index));
                        callback.onSuccess(result);
                        builder.dismiss();
                    }
                });
            }
        }

        builder.show();

        return true;
    }
}
