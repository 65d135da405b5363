/*
 * Serves user-profile and contact lookups for UserProfileRepository. It combines two cache lookups
 * in ContactCacheManager with signed RPC calls and reports results through SignCallback.
 * Single-user and multi-user loads run as RxJava Observables: a low flag bit picks cache first or
 * server first, and the first source's result comes back on the main thread. Other flag bits, kept
 * by a 0x11110 mask, decide whether a miss or a gap is filled from the other source. Server reads
 * write what they get back into ContactCacheManager and, on some paths, into StaffCache. Profile,
 * property and option calls go straight through NetworkService callbacks.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.user.core.service.ContactErrorMessage;
import com.alibaba.taurus.user.interfaze.bean.OptionValues;
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData;
import com.alibaba.taurus.user.interfaze.bean.UserBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Cache state lives in the ContactCacheManager and StaffCache singletons and the only instance
 * field is baseUrl, so separate instances share the same cached users.
 */
public class ContactServiceImpl2 implements UserProfileRepository {
    /**
     * Resolved once when the instance is created. requestGovUser, fetchUserBatch and
     * updatePropertyValue pass it to setBaseUrl, while fetchUserProfile, fetchMyProfile and
     * queryOptionsByPropertyCode set no base URL.
     */
    private final String baseUrl = TaurusSdk.getService(ConfigService.class).getEnvConfig().getBaseUrl(2);

    /**
     * Returns the SignResponse from execute3 directly instead of going through a callback. The
     * query's key is sent as vieweeAccountId and its extra as sourceCode.
     */
    @Override
    public SignResponse<ProfileUserData> fetchUserProfile(UserQuery query) {
        NetworkService ns = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder
                builder = new NetworkRequest.Builder()
                .setPath("/rpc/fusion/client/getModularUserProfileById");
        builder.addParam("vieweeAccountId", query.getKey());
        builder.addParam("sourceCode", query.getExtra());
        return ns.execute3(builder.build(), ProfileUserData.class);
    }

    @Override
    public void fetchMyProfile(SignCallback<ProfileUserData> callback) {

        NetworkService ns = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder =
                new NetworkRequest.Builder().setPath("/rpc/fusion/client/getMyselfInfoById");
        // The request carries only its path; a null callback is allowed, and then both the result
        // and the error are dropped.
        ns.executeAsyncWithCallback(builder.build(), ProfileUserData.class,
                new SimpleNetworkCallback() {
                    @Override
                    public void onError(Object o) {
                        // The untyped error is cast to ApiError and routed to the typed overload,
                        // so both error paths share the null check on callback.
                        onError((ApiError) o);
                    }

                    @Override
                    public void onError(ApiError error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The untyped result is cast to ProfileUserData, the class passed to
                        // executeAsyncWithCallback.
                        deliverProfile((ProfileUserData) result);
                    }

                    public void deliverProfile(ProfileUserData profileData) {
                        if (callback != null) {
                            callback.onSuccess(profileData);
                        }
                    }
                });
    }

    @Override
    public UserBean getUserBean(UserQuery query) {
        // Only the lookup with false is tried and a miss returns null; readCachedUserBean, by
        // contrast, falls back to the lookup with true.
        return ContactCacheManager.INSTANCE.getUser(query.getKey(), false);
    }

    @Override
    public void loadUserBeans(final StaffQuery query, final SignCallback<List<UserBean>> callback) {
        // Flags for a list load are read from getPageSize(), and dispatchUsers reads them from the
        // same place, so both steps agree on the source and fill mode.
        int flag = query.getPageSize();

        // Bit 0 picks the first source: 0 reads the cache, 1 goes to the server in batches of at
        // most 20 ids.
        final int netFirst = flag & 1;
        // just plus flatMap defers the choice of source until subscription, so the cache read or
        // the server batches start on Schedulers.io() rather than on the calling thread.
        Observable.just(query)
                .flatMap(ignore -> {
                    if (netFirst == 0) {
                        return fetchCachedUsers(query);
                    } else {
                        return fetchServerUsers(query);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())// 返回到主线程
                .subscribe(new Consumer<List<UserBean>>() {
                    // The first source's list arrives here on the main thread and is handed on
                    // with no error.
                    @Override public void accept(List<UserBean> fromCache) throws Exception {
                        dispatchUsers(fromCache, query, callback, null);

                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        // A failed first source passes a null list and the throwable, so
                        // dispatchUsers starts from an empty list and treats every requested id as
                        // missing.
                        dispatchUsers(null, query, callback, throwable);
                    }
                });
    }

    /**
     * Runs on the shared IO executor. It works out which requested ids the first source did not
     * return, then, per the flag bits, either returns what it has or asks the other source.
     * loadFrom matches a branch only when exactly one kept bit is set. A flag of 0x1001 gives
     * netFirst 1 and loadFrom 4096, and 4096 is only paired with netFirst 0, so that flag takes
     * the final else. When callback is null nothing runs.
     */
    private void dispatchUsers(final List<UserBean> fromCache, final StaffQuery query,
                               final SignCallback<List<UserBean>> callback, final Throwable error) {
        int flag = query.getPageSize();
        final int netFirst = flag & 1;
        // 0x11110 is hexadecimal and keeps bits 4, 8, 12 and 16; for example a flag of 0x101 gives
        // 256 here and netFirst 1 above.
        final int loadFrom = flag & 0x11110;
        if (callback != null) {
            ThreadPool.getInstance()
                    .getIoExecutor()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            // users starts as a copy of the first result, or empty when the first
                            // source failed. The gap-filling branches below append to this same
                            // list before delivering it.
                            List<UserBean> users = new ArrayList<UserBean>();
                            if (fromCache != null) {
                                users.addAll(fromCache);
                            }

                            // The ids are copied so that removals leave the query's own list
                            // alone. Each user found removes one occurrence of its id. With ids
                            // [a, b, c] and users for a and c, [b] is left. With ids [a, a] and
                            // one user a, one a is still counted as missing.
                            List<String> ids = new ArrayList<String>(query.getIds());

                            for (UserBean staff : users) {
                                ids.remove(String.valueOf(staff.vieweeAccountId));
                            }
                            if (!CollectionUtils6.isEmpty(ids)) {
                                //缓存中请求的数据不完整，先确认请求来源

                                //如果请求的范围是在cache，那么我们要确认一下缓存范围
                                if (loadFrom == 256 && netFirst == 1) {
                                    if (netFirst == 1) {
                                        fetchCachedUsers(query)
                                                .subscribe(new Consumer<List<UserBean>>() {
                                                    @Override public void accept(
                                                            List<UserBean> staffList)
                                                            throws Exception {

                                                        // This subscription has no observeOn, so the cache
                                                        // result arrives on the executor thread and the hop
                                                        // to the UI thread is done by hand.
                                                        ThreadPool.getInstance()
                                                                  .runOnUiThread(
                                                                          new Runnable() {
                                                                              @Override public void run() {
                                                                                  callback.onSuccess(
                                                                                          staffList);
                                                                              }
                                                                          });
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override public void accept(
                                                            Throwable throwable) throws Exception {
                                                        // The error is cast to ContactErrorMessage, the type
                                                        // fetchCachedUsers emits, and passed to
                                                        // callback.onError on the thread that ran the fetch,
                                                        // without a UI-thread hop.
                                                        ContactErrorMessage
                                                                e = (ContactErrorMessage) throwable;
                                                        ApiError apiError = new ApiError(
                                                                e.errorCode, e.errorMsg);
                                                        callback.onError(apiError);
                                                    }
                                                }, () -> {
                                                    //缓存请求完成，没有数据
                                                });
                                    }
                                    //需要确认网络请求来源
                                } else if (loadFrom == 16 && netFirst == 0) {

                                    if (netFirst == 0) {
                                        fetchServerUsers(query)
                                                .subscribe(new Consumer<List<UserBean>>() {
                                                    @Override public void accept(
                                                            List<UserBean> staffList)
                                                            throws Exception {

                                                        ThreadPool.getInstance()
                                                                  .runOnUiThread(
                                                                          new Runnable() {
                                                                              @Override public void run() {
                                                                                  callback.onSuccess(
                                                                                          staffList);
                                                                              }
                                                                          });
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override public void accept(
                                                            Throwable throwable) throws Exception {
                                                        ContactErrorMessage
                                                                e = (ContactErrorMessage) throwable;
                                                        ApiError apiError = new ApiError(
                                                                e.errorCode, e.errorMsg);
                                                        callback.onError(apiError);
                                                    }
                                                }, () -> {
                                                    //网络请求完成，没有数据
                                                });
                                    }
                                    //需要先请求cache在请求网络补齐
                                } else if (loadFrom == 65536 && netFirst == 1) {
                                    if (netFirst == 1) {
                                        // Starts from the original query through copyFrom and
                                        // replaces only the id list with the ids still missing.
                                        StaffQuery newLoadQuery = new StaffQuery.StaffQueryBuilder()
                                                .copyFrom(query)
                                                .ids(ids)
                                                .build();

                                        fetchCachedUsers(newLoadQuery)
                                                .subscribe(new Consumer<List<UserBean>>() {
                                                    @Override public void accept(
                                                            List<UserBean> staffList)
                                                            throws Exception {

                                                        // users is the list captured from the enclosing
                                                        // Runnable, so the cache hits join the server users
                                                        // already in it and the combined list is delivered.
                                                        users.addAll(staffList);
                                                        ThreadPool.getInstance()
                                                                  .runOnUiThread(
                                                                          new Runnable() {
                                                                              @Override public void run() {
                                                                                  callback.onSuccess(
                                                                                          users);
                                                                              }
                                                                          });
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override public void accept(
                                                            Throwable throwable) throws Exception {
                                                        ContactErrorMessage
                                                                e = (ContactErrorMessage) throwable;
                                                        ApiError apiError = new ApiError(
                                                                e.errorCode, e.errorMsg);
                                                        callback.onError(apiError);
                                                    }
                                                }, () -> {
                                                    //由于异步可能请求完成，没有数据
                                                });
                                    }
                                    //先请求网络再请求cache
                                } else if (loadFrom == 4096 && netFirst == 0) {
                                    StaffQuery newLoadQuery = new StaffQuery.StaffQueryBuilder()
                                            .copyFrom(query)
                                            .ids(ids)
                                            .build();
                                    if (netFirst == 0) {
                                        fetchServerUsers(newLoadQuery)
                                                .subscribe(new Consumer<List<UserBean>>() {
                                                    @Override public void accept(
                                                            List<UserBean> staffList)
                                                            throws Exception {

                                                        // The server users are appended to the cached ones
                                                        // in users, so the callback gets cache hits first
                                                        // and then the server results for the gap.
                                                        users.addAll(staffList);
                                                        ThreadPool.getInstance()
                                                                  .runOnUiThread(
                                                                          new Runnable() {
                                                                              @Override public void run() {
                                                                                  callback.onSuccess(
                                                                                          users);
                                                                              }
                                                                          });
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override public void accept(
                                                            Throwable throwable) throws Exception {
                                                        ContactErrorMessage
                                                                e = (ContactErrorMessage) throwable;
                                                        ApiError apiError = new ApiError(
                                                                e.errorCode, e.errorMsg);
                                                        callback.onError(apiError);
                                                    }
                                                }, () -> {
                                                    //由于异步可能请求完成，没有数据
                                                });
                                    }
                                    //非预期情况，直接返回给调用放
                                } else {
                                    if (error != null) {
                                        ContactErrorMessage e = (ContactErrorMessage) error;
                                        ApiError apiError = new ApiError(e.errorCode, e.errorMsg);
                                        callback.onError(apiError);
                                    } else {
                                        ThreadPool.getInstance()
                                                  .runOnUiThread(new Runnable() {
                                                      @Override public void run() {
                                                          callback.onSuccess(users);
                                                      }
                                                  });
                                    }
                                }
                            } else if (error == null) {
                                //缓存用户全部拿到了，直接返回

                                ThreadPool.getInstance()
                                          .runOnUiThread(new Runnable() {
                                              // Every requested id was found, so the list goes out
                                              // unchanged. If an error arrived and the query asked
                                              // for no ids, neither this branch nor the one above
                                              // runs and the callback is not called.
                                              @Override public void run() {
                                                  callback.onSuccess(users);
                                              }
                                          });
                                //网络请求需要再起一个请求去更新缓存
                                if (netFirst == 0) {
                                    // A cache-first load still refreshes the same ids from the
                                    // server after delivery. The results are dropped here, but
                                    // fetchUserBatch writes them into ContactCacheManager and
                                    // fetchServerUsers syncs them into StaffCache.
                                    fetchServerUsers(query)
                                            .subscribe(new Consumer<List<UserBean>>() {
                                                @Override public void accept(List<UserBean> staffList)
                                                        throws Exception {

                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override public void accept(Throwable throwable)
                                                        throws Exception {

                                                }
                                            }, () -> {
                                                //由于异步可能请求完成，没有数据
                                            });
                                }
                            }
                        }
                    });
        }
    }



    /**
     * Single-user counterpart of loadUserBeans, except that its flags come from getFlags().
     * netFirst 0 reads the cache first and netFirst 1 goes to the server first; a success reaches
     * the callback on the main thread.
     */
    @Override public void loadUserBean(UserQuery query, final SignCallback<UserBean> callback) {

        int flag = query.getFlags();

        final int netFirst = flag & 1;

        // flatMap chooses fetchCachedUser or fetchServerUser at subscription time, on the io
        // scheduler set below.
        Observable.just(query)
                  .flatMap(ignore -> {
                      if (netFirst == 0) {
                          return fetchCachedUser(query);
                      } else {
                          return fetchServerUser(query);
                      }
                  })
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())// 返回到主线程
                  .subscribe(new Consumer<UserBean>() {
                      @Override public void accept(final UserBean user) throws Exception {
                          if (callback != null) {
                              callback.onSuccess(user);

                          }
                          // After a cache-first success the callback has already been called. A
                          // background server read then refreshes ContactCacheManager and
                          // StaffCache, and its result and error are ignored, so the callback is
                          // called once.
                          if (netFirst == 0) {
                              // subscribeOn and observeOn io keep the refresh request off the main
                              // thread, which is where this consumer runs.
                              fetchServerUser(query)
                                      .subscribeOn(Schedulers.io())
                                      .observeOn(Schedulers.io())
                                      .subscribe(new Consumer<UserBean>() {
                                          @Override public void accept(final UserBean serveUser)
                                                  throws Exception {
                                              //用于更新用户，不需要回调

                                          }
                                      }, new Consumer<Throwable>() {
                                          @Override public void accept(Throwable throwable)
                                                  throws Exception {
                                              //用于更新用户，不需要回调
                                          }
                                      }, () -> {

                                      });
                          }
                      }
                  }, new Consumer<Throwable>() {
                      // A failure is handed on only when there is a callback to tell;
                      // handleUserBeanError decides whether to retry against the other source.
                      @Override public void accept(Throwable throwable) throws Exception {
                          if (callback != null) {
                              handleUserBeanError(query, callback, throwable);
                          }
                      }
                  });
    }

    /**
     * Decides on the IO executor whether a failed first read is retried against the other source.
     * With flags 0x101 (netFirst 1, loadFrom 256), a failed server read falls back to the cache.
     * With 0x10 (netFirst 0, loadFrom 16), a cache miss falls back to the server. Any other
     * combination reports the original error.
     */
    private void handleUserBeanError(final UserQuery query, final SignCallback<UserBean> callback,
                                     final Throwable error) {
        int flag = query.getFlags();
        final int netFirst = flag & 1;
        final int loadFrom = flag & 0x11110;

        if (callback != null) {
            ThreadPool.getInstance()
                    .getIoExecutor()
                    .execute(new Runnable() {
                        @Override public void run() {
                            //如果请求的范围是在cache，那么我们要确认一下缓存范围
                            if (loadFrom == 256 && netFirst == 1) {

                                if (netFirst == 1) {
                                    // The fallback subscribes on and observes io, then hops to the
                                    // UI thread itself for both success and error.
                                    fetchCachedUser(query)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.io())
                                            .subscribe(new Consumer<UserBean>() {
                                                @Override public void accept(final UserBean staff)
                                                        throws Exception {

                                                    ThreadPool.getInstance()
                                                            .runOnUiThread(new Runnable() {
                                                                @Override public void run() {
                                                                    callback.onSuccess(staff);
                                                                }
                                                            });
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override public void accept(Throwable throwable)
                                                        throws Exception {
                                                    postDeliverBeanError(callback, throwable);
                                                }
                                            }, () -> {
                                                //请求完成，没有数据
                                            });
                                }
                                //需要确认网络请求来源
                            } else if (loadFrom == 16 && netFirst == 0) {

                                if (netFirst == 0) {
                                    fetchServerUser(query)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.io())
                                            .subscribe(new Consumer<UserBean>() {
                                                @Override public void accept(final UserBean staff)
                                                        throws Exception {

                                                    ThreadPool.getInstance()
                                                            .runOnUiThread(new Runnable() {
                                                                @Override public void run() {
                                                                    callback.onSuccess(staff);
                                                                }
                                                            });
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override public void accept(Throwable throwable)
                                                        throws Exception {
                                                    // The server fallback uses postDeliverErrorAsync and
                                                    // the cache fallback uses postDeliverBeanError. Both
                                                    // map errors the same way and call onError on the UI
                                                    // thread.
                                                    postDeliverErrorAsync(callback, throwable);
                                                }
                                            }, () -> {
                                                //网络请求完成，没有数据
                                            });
                                }
                            } else {
                                // Reported on the executor thread rather than the UI thread. A
                                // ContactErrorMessage keeps its code and getMessage(); any other
                                // throwable gets code -1 and its own message.
                                if (error instanceof ContactErrorMessage) {
                                    ContactErrorMessage e = (ContactErrorMessage)error;
                                    ApiError apiError = new ApiError(e.errorCode, e.getMessage());
                                    callback.onError(apiError);
                                } else {
                                    ApiError apiError = new ApiError("-1", error.getMessage());
                                    callback.onError(apiError);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Wraps readCachedUserBean so that the cache read happens on each subscription, on whatever
     * scheduler the caller chose.
     */
    private Observable<UserBean> fetchCachedUser(final UserQuery query) {
        return Observable.create((ObservableOnSubscribe<UserBean>) emitter -> readCachedUserBean(query, emitter));
  }

  /**
   * Tries the lookup with false and then the lookup with true for the same key. The first non-null
   * user is emitted and the stream completes; a miss in both ends the stream with a -1
   * ContactErrorMessage.
   */
  private static void readCachedUserBean(UserQuery query, ObservableEmitter<UserBean> emitter) throws Exception {
    UserBean user = ContactCacheManager.INSTANCE.getUser(query.getKey(), false);
    UserBean cachedUser = user == null ? ContactCacheManager.INSTANCE.getUser(query.getKey(), true) : user;
    if (cachedUser != null) {
      emitter.onNext(cachedUser);
      emitter.onComplete();
    } else {
      emitter.tryOnError(new ContactErrorMessage("-1", "contact is not in cache"));
    }
  }

  /**
   * Wraps requestGovUser so that each subscription sends its own request.
   */
  private Observable<UserBean> fetchServerUser(final UserQuery query) {
        return Observable.create((ObservableOnSubscribe<UserBean>) emitter -> requestGovUser(query, emitter));
  }

  /**
   * Sends one getGovUserById request for the query key and turns the JSON reply into a single
   * emission. A transport failure is passed on as a ContactErrorMessage with the ApiError's code
   * and message.
   */
  private void requestGovUser(UserQuery query, ObservableEmitter<UserBean> emitter) throws Exception {
    NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);
    NetworkRequest.Builder builder =
        new NetworkRequest.Builder().
            setBaseUrl(baseUrl);
    builder.setPath("/rpc/fusion/client/getGovUserById").
        addParam("vieweeAccountId", query.getKey());
    SignCallback<JSONObject> signCallback = new SignCallback<JSONObject>() {
      @Override
      public void onSuccess(JSONObject jsonObject) {
        handleResponse(jsonObject);
      }
      @Override
      public void onError(ApiError apiError) {
        emitter.onError(new ContactErrorMessage(apiError.errorCode, apiError.errorMsg));
      }

      public void handleResponse(JSONObject data) {
        // Only a reply whose success field is true is read as data. Any other reply takes its
        // responseCode and responseMessage as the error.
        if (data != null && data.getBooleanValue("success")) {
          String result = data.getString("data");
          UserBean user = null;
          if (!TextUtils.isEmpty(result)) {
            try {
              // SupportNonPublicField lets fastjson fill the non-public fields of UserBean. On a
              // parse failure parse error is reported first, and the user not exist call below is
              // then ignored, because tryOnError does nothing once the emitter has terminated.
              user = JSON.parseObject(result, UserBean.class, new Feature[]{ Feature.SupportNonPublicField });
            } catch (Exception e) {
              TaurusLogger.error("CONTACT", "getUserBean", "parse error");
              emitter.tryOnError(new ContactErrorMessage("-1", "parse error"));
            }
          }
          if (user != null) {
            // The user is written to ContactCacheManager with true before it is emitted, so a
            // subscriber reading that cache on emission already finds it. StaffCache is synced
            // only after completion.
            ContactCacheManager.INSTANCE.putUser(user, true);
            emitter.onNext(user);
            emitter.onComplete();
            StaffCache.INSTANCE.syncUserBeans(Collections.singletonList(user));
          } else {
            // A data field that is empty, or one that parses to null, ends with code 2980.
            emitter.tryOnError(new ContactErrorMessage("2980", "user not exist"));
          }
        } else {
          String errorCode = data.getString("responseCode");
          String errorMessage = data.getString("responseMessage");
          emitter.tryOnError(new ContactErrorMessage(errorCode, errorMessage));
        }
      }
    };
    requester.request(builder.build(), signCallback);
  }

  /**
   * Resolves the ids in two passes: the lookup with false first, then the lookup with true for the
   * ids still missing. For ids [a, b] where the first pass finds a, only [b] goes to the second
   * pass and any hit is appended. If the first pass returns null, the stream ends in a -1 error
   * even when the second pass would have found users.
   */
  private Observable<List<UserBean>> fetchCachedUsers(final StaffQuery query) {
        return Observable.create(new ObservableOnSubscribe<List<UserBean>>() {
            @Override public void subscribe(ObservableEmitter<List<UserBean>> e) throws Exception {
                List<String> ids = query.getIds();
                List<String> copyList = new ArrayList<String>(ids);
                List<UserBean> users = ContactCacheManager.INSTANCE.getUsers(copyList, false);
                if (users != null) {
                    for (UserBean user : users) {
                        String key = user.vieweeAccountId;
                        // A user without an account id stays in the result but does not clear any
                        // id from copyList, so that id is looked up again in the second pass.
                        if (!TextUtils.isEmpty(key)) {
                            copyList.remove(key);
                        }
                    }
                }
                if (!copyList.isEmpty()) {
                    // Runs only when some ids were not found, and its hits are appended only when
                    // the first pass returned a list.
                    List<UserBean> envList = ContactCacheManager.INSTANCE.getUsers(copyList, true);
                    if (envList != null && users != null) {
                        users.addAll(envList);
                    }
                }
                if (users != null) {
                    e.onNext(users);
                } else {
                    e.tryOnError(new ContactErrorMessage("-1", "contact is not in cache"));
                }

            }
        });
    }

    /**
     * 接口单次最多查询20个工号，所以这里按20个一组分批请求，再合并结果
     */
    private Observable<List<UserBean>> fetchServerUsers(final StaffQuery query) {
        List<String> ids = query.getIds();
        int partition = 20;
        final List<Observable<List<UserBean>>> observables = new ArrayList<Observable<List<UserBean>>>();
        // Ceiling division: 45 ids give (45 + 19) / 20 = 3 batches covering [0,20), [20,40) and
        // [40,45). An empty id list gives zero batches.
        int count = (ids.size() + partition - 1) / partition;
        for (int i = 0; i < count; i++) {
            int low = i * partition;
            int high = Math.min(low + partition, ids.size());
            // subList is a view over the query's own id list, and each batch reads it when that
            // batch is subscribed.
            List<String> subIds = ids.subList(low, high);
            observables.add(fetchUserBatch(subIds));
        }
        Observable<List<UserBean>> observable =
                Observable.create(new ObservableOnSubscribe<List<UserBean>>() {
                    @Override public void subscribe(final ObservableEmitter<List<UserBean>> emitter)
                            throws Exception {

                        // zipIterable waits for one list from every batch and flattens them in
                        // batch order; delayError is true and the buffer size is 20. With zero
                        // batches it completes at once, so an empty list is emitted.
                        Observable.zipIterable(observables, new Function() {
                            @Override public Object apply(Object objects) throws Exception {
                                Object[] pageObjects = (Object[])objects;
                                List<UserBean> serverList = new ArrayList<UserBean>();
                                for (Object item : pageObjects) {
                                    List<UserBean> values = (List<UserBean>)item;
                                    serverList.addAll(values);
                                }
                                return serverList;
                            }
                        }, true, 20)
                                .subscribe(new Observer() {
                                    // Each batch emits one list or fails, so zip emits at most
                                    // once, and this list ends up holding that single flattened
                                    // result.
                                    List<UserBean> users = new ArrayList<UserBean>();

                                    @Override public void onSubscribe(Disposable d) {

                                    }

                                    @Override public void onNext(Object pageObject) {
                                        List<UserBean> pageUsers = (List<UserBean>)pageObject;
                                        users.addAll(pageUsers);
                                    }

                                    // When nothing was collected, the failure is logged and
                                    // reported as a -1 ContactErrorMessage that carries the
                                    // original message.
                                    @Override public void onError(Throwable e) {
                                        // 已拿到部分数据时仍返回这部分数据
                                        if(users.isEmpty()) {
                                            TaurusLogger.error("CONTACT", "getUserBeanByServer", e.getMessage());
                                            emitter.tryOnError(new ContactErrorMessage("-1", e.getMessage()));
                                        } else {
                                            emitter.onNext(users);
                                            emitter.onComplete();
                                            StaffCache.INSTANCE.syncUserBeans(users);
                                        }

                                    }

                                    @Override public void onComplete() {
                                        emitter.onNext(users);
                                        emitter.onComplete();
                                        // StaffCache is synced only after the subscriber has been
                                        // given the list and the stream has completed.
                                        StaffCache.INSTANCE.syncUserBeans(users);
                                    }
                                });
                    }
                });
        return observable;
    }

    /**
     * Requests up to 20 accounts in one listGovUserByIds call and emits the parsed list once. A
     * reply whose success field is true is parsed as a UserBean array. A non-empty list is written
     * to ContactCacheManager with true; an empty array still counts as success and is emitted
     * without caching.
     */
    private Observable<List<UserBean>> fetchUserBatch(final List<String> ids) {
        return Observable.create(new ObservableOnSubscribe<List<UserBean>>() {
            @Override public void subscribe(final ObservableEmitter<List<UserBean>> emitter) throws Exception {

                // An empty list, or more than 20 ids, ends in a -1 error before any request is
                // built.
                if (ids.isEmpty()) {
                    emitter.tryOnError(new ContactErrorMessage("-1","account list is empty"));
                    return;
                } else if (ids.size() > 20) {
                    emitter.tryOnError(new ContactErrorMessage("-1","account list too much"));
                    return;
                }
                NetworkRequester requester = TaurusSdk.getService(NetworkRequester.class);
                NetworkRequest.Builder builder =
                        new NetworkRequest.Builder().setBaseUrl(baseUrl)
                                .setPath("/rpc/fusion/client/listGovUserByIds");
                int count = 0;
                for (String id : ids) {

                    // Each non-empty id is added as another vieweeAccountIds value, and count
                    // tracks how many were sent.
                    if (!TextUtils.isEmpty(id)) {
                        count++;
                        builder.addParam(new String("vieweeAccountIds"), id);
                    }
                }
                // A list whose ids are all null or empty is rejected here, just like an empty
                // list.
                if (count == 0) {
                    emitter.tryOnError(new ContactErrorMessage("-1","account list is empty"));
                    return;
                }
                SignCallback<JSONObject> signCallback = new SignCallback<JSONObject>() {
                    @Override public void onSuccess(JSONObject jsonObject) {
                        handleResponse(jsonObject);
                    }

                    @Override public void onError(ApiError apiError) {
                        TaurusLogger.error("CONTACT", "getUserBeanByServer", apiError.errorCode + apiError.errorMsg);
                        emitter.tryOnError(new ContactErrorMessage(apiError.errorCode, apiError.errorMsg));
                    }

                    public void handleResponse(JSONObject data) {
                        if (data != null && data.getBooleanValue("success")) {
                            String result = data.getString("data");
                            List<UserBean> users = null;
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    // On a parse failure parse error is reported, and the later
                                    // user not exist call is ignored because the emitter has
                                    // already terminated.
                                    users = JSON.parseArray(result, UserBean.class);
                                } catch (Exception e) {
                                    TaurusLogger.error("CONTACT", "getUserBean", "parse error");
                                    emitter.tryOnError(
                                            new ContactErrorMessage("-1", "parse error"));
                                }
                            }
                            if (users != null) {
                                if (users.size() > 0) {
                                    ContactCacheManager.INSTANCE.putUsers(users, true);
                                }
                                emitter.onNext(users);
                                emitter.onComplete();
                            } else {
                                TaurusLogger.error("CONTACT", "getUserBeanByServer", "user not exist");
                                emitter.tryOnError(
                                        new ContactErrorMessage("2980", "user not exist"));
                            }
                        } else {
                            // A success field that is false or missing takes the reply's
                            // responseCode and responseMessage as the error.
                            String errorCode = data.getString("responseCode");
                            String errorMessage = data.getString("responseMessage");
                            TaurusLogger.error("CONTACT", "getUserBeanByServer", errorMessage);
                            emitter.tryOnError(new ContactErrorMessage(errorCode, errorMessage));
                        }
                    }
                };
                requester.request(builder.build(), signCallback);
            }
        });
    }

    /**
     * Maps the throwable to an ApiError and posts onError to the UI thread. A ContactErrorMessage
     * keeps its code and getMessage(); anything else becomes code -1.
     */
    private static void postDeliverBeanError(final SignCallback<UserBean> callback,
                                             final Throwable throwable) throws Exception {
        if (throwable instanceof ContactErrorMessage) {
            final ContactErrorMessage e = (ContactErrorMessage)throwable;

            ThreadPool.getInstance()
                    .runOnUiThread(new Runnable() {
                        @Override public void run() {
                            ApiError apiError = new ApiError(e.errorCode, e.getMessage());
                            callback.onError(apiError);
                        }
                    });
        } else {
            ThreadPool.getInstance()
                    .runOnUiThread(new Runnable() {
                        @Override public void run() {
                            ApiError apiError = new ApiError("-1", throwable.getMessage());
                            callback.onError(apiError);
                        }
                    });
        }
    }

    /**
     * Same mapping and UI-thread delivery as postDeliverBeanError, but here the type check runs
     * inside the posted Runnable rather than before posting.
     */
    private static void postDeliverErrorAsync(final SignCallback<UserBean> callback, final Throwable error) throws Exception {
        ThreadPool.getInstance()
                  .runOnUiThread(new Runnable() {
                      @Override public void run() {
                          if (error instanceof ContactErrorMessage) {
                              ContactErrorMessage e = (ContactErrorMessage)error;
                              ApiError apiError = new ApiError(e.errorCode, e.getMessage());
                              callback.onError(apiError);
                          } else {
                              ApiError apiError = new ApiError("-1", error.getMessage());
                              callback.onError(apiError);
                          }
                      }
                  });
    }


    @Override
    public void saveUserBean(UserBean user, boolean persistent) {
        // Writes to ContactCacheManager with the caller's persistent flag, then syncs the single
        // user into StaffCache so that both caches hold it.
        ContactCacheManager.INSTANCE.putUser(user, persistent);
        StaffCache.INSTANCE.syncUserBeans(Collections.singletonList(user));
    }

    @Override
    public UserBean getCurrentUser() {
        return ContactCacheManager.INSTANCE.getCurrentUser();
    }

    @Override
    public void updatePropertyValue(String organizationCode, String code, List<String> propertyValue, final SignCallback<Boolean> callback) {
        NetworkService ns = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder builder =
                new NetworkRequest.Builder().setBaseUrl(baseUrl)
                        .setPath("/rpc/fusion/client/updatePropertyValue");
        if (!TextUtils.isEmpty(organizationCode)) {
            builder.addParam("organizationCode", organizationCode);
        }
        if (!TextUtils.isEmpty(code)) {
            builder.addParam("propertyCode", code);
        }
        // propertyValue goes through addMultiValueParams under the name value, whatever its size.
        builder.addMultiValueParams(new String("value"), propertyValue);
        ns.executeAsyncWithCallback(builder.build(), Boolean.class,
                new SimpleNetworkCallback() {
                    @Override
                    public void onError(Object o) {
                        onError((ApiError) o);
                    }

                    @Override
                    public void onError(ApiError error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        deliverResult((Boolean) result);
                    }

                    public void deliverResult(Boolean pass) {
                        if (callback != null) {
                            callback.onSuccess(pass);
                        }
                    }
                });
    }

    @Override
    public void queryOptionsByPropertyCode(String propertyCode, final SignCallback<List<OptionValues>> callback) {
        NetworkService ns = TaurusSdk.getService(NetworkService.class);
        NetworkRequest.Builder
                builder = new NetworkRequest.Builder()
                .setPath("/rpc/fusion/client/queryOptionsByPropertyCode");
        builder.addParam("propertyCode", propertyCode);
        // The result type is List and the class is OptionValues, and onSuccess casts the result to
        // List<OptionValues> to match. Unlike updatePropertyValue, this request sets no base URL.
        builder.setResultType("List");
        ns.executeAsyncWithCallback(builder.build(), OptionValues.class,
                new SimpleNetworkCallback() {
                    @Override
                    public void onError(Object o) {
                        onError((ApiError) o);
                    }

                    @Override
                    public void onError(ApiError error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        deliverOptions((List<OptionValues>) result);
                    }

                    public void deliverOptions(List<OptionValues> profileData) {
                        if (callback != null) {
                            callback.onSuccess(profileData);
                        }
                    }
                });
    }
}
