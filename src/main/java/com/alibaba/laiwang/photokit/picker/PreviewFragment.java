/*
 * Pages through the ImageItems passed in the fragment arguments, lets the user tick the current
 * item and toggle send-original, and reports the result. onCreate reads the arguments and
 * registers a local broadcast receiver for edit results, onCreateView builds the checkboxes and
 * the pager, and each page change goes through selectPage to sync the controls. Every selection
 * toggle is collected in changedItems, and onPause broadcasts those items with the send-original
 * flag; onDestroy unregisters the receiver.
 */
package com.alibaba.laiwang.photokit.picker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.picker.media.ImageItem;
import com.alibaba.mobileim.kit.photodeal.PhotoDealActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taurus.ActivityUtil;
import taurus.AppConfig;
import taurus.FileNameUtils;
import taurus.ImageSelectionCallback;
import taurus.PhotoPagerAdapter;
import taurus.R;
import taurus.ThumbnailManager;

/**
 * 图片预览界面
 *
 */
public class PreviewFragment extends AbstractPreviewFragment {

    private CheckBox selectCheckBox;
    private CheckBox sendOriginCheckBox;
    private TextView editText;

    /**
     * 当前图片位置
     */
    private int currentIndex;
    private ImageSelectionCallback previewListener;

    /**
     * Filled once from the arguments in onCreate; its indexes match the pager positions used by
     * currentIndex.
     */
    private List<ImageItem> previewItems = new ArrayList<ImageItem>();
    private boolean sendOrigin;

    /** pictures whose selection changed while previewing*/
    private Set<ImageItem> changedItems = new HashSet<ImageItem>();

    /**
     * Caches content path to display name, so FileNameUtils.getDisplayName runs once per path.
     */
    private HashMap<String, String> pathNames = new HashMap<String, String>();

    private int maxChoose;

    private boolean videoCompress;

    /**
     * Treated as seconds: it is multiplied by 1000 against item durations and divided by 60 for
     * minutes. Zero means no limit.
     */
    private long videoDurationLimit;

    private boolean quickSendSinglePic;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(buttonView == selectCheckBox){
                // Rejects a tick that would go past maxChoose; with 9 already selected and
                // maxChoose 9, the tenth tick shows the toast. The setChecked(false) call
                // re-enters this listener through the else branch, which then records the current
                // item as unselected and notifies previewListener.
                if(isChecked && getSelectedItems().size() >= maxChoose){
                    ActivityUtil.showToast(Doraemon.getContext().getString(R.string.choose_picture_reach_max, maxChoose));
                    selectCheckBox.setChecked(false);
                } else {
                    ImageItem currentItem = null;
                    if(currentIndex >= 0 && currentIndex < previewItems.size() ){
                        currentItem = previewItems.get(currentIndex);
                    }
                    if(currentItem != null){
                        if(currentItem != null && currentItem.getType() == 1 && isChecked)
                        {
                            // Type 1 is handled as a video here; its thumbnail is cached when it
                            // is ticked.
                            ThumbnailManager.getInstance().cacheThumbnail(currentItem.getAsyncThumbnailPath(),currentItem.getLocalUrl());
                        }
                        currentItem.setSelected(isChecked, System.currentTimeMillis());
                        // The set keeps the toggled item once, however often the same object is
                        // toggled; onPause sends this collection.
                        changedItems.add(currentItem);
                        if (previewListener != null) {
                            previewListener.onImageSelected(currentItem);
                        }
                    }
                }

            }else if(buttonView == sendOriginCheckBox){
                // The flag is only stored here; the preview listener is not notified.
                sendOrigin = isChecked;
            }
        }
    };

    @Override
    public void setOnPreviewListener(ImageSelectionCallback previewListener) {
        this.previewListener = previewListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, previewItems stays empty, the other fields keep their defaults and
        // the edit receiver is never registered.
        Bundle data = getArguments();
        if (data == null) {
            return;
        }

        Serializable previewItemObjectsSer = data.getSerializable("preview_picture_objects");
        // The object is checked only for being a List; its elements are cast to ImageItem
        // unchecked.
        if (previewItemObjectsSer!= null&&previewItemObjectsSer instanceof List) {
            previewItems.addAll((List<ImageItem>)previewItemObjectsSer);
        }

        sendOrigin = data.getBoolean("send_origin_picture", false);
        maxChoose = data.getInt("album_choose_num", 9);
        // Defaults to 0 when the key is absent.
        currentIndex = data.getInt("current_preview_picture_index");
        videoCompress = data.getBoolean("video_compress", false);
        quickSendSinglePic = data.getBoolean("quick_send_single_pic", false);
        videoDurationLimit = data.getLong("video_duration_limit");
        // A negative limit is clamped to 0, which isVideoWithinLimit treats as no limit.
        if(videoDurationLimit < 0){
            videoDurationLimit = 0;
        }
        registerEditReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout_preview, container,false);

        sendOriginCheckBox = (CheckBox) rootView.findViewById(R.id.btn_send_origin);
        // The state is set before the listener is attached, so the initial value is not recorded
        // as a user change; the selection checkbox below follows the same order.
        sendOriginCheckBox.setChecked(sendOrigin);
        sendOriginCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        editText = (TextView) rootView.findViewById(R.id.tv_edit_pic);
        selectCheckBox = (CheckBox) rootView.findViewById(R.id.btn_selected);
        ImageItem currentItem = null;
        if(currentIndex >= 0 && currentIndex < previewItems.size() ){
            currentItem = previewItems.get(currentIndex);
        }
        if(currentItem != null && currentItem.isSelected()){
            selectCheckBox.setChecked(true);
        }
        selectCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        // In these modes the user cannot tick items, so a video's thumbnail is cached right away
        // instead of on tick.
        if(videoCompress || quickSendSinglePic){
            if(currentItem != null && currentItem.getType() == 1) {
                ThumbnailManager.getInstance().cacheThumbnail(currentItem.getAsyncThumbnailPath(),currentItem.getLocalUrl());
            }
            selectCheckBox.setVisibility(View.GONE);
        }

        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens PhotoDealActivity for the current item. The edited result returns through
                // the action_edit_picture_change broadcast handled by editReceiver.
                ImageItem item = null;
                if (currentIndex >= 0 && currentIndex < previewItems.size()) {
                    item = previewItems.get(currentIndex);
                }
                if (item != null) {
                    PhotoDealActivity.start(getActivity(), item.getContentPath());
                }
            }
        });

        updateOriginText(currentIndex);

        View tipsLayout = rootView.findViewById(R.id.layout_tips);
        View bottomLayout = rootView.findViewById(R.id.layout_bottom);

        // A video hides the origin, edit and bottom controls. Tips appear only when the video
        // exceeds the limit, with the limit shown in whole minutes: 150 seconds gives 2.
        if(currentItem!= null && currentItem.getType() == 1) {
            // 预览视频
            sendOriginCheckBox.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            if (isVideoWithinLimit()) {
                tipsLayout.setVisibility(View.GONE);
            } else {
                tipsLayout.setVisibility(View.VISIBLE);
                TextView tipsText = (TextView) rootView.findViewById(R.id.tv_tips_summary);
                int videoDurationMinutes = (int) Math.floor(videoDurationLimit / 60);
                tipsText.setText(getString(R.string.dt_picker_video_duration_AT_over_msg, String.valueOf(videoDurationMinutes)));
            }
        } else {
            // Image editing is shown only when AppConfig enables it.
            editText.setVisibility(AppConfig.getInstance().getConfig().isEditEnabled() ? View.VISIBLE : View.GONE);
            sendOriginCheckBox.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        ImageMagician img = (ImageMagician) Doraemon.getArtifact("IMAGE");
        adapter = new PhotoPagerAdapter(getActivity(),previewItems,img);
        AlbumPhotoViewPager pager = (AlbumPhotoViewPager) rootView.findViewById(R.id.view_pager);
        pager.setAdapter(adapter);
        // Page selections from the pager go through selectPage, which keeps currentIndex in sync.
        pager.setOnPageSelectedListener(new AlbumPhotoViewPager.OnPageSelectedListener(){
            @Override
            public void onPageSelected2(int position) {
                selectPage(position);
            }
        });

        // These larger tap areas toggle the checkboxes, which fires the same checked listener as a
        // direct tap.
        View original_clickable_area = rootView.findViewById(R.id.btn_send_origin_clickable_area);
        original_clickable_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOriginCheckBox.setChecked(!sendOriginCheckBox.isChecked());
            }
        });

        View select_clickable_area = rootView.findViewById(R.id.btn_selected_clickable_area);
        select_clickable_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCheckBox.setChecked(!selectCheckBox.isChecked());
            }
        });

        // Adds 4dp to the left padding of each checkbox on top of the inflated padding.
        sendOriginCheckBox.setPadding(sendOriginCheckBox.getPaddingLeft() + ActivityUtil.dpToPx(getActivity().getApplicationContext(), 4), sendOriginCheckBox.getPaddingTop(), sendOriginCheckBox.getPaddingRight(), sendOriginCheckBox.getPaddingBottom());
        selectCheckBox.setPadding(selectCheckBox.getPaddingLeft() + ActivityUtil.dpToPx(getActivity().getApplicationContext(), 4), selectCheckBox.getPaddingTop(), selectCheckBox.getPaddingRight(), selectCheckBox.getPaddingBottom());


        return rootView;
    }

    /**
     * Updates currentIndex, the origin label and the origin checkbox visibility for the new page.
     * It leaves the edit button, tips and bottom bar as onCreateView set them for the first item.
     */
    private void selectPage(int position) {
        currentIndex = position;
        updateOriginText(currentIndex);

        ImageItem currentItem = null;
        if (currentIndex >= 0 && currentIndex < previewItems.size()) {
            currentItem = previewItems.get(currentIndex);
        }
        if (currentItem != null) {
            if (currentItem.getType() == 1) {
                sendOriginCheckBox.setVisibility(View.GONE);
            } else {
                sendOriginCheckBox.setVisibility(View.VISIBLE);
            }
            // The listener is detached while syncing, so showing a page's state does not count as
            // a change.
            selectCheckBox.setOnCheckedChangeListener(null);
            selectCheckBox.setChecked(currentItem.isSelected());
            selectCheckBox.setOnCheckedChangeListener(checkedChangeListener);
            // The listener gets the position, the total item count and null as the third argument.
            if(previewListener != null) {
                previewListener.onImageChanged(position, previewItems.size(), null);
            }
        }
    }

    /**
     * Broadcasts on every pause. changedItems is never cleared, so a later pause resends earlier
     * changes together with the current sendOrigin.
     */
    @Override
    public void onPause() {
        Intent broadCast = new Intent("com.workapp.choose.pictire.from.preview");
        Bundle bundle = new Bundle();
        bundle.putSerializable("choose_changed_picture_objects", new ArrayList<ImageItem>(changedItems));
        bundle.putBoolean("send_origin_picture", sendOrigin);
        broadCast.putExtras(bundle);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadCast);
        super.onPause();
    }

    private BroadcastReceiver editReceiver;
    /**
     * The null check keeps the receiver from being registered twice; onDestroy clears the field
     * again.
     */
    private void registerEditReceiver() {
        if(editReceiver != null){
            return;
        }
        editReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Edits are ignored when the fragment is detached or not added, and when the
                // edited path is not the current item's content path.
                if(!isDetached() && isAdded()){
                    if("action_edit_picture_change".equals(intent.getAction())){
                        String originalPath = intent.getStringExtra("intent_key_original_path");
                        String repathUrl = intent.getStringExtra("intent_key_repath_url");
                        if(!TextUtils.isEmpty(originalPath) && !TextUtils.isEmpty(repathUrl)){
                            if(currentIndex >= 0 && currentIndex < previewItems.size()){
                                ImageItem current = previewItems.get(currentIndex);
                                // On a match, the item takes the new image path, selectPage
                                // refreshes the controls and the adapter is notified so the page
                                // redraws.
                                if(current == null || !originalPath.equals(current.getContentPath())){
                                    return;
                                }
                                current.setImage(repathUrl);
                                selectPage(currentIndex);//刷新状态
                                if(adapter != null){
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_edit_picture_change");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(editReceiver,filter);
    }

    @Override
    public void onDestroy() {

        if(editReceiver != null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(editReceiver);
            editReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Positions outside the list are ignored. An empty content path gives an empty name in the
     * formatted label.
     */
    private void updateOriginText(int position) {
        if (position < 0 || position >= previewItems.size()) {
            return;
        }

        ImageItem item = previewItems.get(position);
        String originalFileName = item.getContentPath();
        String fileName = "";
        if (!TextUtils.isEmpty(originalFileName)) {
            if (pathNames.containsKey(originalFileName)) {
                fileName = pathNames.get(originalFileName);
            } else {
                fileName = FileNameUtils.getDisplayName(originalFileName);
                pathNames.put(originalFileName, fileName);
            }
        }
        sendOriginCheckBox.setText(String.format(getString(R.string.origin_pic_choose), fileName));
    }

    @Override
    public boolean isSendOrigin() {
        return sendOrigin;
    }

    /**
     * In quick-send mode this returns previewItems itself, the fragment's own list, with every
     * item regardless of its selected flag. Otherwise it returns a new filtered list.
     */
    @Override
    public List<ImageItem> getSelectedItems() {
        if(quickSendSinglePic)
            return previewItems;
        else
            return filterSelected(previewItems);
    }

    /**
     * filter out unselected items
     */
    public static List<ImageItem> filterSelected(List<ImageItem> items){
        // A null list gives an empty list, and null entries are skipped.
        List<ImageItem> selectItems = new ArrayList<ImageItem>();
        if (items != null) {
            for(ImageItem item : items){
                if(item != null && item.isSelected()){
                    selectItems.add(item);
                }
            }
        }
        return selectItems;
    }

    private PhotoPagerAdapter adapter;

    private ImageItem getCurrentItem() {
        if(currentIndex < 0 || currentIndex >= previewItems.size()) {
            return null;
        }
        return previewItems.get(currentIndex);
    }

    /**
     * A missing or non-video current item always counts as within the limit. For a video, a limit
     * of 60 seconds against a duration of 61000 ms fails, because 61000 > 60000.
     */
    @Override
    public boolean isVideoWithinLimit() {
        ImageItem currentItem = getCurrentItem();
        if (currentItem != null && currentItem.getType() == 1) {
            long currentVideoDuration = currentItem.getDuration();
            return videoDurationLimit <= 0 || currentVideoDuration <= videoDurationLimit * 1000;
        }
        else {
            return true;
        }
    }
}
