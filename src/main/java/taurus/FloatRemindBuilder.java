/*
 * Turns a CommonRemindModel into a FloatDisplayAsyncObject for a floating reminder window. create
 * builds one line (icon, title, colour), one message (summary and content) and one group of
 * actions from the model's buttons. Each part is wrapped in a CachedValue already marked loaded,
 * so nothing is left to fetch. Clicking an action records a tracking event and routes to the
 * button's action, using the foreground activity as context when there is one.
 */
package taurus;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.android.dingtalkbase.floatwindow.FloatDisplayAsyncObject;
import com.alibaba.android.dingtalkim.models.AlertButtonModel;
import com.alibaba.android.dingtalkim.models.CommonRemindModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FloatRemindBuilder {
    public static FloatDisplayAsyncObject create(CommonRemindModel remindModel) {
        // A null model yields null, not an empty display object, so callers must handle null.
        if (remindModel == null) {
            return null;
        }
        FloatDisplayAsyncObject displayObject = new FloatDisplayAsyncObject();
        buildLine(displayObject, remindModel);
        buildMessage(displayObject, remindModel);
        buildActions(displayObject, remindModel);
        return displayObject;
    }

    private static void buildLine(FloatDisplayAsyncObject displayObject, final CommonRemindModel remindModel) {
        if (displayObject == null || remindModel == null) {
            return;
        }
        FloatDisplayAsyncObject.Line line = new FloatDisplayAsyncObject.Line();
        // The line is attached before it is filled in; the setters below then work on that same
        // Line object.
        displayObject.setLines(toCachedValue(line));
        line.setIcon(ResourceIds.AltStringIds.icon_explore);
        // The default colour is blue; line.setColor below sets the colour for this model.
        line.setDefaultColor(ContextCompat.getColor(AppContext2.getInstance().getApplication(), ResourceIds.ColorIds.text_color_blue));
        try {
            // Empty or null fields are skipped, so the display object keeps its own defaults for
            // them.
            if (!TextUtils.isEmpty(remindModel.title)) {
                line.setContent(new SpannableString(remindModel.title));
            }
            // Colour rules: empty means the blue text colour, a value with a leading "#" is parsed
            // as written, and any other value gets "#" added first, so "FF8800" is parsed as
            // "#FF8800".
            if (TextUtils.isEmpty(remindModel.color)) {
                line.setColor(ContextCompat.getColor(AppContext2.getInstance().getApplication(), ResourceIds.ColorIds.text_color_blue));
            } else if (remindModel.color.startsWith("#")) {
                line.setColor(Color.parseColor(remindModel.color));
            } else {
                line.setColor(Color.parseColor(StringUtils3.join(new String[]{"#", remindModel.color})));
            }
        } catch (Exception e) {
            TraceUtil.recordSimpleTrace("im", Log.getStackTraceString(e));
        }
    }

    private static void buildMessage(FloatDisplayAsyncObject displayObject, CommonRemindModel remindModel) {
        if (displayObject == null || remindModel == null) {
            return;
        }
        FloatDisplayAsyncObject.Message message = new FloatDisplayAsyncObject.Message();
        displayObject.setMessages(toCachedValue(message));
        // Summary and content are set on their own, so a model may supply just one of them.
        if (!TextUtils.isEmpty(remindModel.summary)) {
            message.setSummary(new SpannableString(remindModel.summary));
        }
        if (!TextUtils.isEmpty(remindModel.content)) {
            message.setContent(new SpannableString(remindModel.content));
        }
    }

    private static void buildActions(FloatDisplayAsyncObject displayObject, final CommonRemindModel remindModel) {
        // Without a button list, no action group is attached.
        if (displayObject == null || remindModel == null || remindModel.buttons == null) {
            return;
        }
        FloatDisplayAsyncObject.ActionGroup actionGroup = new FloatDisplayAsyncObject.ActionGroup();
        displayObject.setActionGroups(toCachedValue(actionGroup));
        List<FloatDisplayAsyncObject.Action> actions = new ArrayList<>();
        // Null buttons are skipped, so the action list can be shorter than the model's button
        // list, or empty.
        for (final AlertButtonModel button : remindModel.buttons) {
            if (button != null) {
                FloatDisplayAsyncObject.Action action = new FloatDisplayAsyncObject.Action();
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
                        // The context is looked up at click time, not build time, so routing uses
                        // whatever activity is in the foreground then.
                        UserTracker.getRouter(getTopContext()).to(button.action);
                    }
                });
                actions.add(action);
            }
        }
        actionGroup.setActions(actions);
    }

    // Foreground activity if there is one, else the application context.
    private static Context getTopContext() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        // LifecycleMonitor is taken from the Doraemon artifact registry under "LIFECYCLE" and is
        // not checked for null.
        ContextWrapper top = lifecycleMonitor.getForegroundTopActivity();
        if (top != null) {
            return top;
        }
        return AppContext2.getInstance().getApplication();
    }

    /**
     * Creates a CachedValue already marked loaded and holding the value, so the display code does
     * not wait to load it.
     */
    private static <T> CachedValue<T> toCachedValue(T value) {
        CachedValue<T> cachedValue = new CachedValue<>();
        cachedValue.setLoaded(true);
        cachedValue.setValue(value);
        return cachedValue;
    }
}
