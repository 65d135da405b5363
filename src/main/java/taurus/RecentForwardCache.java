/*
 * Remembers up to 20 conversation ids the current user recently forwarded to, in an LRU cache
 * persisted as one comma-separated string in a per-user store. Forwards are first queued as
 * pending entries. flushPending, run by save, moves the committed ones into the cache before the
 * whole list is written back. A login-state listener drops the store and cache on mode 3 and
 * reloads them on mode 1, so each user id gets its own module.
 */
package taurus;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the conversation ids that the current user forwarded to most recently.
 */
public class RecentForwardCache{
    private static final String CID_STORE_NAME = "recent_forward_cid";
    private static final int MAX_TRACE_COUNT = 20;

    /**
     * Keys and values are the same cid; the LruCache supplies ordering and eviction beyond 20
     * entries.
     */
    private LruCache<String, String> recentCids;
    private PrefStore storage;

    /**
     * Holds forwards not yet counted as recent, so only committed ones reach the cache.
     */
    private LinkedList<PendingForward> pending = new LinkedList<>();

    private RecentForwardCache(){
        ensureLoaded();
        registerListeners();
    }

    public static RecentForwardCache getInstance(){
            // The holder class creates the single instance on first call, which also loads the
            // store and registers the login listener.
            return InstanceHolder.INSTANCE;
    }

    private void registerListeners() {
        TaurusSdk.addEventListener(ModeValue.class, value -> onLoginStateChanged(value));
    }

    private void onLoginStateChanged(ModeValue value) {
        if (value == null) {
            return;
        }

        if (value.getValue() == 3) {
            storage = null;
            recentCids = null;
        } else if (value.getValue() == 1) {
            ensureLoaded();
        }
    }

    public void ensureLoaded(){
        if(storage == null){
            StoreFactory factory = TaurusSdk.getService(StoreFactory.class);
            if(factory != null){
                storage = factory.create(new CacheConfig2.Builder()
                        .setModuleName("recent_forward:" + SessionManager.getInstance().getUserId())
                        .setIsolation(true).build());
            }
        }

        if(recentCids == null){
            // Ids are restored in saved order, oldest first, so the last one saved becomes the
            // most recently used again.
            String cids = storage.getString(CID_STORE_NAME, "");
            recentCids = new LruCache<String, String>(MAX_TRACE_COUNT);
            if(!TextUtils.isEmpty(cids)) {
                String[] items = cids.split(",");
                for(String cid : items){
                    recentCids.put(cid, cid);
                }
            }
        }

    }

    public List<String> getRecentCids(){
        ensureLoaded();

        List<String> list = new ArrayList<>();
        // The snapshot lists entries from least to most recently used, so the newest cid is last.
        Collection<String> items = recentCids.snapshot().keySet();
        for (String cid : items) {
            list.add(cid);
        }
        return list;
    }

    public void addRecent(String cid){
        ensureLoaded();
        // Putting an existing cid again marks it as most recent; a 21st distinct cid evicts the
        // least recent.
        recentCids.put(cid, cid);
    }

    public void save(){
        ensureLoaded();
        flushPending();

        storage.putString2(CID_STORE_NAME, joinCids(recentCids));
    }

    private String joinCids(LruCache<String, String> data){
        if(data == null || data.size() == 0){
            return "";
        }

        StringBuilder sb = new StringBuilder();
        Collection<String> items = data.snapshot().keySet();
        for (String cid : items) {
            sb.append(cid).append(",");
        }
        // Drops the trailing comma: cids a and b build a,b, and become a,b.
        return sb.substring(0, sb.length() - 1);
    }

    /*
     * Pending
     */

    public void addPending(String cid, boolean committed){
        // The queue is capped at 20 by discarding the oldest entry.
        if(pending.size() >= MAX_TRACE_COUNT){
            pending.remove(0);
        }
        pending.add(new PendingForward(cid, committed));
    }

    public void markPending(String cid){
        // Only the first pending entry with this cid is marked. If none exists, a committed entry
        // is appended without the size cap that addPending applies.
        boolean found = false;
        for(PendingForward f : pending){
            if(cid.equals(f.cid)){
                f.committed = true;
                found = true;
                break;
            }
        }
        if(!found){
            pending.add(new PendingForward(cid, true));
        }
    }

    public void flushPending(){
        if(pending.size() == 0){
            return;
        }

        for(PendingForward f : pending){
            // Skips empty ids, the user's own single chat built from their uid twice, and
            // uncommitted entries; the queue is cleared either way.
            if(!TextUtils.isEmpty(f.cid) && 
                !TextUtils.equals(ConversationUtils2.buildSingleCid(AccountManager.getCurrentUid(),
                    AccountManager.getCurrentUid()), f.cid) &&
                    f.committed){
                addRecent(f.cid);
            }
        }

        pending.clear();
    }

    public void clearPending(){
        pending.clear();
    }


    public class PendingForward{
        String cid;
        boolean committed;

        public PendingForward(String cid, boolean committed){
            this.cid = cid;
            this.committed = committed;
        }
    }

    public static class InstanceHolder{
        private final static RecentForwardCache INSTANCE = new RecentForwardCache();
    }

}
