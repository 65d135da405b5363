/*
 * Shows a bottom sheet whose body is a vertical list of action sheet items taken from the list
 * passed to setItems. createContentView inflates the content and fills a RecyclerView through
 * BottomActionSheetAdapter. Any tap or long press on an item reports the item's adapter position
 * to the registered listener and then dismisses the sheet. onCreateView hooks the dialog's show
 * event so that the sheet's peek height and the content height are fitted to the screen. setItems
 * must come before the content view is created, because that is when the adapter is built.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;

import java.util.List;

import taurus.BottomActionSheetAdapter;
import taurus.ClickableAdapter;
import taurus.ItemClickListener;
import taurus.UiResource;

public class DtBottomSheetDialogV2Fragment extends DtBottomDialogFragment {

    /**
     * ActionSheet Item
     */
    private List<DtActionSheetItemBuilder> items;

    /**
     * Item Click Listener
     */
    private DialogInterface.OnClickListener itemClickListener;

    public void setItems(List<DtActionSheetItemBuilder> items) {
        this.items = items;
    }

    public void setOnItemClickListener(DialogInterface.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // The base handling runs first, then the inherited cancelListener, if set, is told of the
        // cancel.
        super.onCancel(dialog);
        if (null != cancelListener) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    protected View createContentView(final Context context, final Dialog dialog) {
        // Cap for the list height: the screen height less one divider and one item height. For
        // example, a 1920 px screen with an 8 px divider and a 56 px item gives 1856 px.
        final float maxHeight
            = getResources().getDisplayMetrics().heightPixels
            * 1.0F
            - getResources().getDimension(UiResource.dimen._ui_private_bottom_sheet_divider_height)
            - getResources().getDimension(UiResource.dimen._ui_private_bottom_sheet_item_height);
        LayoutInflater inflater = LayoutInflater.from(context);
        View content
            = inflater.inflate(UiResource.layout._ui_private_action_sheet_content_layout, null);

        final RecyclerView recyclerView = (RecyclerView)content
            .findViewById(UiResource.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Deferred until after layout, when getHeight holds the laid-out size. The list is then
        // fixed at the smaller of that height and maxHeight, so a short list keeps its height and
        // a long one scrolls inside the cap.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                float realHeight = Math.min(recyclerView.getHeight(), maxHeight);
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                if (null != params) {
                    params.height = (int)realHeight;
                    recyclerView.setLayoutParams(params);
                }
            }
        });
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        BottomActionSheetAdapter adapter = new BottomActionSheetAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A tap and a long press do the same thing: report the position, then dismiss. With no
        // listener set, the sheet just closes.
        adapter.setItemListener(new ItemClickListener<DtActionSheetItemBuilder>() {
            @Override
            public void onItemLongClick(ClickableAdapter.ItemViewHolder viewHolder,
                                        DtActionSheetItemBuilder data) {
                onItemSelect(viewHolder, data);
            }

            @Override
            public void onItemClick(ClickableAdapter.ItemViewHolder viewHolder,
                                    DtActionSheetItemBuilder data) {
                handleItemClick(viewHolder, data);
            }

            public void handleItemClick(ClickableAdapter.ItemViewHolder viewHolder,
                                        DtActionSheetItemBuilder data) {
                if (null != itemClickListener) {
                    // The which argument is the item's index in items, or RecyclerView.NO_POSITION
                    // (-1) while the adapter has pending updates.
                    itemClickListener.onClick(dialog, viewHolder.getAdapterPosition());
                }
                dismiss();
            }

            public void onItemSelect(ClickableAdapter.ItemViewHolder viewHolder,
                                     DtActionSheetItemBuilder data) {
                if (null != itemClickListener) {
                    itemClickListener.onClick(dialog, viewHolder.getAdapterPosition());
                }
                dismiss();
            }
        });

        // dismiss does not go through onCancel, so tapping this view does not notify
        // cancelListener.
        content.findViewById(UiResource.id.v_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getDialog() != null) {
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    // Runs once the dialog is on screen, when contentView sits in the sheet
                    // container whose view carries the BottomSheetBehavior. Any exception, such as
                    // BottomSheetBehavior.from rejecting a parent without a behavior, is printed
                    // and the sheet keeps its default sizing.
                    try {
                        // 展开至最大高度
                        View delegateView = (View)contentView.getParent();
                        //设置BottomSheetBehavior属性peekHeight为dialog最大高度
                        setSheetPeekHeight(delegateView);
                        // 如果children的高度小于dialog最大高度，调整dialog的高度等于children的高度
                        clampHeightToScreen(contentView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setSheetPeekHeight(View delegateView) {
        if (null == delegateView) {
            return;
        }
        // Peek height equals the full screen height, so the collapsed state already shows the
        // whole sheet.
        final BottomSheetBehavior behavior
            = BottomSheetBehavior.from(delegateView);
        behavior.setPeekHeight((int)(
            getResources().getDisplayMetrics().heightPixels
        * 1.0F));
    }

    /**
     * clamp至最大高度
     */
    private void clampHeightToScreen(View container) {
        if (null == container) {
            return;
        }
        final int widthMeasureSpec
            = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec
            = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int childHeightMeasureSpec
            = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 测量child高度
        container.measure(widthMeasureSpec, heightMeasureSpec);
        int measureHeight = container.getMeasuredHeight();
        int maxHeight
            = (int)(getResources().getDisplayMetrics().heightPixels
            * 1.0F);

        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // Height becomes min(screen, natural height) after an UNSPECIFIED measure. For example,
        // 2400 px of content on a 1920 px screen is set to 1920 px, while 900 px stays 900 px.
        layoutParams.height = Math.min(maxHeight, measureHeight);
        container.setLayoutParams(layoutParams);
    }
}
