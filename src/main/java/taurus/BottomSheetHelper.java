/*
 * Builds an action sheet dialog fragment from a list of item builders and, when a fragment manager
 * is given, shows it at once. The short overload forwards to the full one with simpleColor set to
 * true and no selection listener, so both paths create the fragment the same way.
 */
package taurus;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.dialog.DtBottomSheetDialogFragment;

import java.util.List;

@Deprecated
public class BottomSheetHelper {
    private static final String simpleName = BottomSheetHelper.class.getSimpleName();
    private static final String commonTag = simpleName + ":common";
    private static final String inputTag = simpleName + ":input";
    private static final String listTag = simpleName + ":list";
    private static final String imageTag = simpleName + ":image";
    /**
     * This is the tag passed to show, "BottomSheetHelper:bottom_sheet", under which the fragment
     * manager can later find the shown sheet.
     */
    private static final String bottomSheetTag = simpleName + ":bottom_sheet";
    private static final String customTag = simpleName + ":custom";



    /**
     * 新建并显示ActionSheet, ActionSheet使用的是{@link DtBottomSheetDialogFragment}
     *
     * @param fragmentManager FragmentManager，为空时只新建不显示
     * @param items 数据集
     * @param listener ActionSheet项的点击事件监听
     * @param selectedListener 选中监听
     *
     * @return dialog
     */
    @Deprecated
    public static DtBottomSheetDialogFragment showBottomSheet(FragmentManager fragmentManager, List<DtActionSheetItemBuilder> items,
                                                              DialogInterface.OnClickListener listener,
                                                              boolean simpleColor, DtBottomSheetDialogFragment.OnSelectedListener selectedListener) {
        DtBottomSheetDialogFragment dtBottomSheetDialogFragment = DtBottomSheetDialogFragment.newInstance(items, listener, simpleColor, selectedListener);
        // With no manager the fragment comes back unshown, so the caller can show it later with a
        // manager and tag of its own.
        if(fragmentManager == null) {
            return dtBottomSheetDialogFragment;
        }
        dtBottomSheetDialogFragment.show(fragmentManager, bottomSheetTag);
        return dtBottomSheetDialogFragment;

    }


    @Deprecated
    public static DtBottomSheetDialogFragment showBottomSheet(FragmentManager fragmentManager, List<DtActionSheetItemBuilder> items,
                                                              DialogInterface.OnClickListener listener) {
        return showBottomSheet(fragmentManager, items, listener, true, null);
    }

}
