/*
 * Runs document operations against DingTalkDocIService: preview URL, creating a document from a
 * template, and sending a file. Each method wraps the caller's DataCallback2 in a
 * ConvertingCallback whose convertDo maps the raw service result to the caller's type. When the
 * converted request or the service from ServiceFactory is null, the wrapper gets
 * postException("err_parameter", ...) and the service is not called. sendFile additionally
 * attaches caller headers to the outgoing request through a before-filter.
 */
package taurus;

import com.alibaba.android.dingtalk.doc.idl.objects.DentryUrlParamObject;
import com.alibaba.android.dingtalk.doc.idl.services.DingTalkDocIService;
import com.alibaba.android.dingtalk.doc.model.DocumentCreateByTempParam;
import com.alibaba.android.dingtalk.doc.model.DocumentVO;
import com.alibaba.android.dingtalk.doc.model.SendFileResult;
import com.alibaba.android.dingtalk.doc.model.SendFileV2Param;
import com.alibaba.android.dingtalk.doc.object.DocumentCreateByTempObject;
import com.alibaba.android.dingtalk.doc.object.DocumentObject;
import com.alibaba.android.dingtalk.doc.object.SendFileObject;
import com.alibaba.android.dingtalk.doc.object.SendFileResultObject;
import com.laiwang.idl.client.ServiceFactory;

import java.util.Map;

/**
 * <p>文档相关操作</p>
 */
public class DocumentService2 {

    private static volatile DocumentService2 instance;

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * other threads, and the lock is only taken while it is still null.
     */
    public static DocumentService2 getInstance() {

        if (instance == null) {
            synchronized (DocumentService2.class) {
                if (instance == null) {
                    instance = new DocumentService2();
                }
            }
        }

        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private DocumentService2() {
    }

    /**
     * 获取文档预览地址
     *
     * @param dentryReq
     */
    public void generateDentryUrl(DentryUrlParamObject dentryReq, DataCallback2<String> callback) {

        ConvertingCallback<String, String> convertingCallback = new ConvertingCallback<String, String>(callback) {
            @Override
            public String convertDo(String s) {
                // A null URL from the service reaches the caller as an empty string, so success
                // never delivers null.
                return toNonNull(s);
            }

            private String toNonNull(String value) {

                if (value == null) {
                    return "";
                }
                return value;
            }
        };

        DingTalkDocIService service = ServiceFactory.get(DingTalkDocIService.class);
        if (dentryReq == null || service == null) {
            convertingCallback.postException("err_parameter", "request is null or service is null");
        } else {
            service.generateDentryUrl(dentryReq.toIdl(), convertingCallback);
        }
    }

    /**
     * <p>通过模板创建在线文档</p>
     *
     * @param request
     * @param callback
     */
    public void createDocumentByTemp(DocumentCreateByTempObject request, DataCallback2<DocumentObject> callback) {

        ConvertingCallback<DocumentVO, DocumentObject> convertingCallback = new ConvertingCallback<DocumentVO, DocumentObject>(callback) {

            @Override
            public DocumentObject convertDo(DocumentVO requestInternal) {
                return toDocumentObject(requestInternal);
            }

            private DocumentObject toDocumentObject(DocumentVO entity) {

                return DocumentObject.fromIdl(entity);
            }
        };

        // The null check below is on this converted value, so a request that converts to null is
        // reported as err_parameter.
        DocumentCreateByTempParam idl = DocumentCreateByTempObject.toIdl(request);
        DingTalkDocIService service = ServiceFactory.get(DingTalkDocIService.class);

        if (idl == null || service == null) {
            convertingCallback.postException("err_parameter", "request is null or service is null");
        } else {
            service.createByTempFile(idl, convertingCallback);
        }
    }

    /**
     * <p>发送文件</p>
     *
     * @param request
     * @param callback
     */
    public void sendFile(SendFileObject request, Map<String, String> headers, DataCallback2<SendFileResultObject> callback) {

        HeaderCallbackBase<SendFileResult, SendFileResultObject> convertingCallback = new HeaderCallbackBase<SendFileResult, SendFileResultObject>(headers, callback) {
            @Override
            public SendFileResultObject convertDo(SendFileResult sendFileResult) {
                return toResultObject(sendFileResult);
            }

            private SendFileResultObject toResultObject(SendFileResult sendFileResult) {

                return SendFileResultObject.fromIdl(sendFileResult);
            }
        };

        // As in createDocumentByTemp, a null converted param short-circuits to err_parameter
        // before any request is made.
        SendFileV2Param param = SendFileObject.toIdl(request);
        DingTalkDocIService service = ServiceFactory.get(DingTalkDocIService.class);
        if (param == null || service == null) {
            convertingCallback.postException("err_parameter", "request is null or service is null");
        } else {
            service.sendFileV2(param, convertingCallback);
        }
    }

    /**
     * Callback wrapper that also injects HTTP headers; with a null map no filter is added and it
     * behaves as a plain ConvertingCallback.
     */
    abstract static class HeaderCallbackBase<T, V> extends ConvertingCallback<T, V> {

        HeaderCallbackBase(final Map<String, String> headers, DataCallback2<V> callback) {
            super(callback);

            if (headers == null) {
                return;
            }

            addBeforeFiler(new RequestFilter() {
                @Override
                public void filter(RequestContext3 context) {
                    if (context != null && context.getRequestBuilder() != null) {
                        // The map is read each time the filter runs, not copied at construction,
                        // so its contents at request time are what get sent.
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            context.getRequestBuilder().header(entry.getKey(), entry.getValue());
                        }
                    }
                }
            });
        }

    }
}
