/*
 * Shows the current user's business card, with name, department and a QR code, and lets the user
 * save the card as an image or reset the QR code. loadCard looks up the user's Staff through
 * StaffApi.getStaff, or queries it by user id when none is returned, and then calls loadQrCode.
 * loadQrCode fetches the existing code or requests a new one, depending on CardStatus, and hands
 * the URL to renderCard, which draws the QR bitmap and fills in the text. The save button captures
 * the card view as a bitmap for GalleryManager. The header's right icon opens a one-item menu
 * whose confirmation dialog resets the QR code.
 */
package com.alibaba.taurus.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.QrCodeInfo;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.ui.popupwindow.BubbleWindow;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.dinggov.util.ToastUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.AppUtils2;
import taurus.DensityUtil;
import taurus.DetailQuery;
import taurus.ApiError;
import taurus.GalleryManager;
import taurus.IconTextPopupItem;
import taurus.ResourceIds9;
import taurus.ScanHelper;
import taurus.SessionManager;
import taurus.ShareCardConfig;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusLog4;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;

public class BusinessCardActivity extends BaseActionBarActivity implements View.OnClickListener, HeaderWidget.ItemClickListener {

    private View cardView;
    /**
     * 员工
     */
    private Staff staff;
    /**
     * Set in loadCard and used by every loadQrCode call, so loadCard must run first.
     */
    private StaffApi cardService;
    private Bitmap cardBitmap;
    private MyAlertDialog resetDialog;
    private BubbleWindow menuWindow;
    private ImageView qrCodeView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadCard();
    }

    @Override
    public int getLayoutId() {
        return ResourceIds9.layout.activity_bussiness_card;
    }

    private void loadCard() {
        cardView = findViewById(ResourceIds9.id.save_iv);
        qrCodeView = (ImageView) findViewById(ResourceIds9.id.qrCode);
        // The activity itself serves as both the save button's click listener and the header menu
        // listener.
        findViewById(ResourceIds9.id.tv_save).setOnClickListener(this);
        setRightIcon(ResourceIds9.drawable.ic_black_more);
        setHeaderMenuClickListener(this);
        cardService = TaurusSdk.getService(StaffApi.class);
        staff = cardService.getStaff(SessionManager.getInstance().getUserId());
        // When getStaff returns null, the details are queried by user id, and the QR code loads
        // only after they arrive, so renderCard can show the name and department. On error, only a
        // toast appears and no QR code is requested.
        if (staff == null) {
            TaurusSdk.getService(StaffApi.class).queryStaffDetail(new DetailQuery.DetailBuilder().setName(SessionManager.getInstance().getUserId()).build(), new SignCallback() {
                @Override
                public void onError(Object error) {
                    handleError((ApiError) error);
                }

                @Override
                public void onSuccess(Object result) {
                    handleStaff((Staff) result);
                }

                public void handleError(ApiError error) {
                    ToastUtil.showToast(BusinessCardActivity.this, error.errorMsg);
                }

                public void handleStaff(Staff staff) {
                    BusinessCardActivity.this.staff = staff;
                    loadQrCode(CardStatus.MY_PROFILE_CARD);
                }
            });
        } else {
            loadQrCode(CardStatus.MY_PROFILE_CARD);
        }
    }


    /**
     * status chooses the request: MY_PROFILE_CARD fetches the current code and UPDATE_CARD asks
     * for a new one. Both report to the same callback, which renders the card.
     */
    public void loadQrCode(final int status) {
        SignCallback signCallback = new SignCallback() {
            @Override
            public void onError(Object error) {
                handleError((ApiError) error);
            }

            @Override
            public void onSuccess(Object result) {
                handleQrCode((QrCodeInfo) result);
            }

            public void handleError(ApiError error) {
                TaurusLogger.debug("UserKit", "BusinessCardActivity", "getGeneratePersonalQrcode onError" + error.errorMsg);
                // Logs the endpoint path that matches the request that failed, so the two requests
                // can be told apart in the logs.
                if (status == CardStatus.MY_PROFILE_CARD) {
                    TaurusLog4.logError("UserKit", "/rpc/oauth2/connect/get_my_personal_qrcode.json");
                } else {
                    TaurusLog4.logError("UserKit", "/rpc/oauth2/connect/generate_personal_qrcode.json");
                }
                ToastUtil.showToast(BusinessCardActivity.this, error.errorMsg);
            }

            public void handleQrCode(QrCodeInfo qrCodeInfo) {
                // A null result leaves the card as it is.
                if (qrCodeInfo != null) {
                    renderCard(qrCodeInfo.getUrl());
                }

            }
        };

        if (status == CardStatus.MY_PROFILE_CARD) {
            cardService.getQrCode(signCallback);
        } else {
            cardService.refreshQrCode(signCallback);
        }
    }


    /**
     * A source-only annotation used to hold int constants. loadQrCode treats any value other than
     * MY_PROFILE_CARD as UPDATE_CARD.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardStatus {
        int MY_PROFILE_CARD = 0, UPDATE_CARD = 1;
    }

    public void renderCard(String url) {
        Bitmap mQRCode;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Adds a "k" parameter holding the package name with dots turned into underscores; for
        // example, package a.b.c becomes k=a_b_c on the server URL.
        builder.appendQueryParameter("k", TaurusManager.getApplication().getPackageName().replace(".", "_"));
        // The QR size is given as 196 dp and converted to pixels through DensityUtil.dp2px before
        // the code is generated.
        ShareCardConfig shareCardConfig = new ShareCardConfig.Builder(builder.toString(), DensityUtil.dp2px(this, 196.0F)).build();
        mQRCode = ScanHelper.INSTANCE.createQrCode(shareCardConfig);
        // Name and department fall back to empty strings when staff, its main job or its unit org
        // is missing.
        String name = staff == null ? "" : staff.getName();
        String department = "";

        if (staff != null && staff.getMainJob() != null && staff.getMainJob().getUnitOrg() != null) {
            department = staff.getMainJob().getUnitOrg().name;
        }

        TextView nameTv = (TextView) findViewById(ResourceIds9.id.name_tv);
        TextView tvOrg = (TextView) findViewById(ResourceIds9.id.dep_tv);
        ImageView ivQrCode = (ImageView) findViewById(ResourceIds9.id.qrcode_iv);
        TextView cardTip = (TextView) findViewById(ResourceIds9.id.tip_tv);

        if (isNarrowScreen()) {
            nameTv.setMinLines(1);
            tvOrg.setMinLines(1);
        }

        // The tip string is a format pattern that takes the app name from AppUtils2.
        cardTip.setText(String.format(getResources().getString(ResourceIds9.string.my_card_tip), AppUtils2.getAppName(this)));

        nameTv.setText(name);
        tvOrg.setText(department);
        ivQrCode.setImageBitmap(mQRCode);

    }

    boolean isNarrowScreen() {

        return false;
    }


    @Override
    public void onClick(View v) {
        // The bitmap takes cardView's current width and height, so the card must already be laid
        // out; createBitmap rejects a zero width or height.
        cardBitmap = Bitmap.createBitmap(cardView.getWidth(), cardView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cardBitmap);
        // The canvas is filled with white before drawing, so transparent parts of the card are
        // saved as white.
        canvas.drawColor(Color.WHITE);
        cardView.draw(canvas);
        if (cardBitmap == null) {
            ToastUtil.showToast(BusinessCardActivity.this, getString(ResourceIds9.string.save_error));
            return;
        }

        GalleryManager.saveBitmap(cardBitmap,
                new GalleryManager.ResultCallback() {
                    @Override
                    public void onSuccess(String savedUrl) {
                        ToastUtil.showToast(BusinessCardActivity.this, getString(ResourceIds9.string.save_success));
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(BusinessCardActivity.this, getString(ResourceIds9.string.save_error));
                    }
                });

    }

    @Override
    public boolean onItemClick(View view, String tag) {
        // Only the "right" tag, from the icon set through setRightIcon, opens the menu.
        if (tag.equals("right")) {
            showMenu(view);
        }
        return false;
    }

    private void showMenu(View v) {
        BubbleWindow.Builder builder = new BubbleWindow.Builder();
        builder.addItem(new IconTextPopupItem("", getString(ResourceIds9.string.reset_qrcode), getString(ResourceIds9.string.taurus_icon_qrcode)));
        // The popup window is built on the first call and reused afterwards.
        if (menuWindow == null) {
            menuWindow = builder.setDirection(1).setArrowOffset(-20).setItemClickListener(
                    (view, name, position, popupWindow) -> showResetDialog(view, name, position, popupWindow)).build();
        }
        menuWindow.show(v);
    }

    private void showResetDialog(View view, String name, int position, PopupWindow popupWindow) {
        // The menu is dismissed before the confirmation dialog opens.
        popupWindow.dismiss();
        // The dialog is created once and then reused. Its cancel button has no listener attached.
        if (resetDialog == null) {
            resetDialog = new MyAlertDialog.Builder(this)
                    .setTitle(getString(ResourceIds9.string.is_reset_qrcode))
                    .setMessage(getString(ResourceIds9.string.reset_qrcode_tip))
                    .setPositiveButton(getString(ResourceIds9.string.reset_qrcode), (dialog, which) ->
                            onResetConfirmed(dialog, which))
                    .setNegativeButton(getString(ResourceIds9.string.user_cancel), null)
                    .create();
        }
        resetDialog.show();
    }

    private void onResetConfirmed(DialogInterface dialog, int which) {
        // Requests a new QR code. On success, renderCard redraws the card with the new URL.
        loadQrCode(CardStatus.UPDATE_CARD);
    }


}
