/*
 * Keeps a process-wide tag set for each app id and trace id pair, guarded by one static lock.
 * addTag creates the set on first use. getTags looks up the exact pair, then falls back to the
 * app's entry filed under an empty trace id, and returns either a copy or a shared empty set.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.android.trace.model.MultiKeyMap;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores sets of tags keyed by two strings.
 */
public class TagSetStore {

  private static final Object lock = new Object();
  private static final MultiKeyMap<String, String, Set<String>> tagMap = new MultiKeyMap<String, String, Set<String>>();
  private static final Set<String> emptySet = new HashSet<String>(0);

  public static void addTag(String appId, String traceId, String tag) {
    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(tag)) {
      return;
    }

    // Tags added without a trace id are filed under the empty key, which getTags uses as the
    // app-wide fallback.
    if (TextUtils.isEmpty(traceId)) {
      traceId = "";
    }

    synchronized (lock) {
      Set<String> tags = tagMap.get(appId, traceId);
      if (tags == null) {
        tags = new HashSet<String>();
        tagMap.put(appId, traceId, tags);
      }

      tags.add(tag);
    }
  }

  public static Set<String> getTags(String appId, String traceId) {
    // An empty trace id returns nothing here, even though addTag files such tags under the empty
    // key; those tags are reached only as the fallback for a non-empty trace id.
    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(traceId)) {
      // Every miss returns this same shared instance, so callers must not modify it.
      return emptySet;
    }

    synchronized (lock) {
      Set<String> tags = tagMap.get(appId, traceId);
      if (tags == null) {
        tags = tagMap.get(appId, "");
      }

      if (tags == null) {
        return emptySet;
      }

      // This is a copy taken under the lock, so callers do not see later additions.
      return new HashSet<String>(tags);
    }
  }

}
