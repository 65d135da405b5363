/*
 * Adapts a list of FileItem entries into rows of three kinds: folders, a back entry and selectable
 * files. The kind is taken from the item's typeCode. getView picks a ViewHolder subclass for that
 * kind, creates its view once, stores the holder in the view's tag and rebinds it on reuse. The
 * ticked state lives in a Hashtable of paths taken from FileTypeRegistry. setItemChecked updates
 * that table and any visible checkbox, and FileViewHolder reads the table back when it binds a
 * row.
 */
package com.alibaba.dingtalk.fileselector.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.lightapp.runtime.adapter.ArrayListAdapter;

import java.util.Hashtable;

import taurus.FileIconResolver;
import taurus.FileItem;
import taurus.FileTypeRegistry;
import taurus.R;
import taurus.StorageUtils2;

public class FilePickerAdapter extends ArrayListAdapter<FileItem>
{
    private static final String className = FilePickerAdapter.class.getSimpleName();
    /**
     * A path is ticked exactly when it is a key in this table; setItemChecked removes the key on
     * untick, so the stored value is always true.
     */
    private final Hashtable<String, Boolean> selectedPaths;

    public FilePickerAdapter(Context context)
    {
        super(context);
        FileTypeRegistry fileTypeRegistry = FileTypeRegistry.getInstance();

        this.selectedPaths = fileTypeRegistry.getBooleanCache();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int itemViewType = getItemViewType(position);
        Object holder = null;
        View view = convertView;

        // Reuse the holder only when the recycled view has the same type
        if ((view != null) && ((view.getTag() instanceof ViewHolder))) {
            ViewHolder recycledHolder = (ViewHolder)view.getTag();
            if (recycledHolder.viewType != itemViewType)
                view = null;
            else
                holder = recycledHolder;
        }
        if (holder == null)
            switch (itemViewType)
            {
                // Type code 1 is a file row, 2 is the back row, and any other code, including 0
                // for a missing item, is a folder row.
                case 1:
                    holder = new FileViewHolder();
                    break;
                case 2:
                    holder = new BackViewHolder();
                    break;
                default:
                    holder = new DirViewHolder();
            }
        if (view == null) {
            view = ((ViewHolder)holder).createView(this.context);
            view.setTag(holder);
        }
        FileItem fileItem = getItem(position);
        // A null item still gets a view, but the view is not bound, so it keeps whatever the
        // holder last showed.
        if (fileItem != null) {
            ((ViewHolder)holder).bindView(this.context, position, fileItem, parent);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position)
    {
        FileItem fileItem = getItem(position);

        // The value must lie between 0 and 2 because getViewTypeCount returns 3; Android's list
        // views require view types within that range.
        return fileItem != null ? fileItem.typeCode : 0;
    }

    /**
     * findViewWithTag works because FileViewHolder tags each checkbox with its file's path, so
     * only a row that is currently on screen is updated. The table is updated either way, so rows
     * drawn later show the new state.
     */
    void setItemChecked(ListView listView, boolean checked, String path) {
        CheckBox checkBox = (CheckBox)listView.findViewWithTag(path);
        if (checkBox != null)
            if (checked)
                checkBox.setChecked(true);
            else
                checkBox.setChecked(false);

        if (checked)
            this.selectedPaths.put(path, Boolean.valueOf(true));
        else
            this.selectedPaths.remove(path);
    }

    private boolean isSelected(FileItem fileItem) {
        return this.selectedPaths.containsKey(fileItem.path);
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }

    /**
     * Uses the folder layout and binding, then swaps in the back icon after the folder icon has
     * been set.
     */
    final class BackViewHolder extends FilePickerAdapter.DirViewHolder
    {
        public BackViewHolder()
        {
            super(2);
        }

        @Override
        public void bindView(Context context, int position, FileItem fileItem, ViewGroup parent)
        {
            super.bindView(context, position, fileItem, parent);
            this.icon.setImageResource(R.drawable.alm_filepicker_back_icon);
        }
    }

    class DirViewHolder extends FilePickerAdapter.ViewHolder
    {
        protected ImageView icon;
        protected TextView nameView;

        public DirViewHolder()
        {
            this(0);
        }

        public DirViewHolder(int viewType) {
            super(viewType);
        }

        @Override
        public View createView(Context context) {
            View view = View.inflate(context, R.layout.alm_filepicker_dir_list_item, null);
            this.icon = ((ImageView)view.findViewById(R.id.icon_token));
            this.nameView = ((TextView)view.findViewById(R.id.file_name));

            view.setBackgroundResource(R.drawable.cspace_list_item_selected);

            return view;
        }

        @Override
        public void bindView(Context context, int position, FileItem fileItem, ViewGroup parent) {
            // The loader is given a null source for this view before a fixed icon is set;
            // FileViewHolder does the same and passes a real path only for thumbnails.
            ImageMagician imageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
            ImageView iconView = this.icon;
            AbsListView listView = (parent instanceof AbsListView) ? (AbsListView)parent : null;

            imageMagician.setImageDrawable(iconView, null, listView);

            if (fileItem != null) {
                this.nameView.setText(fileItem.name);
            } else {
                this.nameView.setText("");
            }

            this.icon.setImageResource(R.drawable.cspace_folder_icon);
        }
    }

    final class FileViewHolder extends FilePickerAdapter.ViewHolder
    {
        protected CheckBox selectBox;
        protected ImageView icon;
        protected TextView nameView;
        protected TextView sizeView;

        public FileViewHolder()
        {
            super(1);
        }

        @Override
        public View createView(Context context) {
            View view = View.inflate(context, R.layout.alm_filepicker_file_list_item, null);

            this.icon = ((ImageView)view.findViewById(R.id.icon_token));
            this.nameView = ((TextView)view.findViewById(R.id.file_name));
            this.sizeView = ((TextView)view.findViewById(R.id.file_size));
            this.selectBox = ((CheckBox)view.findViewById(R.id.icon_select));

            view.setBackgroundResource(R.drawable.ui_common_cell_bg);

            return view;
        }

        @Override
        public void bindView(Context context, int position, FileItem fileItem, ViewGroup parent)
        {
            this.nameView.setText(fileItem.name);

            // Builds the detail line as the extension, the date and the size, or just the date and
            // the size. For example, a PDF gives "pdf <date> <size>", while a name with no
            // extension gives "<date> <size>".
            DDStringBuilder textBuilder = new DDStringBuilder();

            int fileIconType = 0;
            String extension = null;
            int iconResId = 0;

            if (!TextUtils.isEmpty(fileItem.extension)) {
                textBuilder.append(fileItem.extension);
                textBuilder.append(" ");
                textBuilder.append(fileItem.getDateText());
            } else {
                textBuilder.append(fileItem.getDateText());
            }

            textBuilder.append(" ");
            textBuilder.append(StorageUtils2.formatSize(fileItem.sizeBytes));
            this.sizeView.setText(textBuilder.toString());

            ImageMagician imageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
            ImageView iconView = this.icon;
            AbsListView listView = (parent instanceof AbsListView) ? (AbsListView)parent : null;

            imageMagician.setImageDrawable(iconView, null, listView);

            extension = FileIconResolver.getExtension(fileItem.name);
            fileIconType = FileIconResolver.getFileIconType(fileItem.name, extension);
            iconResId = FileIconResolver.getIconResId(fileIconType);

            this.icon.setImageResource(iconResId);

            // Type 214 files get a thumbnail loaded from their path
            if (((parent instanceof AbsListView)) && (fileIconType == 214)) {
                String thumbnailPath = fileItem.path;

                imageMagician.setImageDrawable(this.icon, thumbnailPath, (AbsListView)parent);
            }

            if (FilePickerAdapter.this.isSelected(fileItem))
                this.selectBox.setChecked(true);
            else {
                this.selectBox.setChecked(false);
            }

            // The path tag is what setItemChecked later uses to find this checkbox.
            this.selectBox.setTag(fileItem.path);
        }
    }

    /**
     * Each holder stores its row type so that getView can tell whether a recycled view can be
     * reused for the current position.
     */
    abstract class ViewHolder
    {
        public final int viewType;

        public ViewHolder(int viewType)
        {
            this.viewType = viewType;
        }

        public abstract View createView(Context context);

        public abstract void bindView(Context context, int position, FileItem fileItem, ViewGroup parent);
    }
}
