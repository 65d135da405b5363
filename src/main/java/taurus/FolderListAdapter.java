/*
 * Binds a list of photo folders to list rows. Each row shows a thumbnail loaded through the image
 * service fetched in the constructor, the folder name with its count in parentheses, a radio
 * marker on the one selected position, and an icon for video folders. Callers pass the list once
 * and move the marker with setSelectedIndex. The change shows when rows are next bound in getView.
 * Rows are recycled: getView inflates a layout only when no old row is handed in, and it caches
 * the child views in a ViewHolder stored as the row's tag.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.lightapp.runtime.miniapp.util.StringHelper;

import java.util.List;

public class FolderListAdapter extends BaseAdapter {

    private static final String TAG = FolderListAdapter.class.getSimpleName();

    private Context context;
    private List<PhotoFolder> folders;
    /**
     * Positions start at 0, so -1 matches no row and no radio marker shows until a position is
     * set.
     */
    private int selectedIndex = -1;
    private ImageMagician imageMagician;

    public FolderListAdapter(Context context, List<PhotoFolder> folders) {
        this.context = context;
        this.folders = folders;
        // The image loader is looked up by the key "IMAGE" once per adapter and reused for every
        // thumbnail.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list draws no rows instead of failing on size().
        return folders == null ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change meaning whenever the list contents move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // Only a fresh row needs inflating and findViewById; a recycled row already carries its
        // holder as tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pic_folder_item, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
            holder.folderName = (TextView) convertView.findViewById(R.id.tv_folder_name);
            holder.radioButton = (ImageView) convertView.findViewById(R.id.radio_button);
            holder.videoIcon = convertView.findViewById(R.id.video_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PhotoFolder folder = folders.get(position);
        // The parent is cast to AbsListView, so this adapter works only under a list or grid type
        // view.
        imageMagician.setImageDrawable(holder.thumbnail, folder.getThumbnailUrl(), (AbsListView) parent,  5, true, false, null);
        // A count of 0 still shows, e.g. name "Camera" with count 12 gives "Camera(12)" and count
        // 0 gives "Camera(0)". Only a negative count drops the parentheses.
        if(folder.getCount()>=0){
            holder.folderName.setText(StringHelper.concat(folder.getName(), "(", String.valueOf(folder.getCount()), ")"));
        }else{
            holder.folderName.setText(folder.getName());
        }

        // Both branches set visibility because a recycled row may still show the marker from the
        // row it held before.
        if (selectedIndex == position) {
            holder.radioButton.setVisibility(View.VISIBLE);
        } else {
            holder.radioButton.setVisibility(View.INVISIBLE);
        }

        // type 1 marks a video folder
        if (folder.getType() == 1){
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE frees the icon's space when hidden, unlike the radio marker, which stays
            // INVISIBLE and keeps its slot.
            holder.videoIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the four child views found once per inflated row, so later binds skip the lookups.
     */
    class ViewHolder {
        ImageView thumbnail;
        TextView folderName;
        ImageView radioButton;
        View videoIcon;
    }
}
