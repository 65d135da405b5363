/*
 * Static helpers shared by the list and page services. requestObservable turns one blocking
 * execute3 call on a wrapped NetworkService into a lazy Observable that runs on the IO executor.
 * The toBuilder methods copy a request into a fresh builder, so each batch or page can be given
 * its own parameters.
 */
package taurus;

import android.util.Log;

import com.alibaba.dinggov.foundation.network.NetworkRequest;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

public class MultiRequestHelper {

  /**
   * Emits exactly one SignResponse and does not call onComplete; zip and flatMap need only that
   * first item.
   */
  public static <T> Observable<SignResponse<T>> requestObservable(final NetworkService service,
      final NetworkRequest request, final Type resultType, final boolean failOnError) {
    Observable<SignResponse<T>> observable = Observable
        .create(new ObservableOnSubscribe<SignResponse<T>>() {
          @Override
          public void subscribe(ObservableEmitter<SignResponse<T>> emitter) throws Exception {
            doRequest(service, request, resultType, emitter);
          }
        })
        .subscribeOn(scheduler());

    // Without failOnError, an exception from execute3 becomes a failed SignResponse, so the other
    // batches or pages are still merged; with it, the exception ends the whole zip.
    if (!failOnError) {
      observable = observable.onErrorReturn(new Function<Throwable,
          SignResponse<T>>() {
        @Override
        public SignResponse<T> apply(Throwable t) throws Exception {
          return errorResult(t);
        }
      });
    }
    return observable;
  }

  private static <T> void doRequest(NetworkService service, NetworkRequest request,
      Type resultType, ObservableEmitter<SignResponse<T>> emitter) throws Exception {
    SignResponse<T> response = service.execute3(request, resultType);
    Log.d("MultiNetWorkHelper", "thread -> " + Thread.currentThread().getName());
    emitter.onNext(response);
  }

  /**
   * The throwable is not kept, so the failed response carries no ApiError.
   */
  private static <T> SignResponse<T> errorResult(Throwable t) throws Exception {
    SignResponse<T> result2 = new SignResponse<>();
    result2.setSuccess(false);
    return result2;
  }

  public static Scheduler scheduler() {
    return SchedulerProvider.from(TaurusExecutors.getIoExecutor().getExecutor());
  }

  /**
   * Copies the request's scalar settings and single-value params but not its multi-value params,
   * which buildBatches adds per batch.
   */
  public static NetworkRequest.Builder toBuilder(NetworkRequest request) {
    NetworkRequest.Builder builder = new NetworkRequest.Builder();
    builder
        .setBaseUrl(request.getBaseUrl())
        .setPath(request.getPath())
        .setResultType(request.getResultType())
        .setHost(request.getHost())
        .setSecure(request.getSecure())
        .setConnectTimeout(request.getConnectTimeout())
        .setReadTimeout(request.getReadTimeout())
        .setTag(request.getTag())
        .setMethod(request.getMethod())
        .setAsync(request.getCacheable());
    addParams(builder, request.getParams());
    return builder;
  }

  /**
   * Also adds every multi-value param, for page requests that must repeat them unchanged.
   */
  public static NetworkRequest.Builder toBuilderWithHeaders(NetworkRequest request) {
    NetworkRequest.Builder builder = toBuilder(request);
    addListParams(builder, request.getMultiValueParams());
    return builder;
  }

  public static void addParams(NetworkRequest.Builder builder, Map<String, String> params) {
    for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
      builder.addParam(stringStringEntry.getKey(), stringStringEntry.getValue());
    }
  }

  public static void addListParams(NetworkRequest.Builder builder,
      Map<String, List<String>> params) {
    for (Map.Entry<String, List<String>> stringStringEntry : params.entrySet()) {
      builder.addMultiValueParams(stringStringEntry.getKey(), stringStringEntry.getValue());
    }
  }
}
