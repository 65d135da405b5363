/*
 * Splits one request whose multi-value headers hold long lists into several requests, each with at
 * most batchSize values per key. It runs them through the wrapped NetworkService and joins the
 * returned lists into one response. splitRequests builds one Observable per batch using
 * buildBatches and MultiRequestHelper. Each execute method zips these, calls mergeLists once every
 * batch has answered, and hands the result to a callback on the main thread or, in execute3, to
 * the blocked caller. The two async methods store their Disposable in subscription, which cancel()
 * disposes, and each call overwrites the previous one.
 */
package taurus;

import android.util.Log;

import com.alibaba.dinggov.foundation.network.NetworkRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class MultiListService implements Cancelable, NetworkService {
  private NetworkService service;
  /**
   * Maximum number of values per key in one batch, taken from ServiceConfig.getPageSize(), which
   * turns 0 into 100.
   */
  private int batchSize;
  /**
   * Disposable of the most recent executeAsync or executeAsyncWithCallback call; each such call
   * replaces it.
   */
  private Disposable subscription;
  /**
   * Passed on to MultiRequestHelper. When false, a batch that throws becomes a failed SignResponse
   * and mergeLists only records its error. When true, a thrown error ends the whole zip, and a
   * failed response clears the merged success flag.
   */
  private boolean failOnError;

  public MultiListService(ServiceConfig config) {
    this.service = config.getService();
    batchSize = config.getPageSize();
    failOnError = config.isFailOnError();
  }

  @Override
  public <T> Cancelable executeAsyncWithCallback(final NetworkRequest request, final Type resultType,
      final SimpleNetworkCallback<T> callback) {
    //切分请求
    List<Observable<SignResponse<T>>> list = splitRequests(service, request, resultType, batchSize);

    final long startTime = System.currentTimeMillis();
    // zip waits for one response from every batch and passes them to mergeLists in the order the
    // batches were built.
    subscription = Observable
        .zip(list, new Function<Object[], SignResponse<T>>() {
          @Override
          public SignResponse<T> apply(Object[] sources) throws Exception {
            return mergeLists(sources);
          }
        })
        .subscribeOn(MultiRequestHelper.scheduler())
        .observeOn(MainScheduler.mainThread())
        .subscribe(new Consumer<SignResponse<T>>() {
          @Override
          public void accept(SignResponse<T> result) throws Exception {
            if (result.isSuccess()) {
              callback.onSuccess(result.getData());
            } else {
              callback.onError(result.getError());
            }
            Log.d("MultiNetWorkListService", "list costTime ->" + (System.currentTimeMillis() - startTime));
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            // Thrown errors carry code 10002 and the throwable's message, separate from the 10001
            // code that mergeLists uses for non-list data.
            callback.onError(new ApiError("10002", throwable.getMessage()));
          }
        });
    // Returns itself, so calling cancel() on the result disposes subscription.
    return this;
  }

  @Override
  public <T> SignResponse<T> execute3(final NetworkRequest request, final Type resultType) {
    //切分请求
    List<Observable<SignResponse<T>>> list = splitRequests(service, request, resultType, batchSize);
    // Blocks the caller until the merged result arrives or 15 seconds pass. On timeout the request
    // is disposed and an empty response is returned. This call is not stored in subscription, so
    // cancel() does not stop it.
    final CountDownLatch latch = new CountDownLatch(1);
    // Written on the subscriber thread and read after await; the countDown/await pair makes those
    // writes visible to the caller.
    final SignResponse<T> result2 = new SignResponse<>();
    final long startTime = System.currentTimeMillis();
    Disposable disposable = Observable
        .zip(list, new Function<Object[], SignResponse<T>>() {
          @Override
          public SignResponse<T> apply(Object[] sources) throws Exception {
            return mergeLists(sources);
          }
        })
        .subscribeOn(MultiRequestHelper.scheduler())
        .subscribe(new Consumer<SignResponse<T>>() {
          @Override
          public void accept(SignResponse<T> result) throws Exception {
            result2.setSuccess(result.isSuccess());
            result2.setData(result.getData());
            result2.setError(result.getError());
            Log.d("MultiNetWorkListService", "list costTime ->" + (System.currentTimeMillis() - startTime));
            latch.countDown();
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            result2.setSuccess(false);
            result2.setError(new ApiError("10002", throwable.getMessage()));
            latch.countDown();
          }
        });

    try {
      // A timeout returns a fresh SignResponse instead of result2, so nothing a late subscriber
      // writes is handed back.
      if (!latch.await(15, TimeUnit.SECONDS)) {
        disposable.dispose();
        return new SignResponse<>();
      }
    } catch (InterruptedException e) {
      // On interrupt, result2 is returned marked as failed, and the thread's interrupt flag is
      // restored for callers further up.
      e.printStackTrace();
      disposable.dispose();
      result2.setSuccess(false);
      Thread.currentThread().interrupt();
    }
    return result2;
  }

  @Override
  public <T> Cancelable executeSilently(NetworkRequest request, Type resultType, SimpleNetworkCallback<T> callback) {
    return null;
  }

  /**
   * Same pipeline as executeAsyncWithCallback, differing only in the callback type.
   */
  @Override
  public <T> Cancelable executeAsync(NetworkRequest request, Type resultType, final SignCallback<T> callback) {
    //切分请求
    List<Observable<SignResponse<T>>> list = splitRequests(service, request, resultType, batchSize);

    final long startTime = System.currentTimeMillis();
    subscription = Observable
        .zip(list, new Function<Object[], SignResponse<T>>() {
          @Override
          public SignResponse<T> apply(Object[] sources) throws Exception {
            return mergeLists(sources);
          }
        })
        .subscribeOn(MultiRequestHelper.scheduler())
        .observeOn(MainScheduler.mainThread())
        .subscribe(new Consumer<SignResponse<T>>() {
          @Override
          public void accept(SignResponse<T> result) throws Exception {
            if (result.isSuccess()) {
              callback.onSuccess(result.getData());
            } else {
              callback.onError(result.getError());
            }
            Log.d("MultiNetWorkListService", "list costTime ->" + (System.currentTimeMillis() - startTime));
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            callback.onError(new ApiError("10002", throwable.getMessage()));
          }
        });
    return this;
  }

  @Override
  public void cancel() {
    if (subscription != null) {
      subscription.dispose();
    }
  }

  /**
   * Builds one request per batch and wraps each in a lazy MultiRequestHelper observable; nothing
   * is sent until the zip is subscribed.
   */
  private <T> List<Observable<SignResponse<T>>> splitRequests(
      NetworkService service,
      NetworkRequest request,
      Type resultType,
      int batchSize) {
    List<NetworkRequest.Builder> builderList = buildBatches(request, resultType, batchSize);
    List<Observable<SignResponse<T>>> observables = new ArrayList<>();
    for (NetworkRequest.Builder builder : builderList) {
      observables.add(
          MultiRequestHelper.<T>requestObservable(
              service,
              builder.build(),
              resultType,
              failOnError)
      );
    }
    return observables;
  }

  /**
   * Each batch starts from the request's base fields and single-value params; toBuilder copies no
   * multi-value params. It then gets slice i of every multi-value header list that still has
   * values at that offset.
   */
  private List<NetworkRequest.Builder> buildBatches(NetworkRequest request, Type resultType, int batchSize) {
    List<NetworkRequest.Builder> batchRequests = new ArrayList<>();
    Map<String, List<String>> multiValueHeaders = request.getMultiValueHeaders();
    int max = 0;
    for (Map.Entry<String, List<String>> entry : multiValueHeaders.entrySet()) {
      max = Math.max(max, entry.getValue().size());
    }
    // Ceiling division of the longest list by batchSize. Example: lists of 250 and 80 values with
    // batchSize 100 give max 250 and 2 + 1 = 3 batches. With no multi-value headers, max stays 0
    // and no batch is built.
    int batches = (max / batchSize) + (max % batchSize == 0 ? 0 : 1);

    //分批,按照分页的大小,构造相应的request
    for (int i = 0; i < batches; ++i) {
      NetworkRequest.Builder builder = MultiRequestHelper.toBuilder(request);
      for (Map.Entry<String, List<String>> entry : multiValueHeaders.entrySet()) {
        List<String> value = entry.getValue();
        int size = value.size();
        // Shorter lists run out earlier: in the example, the 80-value list fills batch 0 and is
        // skipped in batches 1 and 2 because 80 <= 100.
        if (size <= i * batchSize) {
          //当前entry已经结束
          continue;
        }
        // The slice end is clamped to the list size, so batch 2 of the 250-value list gets indexes
        // 200 to 249; subList gives a view of the request's own list.
        builder.addMultiValueParams(entry.getKey(), value.subList(i * batchSize, Math.min((i + 1) * batchSize, value.size())));
      }
      batchRequests.add(builder);
    }
    return batchRequests;
  }

  /**
   * Walks the batch responses in order. The first successful list becomes the merged data, and
   * later lists are appended to that same list object, so the first batch's list is modified in
   * place.
   */
  private <T> SignResponse<T> mergeLists(Object[] result) {
    //合并结果集
    SignResponse<T> merged = new SignResponse<>();
    for (Object signResponse : result) {
      SignResponse<T> response = (SignResponse<T>) signResponse;
      // A successful response without List data counts as an error with code 10001; success is
      // cleared only when failOnError is set.
      if (response.isSuccess()) {
        if (response.getData() != null && (response.getData() instanceof List)) {
          if (merged.getData() == null) {
            merged.setSuccess(true);
            merged.setData(response.getData());
          } else {
            ((List) merged.getData()).addAll(((List) response.getData()));
          }
        } else {
          if (failOnError) {
            merged.setSuccess(false);
          }
          merged.setError(new ApiError("10001", "response is null or type is not List"));
        }
      } else {
        if (failOnError) {
          merged.setSuccess(false);
        }
        // Each error overwrites merged's error, so only the last one seen is kept.
        merged.setError(response.getError());
      }
    }
    return merged;
  }

  @Override
  public void registerListener(RequestResolver requestResolver) {

  }
}
