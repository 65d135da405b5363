/*
 * A dialog shown at the top of the screen at full width that lists portal items, with the current
 * item passed to the adapter. It closes when an item, the top strip or the half-transparent
 * backdrop is tapped. The constructor stores its arguments before building views because
 * setupViews reads them. An item tap reports through ItemClickListener and then dismisses; the two
 * tap areas dismiss and then call the stored dismiss listener themselves.
 */
package com.alibaba.taurus.web.kit.work;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.alibaba.taurus.web.core.utils.PortalItem;

import java.util.List;

import taurus.PortalItemAdapter;
import taurus.R;

/**
 * 应用所有列表对话框
 */
public class WorkListDialog extends Dialog {
    public interface ItemClickListener {
        void onItemClick(PortalItem portalItem);
    }

    private Context context;
    private MaxHeightRecyclerView recyclerView;
    private List<PortalItem> portalItems;
    private PortalItem portalItem;
    /**
     * Height in pixels for the top strip; WorkTitleBar passes its header height here.
     */
    private int emptyViewHeight;

    private ItemClickListener itemClickListener;
    /**
     * Kept next to the listener registered on the Dialog so the tap handlers can invoke it
     * directly.
     */
    private OnDismissListener dismissListener;

    public WorkListDialog(Context context,
                   List<PortalItem> portalItems, PortalItem portalItem, int emptyViewHeight) {
        super(context, R.style.TransparentBgDialog);
        this.context = context;
        this.portalItems = portalItems;
        this.portalItem = portalItem;
        this.emptyViewHeight = emptyViewHeight;
        setupViews();
        setupList(portalItems, portalItem);
    }

    private void setupViews() {
        View mainView = LayoutInflater.from(context).inflate(R.layout.dialog_work_list, null);
        setContentView(mainView);
        //让dialog宽度铺满屏幕
        ViewGroup.LayoutParams layoutParams = mainView.getLayoutParams();
        // Screen width in pixels, so the dialog spans the whole display width instead of the
        // window's default width.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        mainView.setLayoutParams(layoutParams);
        //设置dialog从顶部弹出
        Window win = getWindow();
        if (win != null) {
            // Edits the window's attributes object in place so the dialog anchors to the top edge.
            win.getAttributes().gravity = Gravity.TOP;
        }
        recyclerView = (MaxHeightRecyclerView) mainView.findViewById(R.id.work_recycleview);

        View emptyView = mainView.findViewById(R.id.dialog_work_list_vempty);
        // New params give the strip the full width and exactly emptyViewHeight pixels of height.
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyViewHeight));
        emptyView.setOnClickListener(v -> onEmptyViewClick(v));

        View bgView = mainView.findViewById(R.id.view_half_transparent);
        bgView.setOnClickListener(v -> onBackgroundClick(v));

        setupList(portalItems, portalItem);
    }

    private void onEmptyViewClick(View v) {
        dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    private void onBackgroundClick(View v) {
        dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    private void setupList(List<PortalItem> portalItems, PortalItem currItem) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        PortalItemAdapter adapter = new PortalItemAdapter(context, portalItems, currItem);
        adapter.setOnItemClickListener(new PortalItemAdapter.OnPortalItemClickListener() {
            @Override
            public void onItemClick(PortalItem portalItem) {
                // The owner hears about the pick before the dialog closes; with no listener
                // registered the tap only dismisses.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(portalItem);
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        this.dismissListener = listener;
    }
}
