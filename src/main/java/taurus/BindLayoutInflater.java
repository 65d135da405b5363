package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashSet;

/**
 * Supplies a Factory2 that swaps any view tag carrying a "bind" attribute for its "$$Replace"
 * subclass. The swapped view stays hidden unless the bound "view" config enables it.
 */
public class BindLayoutInflater extends LayoutFactoryProvider {
    private static final HashSet<String> rootViewNames;
    private static final HashSet<String> widgetClassNames;

    @Override
    public LayoutInflater.Factory2 getFactory() {
        return new LayoutInflater.Factory2() {
            // The parent is ignored; both overloads share the same logic.
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attributeSet) {
                return onCreateView(name, context, attributeSet);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attributeSet) {
                // Returning null lets LayoutInflater fall back to its own view creation for this
                // tag.
                if (TextUtils.isEmpty(name) || context == null || attributeSet == null) {
                    return null;
                }
                // Only tags with a "bind" attribute in this namespace are handled; its value is
                // the config key that shouldShowView looks up.
                String bindKey = attributeSet.getAttributeValue("http://android.dingtalk.com/", "bind");
                if (TextUtils.isEmpty(bindKey)) {
                    return null;
                }
                // A null replacement falls back to normal inflation. A replacement that is not a
                // ForceGoneView is returned without binding or tags.
                View replacementView = createReplacementView(name, context, attributeSet);
                if (replacementView instanceof ForceGoneView) {
                    ((ForceGoneView) replacementView).setForceGone(!shouldShowView(context, bindKey));
                    ViewTag viewTag = new ViewTag() {
                    };
                    // Readers must use these same two tag ids to find the bind key and the
                    // ViewTag.
                    replacementView.setTag(1073741822, bindKey);
                    replacementView.setTag(1073741823, viewTag);
                    // Registration happens only after both tags are set on the view.
                    ObserverRegistry.getInstance().register(viewTag);
                }
                return replacementView;
            }

            // Any missing piece leaves the view hidden: an empty key, a context that is not a
            // RawConfigHolder, no raw config, no plugin, or a null or false value.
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
                // Example: "TextView" becomes "android.widget.TextView$$Replace" and "View"
                // becomes "android.view.View$$Replace"; a fully qualified tag keeps its own
                // package.
                String replacementClassName;
                if (BindLayoutInflater.rootViewNames.contains(name)) {
                    replacementClassName = "android.view." + name + "$$Replace";
                } else if (BindLayoutInflater.widgetClassNames.contains(name)) {
                    replacementClassName = "android.widget." + name + "$$Replace";
                } else {
                    replacementClassName = name + "$$Replace";
                }
                try {
                    // Needs a public (Context, AttributeSet) constructor; any reflection failure
                    // yields null.
                    return (View) Class.forName(replacementClassName).getConstructor(Context.class, AttributeSet.class).newInstance(context, attributeSet);
                } catch (Throwable ignored) {
                    return null;
                }
            }
        };
    }

    static {
        // Bare tag names that are resolved under android.view or android.widget; names not listed
        // here are used exactly as written.
        HashSet<String> hashSet = new HashSet<>();
        rootViewNames = hashSet;
        hashSet.add("View");
        HashSet<String> hashSet2 = new HashSet<>();
        widgetClassNames = hashSet2;
        hashSet2.add("AbsoluteLayout");
        hashSet2.add("ActionMenuView");
        hashSet2.add("AdapterViewFlipper");
        hashSet2.add("AnalogClock");
        hashSet2.add("AutoCompleteTextView");
        hashSet2.add("Button");
        hashSet2.add("CalendarView");
        hashSet2.add("CheckBox");
        hashSet2.add("CheckedTextView");
        hashSet2.add("Chronometer");
        hashSet2.add("DatePicker");
        hashSet2.add("DialerFilter");
        hashSet2.add("DigitalClock");
        hashSet2.add("EditText");
        hashSet2.add("ExpandableListView");
        hashSet2.add("FrameLayout");
        hashSet2.add("Gallery");
        hashSet2.add("GridLayout");
        hashSet2.add("GridView");
        hashSet2.add("HorizontalScrollView");
        hashSet2.add("ImageButton");
        hashSet2.add("ImageSwitcher");
        hashSet2.add("ImageView");
        hashSet2.add("LinearLayout");
        hashSet2.add("ListView");
        hashSet2.add("MediaController");
        hashSet2.add("MultiAutoCompleteTextView");
        hashSet2.add("NumberPicker");
        hashSet2.add("ProgressBar");
        hashSet2.add("QuickContactBadge");
        hashSet2.add("RadioButton");
        hashSet2.add("RadioGroup");
        hashSet2.add("RatingBar");
        hashSet2.add("RelativeLayout");
        hashSet2.add("ScrollView");
        hashSet2.add("SearchView");
        hashSet2.add("SeekBar");
        hashSet2.add("SlidingDrawer");
        hashSet2.add("Space");
        hashSet2.add("Spinner");
        hashSet2.add("StackView");
        hashSet2.add("Switch");
        hashSet2.add("TabHost");
        hashSet2.add("TableLayout");
        hashSet2.add("TableRow");
        hashSet2.add("TabWidget");
        hashSet2.add("TextClock");
        hashSet2.add("TextSwitcher");
        hashSet2.add("TextView");
        hashSet2.add("TimePicker");
        hashSet2.add("ToggleButton");
        hashSet2.add("Toolbar");
        hashSet2.add("TwoLineListItem");
        hashSet2.add("VideoView");
        hashSet2.add("ViewAnimator");
        hashSet2.add("ViewFlipper");
        hashSet2.add("ViewSwitcher");
        hashSet2.add("ZoomButton");
        hashSet2.add("ZoomControls");
    }
}
