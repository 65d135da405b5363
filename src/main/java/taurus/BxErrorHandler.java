/*
 * Decides whether a failed call was blocked by X5 and hands the error's moreInfo to the
 * risk-control flow through BxManager.
 */
package taurus;

import com.alibaba.wireless.security.open.middletier.fc.IFCActionCallback;
import com.laiwang.idl.service.ResultError;

import java.util.HashMap;

/**
 * handleBlocked uses only tError; the URL and exception arguments are not read.
 */
public class BxErrorHandler {
    // 重试的次数
    private int retries = 0;
    private BxRequestHost delegate;

    public BxErrorHandler(BxRequestHost delegate) {
        this.delegate = delegate;
    }

    /**
     * 处理异常捕获结果, 若被X5拦截且交由风控处理则返回true
     */
    public boolean handleBlocked(String callUrl, ResultError tError, final Throwable exception) {
        // Only the GATEWAY_BLOCKED_BY_X5 code is routed to risk control; a null error or any other
        // code returns false.
        if(tError != null && BxManager.getInstance().isX5Blocked(tError.code)) {
            // All three callback methods do nothing, so the outcome of the risk-control flow does
            // not reach the caller.
            IFCActionCallback actionCallback = new IFCActionCallback() {
                @Override
                public void onSubmit(HashMap<String, String> result) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFailed() {
                }
            };

            // True only when the FC component accepted and started processing the error data; the
            // caller then skips its normal error handling.
            boolean needProcessFC = BxManager.getInstance().processFC(tError.moreInfo, actionCallback);
            return needProcessFC;
        }
        return false;
    }
}
