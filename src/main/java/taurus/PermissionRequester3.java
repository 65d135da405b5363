/*
 * Runs an image compression task behind the CompressTask interface, choosing between two back ends
 * at construction. When the callback is a CompressConfigProvider whose shouldCompress returns
 * true, calls go to a CompressingPermissionRequest built from it; otherwise they go to a
 * CompressionResultWaiter whose listener relays start, completion, cancellation and failure to the
 * callback on the UI thread. cancel uses the same test, so it reaches whichever back end compress
 * used.
 */
package taurus;

import com.alibaba.doraemon.utils.CallbackUtils;

import java.util.List;

import taurus.CompressResult.CompressCallbacks.CompressCallback;
import taurus.CompressResult.CompressCallbacks.CompressTask;

public final class PermissionRequester3 implements CompressTask {
    private final CompressionResultWaiter defaultRequest = new CompressionResultWaiter();
    /**
     * Set only by the constructor; false for any callback that is not a CompressConfigProvider,
     * including null.
     */
    private boolean compressEnabled;
    private CompressingPermissionRequest compressRequest;
    private final CompressCallback callback;

    public PermissionRequester3(CompressCallback callback) {
        if (callback instanceof CompressConfigProvider) {
            CompressConfigProvider provider = (CompressConfigProvider) callback;
            compressEnabled = provider.shouldCompress();
            if (compressEnabled) {
                compressRequest = new CompressingPermissionRequest(provider);
            }
        }
        this.callback = callback;
    }

    @Override
    public void cancel() {
        // Mirrors the branch in compress so that cancellation goes to the same back end.
        if (compressEnabled && compressRequest != null) {
            compressRequest.cancel();
        } else {
            defaultRequest.detach();
        }
    }

    @Override
    public void compress(final List<String> paths) {
        if (compressEnabled && compressRequest != null) {
            compressRequest.compress(paths);
        } else {
            // The listener is replaced on each call before compress starts; each event is posted
            // to the UI thread and skipped when the callback is null.
            defaultRequest.setListener(new CompressionResultWaiter.CompressListener() {
                @Override
                public void onStart() {
                    CallbackUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }
                    });
                }

                @Override
                public void onComplete(final List<CompressParams> params) {
                    CallbackUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(params);
                            }
                        }
                    });
                }

                @Override
                public void onCancel() {
                    CallbackUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    });
                }

                @Override
                public void onFail() {
                    // A failure is reported as onError, while completion delivers the
                    // CompressParams list through onSuccess.
                    CallbackUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
                }
            });
            defaultRequest.compress(paths);
        }
    }
}
