/*
 * Fetches a paged result as one list. It asks for page 1 with the configured page size and reads
 * the total from the returned PageInfo. It then requests every remaining page at once and appends
 * their items to page 1's item list. Each execute method chains requestObservable for the first
 * page, checkHasMorePages through flatMap, and fetchRemainingPages, which zips the later pages and
 * merges them with mergePages. Results reach a callback on the main thread, or the caller of
 * execute3, which blocks for up to 15 seconds; all three store their Disposable in subscription
 * for cancel().
 */
package taurus;

import android.util.Log;

import com.alibaba.dinggov.foundation.network.NetworkRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class MultiPageService implements Cancelable, NetworkService {

  /**
   * Items per page, sent under pageSizeParam on every request and used to work out the page count.
   */
  private int pageSize;
  private NetworkService service;
  /**
   * Names of the page-number and page-size parameters; ServiceConfig supplies pageNo and pageSize
   * when they are unset.
   */
  private String pageNoParam;
  private String pageSizeParam;
  private Disposable subscription;
  private boolean failOnError;

  public MultiPageService(ServiceConfig config) {
    service = config.getService();
    pageSize = config.getPageSize();
    pageNoParam = config.getPageNoParam();
    pageSizeParam = config.getPageSizeParam();
    failOnError = config.isFailOnError();
  }

  @Override
  public <T> Cancelable executeAsyncWithCallback(final NetworkRequest request, final Type resultType,
      final SimpleNetworkCallback<T> listener) {
    //构造分页参数,请求第一页
    NetworkRequest.Builder builder = MultiRequestHelper.toBuilderWithHeaders(request);
    builder.replaceParam(pageSizeParam, String.valueOf(pageSize));
    builder.replaceParam(pageNoParam, String.valueOf(1));

    final long startTime = System.currentTimeMillis();
    // flatMap starts the follow-up pages only after page 1 has answered, because the page count
    // depends on its total.
    subscription = MultiRequestHelper
        .requestObservable(service, builder.build(), resultType, failOnError)
        .flatMap(new Function<SignResponse<Object>, Observable<SignResponse<T>>>() {
          @Override
          public Observable<SignResponse<T>> apply(
              SignResponse<Object> response) throws Exception {
            Log.d("MultiNetWorkPageService", "firstPage costTime ->" + (System.currentTimeMillis() - startTime));
            return checkHasMorePages(response, request, resultType);
          }
        })
        .observeOn(MainScheduler.mainThread())
        .subscribe(new Consumer<SignResponse<T>>() {
          @Override
          public void accept(SignResponse<T> result) throws Exception {
            if (result.isSuccess()) {
              listener.onSuccess(result.getData());
            } else {
              listener.onError(result.getError());
            }
            Log.d("MultiNetWorkPageService", "multiPage costTime ->" + (System.currentTimeMillis() - startTime));
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            // Errors thrown by any page request when failOnError is true, or by the chain itself,
            // arrive here with code 10002.
            listener.onError(new ApiError("10002", throwable.getMessage()));
          }
        });
    return this;
  }

  @Override
  public <T> SignResponse<T> execute3(final NetworkRequest request, final Type resultType) {
    NetworkRequest.Builder builder = MultiRequestHelper.toBuilderWithHeaders(request);
    builder.replaceParam(pageSizeParam, String.valueOf(pageSize));
    builder.replaceParam(pageNoParam, String.valueOf(1));

    final SignResponse<T> result2 = new SignResponse<>();
    final CountDownLatch latch = new CountDownLatch(1);
    final long startTime = System.currentTimeMillis();
    // Blocks up to 15 seconds. The result passes through the main thread before the latch counts
    // down; on timeout or interrupt the request is disposed and an empty response is returned.
    subscription = MultiRequestHelper
        .requestObservable(service, builder.build(), resultType, failOnError)
        .flatMap(new Function<SignResponse<Object>, Observable<SignResponse<T>>>() {
          @Override
          public Observable<SignResponse<T>> apply(
              SignResponse<Object> response) throws Exception {
            Log.d("MultiNetWorkPageService", "firstPage costTime ->" + (System.currentTimeMillis() - startTime));
            return checkHasMorePages(response, request, resultType);
          }
        })
        .observeOn(MainScheduler.mainThread())
        .subscribe(new Consumer<SignResponse<T>>() {
          @Override
          public void accept(SignResponse<T> result) throws Exception {
            result2.setSuccess(result.isSuccess());
            result2.setData(result.getData());
            result2.setError(result.getError());
            Log.d("MultiNetWorkPageService", "multiPage costTime ->" + (System.currentTimeMillis() - startTime));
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
      if (!latch.await(15, TimeUnit.SECONDS)) {
        // Unlike the list service, this blocking call is held in subscription, so cancel() from
        // another thread also disposes it.
        subscription.dispose();
        return new SignResponse<>();
      }
    } catch (InterruptedException e) {
      subscription.dispose();
      Thread.currentThread().interrupt();
      e.printStackTrace();
      // An interrupt returns an empty response rather than result2, after restoring the interrupt
      // flag.
      return new SignResponse<>();
    }

    return result2;
  }

  @Override
  public <T> Cancelable executeSilently(final NetworkRequest request, final Type resultType,
      final SimpleNetworkCallback<T> listener) {
    return null;
  }

  @Override
  public <T> Cancelable executeAsync(NetworkRequest request, Type resultType, final SignCallback<T> callback) {
    //构造分页参数,请求第一页
    NetworkRequest.Builder builder = MultiRequestHelper.toBuilderWithHeaders(request);
    builder.replaceParam(pageSizeParam, String.valueOf(pageSize));
    builder.replaceParam(pageNoParam, String.valueOf(1));

    final long startTime = System.currentTimeMillis();
    subscription = MultiRequestHelper
        .requestObservable(service, builder.build(), resultType, failOnError)
        .flatMap(new Function<SignResponse<Object>, Observable<SignResponse<T>>>() {
          @Override
          public Observable<SignResponse<T>> apply(
              SignResponse<Object> response) throws Exception {
            Log.d("MultiNetWorkPageService", "firstPage costTime ->" + (System.currentTimeMillis() - startTime));
            return checkHasMorePages(response, request, resultType);
          }
        })
        .observeOn(MainScheduler.mainThread())
        .subscribe(new Consumer<SignResponse<T>>() {
          @Override
          public void accept(SignResponse<T> response) throws Exception {
            if (response.isSuccess()) {
              callback.onSuccess(response.getData());
            } else {
              callback.onError(response.getError());
            }
            Log.d("MultiNetWorkPageService", "multiPage costTime ->" + (System.currentTimeMillis() - startTime));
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

  private <T> Observable<SignResponse<T>> checkHasMorePages(SignResponse<Object> initialResponse,
      NetworkRequest request, Type resultType) {
    // Decides whether page 1 is the whole answer. A failed page 1 passes through unchanged. A
    // successful one without PageInfo data becomes a failure with code 10001, whatever failOnError
    // is set to.
    if (initialResponse.isSuccess()) {
      if (initialResponse.getData() != null && (initialResponse.getData() instanceof PageInfo)) {
        //如果总个数小于pageSize或没有更多,则直接返回结果
        PageInfo firstPage = (PageInfo) initialResponse.getData();
        // Stops after page 1 when the total is below one page or the server reports no more.
        // Example: with pageSize 100, a total of 40 returns at once, while a total of 250 with
        // hasMore true goes on to fetch the rest.
        if ((firstPage.getTotal()) < pageSize || !firstPage.hasMore()) {
          return Observable.just((SignResponse<T>) initialResponse);
        }
        //否则，根据第一页的结果，得出后续页数
        return fetchRemainingPages((SignResponse<T>) initialResponse, request, resultType);
      } else {
        initialResponse.setSuccess(false);
        initialResponse.setError(new ApiError("10001", "response is null or type is not pageList"));
      }
      return Observable.just((SignResponse<T>) initialResponse);
    } else {
      return Observable.just((SignResponse<T>) initialResponse);
    }
  }

  /**
   * Builds requests for pages 2 up to pages and zips them; zip emits once every page has answered,
   * with the responses in page order.
   */
  private <T> Observable<SignResponse<T>> fetchRemainingPages(
      final SignResponse<T> initialResponse,
      NetworkRequest request,
      Type resultType) {
    //计算剩余的页数
    PageInfo initialPage = (PageInfo) initialResponse.getData();
    int total = initialPage.getTotal();
    // Ceiling division: a total of 250 with pageSize 100 gives 2 + 1 = 3 pages, so pages 2 and 3
    // are requested.
    int pages = (total / pageSize) + (total % pageSize == 0 ? 0 : 1);

    //开始构造分页表,从第二页开始构造
    List<NetworkRequest.Builder> pageRequests = new ArrayList<>();
    // The loop starts at 1 because page 1 is already fetched; i + 1 is the page number sent.
    for (int i = 1; i <= pages - 1; ++i) {
      NetworkRequest.Builder builder = MultiRequestHelper.toBuilderWithHeaders(request);
      builder.replaceParam(this.pageNoParam, String.valueOf(i + 1));
      builder.replaceParam(pageSizeParam, String.valueOf(this.pageSize));
      pageRequests.add(builder);
    }

    List<Observable<SignResponse<T>>> observables = new ArrayList<>();
    for (NetworkRequest.Builder builder : pageRequests) {
      observables.add(
          MultiRequestHelper.<T>requestObservable(
              this.service,
              builder.build(),
              resultType,
              this.failOnError)
      );
    }

    // When the total exactly equals pageSize and hasMore is true, pages is 1 and no request is
    // built. Page 1 is then returned alone, since zip over an empty list emits nothing.
    if (observables.size() > 0) {
      return Observable.zip(observables, new Function<Object[], SignResponse<T>>() {
        @Override
        public SignResponse<T> apply(Object[] sources) throws Exception {
          return mergePageResults(initialResponse, sources);
        }
      });
    } else {
      return Observable.just(initialResponse);
    }
  }

  private <T> SignResponse<T> mergePageResults(SignResponse<T> initialResponse,
      Object[] result) {
    return mergePages(result, initialResponse);
  }

  /**
   * Appends each later page's items, in page order, to the item list inside the first page's
   * PageInfo, and returns that same first-page response object. A page whose item list is null
   * adds nothing.
   */
  private <T> SignResponse<T> mergePages(Object[] result, SignResponse<T> initialResponse) {
    SignResponse<T> merged = initialResponse;
    for (Object signResponse : result) {
      SignResponse<T> response = (SignResponse<T>) signResponse;
      if (response.isSuccess()) {
        if (response.getData() != null && response.getData() instanceof PageInfo) {
          // Reached only when merged holds no data; the page's whole response then replaces it.
          if (merged.getData() == null) {
            merged = response;
          } else {
            List<T> list = ((PageInfo<T>) response.getData()).getItems();
            if (list != null) {
              ((PageInfo<T>) merged.getData()).getItems().addAll(list);
            }
          }
        } else {
          // A successful page without PageInfo data records error 10001. Success is cleared only
          // when failOnError is set; otherwise the items gathered so far are still delivered as a
          // success, along with the error.
          if (failOnError) {
            merged.setSuccess(false);
          }
          merged.setError(new ApiError("10001", "response is null or type is not pageList"));
        }
      } else {
        if (failOnError) {
          merged.setSuccess(false);
        }
        // Each failing page overwrites the error, so only the last one is reported.
        merged.setError(response.getError());
      }
    }
    return merged;
  }

  @Override
  public void registerListener(RequestResolver requestResolver) {

  }
}
