/*
 * Hosts a dialog built by a caller-supplied DialogFactory and restyles its AlertDialog buttons and
 * dividers whenever the fragment starts. The static factories store the factory, the cancelable
 * flag, the listeners and optional CommonDialogParams on the new instance. onCreateDialog asks the
 * factory for the dialog. After the dialog is shown, onStart hides the neutral button, gives the
 * other buttons equal width and a text appearance chosen from params, and hides the list padding
 * and title divider. Cancel and dismiss events are passed on to the stored callbacks.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import taurus.ResourceUtils;
import taurus.UiResource;

/**
 * 通用信息框
 */
public class DtCommonDialogFragment extends AppCompatDialogFragment {

    @Deprecated
    private CancelCallback cancelCallback;

    private DialogInterface.OnCancelListener cancelListener;

    private DialogInterface.OnDismissListener dismissListener;

    private DialogFactory dialogFactory;

    /**
     * Identity marker for the added split line. findViewWithTag matches it, so repeated onStart
     * calls never add a second line.
     */
    private static final Object SPLIT_LINE_TAG = new Object();

    protected CommonDialogParams params;

    /**
     * The values live only in fields, not in the arguments bundle. A fragment recreated by the
     * framework therefore starts with them unset, and onCreateDialog uses the default dialog.
     */
    public static DtCommonDialogFragment create(final DialogFactory dialogFactory, boolean cancelable,
                                                final DialogInterface.OnCancelListener cancelListener,
                                                final DialogInterface.OnDismissListener dismissListener) {
        DtCommonDialogFragment fragment = new DtCommonDialogFragment();
        fragment.setCancelable(cancelable);
        fragment.cancelListener = cancelListener;
        fragment.dialogFactory = dialogFactory;
        fragment.dismissListener = dismissListener;
        return fragment;
    }

    public static DtCommonDialogFragment createWithParams(final DialogFactory dialogFactory,
                                                final CommonDialogParams params,
                                                boolean cancelable,
                                                final DialogInterface.OnCancelListener cancelListener,
                                                final DialogInterface.OnDismissListener dismissListener) {
        DtCommonDialogFragment fragment
                = create(dialogFactory, cancelable, cancelListener, dismissListener);
        fragment.params = params;
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its content has no text-editing
                // view; clearing it lets the window take input-method focus.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            // Done here because AlertDialog creates its buttons only when shown, and super.onStart
            // is what shows the dialog.
            applyButtonStyles(dialog);
            adjustDialogDividers(dialog);
        }
    }

    /**
     * Without params, or without any button label in them, the stock buttons are kept.
     */
    protected void applyButtonStyles(Dialog dialog) {
        if (params == null) {
            return;
        }
        if (!hasAnyText()) {
            return;
        }
        if (dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            Button btnPos = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button btnNag = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button btnNeu = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (btnNeu != null) {
                btnNeu.setVisibility(View.GONE);

            }
            if (btnNag != null) {
                styleButton(btnNag);
            }
            if (btnPos != null) {
                styleButton(btnPos);
                // The warning style takes precedence. With both warningText and positiveText set,
                // the button gets the warning style; with neither set, only the styleButton
                // changes apply.
                if (!TextUtils.isEmpty(params.warningText)) {
                    TextViewCompat.setTextAppearance(btnPos, UiResource.style.warningBtnStyle);
                } else if (!TextUtils.isEmpty(params.positiveText)) {
                    TextViewCompat.setTextAppearance(btnPos, UiResource.style.positiveBtnStyle);
                }
            }

            // The button bar is reached through whichever of the negative or positive buttons
            // exists. With neither, the bar is left alone.
            final ViewParent buttonParent;
            if(btnNag != null) {
                buttonParent = btnNag.getParent();
            } else if(btnPos != null) {
                buttonParent = btnPos.getParent();
            } else {
                buttonParent = null;
            }

            if (buttonParent instanceof ViewGroup) {
                ViewGroup bg = (ViewGroup) buttonParent;
                bg.setPadding(0, 0, 0, 0);
                View spacer = bg.findViewById(UiResource.id.spacer);
                if (spacer != null) {
                    spacer.setVisibility(View.GONE);
                }
                // A vertical line, one line-height wide and as tall as the bar, is added only when
                // two labelled buttons will sit side by side.
                if (hasTitleAndButton() && bg.findViewWithTag(SPLIT_LINE_TAG) == null) {
                    View splitLine = new View(ResourceUtils.getContext());
                    splitLine.setTag(SPLIT_LINE_TAG);
                    ViewGroup.LayoutParams splitLineParam = new ViewGroup.LayoutParams(
                            ResourceUtils.getDimensionPixelSize(UiResource.dimen.ui_common_line_height),
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    splitLine.setLayoutParams(splitLineParam);
                    splitLine.setBackgroundColor(ResourceUtils.getColor(UiResource.color.ui_common_line_light_color));
                    try {
                        // Inserted as child index 3 of the bar. If the bar has fewer than three
                        // children, addView throws, and the error is dropped so the dialog still
                        // shows without the line.
                        bg.addView(splitLine, 3);
                    } catch (Throwable e) {
                    }
                }
            }
        }

    }
    
    /**
     * Makes a flat, single-line button ending in an ellipsis. Inside a LinearLayout, width 0 with
     * weight 1 splits the bar among the weighted buttons, so two buttons get half each.
     */
    private void styleButton(Button btn) {
        btn.setPadding(0, 0, 0, 0);
        btn.setMaxLines(1);
        btn.setMaxEms(1);
        btn.setEllipsize(TextUtils.TruncateAt.END);
        ViewCompat.setBackground(btn, null);
        ViewGroup.LayoutParams layParam = btn.getLayoutParams();
        if (layParam instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams realLayoutParam = (LinearLayout.LayoutParams)layParam;
            realLayoutParam.weight = 1;
            realLayoutParam.width = 0;
            realLayoutParam.height = ResourceUtils.getDimensionPixelSize(UiResource.dimen._ui_private_dialog_button_layout_height);
            btn.setLayoutParams(layParam);
        }
    }

    /**
     * Removes the list's top and bottom padding while keeping its side padding, and hides the
     * title divider if the layout has one.
     */
    private void adjustDialogDividers(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            AlertDialog adDialog = (AlertDialog) dialog;
            ListView listView = adDialog.getListView();
            if (listView != null) {
                listView.setPadding(listView.getPaddingLeft(), 0, listView.getPaddingRight(), 0);
            }

            Window window = adDialog.getWindow();
            if (window != null) {
                View coloredDivider = window.findViewById(UiResource.id.titleDividerNoCustom);
                if (coloredDivider != null) {
                    coloredDivider.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        // The deprecated callback fires before cancelListener.
        if (null != cancelCallback) {
            cancelCallback.onCancelled();
        }
        if (null != cancelListener) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != dismissListener) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a factory the base AppCompat dialog is used; the factory receives the host
        // activity as its Context.
        if (null == dialogFactory) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            return dialogFactory.createDialog(getActivity());
        }
    }

    /**
     * Dialog是否设置了按钮文字
     */
    protected boolean hasAnyText() {
        // A null label and an empty label both count as unset.
        boolean result = false;
        if (params != null
                && (!TextUtils.isEmpty(params.negativeText)
                || !TextUtils.isEmpty(params.positiveText)
                || !TextUtils.isEmpty(params.warningText))) {
            result = true;
        }
        return result;
    }

    /**
     * True only when a negative label and at least one of the positive or warning labels are set.
     * The title is not checked.
     */
    protected boolean hasTitleAndButton() {
        boolean result = false;
        if (params != null
                && !TextUtils.isEmpty(params.negativeText)
                && (!TextUtils.isEmpty(params.positiveText)
                || !TextUtils.isEmpty(params.warningText))) {
            result = true;
        }
        return result;
    }

    @Deprecated
    public interface CancelCallback {
        void onCancelled();
    }

    /**
     * Dialog生产工厂
     */
    public interface DialogFactory {
        /**
         * 创建Dialog
         */
        Dialog createDialog(Context context);
    }

}
