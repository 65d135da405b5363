package dingtalk.alipay.mobile.nebulax.resource.api;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;

import java.util.concurrent.Future;

/**
 * The network side of the mini-app resources, registered with RVProxy: downloads an app or plugin
 * package to the request's file path, telling the callback how it goes; the future cancels it.
 */
public interface NXResourceNetworkProxy {

    Future addDownload(PackageDownloadRequest request, PackageDownloadCallback callback);
}
