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

/**
 * Rows come in three kinds by typeCode: 1 is a file, 2 is the back row, anything else is a
 * directory.
 */
public class FilePickerAdapter extends ArrayListAdapter<FileItem>
{
    private static final String className = FilePickerAdapter.class.getSimpleName();
    /**
     * Selection lives in the registry's table, not in the adapter. A path counts as selected when
     * it is a key; the Boolean value is never read.
     */
    private final Hashtable<String, Boolean> selectedPaths;

    public FilePickerAdapter(Context paramContext)
    {
        super(paramContext);
        FileTypeRegistry localFileTypeRegistry = FileTypeRegistry.getInstance();

        this.selectedPaths = localFileTypeRegistry.getBooleanCache();
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        int i = getItemViewType(paramInt);
        Object localObject = null;
        View localView = paramView;

        // Reuse the holder only when the recycled view has the same type
        if ((localView != null) && ((localView.getTag() instanceof ViewHolder))) {
            ViewHolder localViewHolder1 = (ViewHolder)localView.getTag();
            // A recycled view of another type is discarded, so a fresh view of the right layout
            // gets inflated.
            if (localViewHolder1.viewType != i)
                localView = null;
            else
                localObject = localViewHolder1;
        }
        // Unknown type codes fall through to the directory holder.
        if (localObject == null)
            switch (i)
            {
                case 1:
                    localObject = new FileViewHolder();
                    break;
                case 2:
                    localObject = new BackViewHolder();
                    break;
                default:
                    localObject = new DirViewHolder();
            }
        if (localView == null) {
            localView = ((ViewHolder)localObject).createView(this.context);
            localView.setTag(localObject);
        }
        FileItem localFileItem = getItem(paramInt);
        if (localFileItem != null) {
            ((ViewHolder)localObject).bindView(this.context, paramInt, localFileItem, paramViewGroup);
        }
        return localView;
    }

    @Override
    public int getItemViewType(int paramInt)
    {
        FileItem localFileItem = getItem(paramInt);

        // A null item is treated as a directory row.
        return localFileItem != null ? localFileItem.typeCode : 0;
    }

    /**
     * The checkbox is found through the path tag set in FileViewHolder.bindView. The table is
     * updated even when the row is off screen.
     */
    void setItemChecked(ListView paramListView, boolean paramBoolean, String paramString) {
        CheckBox localCheckBox = (CheckBox)paramListView.findViewWithTag(paramString);
        if (localCheckBox != null)
            if (paramBoolean)
                localCheckBox.setChecked(true);
            else
                localCheckBox.setChecked(false);

        if (paramBoolean)
            this.selectedPaths.put(paramString, Boolean.valueOf(true));
        else
            this.selectedPaths.remove(paramString);
    }

    private boolean isSelected(FileItem fileItem) {
        return this.selectedPaths.containsKey(fileItem.path);
    }

    @Override
    public int getViewTypeCount()
    {
        // Every typeCode must fall within 0 to 2, or view recycling breaks.
        return 3;
    }

    final class BackViewHolder extends FilePickerAdapter.DirViewHolder
    {
        public BackViewHolder()
        {
            super(2);
        }

        @Override
        public void bindView(Context paramContext, int paramInt, FileItem paramFileItem, ViewGroup paramViewGroup)
        {
            super.bindView(paramContext, paramInt, paramFileItem, paramViewGroup);
            // Runs after super.bindView so the back icon replaces the folder icon.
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
        public View createView(Context paramContext) {
            View localView = View.inflate(paramContext, R.layout.alm_filepicker_dir_list_item, null);
            this.icon = ((ImageView)localView.findViewById(R.id.icon_token));
            this.nameView = ((TextView)localView.findViewById(R.id.file_name));

            localView.setBackgroundResource(R.drawable.cspace_list_item_selected);

            return localView;
        }

        @Override
        public void bindView(Context paramContext, int paramInt, FileItem paramFileItem, ViewGroup paramViewGroup) {
            ImageMagician localImageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
            ImageView localImageView = this.icon;
            AbsListView localAbsListView = (paramViewGroup instanceof AbsListView) ? (AbsListView)paramViewGroup : null;

            // Clears any pending image load on a recycled view before the fixed icon is set.
            localImageMagician.setImageDrawable(localImageView, null, localAbsListView);

            if (paramFileItem != null) {
                this.nameView.setText(paramFileItem.name);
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
        public View createView(Context paramContext) {
            View localView = View.inflate(paramContext, R.layout.alm_filepicker_file_list_item, null);

            this.icon = ((ImageView)localView.findViewById(R.id.icon_token));
            this.nameView = ((TextView)localView.findViewById(R.id.file_name));
            this.sizeView = ((TextView)localView.findViewById(R.id.file_size));
            this.selectBox = ((CheckBox)localView.findViewById(R.id.icon_select));

            localView.setBackgroundResource(R.drawable.ui_common_cell_bg);

            return localView;
        }

        @Override
        public void bindView(Context paramContext, int paramInt, FileItem paramFileItem, ViewGroup paramViewGroup)
        {
            this.nameView.setText(paramFileItem.name);

            // With extension "pdf", date text D and size text S this gives "pdf D S"; without an
            // extension it gives "D S".
            DDStringBuilder localDDStringBuilder = new DDStringBuilder();

            int fileIconType = 0;
            String extension = null;
            int iconResId = 0;

            if (!TextUtils.isEmpty(paramFileItem.extension)) {
                localDDStringBuilder.append(paramFileItem.extension);
                localDDStringBuilder.append(" ");
                localDDStringBuilder.append(paramFileItem.getDateText());
            } else {
                localDDStringBuilder.append(paramFileItem.getDateText());
            }

            localDDStringBuilder.append(" ");
            localDDStringBuilder.append(StorageUtils2.formatSize(paramFileItem.sizeBytes));
            this.sizeView.setText(localDDStringBuilder.toString());

            ImageMagician localImageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
            ImageView localImageView = this.icon;
            AbsListView localAbsListView = (paramViewGroup instanceof AbsListView) ? (AbsListView)paramViewGroup : null;

            // Cancels a thumbnail request left over from the row's previous item. Otherwise an old
            // image could appear on this row.
            localImageMagician.setImageDrawable(localImageView, null, localAbsListView);

            extension = FileIconResolver.getExtension(paramFileItem.name);
            fileIconType = FileIconResolver.getFileIconType(paramFileItem.name, extension);
            iconResId = FileIconResolver.getIconResId(fileIconType);

            // The type icon shows first and stays if no thumbnail loads.
            this.icon.setImageResource(iconResId);

            // Type 214 files get a thumbnail loaded from their path
            if (((paramViewGroup instanceof AbsListView)) && (fileIconType == 214)) {
                String localObject = paramFileItem.path;

                localImageMagician.setImageDrawable(this.icon, localObject, (AbsListView)paramViewGroup);
            }

            if (FilePickerAdapter.this.isSelected(paramFileItem))
                this.selectBox.setChecked(true);
            else {
                this.selectBox.setChecked(false);
            }

            // setItemChecked looks up this checkbox by this tag.
            this.selectBox.setTag(paramFileItem.path);
        }
    }

    abstract class ViewHolder
    {
        public final int viewType;

        public ViewHolder(int viewType)
        {
            this.viewType = viewType;
        }

        public abstract View createView(Context paramContext);

        public abstract void bindView(Context paramContext, int paramInt, FileItem paramFileItem, ViewGroup paramViewGroup);
    }
}
