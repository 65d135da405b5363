/*
 * Adapter for a list of emotion packages. Each row shows the package's name and description, a
 * status line read fresh from EmotionPackageManager's download state on every bind, and an icon
 * loaded through ImageLoader2. Because the status is computed at bind time and never stored,
 * refreshPackage only has to ask the list to rebind when the package is one of its rows.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.mgr.emotion.EmotionDownloader;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.taurus.R;

import java.util.List;

import taurus.EmotionPackageManager;
import taurus.ImageLoader2;

/**
 * The emotion packages of the store, one row each: icon, name, description, and how far the
 * package is installed (added, or the download's percent).
 */
public class EmotionPackageListAdapter extends BaseAdapter {

    /** How the list shows its packages. */
    public enum MODE {
        NORMAL
    }

    private final Context context;
    /**
     * Held as passed in; a null list is treated as empty by getCount and refreshPackage.
     */
    private final List<EmotionPackageObject> packages;
    private final MODE mode;

    public EmotionPackageListAdapter(Context context, List<EmotionPackageObject> packages, MODE mode) {
        this.context = context;
        this.packages = packages;
        this.mode = mode;
    }

    /** Shows the package's current install state again, if the list holds it. */
    public void refreshPackage(long packageId) {
        // With no list there is no row to redraw.
        if (packages == null) {
            return;
        }
        // Linear scan that stops at the first matching id, so duplicates cause one redraw.
        // notifyDataSetChanged rebinds every visible row, not just the matching one.
        for (EmotionPackageObject object : packages) {
            if (object != null && object.packageId == packageId) {
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return packages == null ? 0 : packages.size();
    }

    @Override
    public EmotionPackageObject getItem(int position) {
        // Called by the list only for positions below getCount, which is 0 for a null list.
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the package id, so the same package keeps its id wherever it sits in the
        // list.
        return getItem(position).packageId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one. A new row is inflated with attachToRoot
        // false because the list attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.emotion_package_list_item, parent, false);
        }
        // The same lookup as getItem, so the row shows the entry at this position of the shared
        // list.
        EmotionPackageObject object = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_emotion_package_icon);
        ((TextView) convertView.findViewById(R.id.tv_emotion_package_name)).setText(object.name);
        ((TextView) convertView.findViewById(R.id.tv_emotion_package_desc)).setText(object.description);
        ((TextView) convertView.findViewById(R.id.tv_emotion_package_status)).setText(statusText(object.packageId));
        // The icon media id is passed as both of the first two image arguments. The image loader
        // comes from the Doraemon artifact registered as "IMAGE".
        ImageLoader2.loadImage(context, icon, object.iconMediaId, object.iconMediaId,
                (ImageMagician) Doraemon.getArtifact("IMAGE"), null, ImageLoader2.ImageOptionsBuilder.create());
        return convertView;
    }

    private String statusText(long packageId) {
        // The current download record for the package, looked up on every bind.
        EmotionDownloader.DownloadInfo info = EmotionPackageManager.getInstance().downloadState(packageId);
        // No record, or a record without a status, gives an empty status line instead of stale
        // text.
        if (info == null || info.status == null) {
            return "";
        }
        switch (info.status) {
            case Installed:
                return context.getString(R.string.q7_emotion_package_added);
            case Init:
            case Downloading:
            case Installing:
                // All three in-progress states share one text, with info.progress as its format
                // argument. A download at progress 40 and an install at progress 40 therefore read
                // the same.
                return context.getString(R.string.q7_emotion_package_progress, info.progress);
            default:
                // Any other status shows nothing.
                return "";
        }
    }
}
