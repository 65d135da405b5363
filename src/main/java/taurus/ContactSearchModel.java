/*
 * Backs a search screen by querying staff, organizations, groups, apps and chat messages, and
 * keeps a per-employee search history. Each search method updates its paging counter and
 * continuation token when called, then returns a cold Observable that runs the query on
 * subscription and writes into a long-lived result holder. On error, onErrorReturn emits that same
 * holder, so subscribers get the last accumulated results instead of an error. A fresh search
 * resets its counter and clears its holder on success, while load-more increments and appends.
 * History is read on an IO thread, delivered on the main handler and stored as JSON in an
 * encrypted store.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.SearchService;
import com.alibaba.taurus.model.AppSearchListResult;
import com.alibaba.taurus.model.GroupListModel;
import com.alibaba.taurus.model.OrganizationItem;
import com.alibaba.taurus.model.OrganizationListModel;
import com.alibaba.taurus.model.SearchStaff;
import com.alibaba.taurus.model.StaffListModel;
import com.alibaba.taurus.models.HistorySearchModel;
import com.alibaba.taurus.models.SearchComplexModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ContactSearchModel {
   private StaffApi contactService;
   private StoreFactory historyStorage;
   private SearchResultHolder2.StaffSearchResult staffResult;
   private SearchResultHolder2.GroupSearchResult groupResult;
   private SearchResultHolder2.OrganizationSearchResult orgResult;
   private SearchResultHolder2.ComplexSearchResult complexResult;
   private SearchResultHolder2.ChatRecordSearchResult appResult;
   /**
    * Zero-based page counters for staff, group and organization searches; a fresh search resets
    * each to 0, and load-more increments it before the request is built.
    */
   private int staffPage = 0;
   private int groupPage = 0;
   private int orgPage = 0;
   /**
    * complexPage starts at 1 because pageComplexResults aims for complexPage * 10 accumulated
    * results; complexOffset is the next conversation index to scan, complexCount the results
    * gathered so far, and complexBatch how many conversations the next pass scans, where 0 means
    * the default of 10.
    */
   private int complexPage = 1;
   private int complexOffset;
   private int complexCount;
   private int complexBatch;
   /**
    * Continuation tokens from the previous response, sent back through setSubtitle on the next
    * page and cleared by a fresh search.
    */
   private String staffRequestId = "";
   private String groupRequestId = "";
   private String orgRequestId = "";
   private boolean enableStaff;
   private boolean enableGroup;
   SearchService searchService;
   /**
    * userId@appKey identity passed as the staff query title; stays empty when no ImConfigService
    * is registered.
    */
   String ownerKey = "";
   /**
    * Set to 1 in the constructor and not changed anywhere else in this class, so every app
    * load-more requests the same page value.
    */
   private int appPage;
   private List<String> keywordList;
   private String employeeCode;
   /**
    * Reused across searchWithFilter calls unless the caller asks to skip history.
    */
   ChatMsgSearcher searchHelper;

   public ContactSearchModel(List<String> keywordList, boolean enableStaff, boolean enableGroup) {
      this.appPage = 1;
      this.keywordList = keywordList;
      this.enableStaff = enableStaff;
      this.enableGroup = enableGroup;
      this.contactService = TaurusSdk.getService(StaffApi.class);
      this.historyStorage = TaurusSdk.getService(StoreFactory.class);
      this.staffResult = new SearchResultHolder2.StaffSearchResult();
      this.groupResult = new SearchResultHolder2.GroupSearchResult();
      this.orgResult = new SearchResultHolder2.OrganizationSearchResult();
      this.complexResult = new SearchResultHolder2.ComplexSearchResult();
      this.appResult = new SearchResultHolder2.ChatRecordSearchResult();
      // Falls back to an empty employee code when there is no user info, and that code also names
      // the history store.
      this.employeeCode = SessionManager.getInstance().getUserInfo() != null ? SessionManager.getInstance().getUserInfo().employeeCode : "";
      this.searchService = TaurusSdk.getService(SearchService.class);
      // A local SearchServiceImpl stands in when the SDK has none registered, so searchService is
      // non-null after construction.
      if (this.searchService == null) {
         this.searchService = new SearchServiceImpl();
      }

      ImConfigService imService = TaurusSdk.getService(ImConfigService.class);
      if (imService != null) {
         this.ownerKey = SessionManager.getInstance().getUserId() + "@" + imService.getConfig().getAppKey();
      }

   }

   public Observable<SearchResultHolder2.StaffSearchResult> searchStaff(String keyword) {
      return this.fetchStaff(keyword, false);
   }

   public Observable<SearchResultHolder2.StaffSearchResult> loadMoreStaff(String keyword) {
      return this.fetchStaff(keyword, true);
   }

   public Observable<SearchResultHolder2.OrganizationSearchResult> searchOrganization(String keyword) {
      return this.fetchOrganizations(keyword, false);
   }

   public Observable<SearchResultHolder2.OrganizationSearchResult> loadMoreOrganization(String keyword) {
      return this.fetchOrganizations(keyword, true);
   }

   public Observable<SearchResultHolder2.GroupSearchResult> searchGroup(String keyword) {
      return this.searchGroups(keyword, false);
   }

   public Observable<SearchResultHolder2.GroupSearchResult> loadMoreGroup(String keyword) {
      return this.searchGroups(keyword, true);
   }

   /**
    * Shared by searchStaff and loadMoreStaff. The page changes at call time, but the query reads
    * staffPage and staffRequestId only when the Observable is subscribed, so calling this twice
    * before subscribing skips a page.
    */
   private Observable<SearchResultHolder2.StaffSearchResult> fetchStaff(final String keyword, final boolean loadmore) {
      if (loadmore) {
         ++this.staffPage;
      } else {
         this.staffPage = 0;
         this.staffRequestId = "";
      }

      return Observable.create((ObservableOnSubscribe)(emitter) -> {
         // Sends the page counter through setLimit and 20 through setOffset; 20 is also the page
         // size in the hasMore arithmetic below.
         this.searchService.queryStaffs(SearchQueryBuilder.create().setKeyword(keyword).setLimit(this.staffPage).setOffset(20).setUrl("default").setSubtitle(this.staffRequestId).setTitle(this.ownerKey), new SimpleNetworkCallback<StaffListModel>() {
            public void onError(ApiError reason) {
               // Ignorable and null codes are not traced; any other code is reported under both
               // the person-specific and the general search keys.
               if (!isIgnorableError(reason.errorCode)) {
                  TraceFacade.reportStatusWithArgs("page", "main_search_person", reason.errorCode, reason.errorMsg, ContactSearchModel.this.buildKeywordParams(keyword));
                  TraceFacade.reportStatusWithArgs("page", "main_search", reason.errorCode, reason.errorMsg, ContactSearchModel.this.buildKeywordParams(keyword));
               }

               if (!emitter.isDisposed()) {
                  // onErrorReturn turns this error into the current staffResult, so it never
                  // reaches the subscriber.
                  emitter.tryOnError(new Throwable(reason.getErrorCode() + "#" + reason.getErrorMsg()));
               }

            }

            public void onSuccess(StaffListModel model) {
               List staffInfoList = new ArrayList<>();
               if (model.resultList != null) {
                  Iterator staffIterator = model.resultList.iterator();

                  while(staffIterator.hasNext()) {
                     SearchStaff staff = (SearchStaff)staffIterator.next();
                     staffInfoList.add(StaffInfo.fromSearchStaff(staff));
                  }
               }

               // An empty or null requestId resets the token, so the next page does not reuse a
               // stale one.
               if (!TextUtils.isEmpty(model.requestId)) {
                  ContactSearchModel.this.staffRequestId = model.requestId;
               } else {
                  ContactSearchModel.this.staffRequestId = "";
               }

               // Clearing happens only after a successful response, so a failed fresh search still
               // returns the previous keyword's staff through onErrorReturn.
               if (!loadmore) {
                  ContactSearchModel.this.staffResult.staffs.clear();
               }

               if (staffInfoList.size() > 0) {
                  // Example: on page 0 with total 45, 20 < 45 gives true; on page 2, 60 < 45 gives
                  // false. offset stores the server total, not a position.
                  ContactSearchModel.this.staffResult.hasMore = (ContactSearchModel.this.staffPage + 1) * 20 < model.total;
                  ContactSearchModel.this.staffResult.offset = model.total;
                  ContactSearchModel.this.staffResult.nextToken = ContactSearchModel.this.staffRequestId;
                  // removeAll before addAll drops entries equal to incoming ones, so a repeated
                  // staff member moves to the end instead of appearing twice; this relies on
                  // StaffInfo equality.
                  ContactSearchModel.this.staffResult.staffs.removeAll(staffInfoList);
                  ContactSearchModel.this.staffResult.staffs.addAll(staffInfoList);
                  emitter.onNext(ContactSearchModel.this.staffResult);
               } else {
                  emitter.onNext(ContactSearchModel.this.staffResult);
               }

               emitter.onComplete();
            }
         });
      }).onErrorReturn((e) -> {
         return this.staffResult;
      });
   }

   /**
    * Unlike the staff and organization paths, this one does no tracing and stores model.requestId
    * as received, even when null or empty.
    */
   public Observable<SearchResultHolder2.GroupSearchResult> searchGroups(String title, boolean loadmore) {
      if (loadmore) {
         ++this.groupPage;
      } else {
         this.groupPage = 0;
         this.groupRequestId = "";
      }

      return Observable.create((ObservableOnSubscribe)(emitter) -> {
         this.requestGroupList(title, new SimpleNetworkCallback<GroupListModel>() {
            public void onError(ApiError reason) {
               if (!emitter.isDisposed()) {
                  emitter.tryOnError(new Throwable(reason.getErrorCode() + "#" + reason.getErrorMsg()));
               }

            }

            public void onSuccess(GroupListModel model) {
               ContactSearchModel.this.groupRequestId = model.requestId;
               if (!loadmore) {
                  ContactSearchModel.this.groupResult.groups.clear();
               }

               ContactSearchModel.this.groupResult.offset = model.total;
               ContactSearchModel.this.groupResult.nextToken = ContactSearchModel.this.groupRequestId;
               // This is total > page * 20, not (page + 1) * 20 < total: with total 15, page 0
               // gives true and page 1 gives false, so a single short result set still reports one
               // more page.
               ContactSearchModel.this.groupResult.hasMore = model.total > ContactSearchModel.this.groupPage * 20;
               if (model.resultList != null) {
                  // Same remove-then-append dedupe as the staff path, relying on equality of the
                  // group items.
                  ContactSearchModel.this.groupResult.groups.removeAll(model.resultList);
                  ContactSearchModel.this.groupResult.groups.addAll(model.resultList);
               }

               emitter.onNext(ContactSearchModel.this.groupResult);
               emitter.onComplete();
            }
         });
      }).onErrorReturn((e) -> {
         return this.groupResult;
      });
   }

   /**
    * Shares groupPage, groupRequestId and groupResult with searchGroups, so mixing the two moves
    * the same paging state. The query runs blocking on whichever thread subscribes, and offset and
    * nextToken are not updated here.
    */
   public Observable<SearchResultHolder2.GroupSearchResult> searchGroupsLocal(String title, boolean loadmore) {
      if (loadmore) {
         ++this.groupPage;
      } else {
         this.groupPage = 0;
         this.groupRequestId = "";
      }

      return Observable.create((ObservableOnSubscribe)(emitter) -> {
         GroupListModel model = this.queryGroupList(title);
         if (model != null) {
            this.groupRequestId = model.requestId;
            if (!loadmore) {
               this.groupResult.groups.clear();
            }

            this.groupResult.hasMore = model.total > this.groupPage * 20;
            if (model.resultList != null) {
               this.groupResult.groups.removeAll(model.resultList);
               this.groupResult.groups.addAll(model.resultList);
            }

            emitter.onNext(this.groupResult);
            emitter.onComplete();
         } else {
            // A null model, from missing services or a failed response, becomes an error that
            // onErrorReturn converts into the current groupResult.
            emitter.tryOnError(new Throwable("getPublicGroupListsFromRemote failed"));
         }

      }).onErrorReturn((e) -> {
         return this.groupResult;
      });
   }

   private Observable<SearchResultHolder2.OrganizationSearchResult> fetchOrganizations(final String keyword, final boolean loadmore) {
      if (loadmore) {
         ++this.orgPage;
      } else {
         this.orgPage = 0;
         this.orgRequestId = "";
      }

      // The query is built at call time, so page and token are fixed when this method runs rather
      // than at subscription, unlike fetchStaff.
      final SearchQueryBuilder builder = SearchQueryBuilder.create().setKeyword(keyword).setLimit(this.orgPage).setSubtitle(this.orgRequestId).setOffset(20).setUrl("default");
      return Observable.create((ObservableOnSubscribe)(emitter) -> {
         this.searchService.queryOrganizations(builder, new SimpleNetworkCallback<OrganizationListModel>() {
            public void onError(ApiError reason) {
               if (!isIgnorableError(reason.errorCode)) {
                  TraceFacade.reportStatusWithArgs("contact", "main_search_unit", reason.errorCode, reason.errorMsg, ContactSearchModel.this.buildKeywordParams(keyword));
                  TraceFacade.reportStatusWithArgs("contact", "main_search", reason.errorCode, reason.errorMsg, ContactSearchModel.this.buildKeywordParams(keyword));
               }

               if (!emitter.isDisposed()) {
                  emitter.tryOnError(new Throwable(reason.getErrorCode() + "#" + reason.getErrorMsg()));
               }

            }

            public void onSuccess(OrganizationListModel model) {
               // The list is cleared before the null check, so a fresh search that gets a null
               // model emits an empty holder.
               if (!loadmore) {
                  ContactSearchModel.this.orgResult.organizations.clear();
               }

               if (model != null) {
                  List<OrganizationItem> items = model.resultList;
                  ContactSearchModel.this.orgRequestId = model.requestId;
                  if (items != null && items.size() > 0) {
                     // Same arithmetic as staff: page 1 with total 35 gives 40 < 35, which is
                     // false.
                     ContactSearchModel.this.orgResult.hasMore = (ContactSearchModel.this.orgPage + 1) * 20 < model.total;
                     ContactSearchModel.this.orgResult.offset = model.total;
                     ContactSearchModel.this.orgResult.nextToken = ContactSearchModel.this.orgRequestId;
                     ContactSearchModel.this.orgResult.organizations.removeAll(items);
                     ContactSearchModel.this.orgResult.organizations.addAll(items);
                  }
               }

               emitter.onNext(ContactSearchModel.this.orgResult);
               emitter.onComplete();
            }
         });
      }).onErrorReturn((e) -> {
         return this.orgResult;
      });
   }

   /**
    * A fresh search emits an empty result without any network call; only load-more queries apps,
    * with appPage and a size of 10. Any error also becomes an empty AppSearchListResult.
    */
   public Observable<AppSearchListResult> searchApps(String keyword, boolean loadmore) {
      return Observable.create((ObservableOnSubscribe)(emitter) -> {
         if (!loadmore) {
            emitter.onNext(new AppSearchListResult());
            emitter.onComplete();
         } else {
            SearchQueryBuilder searchQueryBuilder = new SearchQueryBuilder();
            searchQueryBuilder.setLimit(this.appPage).setOffset(10).setKeyword(keyword);
            this.searchService.queryApps(searchQueryBuilder, new SimpleNetworkCallback<AppSearchListResult>() {
               public void onError(ApiError reason) {
                  AppLogger.error("ComplexSearchModel", "searchApplication error -> " + reason.getErrorMsg());
                  if (!emitter.isDisposed()) {
                     emitter.tryOnError(new Throwable(reason.getErrorCode() + "#" + reason.getErrorMsg()));
                  }

               }

               public void onSuccess(AppSearchListResult result) {
                  AppLogger.info("ComplexSearchModel", "searchApplication result -> " + result);
                  emitter.onNext(result);
                  emitter.onComplete();
               }
            });
         }
      }).onErrorReturn((e) -> {
         return new AppSearchListResult();
      });
   }

   @Deprecated
   public Observable<SearchResultHolder2.ComplexSearchResult> searchComplex(String keyword, boolean flush) {
      if (flush) {
         this.complexPage = 1;
         this.complexOffset = 0;
         this.complexCount = 0;
         this.complexBatch = 0;
         this.complexResult.complexResults.clear();
      } else {
         ++this.complexPage;
      }

      return Observable.create((ObservableOnSubscribe)(emitter) -> {
         // Every call fetches all conversations again; paging comes only from complexOffset into
         // this sorted list.
         ConversationSearcher.create().fetchConversations(new SignCallback<List<SearchComplexModel>>() {
            public void onError(ApiError apiError) {
               TaurusLogger.error("TaurusSearch", "ComplexSearchModel", apiError.errorMsg);
               if (!emitter.isDisposed()) {
                  emitter.tryOnError(new Throwable(apiError.getErrorCode() + "#" + apiError.getErrorMsg()));
               }

            }

            public void onSuccess(List<SearchComplexModel> taskList) {
               // newest conversations first
               Collections.sort(taskList, (o1, o2) -> {
                  return Long.compare(o2.getConversation().getLastModify(), o1.getConversation().getLastModify());
               });
               // Hands the sorted list to the batched message search, which completes through the
               // same emitter.
               ContactSearchModel.this.pageComplexResults(taskList, keyword, emitter);
            }
         });
      }).onErrorReturn((e) -> {
         return this.complexResult;
      });
   }

   // Searches the next batch of conversations and keeps going until the current page is filled or the list is exhausted.
   @Deprecated
   private void pageComplexResults(List<SearchComplexModel> taskList, String keyword, ObservableEmitter<SearchResultHolder2.ComplexSearchResult> emitter) {
      int toOffset = taskList.size();
      if (toOffset > this.complexOffset) {
         List<SearchComplexModel> rows = new ArrayList<>();
         // The first pass scans 10 conversations; later passes scan complexBatch, the shortfall
         // left by the previous pass.
         int rowCount = this.complexOffset + (this.complexBatch == 0 ? 10 : this.complexBatch);

         // The loop stops at the list end, but complexOffset below still advances by the full
         // batch, so it can go past the list size.
         for(int i = this.complexOffset; i < (rowCount > toOffset ? toOffset : rowCount); ++i) {
            rows.add(taskList.get(i));
         }

         this.complexOffset = rowCount;
         ChatMessageSearcher.create().search(rows, keyword, new SignCallback<List<SearchComplexModel>>() {
            public void onError(ApiError apiError) {
               TaurusLogger.error("TaurusSearch", "ComplexSearchModel", apiError.errorMsg);
               if (!emitter.isDisposed()) {
                  emitter.tryOnError(new Throwable(apiError.getErrorCode() + "#" + apiError.getErrorMsg()));
               }

            }

            public void onSuccess(List<SearchComplexModel> resultList) {
               if (resultList == null) {
                  resultList = new ArrayList<>(0);
               }

               ContactSearchModel.this.complexResult.complexResults.addAll(resultList);
               ContactSearchModel.this.complexCount = ContactSearchModel.this.complexResult.complexResults.size();
               // Example: with 25 conversations and complexOffset 20, hasMore is true; once the
               // next batch moves it to 30, hasMore is false.
               ContactSearchModel.this.complexResult.hasMore = toOffset >= ContactSearchModel.this.complexOffset;
               // Recurses until complexPage * 10 results have accumulated. Example: on page 1 the
               // first 10 conversations yield 3 matches, so complexBatch becomes 7 and the next 7
               // are scanned; if those yield 4 more, the shortfall is 3, and so on until the list
               // runs out.
               if (ContactSearchModel.this.complexCount < ContactSearchModel.this.complexPage * 10) {
                  ContactSearchModel.this.complexBatch = ContactSearchModel.this.complexPage * 10 - ContactSearchModel.this.complexCount;
                  ContactSearchModel.this.pageComplexResults(taskList, keyword, emitter);
               } else {
                  ContactSearchModel.this.complexBatch = 0;
                  emitter.onNext(ContactSearchModel.this.complexResult);
                  emitter.onComplete();
               }

            }
         });
      } else {
         // The list is exhausted, so whatever has accumulated is emitted and the batch size goes
         // back to the default.
         this.complexBatch = 0;
         emitter.onNext(this.complexResult);
         emitter.onComplete();
      }

   }

   /**
    * A new ChatMsgSearcher is made when skipHistory is true or none exists yet; otherwise the
    * previous one is reused with whatever state it holds. Errors return appResult, the holder
    * created in the constructor, which no method in this class fills.
    */
   public Observable<SearchResultHolder2.ChatRecordSearchResult> searchWithFilter(String keyword, SelectedConversations filter, boolean skipHistory) {
      if (skipHistory || this.searchHelper == null) {
         this.searchHelper = ChatMsgSearcher.create();
      }

      return Observable.create((ObservableOnSubscribe)(observableEmitter) -> {
         this.searchHelper.search(keyword, filter, new SignCallback<SearchResultHolder2.ChatRecordSearchResult>() {
            public void onError(ApiError apiError) {
               if (!observableEmitter.isDisposed()) {
                  observableEmitter.tryOnError(new Throwable(apiError.getErrorCode() + "#" + apiError.getErrorMsg()));
               }

            }

            public void onSuccess(SearchResultHolder2.ChatRecordSearchResult result) {
               observableEmitter.onNext(result);
               observableEmitter.onComplete();
            }
         });
      }).onErrorReturn((e) -> {
         return this.appResult;
      });
   }

   /**
    * Uses a fresh searcher and no conversation filter on every call, with the same error fallback
    * as searchWithFilter.
    */
   public Observable<SearchResultHolder2.ChatRecordSearchResult> searchDefault(String keyword) {
      return Observable.create((ObservableOnSubscribe)(emitter) -> {
         ChatMsgSearcher.create().search(keyword, (SelectedConversations)null, new SignCallback<SearchResultHolder2.ChatRecordSearchResult>() {
            public void onError(ApiError apiError) {
               if (!emitter.isDisposed()) {
                  emitter.tryOnError(new Throwable(apiError.getErrorCode() + "#" + apiError.getErrorMsg()));
               }

            }

            public void onSuccess(SearchResultHolder2.ChatRecordSearchResult result) {
               emitter.onNext(result);
               emitter.onComplete();
            }
         });
      }).onErrorReturn((e) -> {
         return this.appResult;
      });
   }

   /**
    * Both NetworkService and ImConfigService must be registered; otherwise the callback fails at
    * once with code -1 on the subscribing thread, and searchGroups turns that into the cached
    * groupResult.
    */
   private void requestGroupList(String title, SimpleNetworkCallback<GroupListModel> callback) {
      NetworkService networkService = TaurusSdk.getService(NetworkService.class);
      ImConfigService imService = TaurusSdk.getService(ImConfigService.class);
      if (imService != null && networkService != null) {
         // The title is rebuilt from the current session here instead of being read from ownerKey.
         SearchQueryBuilder parameters = SearchQueryBuilder.create().setKeyword(title).setLimit(this.groupPage).setOffset(20).setSubtitle(this.groupRequestId).setUrl("default").setTitle(SessionManager.getInstance().getUserId() + "@" + imService.getConfig().getAppKey());
         this.searchService.queryGroupsCallback(parameters, callback);
      } else {
         callback.onError(new ApiError("-1", "imService is null"));
      }

   }

   /**
    * Blocking counterpart of requestGroupList used by searchGroupsLocal: it returns the data only
    * when the response succeeds with a body, and null in every other case.
    */
   private GroupListModel queryGroupList(String title) {
      NetworkService networkService = TaurusSdk.getService(NetworkService.class);
      ImConfigService imService = TaurusSdk.getService(ImConfigService.class);
      if (imService != null && networkService != null) {
         SearchQueryBuilder parameters = SearchQueryBuilder.create().setKeyword(title).setLimit(this.groupPage).setOffset(20).setSubtitle(this.groupRequestId).setUrl("default").setTitle(SessionManager.getInstance().getUserId() + "@" + imService.getConfig().getAppKey());
         // Looks the service up again with the same fallback as the constructor instead of using
         // the searchService field.
         SearchService searchService = TaurusSdk.getService(SearchService.class);
         if (searchService == null) {
            searchService = new SearchServiceImpl();
         }

         SignResponse<GroupListModel> response = searchService.queryGroupsLater(parameters);
         return response.isSuccess() && response.getData() != null ? response.getData() : null;
      } else {
         return null;
      }
   }

   /**
    * Read-modify-write of the stored history: it loads the list, drops entries with the same
    * token, puts the new one first, sorts, and stores at most 15. Because loadHistory delivers on
    * the main handler, the write runs on the main thread. A null history does nothing and calls
    * nothing back.
    */
   public void saveHistory(final HistorySearchModel history, final SignCallback<List<HistorySearchModel>> callback) {
      if (history != null) {
         this.loadHistory(new SignCallback<List<HistorySearchModel>>() {
            // Reached when nothing is stored yet; the history is saved as a one-element list, and
            // the callback is not called on this path.
            public void onError(ApiError apiError) {
               PrefStore store = ContactSearchModel.this.historyStorage.create((new CacheConfig2.Builder()).setModuleName(ContactSearchModel.this.employeeCode).setVisible(false).setEncrypted(true).build());
               List<HistorySearchModel> historyList = new ArrayList<>();
               historyList.add(history);
               store.putString2("taurusSearchHistoryParams", JSON.toJSONString(historyList));
            }

            public void onSuccess(List<HistorySearchModel> histories) {
               Iterator historyIterator = histories.iterator();

               while(historyIterator.hasNext()) {
                  HistorySearchModel old = (HistorySearchModel)historyIterator.next();
                  if (TextUtils.equals(old.getToken(), history.getToken())) {
                     historyIterator.remove();
                  }
               }

               histories.add(0, history);
               // Sorting uses HistorySearchModel's own ordering, so the new entry stays first only
               // if that ordering puts it there.
               Collections.sort(histories);
               PrefStore store = ContactSearchModel.this.historyStorage.create((new CacheConfig2.Builder()).setModuleName(ContactSearchModel.this.employeeCode).setVisible(false).setEncrypted(true).build());
               // Only the first 15 are stored, but the callback receives the full, untrimmed list.
               if (histories.size() > 15) {
                  String copyString = JSON.toJSONString(histories.subList(0, 15));
                  store.putString2("taurusSearchHistoryParams", copyString);
               } else {
                  store.putString2("taurusSearchHistoryParams", JSON.toJSONString(histories));
               }

               if (callback != null) {
                  callback.onSuccess(histories);
               }

            }
         });
      }
   }

   /**
    * Same flow as saveHistory without the insert; when no history is stored, nothing is written
    * and the callback is not called.
    */
   public void removeHistory(final HistorySearchModel history, final SignCallback<List<HistorySearchModel>> callback) {
      if (history != null) {
         this.loadHistory(new SignCallback<List<HistorySearchModel>>() {
            public void onError(ApiError apiError) {
            }

            public void onSuccess(List<HistorySearchModel> histories) {
               Iterator historyIterator = histories.iterator();

               while(historyIterator.hasNext()) {
                  HistorySearchModel old = (HistorySearchModel)historyIterator.next();
                  if (TextUtils.equals(old.getToken(), history.getToken())) {
                     historyIterator.remove();
                  }
               }

               Collections.sort(histories);
               PrefStore store = ContactSearchModel.this.historyStorage.create((new CacheConfig2.Builder()).setModuleName(ContactSearchModel.this.employeeCode).setVisible(false).setEncrypted(true).build());
               if (histories.size() > 15) {
                  String copyString = JSON.toJSONString(histories.subList(0, 15));
                  store.putString2("taurusSearchHistoryParams", copyString);
               } else {
                  store.putString2("taurusSearchHistoryParams", JSON.toJSONString(histories));
               }

               if (callback != null) {
                  callback.onSuccess(histories);
               }

            }
         });
      }
   }

   /**
    * A null callback skips the read entirely. Otherwise the read runs on the IO executor and the
    * result comes back on the main handler.
    */
   public void loadHistory(SignCallback<List<HistorySearchModel>> callback) {
      if (callback != null) {
         ThreadPool.getInstance().getIoExecutorLegacy().execute(() -> {
            this.readHistory(callback);
         });
      }

   }

   private void readHistory(SignCallback callback) {
      // Every history access builds the store from the same config: module named by employeeCode,
      // not visible, encrypted, so each employee has separate history.
      PrefStore store = this.historyStorage.create((new CacheConfig2.Builder()).setModuleName(this.employeeCode).setVisible(false).setEncrypted(true).build());
      String historyString = store.getString("taurusSearchHistoryParams", "");
      if (!StringUtils4.isEmpty(historyString)) {
         List<HistorySearchModel> history = new ArrayList<>();

         try {
            // A parse failure is printed and leaves the list empty, which is still delivered
            // through onSuccess, not onError.
            history.addAll(JSON.parseArray(historyString, HistorySearchModel.class));
         } catch (Exception e) {
            e.printStackTrace();
         }

         Collections.sort(history);
         ThreadPool.getMainHandler().post(() -> {
            callback.onSuccess(history);
         });
      } else {
         // An empty stored string, including the one clearHistory writes, is reported as error
         // code 0 rather than as an empty list.
         ThreadPool.getMainHandler().post(() -> {
            callback.onError(new ApiError("0", "not search history found!"));
         });
      }

   }

   // Error codes that are not reported to tracing.
   private static boolean isIgnorableError(String code) {
      // A null code counts as ignorable, so errors without a code are not traced by either search
      // path.
      if (code == null) {
         return true;
      }
      switch (code) {
      case "1206":
      case "1207":
      case "210011":
      case "240123":
      case "210023":
      case "210100":
      case "210025":
      case "20011":
      case "-200":
         return true;
      default:
         return false;
      }
   }

   /**
    * Writes an empty string on the caller's thread; later reads then take the error path in
    * readHistory.
    */
   public void clearHistory() {
      PrefStore store = this.historyStorage.create((new CacheConfig2.Builder()).setModuleName(this.employeeCode).setVisible(false).setEncrypted(true).build());
      store.putString2("taurusSearchHistoryParams", "");
   }

   /**
    * Puts the keyword under nameKeywords as the extra arguments for tracing.
    */
   private Map<String, String> buildKeywordParams(String keyword) {
      Map<String, String> keywordsMap = new HashMap<>(2);
      keywordsMap.put("nameKeywords", keyword);
      return keywordsMap;
   }
}
