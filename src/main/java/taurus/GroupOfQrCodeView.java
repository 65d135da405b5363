/*
 * Shows a group's QR-code card and lets the user save or share it. The constructor inflates the
 * layout and wires both buttons to onClick. bindData either toasts the failure, or fills the
 * header, encodes a link built from config, token and tenant into a QR bitmap, and prints the
 * expiry time. onClick snapshots the card container; the save button puts it in the gallery, the
 * share button writes it to a cache file for the share service and deletes it once the share
 * answers. dataValid, set by bindData and cleared by a failed snapshot, blocks both actions.
 */
package taurus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.ui.widget.TaurusTextView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.im.base.model.share.ImageModel;
import com.alibaba.taurus.im.group.component.GroupOfQrCodeComponentPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GroupOfQrCodeView extends BaseComponentView<GroupQrCodeData, GroupOfQrCodeComponentPresenter> implements View.OnClickListener {

    private Activity activity;

    private View rootView;
    private ConstraintLayout container;
    private ImageView qrImageView;
    private AvatarImageView avatarView;
    private TaurusTextView titleView;
    private TextView timeView;
    private TextView groupNumView;
    /**
     * Edge length of the QR image in dp; bindData converts it to pixels for the current screen
     * density.
     */
    private int qrSize = 180;

    /**
     * Cache file for sharing; each share reuses it, and the share callback deletes it.
     */
    private File qrFile;
    /**
     * False after a failed bind or a failed snapshot; onClick then refuses to save or share.
     */
    private boolean dataValid;

    public GroupOfQrCodeView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflated without a parent; getView hands this root to the host to attach.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_group_of_qr_code, null);
        container = rootView.findViewById(R.id.container);
        qrImageView = rootView.findViewById(R.id.qrCode);
        avatarView = (AvatarImageView) rootView.findViewById(R.id.iv_avatar);
        titleView = (TaurusTextView) rootView.findViewById(R.id.tv_title);
        timeView = (TextView) rootView.findViewById(R.id.tv_qr_time);
        groupNumView = (TextView) rootView.findViewById(R.id.tv_group_num);
        rootView.findViewById(R.id.tv_save).setOnClickListener(this);
        rootView.findViewById(R.id.tv_share).setOnClickListener(this);
        TextView tip = (TextView) rootView.findViewById(R.id.tv_tip);
        // The tip string is formatted with the app's name.
        tip.setText(String.format(this.activity.getString(R.string.im_my_card_tip), VersionUtil.getAppName(this.activity)));
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bindData(GroupQrCodeData viewData) {
        super.bindData(viewData);

        // Reflects the latest bind, so a later successful bind re-enables the buttons after a
        // failure.
        dataValid = !viewData.failed;

        if (viewData.failed) {

            ToastUtil.showToast(activity, viewData.errorMessage);

        } else {

            // Header fields are filled only when the group info is present; avatarView is made
            // visible in either case.
            if (!viewData.groupInfoMissing) {
                if (TextUtils.isEmpty(viewData.avatarUrl)) {
                    avatarView.setImageResource(R.drawable.default_group_icon);
                } else {
                    avatarView.setAvatar(null, viewData.avatarUrl);
                }
                titleView.setText(viewData.groupName);
                groupNumView.setText(String.format(activity.getString(R.string.im_group_num), String.valueOf(viewData.memberCount)));
            }
            avatarView.setVisibility(View.VISIBLE);

            String baseHost = TaurusSdk.getService(ConfigService.class).getEnvironment().getBaseUrl(1);
            // The package name with dots swapped for underscores is sent as k: a.b.app becomes
            // a_b_app.
            String key = TaurusManager.getApplication().getPackageName().replace(".", "_");

            boolean useNewPath = ConfigHelper.isConfigEnabled("app_config", "group_qrcode_use_new_path");
            // The config flag picks the page the link points to; both pages get the same query
            // parameters.
            String path = useNewPath ? "/common/qrcode.htm" : "/common/qrcodeTips.htm";

            // Uri.Builder encodes each query value, so token and tenant id may hold reserved
            // characters.
            Uri.Builder uriBuilder = Uri.parse(baseHost + path).buildUpon();
            uriBuilder
                    .appendQueryParameter("k", key)
                    .appendQueryParameter("t", viewData.token)
                    .appendQueryParameter("tenantId", SessionManager.getInstance().getRealmId())
                    .appendQueryParameter("qrcodeType", "group");

            ShareCardConfig qrCodeConfig = new ShareCardConfig.Builder(uriBuilder.toString(), DensityUtil.dp2px(activity, qrSize)).build();
            // 生成二维码
            Bitmap bitmap = ScanHelper.INSTANCE.createQrCode(qrCodeConfig);

            try {
                SimpleDateFormat format = new SimpleDateFormat(TaurusManager.getApplication().getString(R.string.group_qr_code_time_year_format), Locale.getDefault());
                // expiresAt is unboxed here. A null value throws, and like a bad format pattern it
                // is caught, leaving the time line unchanged.
                Date date = new Date(viewData.expiresAt);
                String time = format.format(date);
                timeView.setText(String.format(activity.getString(R.string.im_my_card_time_tip), time));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The QR bitmap is set even when formatting the time failed.
            qrImageView.setImageBitmap(bitmap);

        }
    }

    /** A code has come in: loading ends and the code shows. */
    public void showQrCode() {
        hideLoading();
        qrImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

        // The snapshot is of the container view rather than the QR image alone.
        Bitmap bitmap = captureQrBitmap();
        if (bitmap == null) {
            if (view.getId() == R.id.tv_save) {
                ToastUtil.showToast(activity, activity.getString(R.string.im_save_error));
            } else {
                ToastUtil.showToast(activity, activity.getString(R.string.im_share_error));
            }
            // A failed snapshot also disables later clicks until the next bind.
            dataValid = false;
            return;
        }

        // Checked after the snapshot, so the data-error toast shows only when the snapshot itself
        // succeeded.
        if (!dataValid) {
            ToastUtil.showToast(activity, activity.getString(R.string.im_data_error));
            return;
        }

        if (view.getId() == R.id.tv_save) {
            GalleryManager.saveBitmap(bitmap, new GalleryManager.ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    ToastUtil.showToast(activity, activity.getString(R.string.im_save_success));
                }

                @Override
                public void onError(Throwable error) {
                    ToastUtil.showToast(activity, activity.getString(R.string.im_save_error));
                }
            });
        } else {
            //分享
            qrFile = new File(TaurusManager.getApplication().getCacheDir().getAbsoluteFile(), "group_qr_code.jpg");
            try {
                FileOutputStream out = new FileOutputStream(qrFile);
                // Written as JPEG at quality 100 before its path goes to shareQrImage.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                shareQrImage(qrFile.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void shareQrImage(String path) {
        ShareHandler2 shareHandler = TaurusSdk.getService(ShareHandler2.class);
        // Without a share service the click does nothing visible and the file stays in the cache.
        if (shareHandler == null) {
            return;
        }
        ImageModel imageModel = new ImageModel();
        imageModel.path = path;
        // picSize is the file's byte length, read after the write has finished.
        imageModel.picSize = new File(path).length();
        shareHandler.shareImage(activity, imageModel, new SignCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                handleResult(result);
            }

            @Override
            public void onError(ApiError error) {
                handleError(error);
            }

            public void handleError(ApiError error) {
                // A cancel in the picker comes as code "-1" (ShareModelHandler) and is no failure.
                if (!"-1".equals(error.errorCode)) {
                    ToastUtil.showToast(activity, activity.getString(R.string.im_share_error));
                }
                if (qrFile != null) qrFile.delete();
            }

            public void handleResult(Boolean result) {
                ToastUtil.showToast(activity, activity.getString(result.booleanValue() ? R.string.im_share_success : R.string.im_share_error));
                // The file is deleted after any result, and also after an error.
                if (qrFile != null) qrFile.delete();
            }
        });
    }

    @Override
    public void setPresenter(GroupOfQrCodeComponentPresenter viewCallBack) {

    }

    public Bitmap captureQrBitmap() {
        // The drawing cache is enabled, built, copied and destroyed within this call, so no cached
        // bitmap outlives it.
        container.setDrawingCacheEnabled(true);
        container.buildDrawingCache();
        Bitmap bp = null;
        try {
            // createBitmap copies the cache; any exception, such as a zero-sized container before
            // layout, makes the method return null.
            bp = Bitmap.createBitmap(container.getDrawingCache(), 0, 0, container.getWidth(), container.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.destroyDrawingCache();
        return bp;
    }

}
