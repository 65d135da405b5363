/*
 * Supplies a LayoutInflater.Factory2 that replaces views carrying a bind attribute with
 * reflectively built "$$Replace" classes. For each tag, onCreateView reads the bind key and, if
 * there is none, returns null so the inflater creates the view itself. Otherwise
 * createReplacementView builds a class name from the two static name sets. If the result
 * implements ForceGoneView, shouldShowView decides its visibility from the context's RawConfig
 * through SlotResolver. The view then gets the bind key and a new ViewTag as tags, and that
 * ViewTag is registered with ObserverRegistry.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashSet;

/**
 * Only getFactory is overridden; each call returns a new Factory2 that holds no state of its own
 * and reads only the two static sets.
 */
public class BindLayoutInflater extends LayoutFactoryProvider {
    /**
     * Bare tag names that live in android.view and so need that package prefix; only View is
     * listed.
     */
    private static final HashSet<String> rootViewNames;
    /**
     * Bare tag names that live in android.widget; a name in neither set is used as written, so it
     * must already be fully qualified.
     */
    private static final HashSet<String> widgetClassNames;

    @Override
    public LayoutInflater.Factory2 getFactory() {
        return new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attributeSet) {
                // The parent argument is ignored, so both Factory2 entry points take the same
                // path.
                return onCreateView(name, context, attributeSet);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attributeSet) {
                // Returning null lets LayoutInflater fall back to its own creation for this tag.
                if (TextUtils.isEmpty(name) || context == null || attributeSet == null) {
                    return null;
                }
                // Views without a non-empty bind attribute in this namespace are never replaced.
                String bindKey = attributeSet.getAttributeValue("http://android.dingtalk.com/", "bind");
                if (TextUtils.isEmpty(bindKey)) {
                    return null;
                }
                // Null when the replacement class is missing or cannot be built; that null is
                // returned unchanged.
                View replacementView = createReplacementView(name, context, attributeSet);
                // Only ForceGoneView replacements get the visibility check, the tags and the
                // registration; any other replacement is returned as built.
                if (replacementView instanceof ForceGoneView) {
                    ((ForceGoneView) replacementView).setForceGone(!shouldShowView(context, bindKey));
                    ViewTag viewTag = new ViewTag() {
                    };
                    // The bind key and ViewTag are stored under two fixed tag keys, so code
                    // reading them back must use the same numbers.
                    replacementView.setTag(1073741822, bindKey);
                    replacementView.setTag(1073741823, viewTag);
                    ObserverRegistry.getInstance().register(viewTag);
                }
                return replacementView;
            }

            // True only when the context is a RawConfigHolder with a non-null config and
            // SlotResolver yields a ViewPlugin whose visible flag is true; a null flag counts as
            // false, so any missing input hides the view.
            private boolean shouldShowView(Context context, String bindKey) {
                boolean visible = false;
                if (TextUtils.isEmpty(bindKey)) {
                    return false;
                }
                if (!(context instanceof RawConfigHolder)) {
                    return false;
                }
                RawConfig rawConfig = ((RawConfigHolder) context).getRawConfig();
                if (rawConfig == null) {
                    return false;
                }
                ViewPlugin viewPlugin = SlotResolver.resolve(rawConfig, bindKey, SlotResolver.resolveKey(context), "view", ViewPlugin.class, false);
                if (viewPlugin != null && BooleanUtils.orDefault(viewPlugin.getVisible(), false)) {
                    visible = true;
                }
                return visible;
            }

            // Instantiates the "$$Replace" counterpart of the inflated view class by reflection
            private View createReplacementView(String name, Context context, AttributeSet attributeSet) {
                String replacementClassName;
                // Example: "TextView" becomes "android.widget.TextView$$Replace", "View" becomes
                // "android.view.View$$Replace", and "a.b.MyView" only gains the suffix.
                if (BindLayoutInflater.rootViewNames.contains(name)) {
                    replacementClassName = "android.view." + name + "$$Replace";
                } else if (BindLayoutInflater.widgetClassNames.contains(name)) {
                    replacementClassName = "android.widget." + name + "$$Replace";
                } else {
                    replacementClassName = name + "$$Replace";
                }
                try {
                    // The replacement class needs a public constructor taking (Context,
                    // AttributeSet), the same pair the inflater passes in.
                    return (View) Class.forName(replacementClassName).getConstructor(Context.class, AttributeSet.class).newInstance(context, attributeSet);
                } catch (Throwable ignored) {
                    return null;
                }
            }
        };
    }

    static {
        // Each set is assigned to its static field and then filled; both are complete before class
        // initialisation ends.
        HashSet<String> rootViews = new HashSet<>();
        rootViewNames = rootViews;
        rootViews.add("View");
        HashSet<String> widgets = new HashSet<>();
        widgetClassNames = widgets;
        widgets.add("AbsoluteLayout");
        widgets.add("ActionMenuView");
        widgets.add("AdapterViewFlipper");
        widgets.add("AnalogClock");
        widgets.add("AutoCompleteTextView");
        widgets.add("Button");
        widgets.add("CalendarView");
        widgets.add("CheckBox");
        widgets.add("CheckedTextView");
        widgets.add("Chronometer");
        widgets.add("DatePicker");
        widgets.add("DialerFilter");
        widgets.add("DigitalClock");
        widgets.add("EditText");
        widgets.add("ExpandableListView");
        widgets.add("FrameLayout");
        widgets.add("Gallery");
        widgets.add("GridLayout");
        widgets.add("GridView");
        widgets.add("HorizontalScrollView");
        widgets.add("ImageButton");
        widgets.add("ImageSwitcher");
        widgets.add("ImageView");
        widgets.add("LinearLayout");
        widgets.add("ListView");
        widgets.add("MediaController");
        widgets.add("MultiAutoCompleteTextView");
        widgets.add("NumberPicker");
        widgets.add("ProgressBar");
        widgets.add("QuickContactBadge");
        widgets.add("RadioButton");
        widgets.add("RadioGroup");
        widgets.add("RatingBar");
        widgets.add("RelativeLayout");
        widgets.add("ScrollView");
        widgets.add("SearchView");
        widgets.add("SeekBar");
        widgets.add("SlidingDrawer");
        widgets.add("Space");
        widgets.add("Spinner");
        widgets.add("StackView");
        widgets.add("Switch");
        widgets.add("TabHost");
        widgets.add("TableLayout");
        widgets.add("TableRow");
        widgets.add("TabWidget");
        widgets.add("TextClock");
        widgets.add("TextSwitcher");
        widgets.add("TextView");
        widgets.add("TimePicker");
        widgets.add("ToggleButton");
        widgets.add("Toolbar");
        widgets.add("TwoLineListItem");
        widgets.add("VideoView");
        widgets.add("ViewAnimator");
        widgets.add("ViewFlipper");
        widgets.add("ViewSwitcher");
        widgets.add("ZoomButton");
        widgets.add("ZoomControls");
    }
}
