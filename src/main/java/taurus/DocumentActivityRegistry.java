package taurus;

/**
 * 文档类型与 Activity 的动态注册器。
 *
 * <p>持有各文档类型的目标 Activity 类型，由 {@link DocumentRouter} 在路由
 * 注册时写入。{@link DocumentServiceImpl} 通过此注册器获取 Activity。
 *
 * @see DocumentRouter
 * @see DocumentServiceImpl
 */
public class DocumentActivityRegistry {

    /** PDF 预览 Activity 类型 */
    private Class pdfActivity;

    /** WPS 文档预览 Activity 类型 */
    private Class wpsActivity;

    /** OFD 文档预览 Activity 类型 */
    private Class ofdActivity;

    /**
     * There are no outside instances; the only one comes from SingletonHolder.
     */
    private DocumentActivityRegistry() {
    }

    /**
     * 获取单例实例。
     *
     * @return DocumentActivityRegistry 全局唯一实例
     */
    public static DocumentActivityRegistry getInstance() {
        // The holder class is initialised on the first call, so the instance is created exactly
        // once.
        return SingletonHolder.instance;
    }

    /**
     * 获取 PDF 预览 Activity 类型。
     *
     * @return PDF Activity 的 Class 对象，未注册时返回 null
     */
    public Class getPdfActivity() {
        // Stays null until DocumentRouter.registerRoutes obtains the PDF provider.
        return pdfActivity;
    }

    /**
     * 注册 PDF 预览 Activity。
     *
     * @param activity Activity 的 Class 对象
     */
    public void setPdfActivity(Class activity) {
        // Overwrites any earlier registration. Setting null makes pdf unsupported in
        // isDocumentSupported.
        this.pdfActivity = activity;
    }

    /**
     * 获取 WPS 文档预览 Activity 类型。
     *
     * @return WPS Activity 的 Class 对象，未注册时返回 null
     */
    public Class getWpsActivity() {
        return wpsActivity;
    }

    /**
     * 注册 WPS 文档预览 Activity。
     *
     * @param activity Activity 的 Class 对象
     */
    public void setWpsActivity(Class activity) {
        // Overwrites any earlier registration. The Class is handed to an Intent, so it must be an
        // Activity.
        this.wpsActivity = activity;
    }

    /**
     * 获取 OFD 文档预览 Activity 类型。
     *
     * @return OFD Activity 的 Class 对象，未注册时返回 null
     */
    public Class getOfdActivity() {
        return ofdActivity;
    }

    /**
     * 注册 OFD 文档预览 Activity。
     *
     * @param activity Activity 的 Class 对象
     */
    public void setOfdActivity(Class activity) {
        // Overwrites any earlier registration. Setting null makes ofd unsupported in
        // isDocumentSupported.
        this.ofdActivity = activity;
    }

    static class SingletonHolder {
        private static DocumentActivityRegistry instance = new DocumentActivityRegistry();

        private SingletonHolder() {
        }
    }
}
