package taurus;

/**
 * 文档组件动态路由注册器
 *
 * <p>管理 pdf、wps、ofd 等 Activity 的动态注册，并提供文档服务。
 *
 * @see DocumentService
 * @see DocumentActivityRegistry
 * @see DocumentActivityProvider
 */
public class DocumentRouter {

    /** 路由是否已完成初始化 */
    private volatile boolean initialized = false;

    /**
     * There are no outside instances; the only one comes from SingletonHolder.
     */
    private DocumentRouter() {
    }

    /**
     * 获取单例实例
     *
     * @return DocumentRouter 全局唯一实例
     */
    public static DocumentRouter getInstance() {
        // The holder class is initialised on the first call, and JVM class initialisation makes
        // that creation happen exactly once.
        return SingletonHolder.instance;
    }

    /**
     * 注册文档路由
     *
     * <p>从 {@link Router} 中获取各模块暴露的 Activity Provider，
     * 将其注册到 {@link DocumentActivityRegistry} 中。同时注册
     * {@link DocumentService} 的实现。
     *
     * <p>支持的模块路径：
     * <ul>
     *   <li>/docPdf/Provider - PDF 预览</li>
     *   <li>/docOfficeDoc/Provider - WPS 文档预览</li>
     *   <li>/docOfd/Provider - OFD 文档预览</li>
     * </ul>
     *
     * <p><b>注意：</b>若某个模块的 Provider 获取为空，
     * 不会阻断其他模块的注册。
     */
    public void registerRoutes() {
        // The service is registered before the provider lookups, so getDocumentService returns it
        // even when every module lookup yields null.
        TaurusSdk.registerService(DocumentService.class, new DocumentServiceImpl());

        // 注册 PDF Activity
        DocumentActivityProvider pdfProvider = (DocumentActivityProvider) Router.getInstance()
                .build("/docPdf/Provider")
                .navigation();
        // Each provider is checked separately. A missing module leaves its registry slot null, and
        // isDocumentSupported then reports that type as unsupported.
        if (pdfProvider != null) {
            DocumentActivityRegistry.getInstance().setPdfActivity(pdfProvider.getActivityClass());
        }

        // 注册 WPS Activity
        DocumentActivityProvider wpsProvider = (DocumentActivityProvider) Router.getInstance()
                .build("/docOfficeDoc/Provider")
                .navigation();
        if (wpsProvider != null) {
            DocumentActivityRegistry.getInstance().setWpsActivity(wpsProvider.getActivityClass());
        }

        // 注册 OFD Activity
        DocumentActivityProvider ofdProvider = (DocumentActivityProvider) Router.getInstance()
                .build("/docOfd/Provider")
                .navigation();
        if (ofdProvider != null) {
            DocumentActivityRegistry.getInstance().setOfdActivity(ofdProvider.getActivityClass());
        }

        // Set only after all lookups finish. A call that throws before this point leaves
        // registration to be retried on the next getDocumentService.
        initialized = true;
    }

    /**
     * 获取文档服务接口实例
     *
     * <p>未初始化时先注册路由，之后返回已注册的 Service。
     *
     * @return DocumentService 文档服务实例
     */
    public DocumentService getDocumentService() {
        // Routes are registered lazily on the first request for the service.
        if (!initialized) {
            registerRoutes();
        }
        return TaurusSdk.getService(DocumentService.class);
    }

    static class SingletonHolder {
        private static DocumentRouter instance = new DocumentRouter();

        private SingletonHolder() {
        }
    }
}
