/*
 * Serves openWatermarkCamera. Work moves to the IO executor, which fetches the watermark template,
 * rejects it if the device clock is too far from the server time, and asks for the needed
 * permissions. It then fills a MarkConfig with literal texts, a timestamp, a one-shot AMap address
 * and the user's name. fetchTemplate, checkPermissions, locateOnce and fetchUserInfo turn
 * asynchronous callbacks into blocking calls with a CountDownLatch, so they are only called from
 * that worker thread. Every reply and the camera launch are posted back to the UI thread, and a
 * local broadcast receiver delivers the final result.
 */
package taurus;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.media.camera.launch.TaurusCameraLauncher;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.taurus.web.core.open.jsapi.media.camera.BizResponseBean;
import com.alibaba.taurus.web.core.open.jsapi.media.camera.MarkConfig;
import com.alibaba.taurus.web.core.open.jsapi.media.camera.WaterMarkBean;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class WatermarkCameraApi implements JsApiHandler2 {

    /**
     * Set only by locateOnce, and it stays null when the template has no address item. It is
     * stopped and destroyed on location failure, on user info failure, and when the camera
     * broadcast arrives; the null checks cover templates that never located.
     */
    private AMapLocationClient locationClient;

    @Override
    public List<String> getApiNameList() {
        return Arrays.asList("openWatermarkCamera");
    }

    @Override
    public boolean process(final String apiName, final BridgeRequest request, final WebCallback callback) {
        boolean result = false;
        // Ignores case, matching the other handlers.
        if (apiName.equalsIgnoreCase("openWatermarkCamera")) {
            result = startWatermarkCamera(request, callback);
        }
        return result;
    }

    private boolean startWatermarkCamera(final BridgeRequest request, final WebCallback callback) {
        final String templateId = request.getParams().getString("templateId");
        // The templateId is read on the calling thread. openWithTemplate blocks on latches, so it
        // runs on the IO executor, and the method returns true before any reply is sent.
        ThreadPool.getInstance().getIoExecutor().execute(() -> openWithTemplate(templateId, callback, request));
        return true;
    }


    private void openWithTemplate(String templateId, final WebCallback callback, final BridgeRequest request) {
        ServiceResult<WaterMarkBean> result = fetchTemplate(templateId);
        // A failed template fetch is answered with "9" on the UI thread.
        if (!result.success) {
            ThreadPool.getInstance().runOnUiThread(() -> replyTemplateError(callback));
            return;
        }

        // Reject the template when the device clock is more than checkTime minutes off the server time
        long systemTime = Long.parseLong(result.data.sysCurrentTime);
        // Dividing by 1000 puts both times in seconds, and checkTime is in minutes. With checkTime
        // "5", the allowed gap is 300 s: a server time of 1000 and a device time of 1400 differ by
        // 400 and are rejected with "3".
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        long checkTime = Long.parseLong(result.data.rules.checkTime);
        if (Math.abs(systemTime - currentTimeMillis) > checkTime * 60) {
            ThreadPool.getInstance().runOnUiThread(() -> replyStaleTemplate(callback));
            return;
        }

        // Camera and storage are always requested. Each item with textType 0 and textValue
        // "address" adds both location permissions again, so two address items list them twice.
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<WaterMarkBean.WmContentsBean> wmContents = result.data.wmContents;
        for (WaterMarkBean.WmContentsBean wmContent : wmContents) {
            if (wmContent.textType == 0) {
                if (wmContent.textValue.equalsIgnoreCase("address")) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            }
        }
        // Blocks this worker thread until the user answers. Any denial replies "4" before location
        // or user info is fetched.
        boolean allGranted = checkPermissions(request.getActivity(), permissions);
        if (!allGranted) {
            ThreadPool.getInstance().runOnUiThread(() -> replyPermissionDenied(callback));
            return;
        }

        MarkConfig config = new MarkConfig();
        config.setWatermarkText(result.data.position);
        List<MarkConfig.MarkItem> marks = new ArrayList<>();
        for (WaterMarkBean.WmContentsBean wmContent : wmContents) {
            MarkConfig.MarkItem mark = new MarkConfig.MarkItem();
            mark.setLabel(wmContent.textColor);
            mark.setFontSize(wmContent.textSize);
            // Items with a non-zero textType are shown as their literal textValue with type
            // "default". Items with textType 0 use textValue as a key choosing a computed value.
            if (wmContent.textType != 0) {
                mark.setType("default");
                mark.setValue(wmContent.textValue);
                marks.add(mark);
            } else {
                // Keys other than "time", "address" and "userName" fall to default and add no
                // mark.
                switch (wmContent.textValue) {
                    case "time":
                        // The timestamp is the moment the config is built, in milliseconds, not
                        // the moment of capture.
                        mark.setValue(String.valueOf(System.currentTimeMillis()));
                        mark.setType("time");
                        marks.add(mark);
                        break;
                    case "address":
                        // Blocks until the one-shot location arrives. An empty address ends the
                        // whole request with "4", and replyLocationFailed releases the client.
                        AMapLocation aMapLocation = locateOnce(request.getActivity());
                        if (TextUtils.isEmpty(aMapLocation.getAddress())) {
                            ThreadPool.getInstance().runOnUiThread(() -> replyLocationFailed(callback));
                            return;
                        }
                        mark.setValue(aMapLocation.getAddress());
                        mark.setType("location");
                        marks.add(mark);
                        break;
                    case "userName":
                        // On failure, the location client is released here because
                        // replyUserInfoError does not release it.
                        ServiceResult<UserBean> userInfo = fetchUserInfo();
                        if (!userInfo.success) {
                            if (locationClient != null) {
                                locationClient.stopLocation();
                                locationClient.onDestroy();
                            }
                            ThreadPool.getInstance().runOnUiThread(() -> replyUserInfoError(callback));
                            return;
                        }
                        mark.setValue(userInfo.data.name.value);
                        mark.setType("name");
                        marks.add(mark);
                        break;
                    default:
                        break;
                }
            }
            // The same list is set again on every pass, so the config ends up holding all marks.
            // It is never called when wmContents is empty.
            config.setMarks(marks);
        }

        // The camera UI and the receiver registration must happen on the main thread.
        ThreadPool.getInstance().runOnUiThread(() -> launchCamera(request, callback, config));
    }

    private static void replyTemplateError(WebCallback callback) {
        callback.onFail("9");
    }

    private static void replyStaleTemplate(WebCallback callback) {
        callback.onFail("3");
    }

    private static void replyPermissionDenied(WebCallback callback) {
        callback.onFail("4");
    }

    /**
     * Shares "4" with the permission and user info failures, and it also releases the location
     * client.
     */
    private void replyLocationFailed(WebCallback callback) {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        callback.onFail("4");
    }

    private static void replyUserInfoError(WebCallback callback) {
        callback.onFail("4");
    }

    /**
     * The receiver is registered before launch so the result broadcast cannot arrive unheard. It
     * unregisters itself on the first broadcast of either action. If that broadcast is neither
     * "cancel" nor "save", the page gets no reply.
     */
    private void launchCamera(BridgeRequest request, final WebCallback callback, MarkConfig config) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alibaba.taurus.camera");
        intentFilter.addAction("com.alibaba.taurus.image");
        LocalBroadcastManager.getInstance(request.getActivity()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                String action = intent.getAction();
                // A camera broadcast of type "cancel" replies "-1". An image broadcast of type
                // "save" replies with {"path": IMAGE_PATH}.
                if ("com.alibaba.taurus.camera".equals(action)) {
                    String type = intent.getStringExtra("type");
                    if ("cancel".equals(type)) {
                        callback.onFail("-1");
                    }
                } else if ("com.alibaba.taurus.image".equals(action)) {
                    String type = intent.getStringExtra("type");
                    if ("save".equals(type)) {
                        JSONObject jsonObject = new JSONObject();
                        String stringExtra = intent.getStringExtra("IMAGE_PATH");
                        jsonObject.put("path", stringExtra);
                        callback.onSuccess(jsonObject);
                    }
                }
                // The location client is released once the camera flow has produced its broadcast.
                if (locationClient != null) {
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                }
            }
        }, intentFilter);

        // The same listener acts as the mask callback and as the only once interceptor, so both
        // receive the built MarkConfig.
        TaurusCameraLauncher taurusCameraLauncher = new TaurusCameraLauncher(request.getActivity());
        WatermarkCameraListener cameraListener = new WatermarkCameraListener(config);
        taurusCameraLauncher.setMaskCallback(cameraListener);
        List onceInterceptors = new ArrayList<>();
        onceInterceptors.add(cameraListener);
        taurusCameraLauncher.setOnceInterceptors(onceInterceptors);
        taurusCameraLauncher.launch();
    }

    /**
     * Builds a new client asking for one cached-allowed fix with an address. The listener stores
     * the fix and releases the latch, and the result is returned. Any throwable from setup is
     * rethrown unchanged through sneakyThrow.
     */
    private AMapLocation locateOnce(Context context) {
        try {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            final AtomicReference<AMapLocation> aMapLocationAtomicReference = new AtomicReference<>();
            AMapLocationClientOption locationOption;
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationCacheEnable(true);
            locationOption.setOnceLocation(true);
            locationOption.setNeedAddress(true);
            locationClient = new AMapLocationClient(context);
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(aMapLocation -> {
                aMapLocationAtomicReference.set(aMapLocation);
                countDownLatch.countDown();
            });
            locationClient.stopLocation();
            locationClient.startLocation();
            try {
                // Waits with no timeout. If interrupted, it returns whatever was stored, which may
                // be null.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return aMapLocationAtomicReference.get();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Blocks until the user has answered the permission request
    private boolean checkPermissions(Context context, List<String> permissions) {
        // Starts as false, so an interrupted wait counts as a denial.
        final AtomicBoolean result = new AtomicBoolean(false);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        PermissionRequester.with(context, permissions.toArray(new String[0]))
                .onDenied(() -> {
                    result.set(false);
                    countDownLatch.countDown();
                })
                .onGranted(() -> {
                    result.set(true);
                    countDownLatch.countDown();
                })
                .request();
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result.get();
    }

    /**
     * Queries the current user with a default UserQuery. Both callbacks fill the shared result
     * before releasing the latch, so it is complete once await returns.
     */
    private ServiceResult<UserBean> fetchUserInfo() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ServiceResult<UserBean> result = new ServiceResult<>();
        TaurusSdk.getService(UserProfileRepository.class).queryUser(new UserQuery.UserQueryBuilder().build(), new SignCallback<UserBean>() {
            @Override
            public void onError(ApiError apiError) {
                result.success = false;
                result.code = apiError.errorMsg;
                result.message = apiError.errorCode;
                countDownLatch.countDown();
            }

            @Override
            public void onSuccess(UserBean userBean) {
                result.success = true;
                result.data = userBean;
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    private ServiceResult<WaterMarkBean> fetchTemplate(String templateId) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ServiceResult<WaterMarkBean> result = new ServiceResult<>();
        // onSuccess clears message and code, so a result reporting success carries only data.
        requestTemplate(templateId, new SignCallback<WaterMarkBean>() {
            @Override
            public void onError(ApiError apiError) {
                result.success = false;
                result.data = null;
                result.message = apiError.errorCode;
                result.code = apiError.errorMsg;
                countDownLatch.countDown();
            }

            @Override
            public void onSuccess(WaterMarkBean waterMarkBean) {
                result.success = true;
                result.data = waterMarkBean;
                result.message = null;
                result.code = null;
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void requestTemplate(String templateId, final SignCallback<WaterMarkBean> callback) {
        // The base url comes from the current environment in ConfigService, and templateId is sent
        // as a query parameter.
        String host = TaurusSdk.getService(ConfigService.class).getEnvironment().getHost(2);
        NetworkRequest.Builder builder = new NetworkRequest.Builder().setBaseUrl(host).setPath("/bip/watermark/template/query")
                .addParam("templateId", templateId);
        NetworkRequester networkRequester = TaurusSdk.getService(NetworkRequester.class);
        networkRequester.request(builder.build(), new SignCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    // The body is parsed into BizResponseBean; its success flag, not the transport
                    // outcome, decides between data and an ApiError built from responseCode and
                    // responseMessage.
                    BizResponseBean<WaterMarkBean> responseBean = JSON.
                            parseObject(result, new TypeReference<BizResponseBean<WaterMarkBean>>() {
                            });
                    if (responseBean.success) {
                        callback.onSuccess(responseBean.data);
                    } else {
                        ApiError apiError = new ApiError(responseBean.responseCode, responseBean.responseMessage);
                        callback.onError(apiError);
                    }
                }
            }

            @Override
            public void onError(ApiError apiError) {
                if (callback != null) {
                    // Transport errors are passed on unchanged.
                    callback.onError(apiError);
                }
            }
        });
    }

    // Rethrows the throwable unchanged, checked ones included
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable, checked or
        // not, propagates. The RuntimeException return type lets callers write "throw
        // sneakyThrow(t)" so the compiler sees that the method ends there.
        throw (T) throwable;
    }
}
