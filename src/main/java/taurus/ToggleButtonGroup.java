/*
 * Keeps a set of views in step as one selection group, pairing each added button with the value at
 * the same position in values. Every click goes through one shared handler, which selects the
 * tapped button, deselects the rest and reports its value. In toggleable mode, a second tap on a
 * selected button reports a cancel and clears the whole group. select sets the state from code
 * without notifying any listener.
 */
package taurus;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类实现了两种类型的ButtonGroup，一种是单选ButtonGroup，toggleable为false，此类button一般用于多选一的选择
 * 另一种是toggleable的按钮，多用于当前按钮的toggle状态
 */
public class ToggleButtonGroup {
    private List<View> buttons = new ArrayList<View>();
    private Object[] values;
    private View.OnClickListener clickHandler = new ButtonClickHandler();
    private ButtonSelectListener selectListener;
    private ButtonCancelListener cancelListener;
    private String groupName;
    private boolean toggleable = false;

    public ToggleButtonGroup(String groupName, Object[] values) {
        this.groupName = groupName;
        this.values = values;
    }

    public void addButton(View button) {
        if (null != button) {
            button.setOnClickListener(clickHandler);
            // The tag stores the button's position, and the click handler relies on it. Any later
            // tag set elsewhere replaces it and stops that lookup from working.
            button.setTag(buttons.size());
            buttons.add(button);
        }
    }

    public void select(Object value) {
        if (null == value) {
            return;
        }

        // An unknown value maps to -1, which deselects every button.
        setSelectedIndex(indexOf(value), false);
    }

    public void setToggleable(boolean enable) {
        this.toggleable = enable;
    }

    private void setSelectedIndex(int index, boolean notifyListener) {
        for (int i = 0; i < buttons.size(); ++i) {
            buttons.get(i).setSelected(index == i);
        }

        // A button past the end of values can still be selected, but it reports nothing.
        if (notifyListener && selectListener != null && values != null && index >= 0 && index < values.length) {
            selectListener.onButtonSelected(groupName, values[index]);
        }
    }

    public void setSelectListener(ButtonSelectListener listener) {
        this.selectListener = listener;
    }

    public void setCancelListener(ButtonCancelListener listener) {
        this.cancelListener = listener;
    }

    private int indexOf(Object o) {
        if (null == o || values == null) {
            return -1;
        }

        for (int i = 0; i < values.length; ++i) {
            if (o.equals(values[i])) {
                return i;
            }
        }

        return -1;
    }

    public static interface ButtonSelectListener {
        void onButtonSelected(String groupName, Object value);
    }

    public static interface ButtonCancelListener {
        void onButtonCanceled(String groupName, Object value);
    }

    class ButtonClickHandler implements View.OnClickListener {
        private ButtonClickHandler() {
        }

        @Override
        public void onClick(View view) {
            Object extra = view.getTag();
            if (extra instanceof Integer) {
                int index = (Integer) extra;
                // Toggleable example: with values left, center, right, tapping the selected center
                // button reports center to the cancel listener. Index -1 then clears all buttons,
                // and no select callback follows. Without toggleable, the same tap reselects
                // center and reports it again.
                if (toggleable && view.isSelected()) {
                    if (cancelListener != null) {
                        Object value = null;
                        if (values != null && index >= 0 && index < values.length) {
                            value = values[index];
                        }
                        cancelListener.onButtonCanceled(groupName, value);
                    }
                    index = -1;
                }
                setSelectedIndex(index, true);
            }
        }
    }
}
