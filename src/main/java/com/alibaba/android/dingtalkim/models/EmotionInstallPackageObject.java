package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;
import com.alibaba.android.dingtalkim.mgr.emotion.EmotionDownloader.DownloadStatus;

import java.io.Serializable;
import java.util.List;

/**
 * The install record of a package: its download/install state and progress, its place among the
 * installed packages (larger order first), the unzipped icon and the emotions it holds.
 */
public class EmotionInstallPackageObject implements Serializable, Comparable<EmotionInstallPackageObject> {

    private static final long serialVersionUID = 1L;

    public long packageId;
    public String name;
    public String iconMediaId;
    public String iconPath;
    public DownloadStatus installStatus = DownloadStatus.Uninstall;
    public int installProgress;
    public int order;
    public boolean isOrgEmotion;
    public List<EmotionDetailObject> emotions;

    public EmotionInstallPackageObject() {
    }

    public EmotionInstallPackageObject(long packageId) {
        this.packageId = packageId;
    }

    /** Takes the name, icon and org flag of the store package; a null package changes nothing. */
    public void setEmotionPackageObject(EmotionPackageObject packageObject) {
        if (packageObject == null) {
            return;
        }
        this.name = packageObject.name;
        this.iconMediaId = packageObject.iconMediaId;
        this.isOrgEmotion = packageObject.isOrgEmotion;
    }

    /** Larger order first, as the installed list is shown. */
    @Override
    public int compareTo(EmotionInstallPackageObject other) {
        if (other == null) {
            return -1;
        }
        return Integer.compare(other.order, this.order);
    }
}
