/*
 * Collects compression results for a fixed set of source paths and reports them once through
 * CompressListener. compressFiles takes cached results first, registers on CompressEventBus and
 * asks Compressor to compress the rest. exec keeps only bus events for those paths and posts them
 * to the main thread, where completedItems grows until it matches pendingPaths or a fail or cancel
 * ends the wait. After setup, pendingPaths, completedItems and finished are changed only inside
 * those posted runnables.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.laiwang.photokit.compress.CompressEventType;
import com.alibaba.laiwang.photokit.compress.Compressor;

import java.util.ArrayList;
import java.util.List;

public class CompressionResultWaiter extends CompressEventListener {

    private List<String> pendingPaths;
    private List<CompressParams> completedItems;
    private CompressListener listener;
    /**
     * Set on fail or cancel, so later events for the same batch are ignored.
     */
    private boolean finished;

    public CompressionResultWaiter() {
        // Listens for COMPLETED, FAIL and CANCEL events.
        super(CompressEventType.COMPLETED);
        addListenType(CompressEventType.FAIL);
        addListenType(CompressEventType.CANCEL);
    }

    /**
     * Runnables already posted still run after this, but with the listener cleared they notify
     * nobody.
     */
    public void detach() {
        CompressEventBus.getInstance().unregister(this);
        if (listener != null) {
            listener = null;
        }
    }

    public void setListener(CompressListener listener) {
        this.listener = listener;
    }

    /**
     * A ratio of -1 is passed to Compressor unchanged.
     */
    public void compress(List<String> files) {
        compressFiles(files, -1);
    }

    public void compressFiles(List<String> files, float compressRatio) {
        // 每个实例只处理1次
        if (pendingPaths != null) {
            return;
        }

        // The caller's list is kept by reference. Its contents decide which bus events count.
        pendingPaths = files;
        completedItems = new ArrayList<>();

        List<String> continueCompress = null;
        // 将已经处理过的文件过滤掉
        for (String file : pendingPaths) {
            CompressParams params = Compressor.getInstance().getResultCache().get(file);
            // A cache entry with no result path counts as not done and is compressed again.
            if (params == null || TextUtils.isEmpty(params.getResultPath())) {
                if (continueCompress == null) {
                    continueCompress = new ArrayList<>();
                }
                continueCompress.add(file);
            } else {
                completedItems.add(params);
            }
        }

        // When every file is cached, onComplete fires at once, without onStart and without
        // registering. An empty input list also ends here: 0 == 0, so onComplete receives an empty
        // list.
        if (pendingPaths.size() == completedItems.size()) {
            if (listener != null) {
                listener.onComplete(completedItems);
            }
            return;
        }

        if (continueCompress == null || continueCompress.isEmpty()) {
            return;
        }

        // Removes any earlier registration of this instance before registering.
        CompressEventBus.getInstance().unregister(this);
        CompressEventBus.getInstance().register(this);

        // onStart is reported before any compress request is issued.
        if (listener != null) {
            listener.onStart();
        }

        for (String file: continueCompress) {
            Compressor.getInstance().compress(file, compressRatio);
        }
    }

    @Override
    public void exec(final CompressEvent event) {
        if (event == null) {
            return;
        }

        if (pendingPaths == null) {
            return;
        }

        if (completedItems == null) {
            return;
        }

        final CompressParams item = event.getParams();
        final CompressEventType eventType = event.getType();

        if (item == null) {
            return;
        }

        // Events for paths outside this batch are dropped. Matching is by source path.
        if (!pendingPaths.contains(item.getSourcePath())) {
            return;
        }

        // Every state change happens in this runnable, so checks and updates run on the main
        // thread in the order they were posted.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // 互斥处理逻辑，只处理一次
                if (finished || pendingPaths.size() == completedItems.size()) {
                    return;
                }

                // An item already in completedItems is not counted a second time.
                if (completedItems.contains(item)) {
                    return;
                }

                switch (eventType) {
                    case COMPLETED:
                        // A COMPLETED event with no result path neither counts nor ends the batch,
                        // so the wait goes on.
                        if (TextUtils.isEmpty(item.getResultPath())) {
                            // 不处理失败的item
                            break;
                        }
                        completedItems.add(item);
                        // Example: three paths, one of them cached. The two COMPLETED events raise
                        // the count from 1 to 2 to 3, and the third unregisters and calls
                        // onComplete.
                        if (completedItems.size() == pendingPaths.size()) {
                            CompressEventBus.getInstance().unregister(CompressionResultWaiter.this);
                            if (listener != null) {
                                listener.onComplete(completedItems);
                            }
                        }
                        break;
                    case CANCEL:
                        // A single cancel ends the whole batch. Results already collected are not
                        // reported.
                        finished = true;
                        CompressEventBus.getInstance().unregister(CompressionResultWaiter.this);
                        if (listener != null) {
                            listener.onCancel();
                        }
                        break;
                    case FAIL:
                        // A single failure ends the batch the same way as a cancel.
                        finished = true;
                        CompressEventBus.getInstance().unregister(CompressionResultWaiter.this);
                        if (listener != null) {
                            listener.onFail();
                        }
                        break;
                }
            }
        });
    }

    public interface CompressListener {
        void onStart();
        void onComplete(List<CompressParams> items);
        void onCancel();
        void onFail();
    }
}
