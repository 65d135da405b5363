/*
 * Drives the avatar preview screen for one staff member. The constructor inflates the layout,
 * reads staffId from the launching intent, decides whether the viewer is that person, and starts
 * an async user query whose first result is bound by applyUser. refreshAvatarView then switches
 * between an image and a text placeholder built from the name. Taps and long-presses either close
 * the host activity or open an action sheet whose choices are handed back to the activity. After
 * an upload, onAvatarResult pushes the new URL into the profile repository, the staff caches and
 * an app event.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet;
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem;
import com.alibaba.dinggov.ui.components.BaseComponentView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.component.PreviewAvatarActivity;
import com.alibaba.taurus.component.avatar.PreviewAvatarComponentPresenter;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.user.interfaze.bean.ProfileRefreshMessage;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.widget.ResizeAvatarImageView;

import java.util.ArrayList;
import java.util.List;

public class AvatarPreviewView extends BaseComponentView<AvatarResult, PreviewAvatarComponentPresenter> implements View.OnClickListener, View.OnLongClickListener, ResizeAvatarImageView.ClickListener {
    private String avatarUrl;
    private String avatarUrlText;
    private View rootView;
    private ResizeAvatarImageView avatarView;
    private TextView nickView;
    private FragmentActivity activity;
    private PreviewAvatarComponentPresenter presenter;
    private TaurusActionSheet actionSheet;
    private String staffId;
    private boolean isSelf;
    /**
     * These keys tag the action-sheet items and are matched again in onActionItemSelected. They
     * are final fields initialized with constant strings, so they count as constant expressions,
     * which is what lets them serve as case labels there.
     */
    private final String updateAvatarAction = "update_avatar";
    private final String saveAvatarAction = "save_avatar";
    private final String resumeDefaultAvatarAction = "resume_default_avatar";

    public AvatarPreviewView(FragmentActivity context) {
        super(context);
        activity = context;
        rootView = LayoutInflater.from(activity).inflate(ProfileResources.layout.layout_preview_pic, null);
        // isSelf is true only when the session user id equals the intent's staffId. A missing
        // extra gives a null staffId, and equals with null returns false.
        staffId = activity.getIntent().getStringExtra("staffId");
        isSelf = SessionManager.getInstance().getUserId().equals(staffId);
        // The query names only this one id, and the success path uses just the first returned
        // user.
        StaffQuery staffQuery = new StaffQuery.StaffQueryBuilder().addId(staffId).pageSize(0).build();
        TaurusSdk.getService(UserRepository.class).queryUsers(staffQuery, new SignCallback<List<User>>() {
            // On a failed query the error is logged and shown as a toast, and applyUser never
            // runs.
            public void handleError(ApiError apiError) {
                TaurusLogger.error("User", "PreviewAvatarComponentView", "onStart getUser onError ->" + apiError.getErrorMsg());
                ToastUtil.showToast(activity, apiError.errorMsg);
            }

            // A null or empty result is ignored, which leaves the view fields unbound and the
            // screen unpopulated.
            public void handleUsers(List<User> users) {
                if (users != null && !users.isEmpty()) {
                    applyUser(users.get(0));
                }
            }

            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            @Override
            public void onSuccess(List<User> users) {
                handleUsers(users);
            }
        });
    }

    /**
     * Every view field and listener that other methods touch is assigned here, so
     * refreshAvatarView, onAvatarResult and getAvatarBitmap depend on this having run first. A
     * null avatar becomes the empty string, which routes refreshAvatarView to the text
     * placeholder. A null name gives an empty placeholder text.
     */
    private void applyUser(User u) {
        avatarUrl = u.avatar == null ? "" : u.avatar;
        avatarUrlText = u.name != null ? StringUtils3.getAvatarText(u.name) : "";
        avatarView = rootView.findViewById(ProfileResources.id.iv_pic);
        nickView = rootView.findViewById(ProfileResources.id.tv_nick);
        avatarView.setScaleType(ImageView.ScaleType.MATRIX);
        Button moreBtn = rootView.findViewById(ProfileResources.id.iv_more_dialog);

        // The more button is shown only when the tenant setting allows edits and the viewer owns
        // the avatar. Otherwise it is GONE, and the owner has no way to open the sheet.
        if (canModifyAvatar() && isSelf) {
            moreBtn.setVisibility(View.VISIBLE);
        } else {
            moreBtn.setVisibility(View.GONE);
        }
        avatarView.setOnClickEventListener(this);
        moreBtn.setOnClickListener(this);
        nickView.setOnClickListener(this);
        refreshAvatarView();
    }

    /**
     * Can modify avatar or not.
     */
    private boolean canModifyAvatar() {
        boolean canModify = false;
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // The default passed to getConfig is "true", and a missing service also allows edits.
            // Since Boolean.parseBoolean is true only for "true" in any letter case, a stored
            // value such as "yes" or "false" disables editing.
            canModify = Boolean.parseBoolean(configService.getConfig("tenant_config", "enable_modify_avatar", "true"));
        } else {
            canModify = true;
        }
        return canModify;
    }

    /**
     * Refresh avatar view.
     */
    private void refreshAvatarView() {
        // A null or empty URL shows the name text instead of an image. The text view's height is
        // set to the screen width, and only in this branch does it get a long-press listener.
        if (TextUtils.isEmpty(avatarUrl)) {
            nickView.setVisibility(View.VISIBLE);
            nickView.setText(avatarUrlText);
            avatarView.setVisibility(View.GONE);
            nickView.setOnLongClickListener(this);
            nickView.getLayoutParams().height = DensityUtil.getScreenWidth();
        } else {
            nickView.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
            FileService fileService = TaurusSdk.getService(FileService.class);
            // Without a file service the image view is still made visible, but no image is loaded
            // into it.
            if (fileService != null) {
                avatarView.setImage(fileService.normalizeUrl(avatarUrl));
            }
        }
    }

    @Override
    public void setPresenter(PreviewAvatarComponentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Applies a newly uploaded URL in order: refresh this view, update the current session user's
     * cached Staff fields, save the profile UserBean, post a ProfileRefreshMessage, rewrite the
     * keyed staff lists for staffId, save the Staff, and finally show a success toast.
     */
    public void onAvatarResult(AvatarResult result) {
        super.showData(result);
        avatarUrl = result.avatarUrl;
        refreshAvatarView();

        // The current user's cached Staff entry may be absent. It is saved only after the per-key
        // staff lists below have been updated.
        Staff curStaff = StaffCache2.getInstance().getStaffByAccount(SessionManager.getInstance().getUserId());
        if (curStaff != null) {
            curStaff.setAvatar(avatarUrl);
            // govEmpAvatar is updated only when both nested objects exist. The top-level avatar
            // above is set in every case where the Staff is found.
            if (curStaff.employee != null && curStaff.employee.govaffairsBaseProperties != null) {
                curStaff.employee.govaffairsBaseProperties.govEmpAvatar = avatarUrl;
            }
        }
        UserProfileRepository userProfileRepository = TaurusSdk.getService(UserProfileRepository.class);
        if(userProfileRepository != null){
            UserBean userBean = userProfileRepository.getCurrentUser();
            if(userBean != null){
                // A missing avatar label is created first so that its value can always be set
                // before saving.
                if(null == userBean.avatar){
                    userBean.avatar = new UserBean.RichLabel();
                }
                userBean.avatar.value = avatarUrl;
                userProfileRepository.saveUserBean(userBean, true);
            }
        }
        TaurusSdk.postEvent(new ProfileRefreshMessage(true));
        saveAvatarsToStaffs();
        if (curStaff != null) {
            StaffCache2.getInstance().saveStaff(curStaff, true);
        }
        ToastUtil.showToast(activity, activity.getString(ProfileResources.string.update_success));
    }

    /**
     * Builds one cache key per combination of four boolean flags for staffId. The 16 rows cover
     * every true/false combination, counting down like a 4-bit number from 15 (all true) to 0 (all
     * false). Each staff entry the cache returns for those keys gets the new URL, and the whole
     * list is written back in one call.
     */
    private void saveAvatarsToStaffs() {
        List<String> keyList = new ArrayList<>();
        boolean[][] keyFlags = new boolean[][]{
                {
                        true, true, true, true
                }, {
                        true, true, true, false
                }, {
                        true, true, false, true
                }, {
                        true, true, false, false
                }, {
                        true, false, true, true
                }, {
                        true, false, true, false
                }, {
                        true, false, false, true
                }, {
                        true, false, false, false
                }, {
                        false, true, true, true
                }, {
                        false, true, true, false
                }, {
                        false, true, false, true
                }, {
                        false, true, false, false
                }, {
                        false, false, true, true
                }, {
                        false, false, true, false
                }, {
                        false, false, false, true
                }, {
                        false, false, false, false
                }
        };
        for (boolean[] flag : keyFlags) {
            keyList.add(CacheKeyBuilder.buildKey(staffId, flag[0], flag[1], flag[2], flag[3]));
        }
        List<Staff> staffList = StaffCache2.getInstance().getStaffList(keyList);
        for (int i = 0; i < staffList.size(); i++) {
            staffList.get(i).setAvatar(avatarUrl);
        }
        StaffCache2.getInstance().cacheStaffList(staffList);
    }

    /**
     * Marks the component as errored, then shows the upload-failure text as a toast.
     */
    public void showUploadError() {
        super.showError();
        ToastUtil.showToast(activity, activity.getString(ProfileResources.string.update_error));
    }

    @Override
    public void onClick(View view) {
        // Both the more button and the name placeholder use this listener. A tap on the
        // placeholder closes the screen, and a tap on the button opens the sheet.
        if (view == nickView) {
            activity.finish();
        } else {
            showActionSheet();
        }
    }

    @Override
    public void onClick6(View view) {
        activity.finish();
    }

    @Override
    public boolean onLongClick(View view) {
        // A long-press opens the sheet only for someone else's avatar. For the owner it is
        // consumed by returning true without any action, so the owner reaches the sheet through
        // the more button.
        if (!isSelf) {
            showActionSheet();
        }
        return  true;
    }

    /**
     * Show action sheet.
     */
    private void showActionSheet() {
        // Items are added in this order: update (owner only), restore default (owner with a
        // non-empty URL), then save to phone (always). For example, an owner with no avatar sees
        // only update and save.
        TaurusActionSheet.TaurusActionSheetBuilder actionSheetBuilder = new TaurusActionSheet.TaurusActionSheetBuilder("AVATAR_OPTION");
        if (isSelf) {
            actionSheetBuilder.addItem(NormalActionItem.create(updateAvatarAction, activity.getString(ProfileResources.string.update_avatar)));
        }
        if (isSelf && !TextUtils.isEmpty(avatarUrl)) {
            actionSheetBuilder.addItem(NormalActionItem.create(resumeDefaultAvatarAction, activity.getString(ProfileResources.string.resume_default_avatar)));
        }
        actionSheet = actionSheetBuilder
                .addItem(NormalActionItem.create(saveAvatarAction, activity.getString(ProfileResources.string.save_to_phone)))
                .setItemClickListener((view, action, position) -> onActionItemSelected(view, action, position)).build();
        actionSheet.show2(activity);
    }

    /**
     * Choose which action item clicked.
     */
    private void onActionItemSelected(View view, String action, int position) {
        // Every branch casts the host to PreviewAvatarActivity, so this view must live in that
        // activity or a ClassCastException is thrown. An unmatched key does nothing.
        switch (action) {
            case updateAvatarAction:
                ((PreviewAvatarActivity) activity).chooseAvatarPicture();
                break;
            case resumeDefaultAvatarAction:
                ((PreviewAvatarActivity) activity).showResumeDefaultAvatarDialog();
                break;
            case saveAvatarAction:
                ((PreviewAvatarActivity) activity).saveAvatar();
                break;
        }
    }

    /**
     * Get bitmap of the current avatar.
     */
    public Bitmap getAvatarBitmap() {
        // For the placeholder, the laid-out text view is drawn into a new ARGB_8888 bitmap of its
        // current size. Bitmap.createBitmap throws when the width or height is 0, so layout must
        // already have happened.
        if (TextUtils.isEmpty(avatarUrl)) {
            Bitmap bitmap = Bitmap.createBitmap(nickView.getWidth(), nickView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            nickView.draw(canvas);
            return bitmap;
        } else {
            return avatarView.getBitmap();
        }
    }

    /**
     * Only clears the field and leaves the display unchanged. The next refreshAvatarView or
     * getAvatarBitmap call then takes the placeholder branch.
     */
    public void clearAvatar() {
        avatarUrl = "";
    }
}
