/*
 * Turns a CommonRemindModel into a PopupDisplayAsyncObject for a popup reminder. create builds one
 * line, one message and one action group, each wrapped in a CachedValue already marked loaded. The
 * model's summary becomes the message title and its content the subtitle. Clicking a button
 * records a tracking event and routes to the button's action using the clicked view's context.
 */
package taurus;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.popup.PopupDisplayAsyncObject;
import com.alibaba.android.dingtalkim.models.AlertButtonModel;
import com.alibaba.android.dingtalkim.models.CommonRemindModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PopupRemindBuilder {
    public static PopupDisplayAsyncObject create(CommonRemindModel remindModel) {
        // A null model yields null, so callers must handle a missing popup.
        if (remindModel == null) {
            return null;
        }
        PopupDisplayAsyncObject displayObject = new PopupDisplayAsyncObject();
        buildLine(displayObject, remindModel);
        buildMessage(displayObject, remindModel);
        buildActions(displayObject, remindModel);
        return displayObject;
    }

    private static void buildLine(PopupDisplayAsyncObject displayObject, final CommonRemindModel remindModel) {
        if (displayObject == null || remindModel == null) {
            return;
        }
        PopupDisplayAsyncObject.Line line = new PopupDisplayAsyncObject.Line();
        // The line is attached first and then filled in through the same Line reference.
        displayObject.setLines(toCachedValue(line));
        line.setColor(ResourceIds.AltStringIds.icon_explore);
        try {
            if (!TextUtils.isEmpty(remindModel.title)) {
                line.setContent(new SpannableString(remindModel.title));
            }
            // Colour rules: empty gives the blue text colour, a value starting with "#" is parsed
            // as given, and any other value gets "#" added, so "00AA00" becomes "#00AA00".
            if (TextUtils.isEmpty(remindModel.color)) {
                line.setColor(ContextCompat.getColor(AppContext2.getInstance().getApplication(), ResourceIds.ColorIds.text_color_blue));
            } else if (remindModel.color.startsWith("#")) {
                line.setColor(Color.parseColor(remindModel.color));
            } else {
                line.setColor(Color.parseColor(StringUtils3.join(new String[]{"#", remindModel.color})));
            }
        } catch (Exception e) {
            TraceUtil.recordSimpleTrace("im", e.getStackTrace().toString());
        }
    }

    private static void buildMessage(PopupDisplayAsyncObject displayObject, CommonRemindModel remindModel) {
        if (displayObject == null || remindModel == null) {
            return;
        }
        PopupDisplayAsyncObject.Message2 message = new PopupDisplayAsyncObject.Message2();
        displayObject.setMessages(toCachedValue(message));
        // Empty summary or content leaves that part of the message unset.
        if (!TextUtils.isEmpty(remindModel.summary)) {
            message.setTitle(new SpannableString(remindModel.summary));
        }
        if (!TextUtils.isEmpty(remindModel.content)) {
            message.setSubtitle(new SpannableString(remindModel.content));
        }
    }

    private static void buildActions(PopupDisplayAsyncObject displayObject, final CommonRemindModel remindModel) {
        // Without a button list no action group is attached to the popup.
        if (displayObject == null || remindModel == null || remindModel.buttons == null) {
            return;
        }
        PopupDisplayAsyncObject.ActionGroup actionGroup = new PopupDisplayAsyncObject.ActionGroup();
        displayObject.setActionGroups(toCachedValue(actionGroup));
        List<PopupDisplayAsyncObject.Action> actions = new ArrayList<>();
        // Null buttons are skipped, so the action list may be shorter than the button list, or
        // empty.
        for (final AlertButtonModel button : remindModel.buttons) {
            if (button != null) {
                PopupDisplayAsyncObject.Action action = new PopupDisplayAsyncObject.Action();
                if (!TextUtils.isEmpty(button.title)) {
                    action.setLabel(new SpannableString(button.title));
                }
                action.setClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("closed", "closed");
                        params.put("continue", "continue");
                        params.put("action", button.action);
                        UserTracker.getInstance().ctrlClicked("guide_TaskCenter_done", params);
                        // Routing uses the context of the view that was clicked, so it runs inside
                        // the popup's own window context.
                        UserTracker.getRouter(v.getContext()).to(button.action);
                    }
                });
                actions.add(action);
            }
        }
        actionGroup.setActions(actions);
    }

    private static <T> CachedValue<T> toCachedValue(T value) {
        CachedValue<T> cachedValue = new CachedValue<>();
        cachedValue.setLoaded(true);
        cachedValue.setValue(value);
        return cachedValue;
    }
}
