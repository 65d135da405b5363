/*
 * A bottom-anchored dialog that lists photo folders and reports the tapped position. The selected
 * index can be set before or after onCreate: it is kept in a field and copied to the adapter once
 * onCreate has created it. Clicking a row highlights it in the adapter and notifies the
 * OnFolderSelectListener if one is set.
 */
package com.alibaba.laiwang.photokit.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import taurus.ActivityUtil;
import taurus.FolderListAdapter;
import taurus.PhotoFolder;
import taurus.R;

/**
 * PhotoPicker模块的照片文件夹选择器
 *
 */
public class ImageFolderDialog extends Dialog {

    private static final String TAG = ImageFolderDialog.class.getSimpleName();

    private Context context;
    private ListView listView;
    private FolderListAdapter adapter;
    private List<PhotoFolder> folders;

    /**
     * -1 means no folder is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    private OnFolderSelectListener folderSelectListener;

    /**
     * This constructor leaves folders null and uses the default dialog theme.
     */
    public ImageFolderDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ImageFolderDialog(Context context, List<PhotoFolder> folders) {
        super(context, R.style.Theme_ImageFolderDialog);
        this.context = context;
        this.folders = folders;
    }

    /**
     * Before onCreate the adapter is null, so only the field is stored, and onCreate applies it
     * later.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if(adapter != null){
            adapter.setSelectedIndex(selectedIndex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_folder);

        // Sizes the window to the full screen width and to the screen height minus 120dp, anchored
        // at the bottom, so the top 120dp stay uncovered.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = ActivityUtil.getScreenWidth(getContext());
        lp.height = ActivityUtil.getScreenHeight(getContext()) - ActivityUtil.dpToPx(getContext(), 120);
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);

        listView = (ListView) findViewById(R.id.lv_folder_list);
        adapter = new FolderListAdapter(context, folders);
        adapter.setSelectedIndex(selectedIndex);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the adapter's highlight changes here; the selectedIndex field is not
                // updated, and the dialog is not dismissed.
                adapter.setSelectedIndex(position);
                if (folderSelectListener != null) {
                    folderSelectListener.onFolderSelected(position);
                }
            }
        });
    }

    public void setOnFolderSelectListener(OnFolderSelectListener listener){
        folderSelectListener = listener;
    }

    public interface OnFolderSelectListener {
        public void onFolderSelected(int position);
    }
}
