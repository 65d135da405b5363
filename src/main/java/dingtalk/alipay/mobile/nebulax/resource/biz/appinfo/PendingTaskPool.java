package dingtalk.alipay.mobile.nebulax.resource.biz.appinfo;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Downloads waiting for a free slot, first in first out; a URL's waiting entries can be dropped.
 */
class PendingTaskPool {

    private final LinkedList<Pair<PackageDownloadRequest, PackageDownloadCallback>> pending = new LinkedList<>();

    synchronized void add(PackageDownloadRequest request, PackageDownloadCallback callback) {
        pending.add(new Pair<>(request, callback));
    }

    /** The oldest waiting download, taken out of the pool; null when none waits. */
    synchronized Pair<PackageDownloadRequest, PackageDownloadCallback> poll() {
        return pending.poll();
    }

    /** Drops every waiting download of the URL. */
    synchronized void remove(String downloadUrl) {
        Iterator<Pair<PackageDownloadRequest, PackageDownloadCallback>> iterator = pending.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().first.getDownloadUrl(), downloadUrl)) {
                iterator.remove();
            }
        }
    }
}
