/*
 * Finds conversations whose stored server version is ahead of their local version and asks the
 * conversation service to compensate them in batches. checkConversations adds their ids to a
 * static pending set, and the first id added to an empty set posts a CompensateTask after a random
 * delay. When the task runs it moves the whole set into its own list and clears the set, so ids
 * found later start a new batch. A failed request reposts the same task with the same list, at
 * most three more times.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * runs compensation for records which localVersion < serverVersion
 */
public class ConversationCompensator {
    /**
     * Shared by every instance; ids stay here from detection until a task takes them, which also
     * keeps one conversation from being queued twice.
     */
    private static Set<String> pendingIds = new HashSet<String>();
    private static final Random RANDOM = new Random();

    public void checkConversations(List<Conversation> conversations) {
        if (CollectionUtils7.isNullOrEmpty(conversations)) {
            return;
        }

        for (Conversation conversation : conversations) {
            if (conversation == null || pendingIds.contains(conversation.conversationId())) {
                continue;
            }

            long localVersion = NumberUtils.parseLong(conversation.localExtras("localVersion"));
            long serverVersion = NumberUtils.parseLong(conversation.localExtras("serverVersion"));
            // Example: local 4 and server 6 queues the id, while equal versions or a server
            // version of 3 do not.
            if (serverVersion > localVersion) {
                Logger3.log("ConvCompensationChecker", StringUtils3.join("[CompensateCheck]cid=", conversation.conversationId(), " localVer=", localVersion, " serverVer=", serverVersion));

                // Checked before the add, so only the first id of a batch posts a task and later
                // ids ride along in the same run.
                if (pendingIds.isEmpty()) {
                    scheduleRetry(new CompensateTask());
                }

                pendingIds.add(conversation.conversationId());
            }
        }
    }

    static class CompensateTask implements Runnable {
        int retryCount = 0;
        List<String> pendingIds = null;

        private CompensateTask() {
        }

        @Override
        public void run() {
            // The snapshot is taken once; on a retry the list is already set, so the same batch is
            // resent and newer ids wait in the static set for their own task.
            if (pendingIds == null) {
                pendingIds = new ArrayList<String>(ConversationCompensator.pendingIds);
                ConversationCompensator.pendingIds.clear();
            }

            if (pendingIds.isEmpty()) {
                return;
            }

            Logger3.log("ConvCompensationChecker", StringUtils3.concat("compensateConversation. ", pendingIds.toString()));
            IMEngine.getIMService(ConversationService.class).compensateConversation(new Callback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    Logger3.log("ConvCompensationChecker", "startCompensate succ");
                }

                @Override
                public void onException(String code, String reason) {
                    Logger3.log("ConvCompensationChecker", StringUtils3.concat("startCompensate fail. errCode=", code, " errReason=", reason));

                    // Post-increment means counts 0, 1 and 2 pass, so one task makes at most four
                    // requests in all.
                    if (retryCount++ < 3) {
                        scheduleRetry(CompensateTask.this);
                    }
                }

                @Override
                public void onProgress(Void data, int progress) {
                }
            }, pendingIds);
        }
    }

    private static void scheduleRetry(Runnable task) {
        // The delay is 1000 plus 0 to 2999 ms, so the task runs between 1000 and 3999 ms after
        // posting.
        MainHandler.getHandler().postDelayed(task, 1000 + RANDOM.nextInt(3000));
    }
}
