/*
 * Shows a bottom-anchored dialog with a grid of GridMenuItem entries and an optional title. The
 * items list is shared with MenuGridAdapter and changed in place by setItems. onCreate sets up the
 * window, finds the views, installs the click handler and then applies the title and attaches the
 * adapter. A click reports its position to the MenuClickListener and then dismisses the dialog.
 * gridView exists only after onCreate, so grid settings made before then are skipped or
 * unavailable.
 */
package com.alibaba.android.dingtalkbase.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;

import java.util.ArrayList;
import java.util.List;

import taurus.AppResources;
import taurus.CollectionUtils;
import taurus.MenuClickListener;
import taurus.GridMenuItem;
import taurus.MenuGridAdapter;

public class ActionMenuGridDialog extends DDDialog {
    private Context context;
    private GridView gridView;
    private TextView titleView;
    private List<GridMenuItem> items;
    private MenuGridAdapter adapter;
    private MenuClickListener menuClickListener;
    private String title;

    public ActionMenuGridDialog(Context context) {
        super(context, AppResources.style.ddBottomFloatDialog);
        this.context = context;
        items = new ArrayList<>();
        // The adapter keeps this list object, which is why setItems clears and refills it instead
        // of assigning a new one.
        adapter = new MenuGridAdapter(this.context, items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.layout_action_menu_grid_dialog);
        setupWindow();
        initViews();
        // The views must be found before the click handler and the content are bound, and both
        // steps use gridView.
        bindItemClickListener();
        bindContent();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.BOTTOM;
            window.setAttributes(windowParams);
            window.setWindowAnimations(AppResources.style.ddBottomDialogAnimStyle);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(AppResources.id.tv_title);
        gridView = (GridView) findViewById(AppResources.id.gv_content);
    }

    private void bindItemClickListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(ActionMenuGridDialog.this, position);
                }
                // The dialog dismisses after every cell click, whether or not a listener is set.
                ActionMenuGridDialog.this.dismiss();
            }
        });
    }

    private void bindContent() {
        // The title is read only here, during onCreate, so setTitle has to be called before the
        // dialog is created.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        gridView.setAdapter(adapter);
    }

    /**
     * Uses gridView without a null check, so this can only be called after onCreate has found the
     * grid.
     */
    public void setNumColumns(int numColumns) {
        gridView.setNumColumns(numColumns);
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Before onCreate the grid does not exist yet, and the padding is not applied.
     */
    public void setGridPadding(int left, int top, int right, int bottom) {
        if (gridView != null) {
            gridView.setPadding(left, top, right, bottom);
        }
    }

    public void setItems(final List<GridMenuItem> itemList) {
        items.clear();
        if (!CollectionUtils.isEmpty(itemList)) {
            items.addAll(itemList);
        }
        if (gridView != null) {
            // Attaching the adapter again makes a grid that is already showing reload the new
            // items. Before onCreate, bindContent attaches the adapter later.
            gridView.setAdapter(adapter);
        }
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }
}
