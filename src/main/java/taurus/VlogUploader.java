/*
 * Provides a lazily created singleton exposing a ResultListener, and a static postData that sends
 * a PostDataModel through the VlogService obtained from ServiceFactory.
 */
package taurus;

import com.alibaba.wukong.openav.internal.channel.RequestCallback;
import com.alibaba.wukong.openav.internal.channel.model.PostDataModel;
import com.alibaba.wukong.openav.internal.channel.service.VlogService;
import com.laiwang.idl.client.ServiceFactory;

public class VlogUploader {
    private volatile static VlogUploader instance;

    private ResultListener listener;

    public interface ResultListener {
        void onResult(String text);
    }

    /**
     * The field is volatile, so the double-checked lock publishes a fully built instance to other
     * threads.
     */
    public static VlogUploader getInstance() {
        if (instance == null) {
            synchronized (VlogUploader.class) {
                if (instance == null) {
                    instance = new VlogUploader();
                }
            }
        }
        return instance;
    }

    private VlogUploader() {

    }

    public ResultListener getListener() {
        return listener;
    }


    /**
     * A null model or an unavailable service returns without calling callback, so the caller hears
     * nothing in those cases.
     */
    public static void postData(PostDataModel dataModel, RequestCallback<String> callback) {
        if (dataModel == null) {
            return;
        }

        VlogService api = ServiceFactory.get(VlogService.class);
        if (api != null) {
            api.postData(dataModel, callback);
        }
    }
}
