/*
 * Shows a group's QR code through a component mounted into the activity's frame, raising screen
 * brightness while the page is visible and restoring the earlier level when it pauses. The
 * header's right icon opens a bubble menu with a single reset item, which leads to a confirmation
 * dialog; confirming asks the component's presenter to update the QR code. The menu window and the
 * dialog are each built once and reused on later taps.
 */
package com.alibaba.taurus.im.group;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.ui.popupwindow.BubbleWindow;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.taurus.im.group.component.GroupOfQrCodeComponent;

import taurus.AppResources9;
import taurus.BrightnessUtils;
import taurus.IconTextPopupItem;

public class GroupOfQrCodeActivity extends BaseActionBarActivity implements HeaderWidget.ItemClickListener {

    private GroupOfQrCodeComponent qrCodeComponent;

    // 右上角弹出菜单
    private BubbleWindow menuWindow;

    // 重置二维码弹出框
    private MyAlertDialog resetDialog;

    /**
     * Read once at creation; onResume sets brightness to 255 and onPause puts this value back, so
     * leaving the page undoes the change.
     */
    private int defaultBrightness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultBrightness = BrightnessUtils.getBrightness(this);
        initComponent();
        // 是否是群主
        getIntent().getBooleanExtra("is_group_admin", false);
        setRightIcon(AppResources9.DrawableRes.ic_black_more);
        setHeaderMenuClickListener(this);
    }

    private void initComponent() {
        FrameLayout fyContainer = (FrameLayout) findViewById(AppResources9.IdResources.fy_group_of_qr_code);
        qrCodeComponent = new GroupOfQrCodeComponent(this);
        // The component's content view is added to the frame before onComponentMounted receives
        // the intent extras.
        fyContainer.addView(qrCodeComponent.getView().getContentView());
        qrCodeComponent.onComponentMounted(this, getIntent().getExtras());
    }

    @Override
    public void onResume() {
        super.onResume();
        BrightnessUtils.setBrightness(this, 255);
    }

    @Override
    public void onPause() {
        super.onPause();
        BrightnessUtils.setBrightness(this, defaultBrightness);
    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.activity_group_of_qrcode;
    }

    @Override
    public boolean onItemClick(View view, String position) {
        // Only the right header item opens the menu; false is returned whatever the position.
        if (position.equals("right")) {
            showMenu(view);
        }
        return false;
    }

    private void showMenu(View view) {
        BubbleWindow.Builder builder = new BubbleWindow.Builder();
        // The item is added to a new builder on each call, but only the first builder is turned
        // into menuWindow; later ones are dropped unused.
        builder.addItem(new IconTextPopupItem("", getString(AppResources9.StringIds.im_reset_qrcode), getString(AppResources9.StringIds.taurus_icon_qrcode)));
        if (menuWindow == null) {
            menuWindow = builder.setDirection(1)
                    .setArrowOffset(-20)
                    .setItemClickListener((v, text, index, popup) -> showResetDialog(v, text, index, popup))
                    .build();
        }
        menuWindow.show(view);
    }

    private void showResetDialog(View v, String text, int index, PopupWindow popup) {
        // The popup closes before the dialog shows; the dialog is created on first use, and its
        // cancel button has no listener, so it only closes.
        popup.dismiss();
        if (resetDialog == null) {
            resetDialog = new MyAlertDialog.Builder(this)
                    .setTitle(getString(AppResources9.StringIds.im_is_reset_qrcode))
                    .setMessage(getString(AppResources9.StringIds.im_reset_qrcode_tip))
                    .setPositiveButton(getString(AppResources9.StringIds.im_reset_qrcode), (dialog, which) -> resetQrCode(dialog, which))
                    .setNegativeButton(getString(AppResources9.StringIds.im_cancel), null)
                    .create();
        }
        resetDialog.show();
    }

    private void resetQrCode(DialogInterface dialog, int which) {
        // Nothing happens if the component has no presenter yet.
        if (qrCodeComponent.getPresenter() != null) {
            qrCodeComponent.getPresenter().updateGroupQrCode();
        }
    }
}
