/*
 * Dialog showing one wheel of strings with cancel and confirm buttons. onCreate inflates the
 * layout, then finds the views, attaches listeners, and styles and fills the wheel, in that order
 * because each step uses what the previous one set up. The wheel's selection listener keeps
 * selectedIndex current. Confirm passes that index and its string to OnItemChosenListener before
 * dismissing, while cancel only dismisses.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelAdapter;
import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelView;

import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources;
import taurus.OnWheelItemSelectedListener;
import taurus.WheelStyle;

/**
 * 默认只有一列和确定取消
 */
public class SelectItemDialog extends DDDialog implements View.OnClickListener {

    public interface OnItemChosenListener {
        void onSelected(int index, String item);
    }

    private OnItemChosenListener listener;
    private Context context;
    private WheelView wheelView;
    private WheelAdapter<String> wheelAdapter;
    private WheelStyle wheelStyle;
    private View cancelButton;
    private View sureButton;
    /**
     * Items, the text sizes, divider spacing and the starting selectedIndex are read only in
     * setupWheel during onCreate, so they must be in place before the dialog is created.
     */
    private List<String> items;

    /**
     * Starts as the initial selection and is then overwritten by the wheel listener as the user
     * scrolls.
     */
    private int selectedIndex;
    private int textSize;
    private int selectedTextSize;
    private int dividerSpacing;

    protected SelectItemDialog() {
        super(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.dialog_select_items);

        if (getWindow() != null) {
            // Wrap-content sizing replaces the window's default layout size.
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setWindowAnimations(AppResources.style.SelectItemDialogAnimation);
        }

        setCanceledOnTouchOutside(true);
        initViews();
        bindListeners();
        setupWheel();
    }

    private void initViews() {
        wheelView = (WheelView) findViewById(AppResources.id.wheel_view_item1);
        cancelButton = findViewById(AppResources.id.date_btn_cancel);
        sureButton = findViewById(AppResources.id.date_btn_sure);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        wheelView.setOnWheelItemSelectedListener(new OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                updateSelectedIndex(position, (String) item);
            }

            // Only the position is recorded; the string is looked up again from items on confirm.
            public void updateSelectedIndex(int position, String item) {
                selectedIndex = position;
            }
        });
    }

    private void setupWheel() {
        context = unwrapContext(getContext());
        // The wheel is only styled and filled when the dialog's context unwraps to an Activity
        // that is still alive. Otherwise it stays empty, and confirm still reports selectedIndex
        // with whatever itemAt returns for it.
        if ((context instanceof Activity) && ActivityUtils.isActivityAlive((Activity) context)) {
            wheelStyle = new WheelStyle();
            wheelStyle.setLoopEnabled(false);
            wheelStyle.setVisibleItemCount(5);
            wheelStyle.setTextSize(textSize);
            wheelStyle.setTextColor(getContext().getResources().getColor(AppResources.color.ui_common_level2_base_color));
            wheelStyle.setSelectedTextSize(selectedTextSize);
            wheelStyle.setSelectedTextColor(getContext().getResources().getColor(AppResources.color.ui_common_level1_base_color));
            wheelStyle.setDividerSpacing(dividerSpacing);
            wheelStyle.setShowDivider(true);
            wheelStyle.setTextBold(true);
            wheelStyle.setDividerWidth(1f);

            wheelView.setData(items);
            wheelView.setStyle(wheelStyle);
            wheelAdapter = new WheelAdapter<String>(getContext());

            wheelView.setAdapter(wheelAdapter);
            // Posted so the initial selection is applied on a later UI-thread pass, after data,
            // style and adapter are set.
            wheelView.post(new Runnable() {
                @Override
                public void run() {
                    wheelView.setSelectionPosition(selectedIndex);
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.id.date_btn_cancel) {
            dismiss();
        } else if (v.getId() == AppResources.id.date_btn_sure) {
            if (listener != null) {
                // Without a listener, confirm behaves like cancel.
                listener.onSelected(selectedIndex, itemAt(selectedIndex));
            }
            dismiss();
        }
    }

    /**
     * Peels ContextWrapper layers, such as a theme wrapper around an Activity, until it reaches an
     * Activity or a context that is not a wrapper, and returns that.
     */
    private static Context unwrapContext(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    private String itemAt(int index) {
        // Returns an empty string for a null list or an index outside it, e.g. index 3 in a
        // three-item list.
        return items == null || index < 0 || index >= items.size() ? "" : items.get(index);
    }
}
