package taurus;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The compression of a batch with the provider's own CompressConfig: one CompressRequest a
 * picture. On the main thread the provider hears onStart, then onSuccess with every picture's
 * params once all are done, or onError at the first failure (the others are then stopped), or
 * onCancel after cancel().
 */
public class CompressingPermissionRequest {

    private final CompressConfigProvider provider;
    private final List<CompressRequest> requests = new ArrayList<>();
    private boolean ended;

    public CompressingPermissionRequest(CompressConfigProvider provider) {
        this.provider = provider;
    }

    public void compress(List<String> paths) {
        final List<CompressParams> done = new ArrayList<>();
        final int total = paths == null ? 0 : paths.size();
        provider.onStart();
        if (total == 0) {
            ended = true;
            provider.onSuccess(done);
            return;
        }
        Context context = AppContext2.getInstance().getApplication();
        for (String path : paths) {
            CompressRequest request = CompressRequest.CompressRequestBuilder.from(context)
                    .listener(new CompressRequestListener() {
                        @Override
                        public void onStart(String path) {
                        }

                        @Override
                        public void onSuccess(CompressParams params) {
                            if (ended) {
                                return;
                            }
                            done.add(params);
                            if (done.size() == total) {
                                ended = true;
                                provider.onSuccess(done);
                            }
                        }

                        @Override
                        public void onComplete(String path) {
                        }

                        @Override
                        public void onCancel(String path) {
                        }

                        @Override
                        public void onError(String path, Throwable throwable) {
                            if (ended) {
                                return;
                            }
                            ended = true;
                            stopAll();
                            provider.onError();
                        }
                    })
                    .config(provider.getCompressConfig())
                    .path(path)
                    .build();
            requests.add(request);
            request.start(context);
        }
    }

    /** Stops every picture's compression; the provider hears onCancel unless the batch already ended. */
    public void cancel() {
        if (ended) {
            return;
        }
        ended = true;
        stopAll();
        provider.onCancel();
    }

    private void stopAll() {
        for (CompressRequest request : requests) {
            request.cancel();
        }
    }
}
