/*
 * Builds the picker's screen in code: an optional camera button, a four-column grid of photos and,
 * in multi mode, a send button. onViewCreated asks for storage. onStoragePermissionGranted then
 * reads MediaStore in a background task and swaps the result into items on the main thread. Taps
 * go to onItemTapped, which either reports a single pick or toggles the item in selectedItems and
 * refreshes the grid and the send button. The camera path inserts an empty MediaStore row, lets
 * the camera fill it, and on return puts the new photo first and taps it. Thumbnails are decoded
 * in the background and cached by path.
 */
package com.alibaba.laiwang.photokit.picker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.laiwang.photokit.picker.media.ImageItem;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtil;
import taurus.DisplayUtils;
import taurus.Picker2PermissionHelper;
import taurus.PickerConfig;
import taurus.R;

/**
 * The photo picker: the device's photos in a grid, newest first, read once the storage
 * permission is granted. Arguments: "album_single" picks one photo with a tap (onSinglePick);
 * otherwise taps toggle a selection of at most "album_choose_num" (9 by default) that the send
 * button hands on (onMultiPick).
 * "album_hide_function_button" hides the camera button, which takes a new photo and picks it.
 */
public class PickerFragment2 extends AbstractPickerFragment {

    /**
     * Request code given to startActivityForResult for the camera; onActivityResult ignores every
     * other code.
     */
    private static final int REQUEST_CAMERA = 2;
    /**
     * Number of grid columns, also used to divide the grid's width into square cells.
     */
    private static final int COLUMNS = 4;

    /**
     * The photos shown, in grid order; grid positions index straight into this list.
     */
    private final List<ImageItem> items = new ArrayList<>();
    /**
     * Selected items in tap order, kept in step with each item's own selected flag by
     * onItemTapped.
     */
    private final List<ImageItem> selectedItems = new ArrayList<>();
    /**
     * LruCache counts entries here because sizeOf is not overridden, so it holds at most 120
     * bitmaps whatever their byte size.
     */
    private final LruCache<String, Bitmap> thumbnails = new LruCache<>(120);
    private OnPickListener pickListener;
    private View.OnClickListener sendListener;
    private boolean single;
    private int maxChoose;
    private boolean hideFunctionButton;
    /**
     * Row of the pending camera shot; set before the camera starts and cleared once its result is
     * handled.
     */
    private Uri cameraUri;
    private GridAdapter adapter;
    /**
     * Created only in multi mode; it stays null in single mode, which updateSendButton checks.
     */
    private Button sendButton;

    public static PickerFragment2 newInstance(Bundle args) {
        PickerFragment2 fragment = new PickerFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every option keeps its default: multi pick, up to 9 items, camera
        // button shown.
        single = args != null && args.getBoolean("album_single", false);
        maxChoose = args != null ? args.getInt("album_choose_num", 9) : 9;
        hideFunctionButton = args != null && args.getBoolean("album_hide_function_button", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        if (!hideFunctionButton) {
            Button cameraButton = new Button(getActivity());
            cameraButton.setText(R.string.picker_take_photo);
            // The camera opens only after the permission flow, through onCameraPermissionGranted.
            cameraButton.setOnClickListener(v -> requestCameraPermission());
            root.addView(cameraButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(COLUMNS);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onItemTapped(items.get(position)));
        // Height 0 with weight 1 gives the grid whatever height the buttons leave.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (!single) {
            sendButton = new Button(getActivity());
            sendButton.setOnClickListener(v -> sendSelection(v));
            root.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Sets the first label and disables the button until something is selected.
            updateSendButton();
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid stays empty until the storage permission is granted and
        // onStoragePermissionGranted runs.
        requestStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that each subclass can route results to its own helper.
        onPermissionsResult(requestCode, grantResults);
    }

    /** Asks for the storage permission; the picker variants ask through their own helper. */
    protected void requestStoragePermission() {
        Picker2PermissionHelper.requestStoragePermission(this);
    }

    /** Asks for the camera permission; the picker variants ask through their own helper. */
    protected void requestCameraPermission() {
        Picker2PermissionHelper.requestCameraPermission(this);
    }

    /** Hands a permission result to the helper that asked. */
    protected void onPermissionsResult(int requestCode, int[] grantResults) {
        Picker2PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /** Reads the device's photos, newest first, off the main thread, and shows them. */
    public void onStoragePermissionGranted() {
        // Captured before the background task starts; this activity supplies the content resolver
        // for the query.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ThreadPool.execute2(() -> {
            final List<ImageItem> found = new ArrayList<>();
            String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
            // A null cursor is allowed here: try-with-resources skips closing a null resource, and
            // the loop test then ends at once.
            try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows without a file path are skipped.
                    if (path != null) {
                        found.add(new ImageItem(0, path, null, cursor.getLong(1), 0L));
                    }
                }
            }
            // items and the adapter are touched only on the main thread, and the whole list is
            // replaced, so a second load does not append duplicates.
            ThreadPool.getMainHandler().post(() -> {
                items.clear();
                items.addAll(found);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            });
        });
    }

    /** Opens the camera; the photo it takes goes into the device's photos and is picked. */
    public void onCameraPermissionGranted() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The empty MediaStore row gives the camera a content uri to write into; if the insert
        // fails, no camera opens.
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        if (cameraUri == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Starts only when some app handles image capture.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, with no pending shot, or after the fragment has lost its
        // activity are ignored.
        if (requestCode != REQUEST_CAMERA || cameraUri == null || getActivity() == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            // On cancel or failure the row inserted before the shot is deleted, so no empty entry
            // is left in MediaStore.
            getActivity().getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
            return;
        }
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE};
        ImageItem taken = null;
        try (Cursor cursor = getActivity().getContentResolver().query(cameraUri, columns, null, null, null)) {
            // The DATA column yields the file path the camera wrote; a row without a path yields
            // no item.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                taken = new ImageItem(0, cursor.getString(0), null, cursor.getLong(1), 0L);
            }
        }
        // Cleared on every path from here on, so a later result cannot reuse the uri.
        cameraUri = null;
        if (taken != null) {
            // Put first to match the newest-first order of the loaded list, then tapped as if the
            // user chose it. A single pick is reported at once; in multi mode it is selected
            // unless the limit is reached.
            items.add(0, taken);
            adapter.notifyDataSetChanged();
            onItemTapped(taken);
        }
    }

    private void onItemTapped(ImageItem item) {
        if (single) {
            if (pickListener != null) {
                pickListener.onSinglePick(item);
            }
            return;
        }
        boolean select = !item.isSelected();
        // Deselecting is always allowed; only a new selection checks the limit. Example: with
        // maxChoose 9 and nine selected, tapping a tenth shows the toast and changes nothing.
        if (select && selectedItems.size() >= maxChoose) {
            ActivityUtil.showToast(getString(R.string.choose_picture_reach_max, maxChoose));
            return;
        }
        // setSelected keeps the time only when selecting and resets it to 0 on deselect.
        item.setSelected(select, System.currentTimeMillis());
        if (select) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
        // Redraws the grid so the tapped cell's dimming follows its new state.
        adapter.notifyDataSetChanged();
        updateSendButton();
    }

    private void sendSelection(View v) {
        // Nothing is reported for an empty selection.
        if (selectedItems.isEmpty()) {
            return;
        }
        if (pickListener != null) {
            // The listener gets copies. Selected items come in tap order; unselected items are the
            // rest in grid order. removeAll matches by equals, which ImageItem does not override,
            // so matching is by identity.
            List<ImageItem> unselected = new ArrayList<>(items);
            unselected.removeAll(selectedItems);
            // The picked count is the selection size, and the mode is always NORMAL here.
            pickListener.onMultiPick(new ArrayList<>(selectedItems), unselected, selectedItems.size(), OnPickListener.PickMode.NORMAL);
        }
        // The send listener runs after the pick is reported, with the send button as its view.
        if (sendListener != null) {
            sendListener.onClick(v);
        }
    }

    private void updateSendButton() {
        if (sendButton != null) {
            String text = getString(R.string.send);
            // Example: three selected gives the send text followed by "(3)". None gives the plain
            // text and a disabled button.
            sendButton.setText(selectedItems.isEmpty() ? text : text + "(" + selectedItems.size() + ")");
            sendButton.setEnabled(!selectedItems.isEmpty());
        }
    }

    @Override
    public void setOnSendClickListener(View.OnClickListener sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    public void setOnPickListener(OnPickListener pickListener) {
        this.pickListener = pickListener;
    }

    /** This picker takes its options from its arguments and has no PickerConfig (no caller reads one). */
    @Override
    public PickerConfig getPickerConfig() {
        return null;
    }

    @Override
    public boolean isMultiSelect() {
        return !single;
    }

    /** The photo cells: a square thumbnail each, decoded off the main thread, dimmed when selected. */
    private final class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the ImageView the grid offers for recycling, if there is one.
            ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            // Square side is the grid width over 4, e.g. 270 for 1080 px. Before layout the width
            // is 0 and 80 dp is used.
            int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : DisplayUtils.dp2px(parent.getContext(), 80f);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageItem item = getItem(position);
            String path = item.getAsyncThumbnailPath();
            // The tag records which path this cell now shows; a late decode for an earlier path
            // checks it before drawing.
            cell.setTag(path);
            cell.setAlpha(item.isSelected() ? 0.5f : 1f);
            Bitmap bitmap = thumbnails.get(path);
            // Set even when null, so a reused cell drops the previous item's picture while its own
            // loads.
            cell.setImageBitmap(bitmap);
            if (bitmap == null) {
                loadThumbnail(cell, path, size);
            }
            return cell;
        }

        private void loadThumbnail(final ImageView cell, final String path, final int size) {
            ThreadPool.execute2(() -> {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                // This pass reads only the header, filling in outWidth and outHeight without
                // allocating pixels.
                BitmapFactory.decodeFile(path, bounds);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // Doubles the sample size while one more halving still leaves both sides at least
                // size. Example: 4000x3000 with size 270 goes 1, 2, 4, 8 and stops because 4000/16
                // = 250 < 270, giving a decode of about 500x375.
                while (bounds.outWidth / (options.inSampleSize * 2) >= size && bounds.outHeight / (options.inSampleSize * 2) >= size) {
                    options.inSampleSize *= 2;
                }
                final Bitmap decoded = BitmapFactory.decodeFile(path, options);
                // Undecodable files leave the cell empty and nothing is cached.
                if (decoded == null) {
                    return;
                }
                ThreadPool.getMainHandler().post(() -> {
                    // Cached on the main thread, the same thread on which getView reads the cache.
                    thumbnails.put(path, decoded);
                    if (path.equals(cell.getTag())) {
                        cell.setImageBitmap(decoded);
                    }
                });
            });
        }
    }
}
