/*
 * Uploads stored events on a background thread and, for each batch that sends successfully, passes
 * it on to the general and count DAOs' insertAll by type. sendEvents queues work on a static
 * single-thread executor, and sendStoredEvents also holds a static lock, so runs do not overlap.
 * Each run loads both stores' events grouped by a string key that is passed to PayloadBuilder as
 * appKey, merges and sorts each key's events by _event_index, moves _sv and _dw_p out of the
 * params, routes events whose server config names a URL into separate groups, and sends the rest
 * to the debug URL, the dynamic parameter's name or a default address. Batches at or above the
 * report config's cumulative size are cut into chunks.
 */
package taurus;

import android.util.Log;

import com.kingsoft.support.stat.CollectMode;
import com.kingsoft.support.stat.EventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventSender {
    private static final Object lock = new Object();
    /**
     * One worker thread, so queued send runs execute one after another in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private EventSender() {
    }

    /**
     * Moves each event whose name has a server config with a non-empty url out of events and into
     * a list under that url, so the caller's list keeps only events bound for the default
     * endpoint. Returns null when the config map or the event list is empty, and an empty map when
     * no event matched.
     */
    private HashMap<String, ArrayList<Event3>> groupByEventGroup(List<Event3> events, String appKey, String sdkVersion, String dwParam) {
        Map<String, SendConfig.EventConfig> eventConfigMap = StatState.serverConfigs;

        //未记录任何事件或者没有需要指定分组发送的事件
        if (StatUtils.isEmpty(eventConfigMap) || StatUtils.isEmpty(events)) {
            return null;
        }

        HashMap<String, ArrayList<Event3>> result = new HashMap<>();
        SendConfig.EventConfig eventConfig;
        String url;
        ArrayList<Event3> eventList;

        for (Iterator<Event3> it = events.iterator(); it.hasNext(); ) {
            Event3 event = it.next();
            if (eventConfigMap.containsKey(event.name)) {
                eventConfig = eventConfigMap.get(event.name);
                url = eventConfig.url;

                if (!StringUtils.isEmpty(url)) {
                    eventList = result.get(url);
                    if (null == eventList) {
                        eventList = new ArrayList<>();
                        result.put(url, eventList);
                    }

                    eventList.add(event);
                    // Removing through the iterator is what takes the event out of the caller's
                    // allEvents, so that list must support removal.
                    it.remove();
                }
            }
        }

        return result;
    }

    /**
     * Returns at once; sending happens on the executor. Nothing is sent when no config is set, and
     * in Strict collect mode only when StatApi.isCollectAllowed() returns true. Failures inside
     * the task are logged, not thrown.
     */
    public static void sendEvents() {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (StatState.config != null) {//严格or常规采集 控制是否发送
                            if (StatState.config.getCollectMode() == CollectMode.Strict) {
                                if (StatApi.isCollectAllowed()) {
                                    EventSender.getInstance().sendStoredEvents();
                                }
                            } else {
                                EventSender.getInstance().sendStoredEvents();
                            }
                        }
                    } catch (Exception e) {
                        Logger.logErrorWithException(e.getMessage(), e);
                    }
                }
            });
        } catch (Exception ex) {
            Logger.logError("send data error:{}", ex.getMessage());
        }
    }


    /**
     * Events of a type other than COUNT or GENERAL are dropped here.
     */
    private void dispatchToStores(List<Event3> events) {
        List<Event3> generalEvents = new ArrayList<>();
        List<Event3> countEvents = new ArrayList<>();

        for (Event3 event : events) {
            if (event.type == EventType.COUNT) {
                countEvents.add(event);
            } else if (event.type == EventType.GENERAL) {
                generalEvents.add(event);
            }
        }

        if (!StatUtils.isEmpty(generalEvents)) {
            GeneralEventDao.getInstance().insertAll(generalEvents);
        }

        if (!StatUtils.isEmpty(countEvents)) {
            EventCountDao.getInstance().insertAll(countEvents);
        }
    }

    /**
     * Sends one key's events to url as one request or, when needSplit says so, one request per
     * chunk; each chunk reaches dispatchToStores only if its own send succeeded, so a failed chunk
     * does not stop later ones. The last-send time is written after every non-empty call, whatever
     * the results.
     */
    private void sendBatch(List<Event3> events, String appKey, String sdkVersion, String dwParam, String url) {
        int size = null == events ? 0 : events.size();
        if (size == 0) {
            return;
        }

        UploadRouter uploadRouter = new UploadRouter(url);
        if (!needSplit(size)) {
            String sendFile = PayloadBuilder.buildJson(events, appKey, sdkVersion);
            boolean sendResult = uploadRouter.sendTo(sendFile, events.size(), dwParam);

            Logger.logDebug("send data result is: {}", sendResult);
            if (sendResult) {
                dispatchToStores(events);
            }
        } else {
            List<List<Event3>> lists = splitIntoGroups(events);
            int groupCount = null == lists ? 0 : lists.size();

            Logger.logDebug("send data, split group count is: {}", groupCount);
            for (int i = 0; i < groupCount; i++) {
                List<Event3> list = lists.get(i);
                String sendFile = PayloadBuilder.buildJson(list, appKey, sdkVersion);

                boolean sendResult = uploadRouter.sendTo(sendFile, list.size(), dwParam);
                Logger.logDebug("send data result is: {}", sendResult);

                if (sendResult) {
                    dispatchToStores(list);
                }
            }
        }

        Prefs.putLong("stat_last_send_events_time", StatState.getElapsedTime());
    }


    /**
     * With no report config batches are never split; otherwise a count equal to cumulative already
     * takes the chunking path, where 50 events with cumulative 50 still give one chunk of 50.
     */
    private boolean needSplit(int count) {
        if (null == StatState.reportConfig) {
            return false;
        }

        Logger.logDebug("dynamic transport control is: {}", StatState.reportConfig.toString());
        return count >= StatState.reportConfig.cumulative;
    }

    /**
     * True only for the seven built-in names in the switch; null or empty names give false.
     */
    public static boolean isPriorityEvent(String eventName) {
        if (StringUtils.isEmpty(eventName)) {
            return false;
        }

        switch (eventName) {
            case "_app_start":
            case "_app_end":
            case "_page_view":
            case "_exception_log":
            case "_device_registry":
            case "_apps":
            case "_app_start_special":
                return true;
            default:
                return false;
        }
    }

    /**
     * Cuts events into consecutive subList views of cumulative size with a shorter last chunk: 7
     * events with cumulative 3 give 3 groups, [0,3), [3,6) and [6,7). With no config, a
     * non-positive size or fewer events than the size, the whole list is the only group.
     */
    private List<List<Event3>> splitIntoGroups(List<Event3> events) {
        final List<List<Event3>> result = new ArrayList<>();
        int recordCount = null == events ? 0 : events.size();

        if (null == StatState.reportConfig
                || StatState.reportConfig.cumulative <= 0
                || StatState.reportConfig.cumulative > recordCount) {
            result.add(events);
        } else {
            int groupRecordSize = StatState.reportConfig.cumulative;
            int groupCount = recordCount % groupRecordSize == 0 ? recordCount / groupRecordSize : recordCount / groupRecordSize + 1;
            int startIndex, endIndex;

            for (int i = 0; i < groupCount; i++) {
                startIndex = i * groupRecordSize;
                endIndex = startIndex + groupRecordSize;
                endIndex = endIndex >= recordCount ? recordCount : endIndex;

                result.add(events.subList(startIndex, endIndex));
            }
        }

        return result;
    }


    /**
     * The holder class builds the instance when it is first loaded, which happens on the first
     * call here.
     */
    private static EventSender getInstance() {
        return SingletonHolder.instance;
    }

    private void sendStoredEvents() {
        // The static lock keeps two send runs from loading and sending the same stored events at
        // the same time.
        synchronized (lock) {
            //检测是否需要更新动态参数
            DynamicParamLoader.checkDynamicParamUpdate();

            boolean debug = null != StatState.config && StatState.config.isDebug();
            Log.d("SENDMSG", "StartSendMsg");
            Map<String, List<Event3>> generalEventsMap = GeneralEventDao.getInstance().loadAll();
            Map<String, List<Event3>> eventCountMap = EventCountDao.getInstance().loadAll();
            // Union of both stores' keys, so a key present in only one store is still sent.
            Set<String> totalKeys = new HashSet<>();

            if (generalEventsMap.size() > 0) {
                totalKeys.addAll(generalEventsMap.keySet()); //HashSet,自动去重
            }

            if (eventCountMap.size() > 0) {
                totalKeys.addAll(eventCountMap.keySet());
            }

            Log.d("SENDMSG", String.valueOf(totalKeys.size()));
            for (String key : totalKeys) {
                Log.d("av:", key);
                List<Event3> generalEvents = generalEventsMap.get(key);
                List<Event3> countEvents = eventCountMap.get(key);
                int generalEventsSize = null == generalEvents ? 0 : generalEvents.size();
                int countEventsSize = null == countEvents ? 0 : countEvents.size();

                List<Event3> allEvents = new ArrayList<>(generalEventsSize + countEventsSize);  //两种事件拼接起来发送
                // Defaults used when no event of this key carries _sv or _dw_p; otherwise the
                // value from the last such event in sorted order wins.
                String sdkVersion = "1.4.2";
                String dwParam = "1.0";

                if (null != generalEvents && generalEvents.size() > 0) {
                    allEvents.addAll(generalEvents);
                }

                if (null != countEvents && countEvents.size() > 0) {
                    allEvents.addAll(countEvents);
                }

                // Orders by Event3.compareTo, so by _event_index with a missing index counted as
                // 0; the sort is stable, so ties keep general events before count events.
                Collections.sort(allEvents);    //排序

                //提取公共参数
                for (Event3 event : allEvents) {
                    // The values are cast to String and removed so they do not also appear inside
                    // each event's params.
                    if (event.params.containsKey("_sv")) {
                        sdkVersion = (String) event.params.get("_sv");
                        event.params.remove("_sv");
                    }

                    if (event.params.containsKey("_dw_p")) {
                        dwParam = (String) event.params.get("_dw_p");
                        event.params.remove("_dw_p");
                    }
                }

                Map<String, ArrayList<Event3>> eventGroups = null;
                // Per-URL routing is skipped in debug mode and when no server configs exist,
                // leaving every event in allEvents.
                if (false == debug && !StatUtils.isEmpty(StatState.serverConfigs)) {
                    eventGroups = groupByEventGroup(allEvents, key, sdkVersion, dwParam);
                }

                //最后发送剩余事件
                if (null != StatState.dynamicParam) {
                    // Must come after groupByEventGroup, which has already removed the routed
                    // events from allEvents; in debug mode the config's debug URL replaces the
                    // normal address.
                    sendBatch(allEvents, key, sdkVersion, dwParam, debug ? StatState.config.getDebugUrl() : StatState.dynamicParam.name);
                } else {
                    sendBatch(allEvents, key, sdkVersion, dwParam, debug ? StatState.config.getDebugUrl() : "(https://collector.example)");
                }

                // Each routed group goes to its own URL with the same key, SDK version and upload
                // parameter as the main batch.
                if (!StatUtils.isEmpty(eventGroups)) {
                    for (Map.Entry<String, ArrayList<Event3>> entry : eventGroups.entrySet()) {
                        String url = entry.getKey();
                        ArrayList<Event3> groupEvents = entry.getValue();
                        sendBatch(groupEvents, key, sdkVersion, dwParam, url);

                        Logger.logDebug("send special records is : {}", groupEvents.toString());
                    }
                }
            }
        }
    }

    static final class SingletonHolder {
        private static EventSender instance = new EventSender();

        private SingletonHolder() {
        }
    }
}
