/*
 * Keeps a bounded in-memory list of successful RPC exchanges reported by LwpCall. addRecord builds
 * a NetworkRecord marked as successful, and appendRecord stores it only while enabled is true.
 * Since enabled starts false, records are dropped until it is switched on. The list is replaced
 * rather than trimmed in place, so readers iterating an older list are not affected.
 */
package taurus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkRecordManager {
    private static volatile NetworkRecordManager instance;

    private boolean enabled = false;
    private CopyOnWriteArrayList<NetworkRecord> records;


    /**
     * Double-checked locking on the volatile field creates the single instance once, even when
     * several threads call this at the same time.
     */
    public static NetworkRecordManager getInstance(){
        if (instance == null) {
            synchronized(NetworkRecordManager.class) {
                if (instance == null) {
                    instance = new NetworkRecordManager();
                }
            }
        }

        return instance;
    }
    public void addRecord(String rpcId, String path,  Map<String,String> requestHeaders, Map<String,Object> requestParams,  HashMap<String, String> kvParams, byte[] bytes, long startTimestamp, long endTimestamp){
        buildRecord( rpcId, path, requestHeaders, requestParams, kvParams, bytes, startTimestamp, endTimestamp);
    }


    private void buildRecord(String rpcId,String path, Map<String,String> requestHeaders,Map<String,Object> requestParams, HashMap<String, String> kvParams, byte[] bytes, long startTimestamp, long endTimestamp){
        NetworkRecord record = new NetworkRecord();
        record.success = true;

        record.rpcId = rpcId;
        record.path = path;
        try {
            record.requestHeaders = requestHeaders;
        }catch (Exception e){
            e.printStackTrace();
        }

        record.requestParams = requestParams;
        try{
            // Decodes with the platform default charset; null bytes throw, which is caught and
            // leaves the body null.
            record.responseBody = new String(bytes);
        }catch (Exception e){
            e.printStackTrace();
        }

        record.responseHeaders = kvParams;
        record.startTime = startTimestamp;
        record.endTime = endTimestamp;
        appendRecord(record);
    }

    // keeps only the latest 100 records
    private void appendRecord(NetworkRecord record){
        if(!enabled || record ==null){
            return;
        }
        // The list is created lazily on the first append that passes the enabled check.
        if (this.records == null) {
            this.records = new CopyOnWriteArrayList<NetworkRecord>();
        }

        this.records.add(record);
        // With 101 records, subList(1, 101) keeps the newest 100, and they are copied into a fresh
        // list.
        if (this.records.size() > 100) {
            CopyOnWriteArrayList<NetworkRecord> current = this.records;
            List<NetworkRecord> recent = current.subList(current.size() - 100, this.records.size());
            this.records = new CopyOnWriteArrayList<>(recent);
        }
    }


}
