/*
 * Loads a document's history versions for a HistoryView. The server list is fetched on the shared
 * IO executor, passed through ResponseMapper to attach space ids and modifier names, and delivered
 * on the main thread. The view sees showLoading, then either showVersions followed by hideLoading,
 * or hideLoading followed by showError. setDentryId has to come before loadHistoryVersions, since
 * the id is read inside the fetch. refresh cancels the pending subscription and detaches the view,
 * after which every view call is skipped.
 */
package taurus

import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.disk.core.model.HistoryItem
import com.alibaba.taurus.disk.core.model.HistoryVersionResponse
import com.alibaba.taurus.disk.core.model.Modifier
import com.alibaba.taurus.framework.exp.TaurusServerException
import java.util.ArrayList
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class HistoryPresenter(private var view: HistoryView?) : Refresher {

    /**
     * Empty until setDentryId is called; the fetch sends whatever value is held when it runs.
     */
    private var dentryId: String = ""
    private val disposables = CompositeDisposable()
    private val items = ArrayList<HistoryItem>()

    fun setDentryId(dentryId: String) {
        this.dentryId = dentryId
    }

    fun loadHistoryVersions() {
        view?.showLoading()
        // The body runs on the IO executor chosen by subscribeOn, and the flatMap mapper runs
        // there too. Both the API call and the user query therefore stay off the main thread.
        Observable.create(ObservableOnSubscribe<HistoryVersionResponse> { emitter ->
            try {
                val apiResult = DiskApi.listHistoryVersions(dentryId)
                if (apiResult.isSuccess) {
                    emitter.onNext(apiResult.data)
                } else {
                    // A failed API result becomes a TaurusServerException carrying that result,
                    // which ends in the observer's onError.
                    emitter.onError(TaurusServerException(apiResult.result))
                }
            } catch (e: Exception) {
                emitter.onError(e)
            } finally {
                // Once onError has ended the stream, the emitter ignores this onComplete, so each
                // path terminates the stream once.
                emitter.onComplete()
            }
        }).flatMap(ResponseMapper)
                .subscribeOn(Schedulers.from(ThreadPool.getInstance().ioExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<HistoryVersionResponse> {
                    override fun onSubscribe(d: Disposable) {
                        // Kept so refresh() can drop it through disposables.clear().
                        disposables.add(d)
                    }

                    override fun onNext(res: HistoryVersionResponse) {
                        showResult(res)
                    }

                    override fun onError(e: Throwable) {
                        view?.hideLoading()
                        view?.showError(e)
                    }

                    override fun onComplete() {
                    }
                })
    }

    private fun showResult(res: HistoryVersionResponse) {
        view?.showVersions(res)
        view?.hideLoading()
    }

    override fun refresh() {
        disposables.clear()
        // With the view cleared, late callbacks reach no view, because every view call is a
        // null-safe call.
        view = null
        items.clear()
    }

    // Fills in the space id and the modifier of every history item from the user service
    object ResponseMapper : Function<HistoryVersionResponse, Observable<HistoryVersionResponse>> {
        fun mapToObservable(res: HistoryVersionResponse): Observable<HistoryVersionResponse> {
            return Observable.create(ObservableOnSubscribe<HistoryVersionResponse> { emitter ->
                try {
                    res.historyVersions.forEach {
                        it.spaceId = res.spaceId
                    }
                    // The query asks for all creator ids at once, with pageSize 1 and the login
                    // realm id as keyword. Without a UserRepository service, userRes is null and
                    // the stream fails with an empty message and code.
                    val userRes = TaurusSdk.getService(UserRepository::class.java)?.let {
                        it.queryUsers(StaffQuery.StaffQueryBuilder()
                                .ids(res.historyVersions.map {
                                    it.createUserId
                                }.toList())
                                .pageSize(1)
                                .keyword(LoginManager.getInstance().realmId)
                                .build())
                    }
                    if (userRes != null && userRes.success) {
                        // Each item is compared with every returned user, and an item whose
                        // creator is absent from the reply keeps its modifier. For example, items
                        // by creators a and b with only a returned leaves b's item unchanged.
                        res.historyVersions.forEach { item ->
                            userRes.data.forEach {
                                if (item.createUserId == it.accountId) {
                                    item.modifier = Modifier().apply {
                                        name = it.name
                                        uid = it.accountId
                                    }
                                }
                            }
                        }
                        emitter.onNext(res)
                    } else {
                        emitter.onError(TaurusServerException(
                                userRes?.message ?: "",
                                userRes?.code ?: ""))
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                } finally {
                    emitter.onComplete()
                }
            })
        }

        override fun apply(res: HistoryVersionResponse): Observable<HistoryVersionResponse> {
            return mapToObservable(res)
        }
    }
}
