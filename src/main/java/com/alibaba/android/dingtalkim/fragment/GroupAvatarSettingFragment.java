/*
 * Lets the user choose a group avatar from a two-row horizontal strip. The strip holds an
 * album-picker tile, the group's existing custom avatar when one is set, and the default group
 * icons from GroupIconsManager. The host sets enterpriseName, currentAvatarUrl and optionally
 * avatarUrl before the view is created. onCreateView then loads icons, binds views and calls
 * refreshAvatars, which rebuilds avatarItems, the preview and the enterprise label and redraws the
 * strip. Tapping a tile or finishing uploadAvatar changes avatarUrl and useCustomAvatar and
 * refreshes again; the host reads the result through getAvatarUrl, getUseCustomAvatar and
 * getUploading.
 */
package com.alibaba.android.dingtalkim.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMFileAuthType;
import com.alibaba.android.ark.AIMMediaService;
import com.alibaba.android.ark.AIMUploadFileListener;
import com.alibaba.android.ark.AIMUploadFileParam;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.models.idl.DefaultAvatarsModel;
import com.alibaba.android.dingtalkim.models.idl.DefaultGroupIconsModel;
import com.alibaba.android.dingtalkim.views.IMHorizontalListView;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AimServiceManager;
import taurus.FileTypeUtils2;
import taurus.GroupIconsManager;
import taurus.R;
import taurus.Router;

public class GroupAvatarSettingFragment extends DingtalkBaseFragment {
    /**
     * When nonzero, refreshAvatars uses this drawable as the trailing icon of the enterprise name;
     * at 0 it falls back to the built-in corner icon.
     */
    private int enterpriseIconResId = 0;

    public void setIconResId(int resId) {
    }

    /**
     * One tile in the strip: type 1 has a null url, type 2 carries currentAvatarUrl and type 3
     * carries a default icon's mediaId.
     */
    public static class AvatarItem {
        public int type; // 1: photo 2: current avatar 3: default group avatar
        public String url;

        public AvatarItem(int type, String url) {
            this.type = type;
            this.url = url;
        }
    }


    /**
     * Rebuilt from scratch by every refreshAvatars in a fixed order: the album tile at index 0,
     * then the optional custom avatar, then the default icons. The adapter reads it in index
     * pairs.
     */
    private final List<AvatarItem> avatarItems = new ArrayList<AvatarItem>();

    private AvatarImageView previewAvatar;

    private IMHorizontalListView avatarListView;
    /**
     * Created with the field so initViews can attach it before the first refreshAvatars.
     */
    private BaseAdapter adapter = new AvatarGridAdapter();

    /**
     * An empty value means nothing is chosen yet, and refreshAvatars then selects the list's
     * second item.
     */
    private String avatarUrl;//用于填充图片为当前头像
    private boolean useCustomAvatar;//用于标识是否使用了自定义头像
    private String enterpriseName;//企业名称
    private TextView enterpriseNameView;//企业名控件
    private DefaultGroupIconsModel defaultGroupIcons;//群默认头像
    private String currentAvatarUrl; //群组原有的自定义头像
    private boolean uploading; //图片上传中
    /**
     * Upload callbacks post their work here, so dialog dismissal, field updates and refreshAvatars
     * run on the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Passed as the request code when the album tile opens the picture chooser, so the result
     * handler can recognise that result.
     */
    public static int pickPictureRequestCode = 0x89;

    @Override
    public int getLayoutId() {
        return R.layout.frgment_im_group_avatar_setting;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Restored values replace anything the host set through setters before recreation. Because
        // a restored avatarUrl is non-empty, the default-selection step in refreshAvatars leaves
        // it alone.
        if (savedInstanceState != null) {
            avatarUrl = savedInstanceState.getString("avatar_url");
            useCustomAvatar = savedInstanceState.getBoolean("use_custom_avatar");
            currentAvatarUrl = savedInstanceState.getString("current_avatar_url");
            enterpriseName = savedInstanceState.getString("enterprise_name");
        }
        // Order matters: icons must be loaded before refreshAvatars lists them, and views must be
        // bound first, since refreshAvatars silently skips any view that is still null.
        loadDefaultIcons();
        initViews();
        refreshAvatars();
        return mFragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView.
        outState.putString("avatar_url", avatarUrl);
        outState.putBoolean("use_custom_avatar", useCustomAvatar);
        outState.putString("current_avatar_url", currentAvatarUrl);
        outState.putString("enterprise_name", enterpriseName);
    }

    private void loadDefaultIcons() {
       // May be null; refreshAvatars checks both the model and its avatars list before iterating.
       defaultGroupIcons = GroupIconsManager.getDefaultGroupIcons();


    }

    /**
     * 初始化头像、企业名称、头像预览
     */
    private void initViews() {
        // If the layout is missing, every view field stays null and the later null checks in
        // refreshAvatars skip the UI updates.
        if (mFragmentView != null) {
            previewAvatar = (AvatarImageView) mFragmentView.findViewById(R.id.avatar_preview);
            previewAvatar.setTFSImageSize(300);
            enterpriseNameView = (TextView) mFragmentView.findViewById(R.id.enterprise_name);
            avatarListView = (IMHorizontalListView) mFragmentView.findViewById(R.id.default_avatars_list);
            avatarListView.setAdapter(adapter);
        }
    }


    /**
     * Does nothing, and shows no dialog, when the media service is unavailable. Otherwise it
     * uploads the file with its detected type and strict auth, and settles the result on the main
     * thread.
     */
    public void uploadAvatar(String picturePath){
        AIMMediaService service = AimServiceManager.Companion.getMultiConvService().getMediaService();

        if (service != null) {
            if(getActivity()!=null) {
                ((DingtalkBaseActivity) getActivity()).showLoadingDialog(R.string.group_upload_avatar);
            }
            // Set before the request is issued, so getUploading reports true for the whole time
            // until either callback clears it.
            uploading = true;
            service.UploadFile(new AIMUploadFileParam(picturePath, FileTypeUtils2.getFileType(picturePath), "im", AIMFileAuthType.STRICT_AUTH, 0), new AIMUploadFileListener() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnCreate(String mediaId) {

                }

                @Override
                public void OnProgress(long taskId, long transferred) {

                }

                @Override
                public void OnSuccess(final String mediaId) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity()!=null) {
                                ((DingtalkBaseActivity) getActivity()).dismissLoadingDialog();
                            }
                            uploading = false;
                            // An empty media id still dismisses the dialog and clears uploading,
                            // but leaves the selection as it was.
                            if (!TextUtils.isEmpty(mediaId)) {
                                // The returned id becomes the selection, flagged as not custom. It
                                // matches no tile url, so the preview shows it while no tile gets
                                // the selection overlay.
                                avatarUrl = mediaId;
                                useCustomAvatar = false;
                                refreshAvatars();
                            }
                        }
                    });
                }

                @Override
                public void OnFailure(final AIMError aimError) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity()!=null) {
                                ((DingtalkBaseActivity) getActivity()).dismissLoadingDialog();
                            }
                            uploading = false;
                            // On failure the selection is unchanged; only the error code and
                            // reason are shown.
                            ActivityUtils.showError(String.valueOf(aimError.code), aimError.reason);
                        }
                    });
                }
            });
        }
    }

    /**
     * Rebuilds the tile list, picks a default selection if none exists, updates the preview and
     * enterprise label, then redraws the strip.
     */
    public void refreshAvatars() {
        avatarItems.clear();
        avatarItems.add(new AvatarItem(1, null));//add take photo item
        if (!TextUtils.isEmpty(currentAvatarUrl)) {
            //该群已经设置了自定义头像，那么把当前的自定义头像放到指定的位置
            avatarItems.add(new AvatarItem(2, currentAvatarUrl));
        }
        if (defaultGroupIcons != null && defaultGroupIcons.avatars != null) {
            for (DefaultAvatarsModel url : defaultGroupIcons.avatars) {
                avatarItems.add(new AvatarItem(3, url.mediaId));
            }
        }
        // Example: with currentAvatarUrl A and defaults d1, d2 the list is [album, A, d1, d2], so
        // A is selected and useCustomAvatar becomes true. Without A, d1 is selected with false.
        // With only the album tile, avatarUrl stays empty.
        if(TextUtils.isEmpty(avatarUrl) && avatarItems.size() >= 2) {
            avatarUrl = avatarItems.get(1).url;
            if (avatarItems.get(1).type == 2) {
                useCustomAvatar = true;
            } else {
                useCustomAvatar = false;
            }
        }
        if (previewAvatar != null) {
            previewAvatar.setAvatar(null, avatarUrl);
        }


        // The label appears only when an enterprise name was supplied and the fragment is attached
        // to a context.
        if (enterpriseNameView != null && getContext() != null) {
            if (!TextUtils.isEmpty(enterpriseName)) {
                Drawable rightArrow = null;
                enterpriseNameView.setVisibility(View.VISIBLE);
                if (enterpriseIconResId != 0) {
                    rightArrow = getContext().getResources().getDrawable(enterpriseIconResId);
                } else if (ThemeHelper.isDarkTheme()) {
                    rightArrow = getContext().getResources().getDrawable(R.drawable.enterprise_cornor_icon_for_session_fragment);
                } else {
                    rightArrow = getContext().getResources().getDrawable(R.drawable.enterprise_cornor_icon_for_session_fragment);
                }
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its intrinsic size first.
                rightArrow.setBounds(0, 0, rightArrow.getIntrinsicWidth(), rightArrow.getIntrinsicHeight());
                enterpriseNameView.setText(enterpriseName);
                enterpriseNameView.setCompoundDrawables(null, null, rightArrow, null);
            } else {
                enterpriseNameView.setVisibility(View.GONE);
            }
        }
        if (avatarListView != null && getContext() != null) {
            // Needed after every rebuild, because the adapter reads avatarItems directly.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes effect only on the next refreshAvatars call.
     */
    public void setAvatarUrl(String url) {
        avatarUrl = url;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setUseCustomAvatar(boolean useCustomAvatar) {
        this.useCustomAvatar = useCustomAvatar;
    }

    public boolean getUseCustomAvatar() {
        return useCustomAvatar;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    /**
     * Read only by refreshAvatars, so a change shows up after the next refresh.
     */
    public void setCurrentAvatarUrl(String url) {
        this.currentAvatarUrl = url;
    }

    public boolean getUploading() {
        return uploading;
    }

    /**
     * 头像列表的Adapter
     */
    class AvatarGridAdapter extends BaseAdapter {
        /**
         * Each column holds two tiles, so the count is ceil(size/2); for example, 4 items give
         * (4+1)/2 = 2. Size 2 is special: getItem moves index 1 to the top of column 1, so two
         * columns are needed to reach it.
         */
        @Override
        public int getCount() {
            if (avatarItems.size() == 2) {
                return 2;
            } else {
                return (avatarItems.size() + 1) / 2;
            }
        }

        @Override
        public Object getItem(int position) {
            // Column p normally shows indices 2p over 2p+1, with indices 1 and 2 exchanged.
            // Example [album, A, d1, d2]: column 0 is album over d1, column 1 is A over d2.
            // Example [album, d1]: column 0 is album over nothing, column 1 is d1 over nothing.
            int index_top = position * 2;
            int index_bottom = index_top + 1;
            if (index_top == 2) {
                //交换第1项和第2项的位置
                index_top = 1;
            }
            if (index_bottom == 1) {
                index_bottom = 2;
            }
            // Slots whose index runs past the list stay null, and getView hides them.
            AvatarItem[] items = new AvatarItem[2];
            if (index_top < avatarItems.size()) {
                items[0] = avatarItems.get(index_top);
            }
            if (index_bottom < avatarItems.size()) {
                items[1] = avatarItems.get(index_bottom);
            }
            return items;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a column layout only when no recycled view is offered, and reuses the holder
         * stored in its tag otherwise.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            AvatarItem[] item = (AvatarItem[]) getItem(position);
            AvatarGridHolder holder;
            // 新建view时填充布局，否则复用已有的holder
            if (view == null) {
                view = View.inflate(getContext(), R.layout.im_group_avatar_setting_item, null);
                holder = new AvatarGridHolder(view);
                view.setTag(holder);
            } else {
                holder = (AvatarGridHolder) view.getTag();
            }

            if (holder != null && item != null) {
                if (holder.topAvatarView != null) {
                    if (item[0] != null) {
                        // The album tile shows a fixed picture and never gets the selection
                        // overlay.
                        if(item[0].type == 1) {
                            holder.topAvatarView.setImageResource(R.drawable.avatar_setting_take_photo);
                            holder.topAvatarView.setContentDescription(getString(R.string.dt_accessibility_choose_from_album));
                            holder.topSelectView.setVisibility(View.GONE);
                        } else if(!TextUtils.isEmpty(item[0].url)) {
                            holder.topAvatarView.setVisibility(View.VISIBLE);
                            holder.topAvatarView.setAvatar(null, item[0].url);
                            // The spoken number is the grid slot, position*2, not the tile's index
                            // in avatarItems.
                            holder.topAvatarView.setContentDescription(String.format(getString(R.string.dt_accessibility_grid_avatar_num_at), String.valueOf(position * 2)));
                            // The overlay marks the tile whose url equals the current selection;
                            // at most one of each duplicate url gets it per redraw of that tile.
                            if (!TextUtils.isEmpty(avatarUrl) && item[0].url.equals(avatarUrl)) {
                                //对已选中的item加遮罩
                                holder.topSelectView.setVisibility(View.VISIBLE);
                            } else {
                                holder.topSelectView.setVisibility(View.GONE);
                            }
                        } else {
                            // A tile with an empty url is hidden along with its overlay.
                            holder.topAvatarView.setVisibility(View.GONE);
                            holder.topSelectView.setVisibility(View.GONE);
                        }
                    } else {
                        holder.topAvatarView.setVisibility(View.GONE);
                        holder.topSelectView.setVisibility(View.GONE);
                    }
                    // The click handler reads the tile back from this tag; a null tag makes the
                    // click do nothing.
                    holder.topAvatarView.setTag(item[0]);
                }
                // Mirrors the top-slot logic for index 2p+1 (or the swapped index), numbering the
                // spoken slot as position*2+1.
                if (holder.bottomAvatarView != null) {
                    if (item[1] != null) {
                        if(item[1].type == 1) {
                            holder.bottomAvatarView.setImageResource(R.drawable.avatar_setting_take_photo);
                            holder.bottomAvatarView.setContentDescription(getString(R.string.dt_accessibility_choose_from_album));
                            holder.bottomSelectView.setVisibility(View.GONE);
                        } else if(!TextUtils.isEmpty(item[1].url)) {
                            holder.bottomAvatarView.setVisibility(View.VISIBLE);
                            holder.bottomAvatarView.setAvatar(null, item[1].url);
                            holder.bottomAvatarView.setContentDescription(String.format(getString(R.string.dt_accessibility_grid_avatar_num_at), String.valueOf(position * 2 + 1)));
                            if (!TextUtils.isEmpty(avatarUrl) && item[1].url.equals(avatarUrl)) {
                                holder.bottomSelectView.setVisibility(View.VISIBLE);
                            } else {
                                holder.bottomSelectView.setVisibility(View.GONE);
                            }
                        } else {
                            holder.bottomAvatarView.setVisibility(View.GONE);
                            holder.bottomSelectView.setVisibility(View.GONE);
                        }
                    } else {
                        holder.bottomAvatarView.setVisibility(View.GONE);
                        holder.bottomSelectView.setVisibility(View.GONE);
                    }
                    holder.bottomAvatarView.setTag(item[1]);
                }
            }
            return view;
        }
    }

    /**
     * Holds one column's two image views and their overlays, and handles their clicks using the
     * AvatarItem stored in each view's tag.
     */
    public class AvatarGridHolder implements View.OnClickListener {
        public AvatarImageView topAvatarView;
        public View topSelectView;
        public AvatarImageView bottomAvatarView;
        public View bottomSelectView;

        public AvatarGridHolder(View view) {
            if (view != null) {
                topAvatarView = (AvatarImageView) view.findViewById(R.id.top_avatar);
                // Tiles request small images, while the preview requests 300.
                topAvatarView.setTFSImageSize(75);
                topAvatarView.setOnClickListener(this);
                topSelectView = view.findViewById(R.id.top_avatar_select);
                bottomAvatarView = (AvatarImageView) view.findViewById(R.id.bottom_avatar);
                bottomAvatarView.setTFSImageSize(75);
                bottomAvatarView.setOnClickListener(this);
                bottomSelectView = view.findViewById(R.id.bottom_avatar_select);
            }
        }

        @Override
        public void onClick(View view) {
            // Empty slots carry a null tag, so clicks on them are ignored.
            AvatarItem item = (AvatarItem) view.getTag();
            if (item != null) {
                if (item.type == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("album_single", true);
                    bundle.putBoolean("album_need_crop", true);
                    bundle.putBoolean("album_need_preview", false);
                    bundle.putBoolean("key_transparent_support", true);
                    // Opens the chooser route with pickPictureRequestCode; the cast requires the
                    // fragment's context to be an Activity.
                    Router.getInstance().build("/user/choose_picture.html").navigation((Activity)getContext(), pickPictureRequestCode);
                } else if(item.type == 2) {
                    avatarUrl = item.url;
                    useCustomAvatar = true;
                    refreshAvatars();
                } else {
                    avatarUrl = item.url;
                    useCustomAvatar = false;
                    refreshAvatars();
                }
            }
        }
    }

}
