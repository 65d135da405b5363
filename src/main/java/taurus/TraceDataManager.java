/*
 * Accumulates per-event success, failure, runtime and argument totals in memory, keyed by an
 * instance name and an event key, and mirrors them to a memory-mapped file so they survive a
 * restart. The record methods update alarmModels under the object lock and then queue saveToFile
 * on the ThreadPool single executor. init queues loadFromFile, which adds the file's totals into
 * whatever has already been recorded. takeAlarmData returns a copy of the totals and keeps a
 * second copy in pendingDelta. The next save subtracts pendingDelta from the live totals, so each
 * reported amount is removed once while increments recorded after the snapshot are kept.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.taurus.android.trace.model.Key;
import com.alibaba.taurus.android.trace.model.MultiKeyMap;
import com.alibaba.taurus.android.trace.model.alarm.AlarmModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TraceDataManager {
    /**
     * Created eagerly when the class loads, so TaurusManager.getApplication() must already return
     * an application at that point or the constructor fails.
     */
    private static TraceDataManager instance = new TraceDataManager();

    /**
     * Live totals; every read and write of this map happens while holding the TraceDataManager
     * lock, including the serialization in saveToFile.
     */
    private final MultiKeyMap<String, String, AlarmModel> alarmModels = new MultiKeyMap<>();

    // Snapshot handed out by takeAlarmData(); subtracted from alarmModels on the next save
    private MultiKeyMap<String, String, AlarmModel> pendingDelta;

    private String filePath;
    TraceCounterReporter fileWriter;

    private RandomAccessFile dataFile;

    /**
     * Maps the first 32 KiB of the file: a 4-byte big-endian length at offset 0, followed by that
     * many bytes of JSON.
     */
    private MappedByteBuffer mappedBuffer;

    // Arg keys whose values are accumulated numbers rather than plain attributes
    private Set<String> summedKeys = new HashSet<>();

    public static TraceDataManager getInstance() {
        return instance;
    }

    private TraceDataManager() {
        filePath = TaurusManager.getApplication().getFilesDir().getAbsolutePath() + "/AlarmTraceData";
    }

    /**
     * The load runs asynchronously, so records made before it completes are kept, and the loaded
     * totals are added to them.
     */
    public void init() {
        scheduleLoad();
        fileWriter = new TraceCounterReporter();
    }

    /**
     * Returns a copy; the live totals are reduced only by the next saveToFile, not here. Two calls
     * without a save in between replace pendingDelta, so only the latest snapshot is subtracted.
     */
    public synchronized MultiKeyMap<String, String, AlarmModel> takeAlarmData() {
        System.out.println("getAlarmDataThenClear");
        return prepareSnapshot();
    }

    private MultiKeyMap<String, String, AlarmModel> prepareSnapshot() {

        // Two separate AlarmModel objects are built per entry, so the returned result and
        // pendingDelta do not share counter fields.
        pendingDelta = new MultiKeyMap<>(alarmModels.size());
        MultiKeyMap<String, String, AlarmModel> result = new MultiKeyMap<>(alarmModels.size());

        for (Key<String, String> key : alarmModels.keySet()) {
            AlarmModel value = alarmModels.get(key.getKey1(), key.getKey2());
            AlarmModel alarmModel = new AlarmModel(value.successCount, value.failCount, value.successRuntime, value.args, value.hasSubType, value.eventSubType);
            pendingDelta.put(key.getKey1(), key.getKey2(), alarmModel);

            alarmModel = new AlarmModel(value.successCount, value.failCount, value.successRuntime, value.args, value.hasSubType, value.eventSubType);
            result.put(key.getKey1(), key.getKey2(), alarmModel);

        }
        return result;
    }

    /**
     * params is dereferenced immediately, so it must not be null; trackDebugEvent substitutes an
     * empty map. A non-empty eventSubType is appended to the key: key "load" with subtype "img" is
     * stored under "load_img", and the model is flagged with that subtype.
     */
    public synchronized void recordSuccess(String instanceName, String key, Map<String, String> params) {

        String subType = params.get("eventSubType");
        if (!TextUtils.isEmpty(subType)) {
            key = key + "_" + subType;
        }

        AlarmModel alarmModel = alarmModels.get(instanceName, key);
        if (alarmModel == null) {
            alarmModel = new AlarmModel(0, 0, 0L, params);
            alarmModels.put(instanceName, key, alarmModel);
        }

        if (!TextUtils.isEmpty(subType)) {
            alarmModel.hasSubType = true;
            alarmModel.eventSubType = subType;
        }

        // Every call merges params into the stored args, so later values overwrite earlier ones
        // for the same key.
        if (params != null && params.size() > 0) {
            alarmModel.args.putAll(params);
        }

        alarmModel.successCount++;

        // successRuntime is parsed as an int and added. A non-numeric value is logged and skipped,
        // but successCount has already been incremented.
        String runtimeValue = params.get("successRuntime");
        if (runtimeValue != null) {
            try {
                alarmModel.successRuntime += Integer.parseInt(runtimeValue);
            } catch (NumberFormatException e) {
                TaurusLogger.errorWithThrowable("Trace", "TraceDataManager", "SUCCESS_RUNTIME:", e);
            }

        }
        scheduleSave();
    }

    /**
     * Used by commitCount: each call adds one success plus the runtime, so two calls with 30 and
     * 45 give successCount 2 and successRuntime 75. params are used only when the entry is first
     * created and are not merged afterwards.
     */
    public synchronized void recordSuccessWithRuntime(String instanceName, String key, long runtime, Map<String, String> params) {
        AlarmModel alarmModel = alarmModels.get(instanceName, key);
        if (alarmModel == null) {
            alarmModel = new AlarmModel(0, 0, 0L, params);
            alarmModels.put(instanceName, key, alarmModel);
        }

        alarmModel.successCount++;
        alarmModel.successRuntime += runtime;
        scheduleSave();
    }

    /**
     * A null countValues returns without creating an entry or saving. Otherwise each counter name
     * is remembered in summedKeys, and its value is added to the number stored as a string in
     * args.
     */
    public synchronized void recordSuccessValues(String instanceName, String key, Map<String, Long> countValues, Map<String, String> params) {
        if (countValues == null) {
            return;
        }
        AlarmModel alarmModel = alarmModels.get(instanceName, key);
        if (alarmModel == null) {
            alarmModel = new AlarmModel(0, 0, params);
            alarmModels.put(instanceName, key, alarmModel);
        }

        alarmModel.successCount++;

        for (Map.Entry<String, Long> value : countValues.entrySet()) {
            summedKeys.add(value.getKey());
            // A missing or unparsable existing value counts as 0, and a null increment adds 0;
            // args "bytes"="10" plus counter bytes=5 stores "15".
            long origin = 0;
            try {
                String originStr = alarmModel.args.get(value.getKey());
                if (originStr != null) {
                    origin = Long.parseLong(originStr);
                }
            } catch (Exception ignore) {
            }

            long addValue = value.getValue() == null ? 0 : value.getValue();
            long newValue = origin + addValue;
            alarmModel.args.put(value.getKey(), String.valueOf(newValue));
        }

        scheduleSave();
    }


    /**
     * Unlike recordSuccessWithRuntime, params are merged on every call, so the stored args keep
     * the most recent value for each key.
     */
    public synchronized void recordFailure(String instanceName, String key, Map<String, String> params) {
        AlarmModel alarmModel = alarmModels.get(instanceName, key);
        if (alarmModel == null) {
            alarmModel = new AlarmModel(0, 0, params);
            alarmModels.put(instanceName, key, alarmModel);
        }

        if (params != null && params.size() > 0) {
            alarmModel.args.putAll(params);
        }

        alarmModel.failCount++;
        scheduleSave();
    }

    /**
     * Queues the write instead of doing it inline. Each save writes the whole map, not just the
     * change.
     */
    public void scheduleSave() {
        ThreadPool.getInstance().getSingleExecutor().execute(() -> saveToFile());
    }

    private void saveToFile() {
        try {
            // The first save creates the parent directory if needed, opens the file and maps 32
            // KiB READ_WRITE; mapping past the current end extends the file to that size.
            if (mappedBuffer == null) {
                File file = new File(filePath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                dataFile = new RandomAccessFile(filePath, "rw");
                mappedBuffer = dataFile.getChannel()
                    .map(FileChannel.MapMode.READ_WRITE, 0, 32 * 1024);
            }


            // The outer check avoids taking the lock when there is no snapshot; the inner check
            // reads the field again under the lock before using it.
            if (pendingDelta != null) {
                synchronized (this) {

                    if (pendingDelta != null) {
                        for (Key<String, String> key : alarmModels.keySet()) {
                            AlarmModel curModel = pendingDelta.get(key.getKey1(), key.getKey2());
                            if (curModel != null) {

                                AlarmModel alarmModel = alarmModels.get(key.getKey1(), key.getKey2());
                                // Subtracts the reported snapshot from the live totals: with
                                // successCount 5 at snapshot time and 2 successes recorded since,
                                // the stored count becomes 2. Entries added after the snapshot
                                // have no match in pendingDelta and are left untouched.
                                alarmModel.failCount -= curModel.failCount;
                                alarmModel.successCount -= curModel.successCount;
                                alarmModel.successRuntime -= curModel.successRuntime;

                                if (curModel.args != null) {
                                    for (Map.Entry<String, String> entry : curModel.args.entrySet()) {

                                        // Only summed argument values are subtracted, and a result
                                        // below zero is clamped to 0; plain attributes are left as
                                        // they are.
                                        if (summedKeys.contains(entry.getKey()) && alarmModel.args.containsKey(entry.getKey())) {
                                            String pendingVal = entry.getValue();
                                            String originVal = alarmModel.args.get(entry.getKey());
                                            if (originVal != null && pendingVal != null) {
                                                try {
                                                    long newVal = Long.parseLong(originVal) - Long.parseLong(pendingVal);
                                                    newVal = Math.max(newVal, 0);
                                                    alarmModel.args.put(entry.getKey(), String.valueOf(newVal));
                                                } catch (Exception e) {
                                                    TraceErrorLogger.logError("TraceDataManager", "saveInFile:", e);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }

                    // Cleared whether or not any entry matched, so a snapshot is subtracted at
                    // most once.
                    pendingDelta = null;
                }
            }

            byte[] data;
            synchronized (this) {
                // Serialized under the lock so no record call changes the map mid-write. The bytes
                // use the platform default charset, matching new String in loadFromFile.
                data = JSON.toJSONString(alarmModels).getBytes();
            }
            // Resets the position so every save writes from the start; the payload is written
            // first and the length prefix last. Stale bytes past the new payload are ignored
            // because the length prefix bounds the read.
            mappedBuffer.clear();
            mappedBuffer.position(4);
            // If the JSON is longer than 32 KiB minus 4 bytes, put throws BufferOverflowException
            // before writing anything. That is logged below and leaves the previous payload and
            // length in place.
            mappedBuffer.put(data);
            mappedBuffer.putInt(0, data.length);
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("Trace", "TraceDataManager", "saveInFile:", e);
        }
    }

    private void scheduleLoad() {
        ThreadPool.getInstance().getSingleExecutor().execute(() -> loadFromFile());
    }

    /**
     * Takes the 4-byte length prefix and decodes that many bytes as the JSON totals, then adds
     * them into alarmModels. Counts and runtime are summed, and args missing from the live model
     * are copied. Existing args are summed only for keys already in summedKeys, which is filled by
     * recordSuccessValues during this run alone; other existing args keep the live value.
     */
    private void loadFromFile() {

        synchronized (this) {
            File file = new File(filePath);
            if (file.exists() && file.length() > 0) {
                try (FileChannel fileChannel = new FileInputStream(file).getChannel()) {

                    int fileSize = (int) fileChannel.size();
                    byte[] datas = null;
                    if (fileSize > 0) {
                        datas = new byte[fileSize];
                        ByteBuffer buf = ByteBuffer.allocate(4096);
                        int length = 0, offset = 0;
                        // Copies each 4 KiB chunk into datas at the running offset; datas is sized
                        // from the channel size read once before the loop.
                        while ((length = fileChannel.read(buf)) != -1) {
                            byte[] temp = buf.array();
                            System.arraycopy(temp, 0, datas, offset, length);
                            offset += length;
                            buf.clear();
                        }

                        ByteBuffer buffer = ByteBuffer.wrap(datas);
                        int txtLen = buffer.getInt();
                        byte[] txtBuf = new byte[txtLen];
                        buffer.get(txtBuf, 0, txtLen);
                        String content = new String(txtBuf);
                        buffer.clear();

                        MultiKeyMap<String, String, AlarmModel> result = JSON.parseObject(content, new TypeReference<MultiKeyMap<String, String, AlarmModel>>() {
                        });
                        if (result != null) {
                            for (Key<String, String> key : result.keySet()) {
                                AlarmModel loaded = result.get(key.getKey1(), key.getKey2());
                                AlarmModel current = alarmModels.get(key.getKey1(), key.getKey2());
                                // An entry found only in the file is adopted as loaded; an entry
                                // present in both is merged into the live object.
                                if (current == null) {
                                    alarmModels.put(key.getKey1(), key.getKey2(), loaded);
                                    continue;
                                }
                                current.successCount += loaded.successCount;
                                current.failCount += loaded.failCount;
                                current.successRuntime += loaded.successRuntime;
                                if (loaded.args != null) {
                                    for (Map.Entry<String, String> entry : loaded.args.entrySet()) {
                                        String curVal = current.args.get(entry.getKey());
                                        if (curVal == null) {
                                            current.args.put(entry.getKey(), entry.getValue());
                                        } else if (summedKeys.contains(entry.getKey()) && entry.getValue() != null) {
                                            try {
                                                current.args.put(entry.getKey(), String.valueOf(Long.parseLong(curVal) + Long.parseLong(entry.getValue())));
                                            } catch (Exception ignore) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    TaurusLogger.errorWithThrowable("TaurusUtil", "TraceDataManager", "readFromFile failed:", e);
                }
            }
        }
    }
}
