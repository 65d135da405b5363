/*
 * Loads every stored crash-record group from ExceptionDao, turns each group into events, sorts
 * them and sends them one page at a time. Each page goes through a new UploadRouter. A group's
 * records are deleted only after every one of its pages was accepted. scheduleUpload queues
 * uploadAll on TaskExecutor, and uploadAll is synchronized, so two queued runs on the singleton
 * never upload or delete the same groups at once.
 */
package taurus;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

/**
 * Uploads persisted crash records, grouped by their storage key, in pages of
 * 100 on a background task.
 */
class BatchUploader {

    private BatchUploader() {
    }

    public static BatchUploader getInstance() {
        return BatchUploaderHolder.instance;
    }

    private synchronized void uploadAll() {
        Map<String, List<CacheRecord>> records = ExceptionDao.getInstance().loadAll();
        Set<String> hostKeys = records.keySet();
        for (String key :
                hostKeys) {
            List<CacheRecord> recordList = records.get(key);
            List<Event3> eventList = EventFactory.toEventList(recordList);
            // A group is skipped, and its records kept, while no routing config has been loaded or
            // when the group produced no events.
            if (StatState.dynamicParam == null || StringUtils5.isEmpty(eventList)) {
                continue;
            }
            Collections.sort(eventList);
            String payload;
            int total = eventList.size();
            // Ceiling division: 250 events give 250/100 = 2 with remainder 50, so 3 pages.
            int pageCount = total % 100 == 0 ?
                    total / 100 : total / 100 + 1;

            boolean allSent = true;
            for (int page = 0; page < pageCount; page++) {
                int fromIdx = page * 100;
                int toIdx = fromIdx + 100;
                // The last page is clamped to total, so with 250 events page 2 covers indices 200
                // up to 250.
                toIdx = toIdx < total ? toIdx : total;

                List<Event3> sublistEvent = eventList.subList(fromIdx, toIdx);
                // Debug mode sends to the configured debug URL instead of the server-supplied
                // routing expression.
                UploadRouter router = new UploadRouter(StatState.config.isDebug() ? StatState.config.getDebugUrl() : StatState.dynamicParam.name);
                payload = PayloadBuilder.buildJson(sublistEvent, key, "1.4.2", true);
                boolean uploadSuccess = router.sendTo(payload, sublistEvent.size(), "1.0");
                // On the first failed page the remaining pages are not sent and the whole group is
                // kept, so pages already accepted are sent again on the next run.
                if (!uploadSuccess) {
                    allSent = false;
                    break;
                }
            }
            if (allSent) {
                // Deletes every record of the group once all of its pages are sent.
                ExceptionDao.getInstance().deleteByIds(recordList);
            }
        }
    }

    /**
     * If the executor rejects the task, the run is only logged and dropped; nothing here retries
     * it.
     */
    public void scheduleUpload() {
        try {
            TaskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    uploadAll();

                }
            });
        } catch (RejectedExecutionException e) {
            Logger6.logError("too many tasks created on one time,task queue is full,e:{}", e.getMessage());
        }
    }

    /**
     * Lazy holder: the instance is created when getInstance first touches this class.
     */
    static final class BatchUploaderHolder {

        private static BatchUploader instance = new BatchUploader();

        private BatchUploaderHolder() {
        }
    }
}
