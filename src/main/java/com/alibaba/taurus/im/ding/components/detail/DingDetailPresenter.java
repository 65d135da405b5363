/*
 * Loads one ding's detail and drives the detail view through loading, display and close, and also
 * runs the user actions on that ding. onStart picks the ding id from the bundle and calls
 * getDingDetail. getDingDetail queries DingService and converts the result with
 * DingListComponentPresenter.buildDingItem. It then binds the item to the view and dispatches it
 * as a "DING_DETAIL_LOAD" event. recallDing, markRead, deleteDing and jumpToDetail each call one
 * DingService method and show loading until its callback. The presenter field is created only in
 * onStart with a non-null bundle, so every buildDingItem call depends on onStart having run first.
 */
package com.alibaba.taurus.im.ding.components.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.dingtalkadapter.im.dingplugin.DingMsgReadStatusChangedMessage;
import com.alibaba.taurus.im.base.DingService;
import com.alibaba.taurus.im.base.model.ding.DingModel;
import com.alibaba.taurus.im.ding.components.dinglist.DingListComponentPresenter;
import com.alibaba.taurus.im.ding.components.dinglist.model.DingListItemVO;

import io.reactivex.android.schedulers.AndroidSchedulers;
import taurus.ApiError;
import taurus.DingDetailComponentView;
import taurus.DingMessageUtils;
import taurus.ImResources;
import taurus.ItemData;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import taurus.SignCallback;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;

public class DingDetailPresenter extends BaseComponentPresenter<DingDetailComponentView> {

    public static final String TAG = DingDetailPresenter.class.getName();
    private String dingId;
    /**
     * Used here only for buildDingItem, to turn a DingModel into the list item shape the view
     * binds.
     */
    DingListComponentPresenter presenter;

    @Override
    public void onStart(Bundle bundle) {
        // With a null bundle nothing is loaded and presenter stays null.
        if (bundle != null) {
            presenter = new DingListComponentPresenter();
            dingId = bundle.getString("im_ding_dingid");
            // An explicit id takes priority; the serialized list item is read only when the id is
            // null or empty.
            if (!TextUtils.isEmpty(dingId)) {
                getDingDetail(dingId);
            } else {
                // The cast assumes the "im_ding_data" extra is a DingListItemVO. If neither extra
                // is present, no request is made.
                if (bundle.getSerializable("im_ding_data") != null) {
                    getDingDetail(((DingListItemVO) bundle.getSerializable("im_ding_data")).dingId);
                }
            }
        }
    }


    /**
     * Shows loading, then ends in one of three ways: withdrawn ding (toast, close), failure (error
     * toast, close), or success (bind, hide loading, dispatch event).
     */
    private void getDingDetail(final String dingID) {
        if (getView() != null) {
            getView().showLoading();
        }

        final DingService dingService = TaurusSdk.getService(DingService.class);
        if (dingService != null) {
            if (getView() != null) {
                getView().showLoading();
            }
            TaurusLogger.info("DING", TAG, "getDingDetail:" + dingID);
            dingService.getDingDetail(dingID, new SignCallback<DingModel>() {
                @Override
                public void onSuccess(final DingModel dingModel) {
                    if (dingModel != null) {
                        // A withdrawn ding is not shown. The screen closes, and the empty message
                        // passed to hideLoadingView prevents a second toast.
                        if ("withdrawn".equals(dingModel.dingStatus)) {
                            Context context = TaurusManager.getApplication();
                            ToastUtil.showToastByType(context, 0, context.getString(ImResources.StringIds.ding_attachent_withdrawn_tip));
                            hideLoadingView("", true);
                        } else {
                            // With no subscribeOn, buildDingItem runs on the thread that calls
                            // subscribe, inside this callback. Only the result is moved to the
                            // main thread for binding.
                            Observable.create((ObservableOnSubscribe<DingListItemVO>) emitter -> emitDingItem(dingModel, emitter))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(dingListItemVO -> onDingItemReady(dingListItemVO),
                                            throwable -> onDingItemError(throwable));
                        }
                    } else {
                        // A null model is treated like an unavailable service: the screen shows
                        // that message and closes.
                        hideLoadingView(TaurusManager.getApplication().getString(ImResources.StringIds.contact_service_not_avaliable), true);
                    }
                }

                @Override
                public void onError(ApiError apiError) {
                    TaurusLogger.error("_IM_GD_", TAG, "getDingDetail:" + apiError.errorCode + "#" + apiError.errorMsg);
                    // The server's error message is toasted and the screen closes.
                    hideLoadingView(apiError.getErrorMsg(), true);
                }

                private void emitDingItem(DingModel dingModel, ObservableEmitter<DingListItemVO> emitter) throws Exception {
                    DingListItemVO dingItem = presenter.buildDingItem(dingModel);
                    emitter.onNext(dingItem);
                    emitter.onComplete();
                }

                // Binds and hides loading without closing. postValue runs even when the view is
                // already gone, so listeners still get the item.
                private void onDingItemReady(DingListItemVO dingListItemVO) throws Exception {
                    if (getView() != null) {
                        getView().bindData(dingListItemVO);
                        hideLoadingView("", false);
                    }
                    postValue(dingListItemVO);
                }

                // A failure while building the item is logged with its stack trace and closes the
                // screen.
                private void onDingItemError(Throwable throwable) throws Exception {
                    TaurusLogger.errorWithThrowable("DING", TAG, "getDingDetail:", throwable);
                    hideLoadingView(TaurusManager.getApplication().getString(ImResources.StringIds.contact_service_not_avaliable), true);
                }
            });

        } else {
            // Without a DingService the screen cannot load anything, so it closes with the
            // unavailable message.
            hideLoadingView(TaurusManager.getApplication().getString(ImResources.StringIds.contact_service_not_avaliable), true);
        }
    }


    /**
     * All UI work is posted to the main handler, so this can be called from any callback thread.
     * If the view is gone when the runnable runs, nothing happens, not even the toast. The view is
     * closed after loading is hidden, and an empty toastMsg means no toast.
     */
    private void hideLoadingView(final String toastMsg, final boolean isClose) {
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().hideLoading();

                    if (isClose) {
                        getView().close();
                    }

                    if (!TextUtils.isEmpty(toastMsg)) {
                        ToastUtil.showToastByType(TaurusManager.getApplication(), 2, toastMsg);
                    }
                }
            }
        });
    }

    private void postValue(DingListItemVO data) {
        // Other components receive the built item through the "DING_DETAIL_LOAD" tag.
        ItemData event  =new ItemData<DingListItemVO>("DING_DETAIL_LOAD");
        event.data = data;
        dispatchEvent(event);
    }


    /**
     * Recall is done through DingService.pinDing. On success it toasts the recall tip and calls
     * refreshAndClose. On error it toasts the server message and stays open. Without a service,
     * nothing happens and no loading is shown.
     */
    public void recallDing(final String dingID) {
        final DingService dingService = TaurusSdk.getService(DingService.class);
        if (dingService != null) {
            if (getView() != null) {
                getView().showLoading();
            }

            TaurusLogger.info("DING", TAG, "recallDing:" + dingID);
            dingService.pinDing(dingID, new SignCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (getView() != null) {
                        // The context comes from the view's content view, which is available
                        // because getView() was just checked.
                        Context context = getView().getContentView().getContext();
                        ToastUtil.showToastByType(context, 1, context.getString(ImResources.StringIds.ding_oper_recall_succ_tip));
                        getView().hideLoading();
                        getView().refreshAndClose();
                    }
                }

                @Override
                public void onError(ApiError apiError) {
                    TaurusLogger.error("_IM_GD_", TAG, "recallDing:" + apiError.errorCode + "#" + apiError.errorMsg);
                    if (getView() != null) {
                        getView().hideLoading();
                        ToastUtil.showToastByType(getView().getContentView().getContext(), 2, apiError.getErrorMsg());
                    }

                }
            });
        }
    }

    /**
     * Marks the ding read with source "list" and shows no toast either way. On success it posts
     * DingMsgReadStatusChangedMessage so other subscribers can update their read state. On error
     * it only logs.
     */
    public void markRead(final String dingID){
        final DingService dingService = TaurusSdk.getService(DingService.class);
        if (dingService != null) {
            if (getView() != null) {
                getView().showLoading();
            }
            dingService.markDingRead(dingID, "list",  new SignCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    hideLoadingView("", false);
                    TaurusSdk.postEvent(new DingMsgReadStatusChangedMessage(dingID));
                }

                @Override
                public void onError(ApiError apiError) {
                    TaurusLogger.error("_IM_GD_", TAG, "markRead:" + apiError.errorCode + "#" + apiError.errorMsg);
                    hideLoadingView("", false);
                }
            });
        }
    }


    /**
     * Deletion goes through DingService.cancelDing and follows the same toast, refresh and close
     * pattern as recallDing, using the delete tip.
     */
    public void deleteDing(final String dingID) {
        final DingService dingService = TaurusSdk.getService(DingService.class);
        if (dingService != null) {
            if (getView() != null) {
                getView().showLoading();
            }

            TaurusLogger.info("DING", TAG, "deleteDing:" + dingID);
            dingService.cancelDing(dingID, new SignCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (getView() != null) {
                        Context context = getView().getContentView().getContext();
                        getView().hideLoading();
                        ToastUtil.showToastByType(context, 1, context.getString(ImResources.StringIds.ding_oper_delete_succ_tip));
                        getView().refreshAndClose();
                    }
                }

                @Override
                public void onError(ApiError apiError) {
                    TaurusLogger.error("_IM_GD_", TAG, "deleteDing:" + apiError.errorCode + "#" + apiError.errorMsg);
                    if (getView() != null) {
                        getView().hideLoading();
                        ToastUtil.showToastByType(getView().getContentView().getContext(), 2, apiError.getErrorMsg());
                    }

                }
            });
        }
    }

    /**
     * Opens the read/unread list with freshly fetched detail. If the fetch fails, it falls back to
     * the listItem the caller passed in. A null model hides loading and opens nothing.
     */
    public void jumpToDetail(final DingListItemVO listItem) {
        getView().showLoading();
        final DingService dingService = TaurusSdk.getService(DingService.class);
        if (dingService != null) {
            if (getView() != null) {
                getView().showLoading();
            }
            dingService.getDingDetail(listItem.dingId, new SignCallback<DingModel>() {
                @Override
                public void onSuccess(final DingModel dingModel) {
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                    if (dingModel != null) {
                        DingListItemVO dingItem = presenter.buildDingItem(dingModel);
                        // The application context is used, so opening the list does not depend on
                        // this view still being attached.
                        DingMessageUtils.openReadUnreadList(TaurusManager.getApplication().getApplicationContext(), dingItem);
                    }
                }

                @Override
                public void onError(ApiError apiError) {
                    TaurusLogger.error("_IM_GD_", TAG, "getDingDetail:" + apiError.errorCode + "#" + apiError.errorMsg);
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                    DingMessageUtils.openReadUnreadList(TaurusManager.getApplication().getApplicationContext(), listItem);
                }
            });

        } else {
            getView().hideLoading();
        }
    }
}
