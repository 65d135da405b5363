/*
 * Thin asynchronous wrapper over the remote translation-correction service. Each static method
 * wraps the caller's DataCallback2 in a ConvertingCallback, fetches the
 * TranslateMutualCorrectService proxy from ServiceFactory and forwards its arguments unchanged.
 * The wrapper's convertDo passes list and preview results through as they are and returns null for
 * the two Void calls. No state is kept between calls, so the methods can be called in any order.
 */
package taurus;

import com.alibaba.android.dingtalkim.i18n.mutualtranslate.model.idl.CorrectionModel;
import com.alibaba.android.dingtalkim.i18n.mutualtranslate.model.idl.CorrectionPreviewModel;
import com.alibaba.android.dingtalkim.i18n.mutualtranslate.model.idl.CorrectionRequestModel;
import com.alibaba.android.dingtalkim.i18n.mutualtranslate.model.idl.TranslateMutualCorrectService;
import com.laiwang.idl.client.ServiceFactory;

import java.util.List;

public class CorrectionService {

    /**
     * 用户提交翻译反馈
     */
    public static void addCorrectionRequest(final CorrectionRequestModel param, final DataCallback2<Void> callback) {
        // Void results carry nothing, so convertDo just returns null; the wrapper only adapts the
        // caller's callback to the type the service call takes.
        ConvertingCallback<Void, Void> wrapper = new ConvertingCallback<Void, Void>(callback) {

            @Override
            public Void convertDo(Void data) {
                return null;
            }
        };
        ServiceFactory.get(TranslateMutualCorrectService.class).addRequest(param, wrapper);
    }

    /**
     * 获取翻译反馈详情
     */
    public static void fetchCorrectionDetails(final String targetId, long minTime, long maxTime,
                                                           long limit, final DataCallback2<List<CorrectionModel>> callback) {
        // Identity conversion: whatever list the service delivers is handed to the caller's
        // callback as is.
        ConvertingCallback<List<CorrectionModel>, List<CorrectionModel>> wrapper =
                new ConvertingCallback<List<CorrectionModel>, List<CorrectionModel>>(callback) {

            @Override
            public List<CorrectionModel> convertDo(List<CorrectionModel> data) {
                return data;
            }
        };
        // targetId, minTime, maxTime and limit are forwarded with no checks, so any range handling
        // is left to the service.
        ServiceFactory.get(TranslateMutualCorrectService.class).getCorrectionDetails(
                targetId, minTime, maxTime, limit, wrapper);
    }

    /**
     * 获取翻译反馈预览
     */
    public static void fetchCorrectionPreview(String targetId, long startTime, final DataCallback2<CorrectionPreviewModel> callback) {
        ConvertingCallback<CorrectionPreviewModel, CorrectionPreviewModel> wrapper =
                new ConvertingCallback<CorrectionPreviewModel, CorrectionPreviewModel>(callback) {

                    @Override
                    public CorrectionPreviewModel convertDo(CorrectionPreviewModel data) {
                        return data;
                    }
                };
        // Same pattern as the detail fetch: targetId and startTime go straight through, and the
        // preview model reaches the callback unchanged.
        ServiceFactory.get(TranslateMutualCorrectService.class).getCorrectionPreview(targetId, startTime, wrapper);
    }

    /**
     * 创建翻译反馈
     */
    public static void addCorrection(CorrectionModel param, final DataCallback2<Void> callback) {
        ConvertingCallback<Void, Void> wrapper = new ConvertingCallback<Void, Void>(callback) {

            @Override
            public Void convertDo(Void data) {
                return null;
            }
        };
        ServiceFactory.get(TranslateMutualCorrectService.class).addCorrection(param, wrapper);
    }
}
