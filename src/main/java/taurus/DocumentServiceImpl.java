/*
 * Opens a document by choosing a preview Activity from DocumentActivityRegistry and starting it
 * with an Intent. openDocument validates the Document, derives a missing type from the file
 * extension, checks isDocumentSupported, and then branches. Types that Document.isLocalPreviewable
 * accepts go to the WPS Activity after an expiry check; ofd goes to the OFD Activity after a
 * configuration switch; anything else gets the unsupported-type toast. A type counts as supported
 * only when DocumentRouter.registerRoutes has put its Activity class into the registry.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.docinterface.Document;

import java.util.HashMap;
import java.util.Map;

/**
 * 文档相关服务的实现
 */
public class DocumentServiceImpl implements DocumentService {

    @Override
    public void openDocument(Context activity, Document document) {
        // The shorter overloads pass watermarkNum 0 and a null watermark down to the four-argument
        // form, which does the work.
        openDocument(activity, document, 0);
    }

    public void openDocument(Context activity, Document document, int watermarkNum) {
        openDocument(activity, document, watermarkNum, null);
    }

    public void openDocument(Context activity, Document document, int watermarkNum, DocumentWatermark watermark) {
        // Without a path nothing can be opened, so this returns after logging, with no toast.
        if (document == null || TextUtils.isEmpty(document.filePath)) {
            TaurusLogger.error("DOCUMENT", "DocumentServiceImp", "document is null or filePath is empty!" + document);
            return;
        }
        if (TextUtils.isEmpty(document.type)) {
            TaurusLogger.error("DOCUMENT", "DocumentServiceImp", "document type is empty!");
            try {
                // Takes the text after the last dot and lowercases it, so report.PDF gives pdf. A
                // path with no dot makes lastIndexOf return -1, so the whole path becomes the
                // type, which then fails the support check below.
                document.type = document.filePath.substring(document.filePath.lastIndexOf(".") + 1).toLowerCase();
            } catch (Exception e) {
                ToastUtil.showToast(activity, activity.getString(AppResourceIds.StringResourceIds.unsupport_document_type));
                TaurusLogger.errorWithThrowable("DOCUMENT", "DocumentServiceImp", "document type is invalid:" + document.filePath, e);
                return;
            }
        }
        if (!isDocumentSupported(document)) {
            TaurusLogger.error("DOCUMENT", "DocumentServiceImp", "unsupport document type:" + document.type);
            ToastUtil.showToast(activity, activity.getString(AppResourceIds.StringResourceIds.unsupport_document_type));
            return;
        }
        Intent intent;
        if (Document.isLocalPreviewable(document.type)) {
            String wpsExpiredTime;
            String wpsExpiredTip;
            ConfigService configApi = TaurusSdk.getService(ConfigService.class);
            // The resource strings are defaults; the app_config values from ConfigService override
            // them when that service is registered.
            String wpsExpiredTime2 = TaurusManager.getApplication().getString(AppResourceIds.StringResourceIds.wps_expired_time);
            String wpsExpiredTip2 = TaurusManager.getApplication().getString(AppResourceIds.StringResourceIds.wps_expired_tip);
            if (configApi != null) {
                wpsExpiredTime = configApi.getString("app_config", "wps_expired_time", wpsExpiredTime2);
                wpsExpiredTip = configApi.getString("app_config", "wps_expired_tip", wpsExpiredTip2);
            } else {
                wpsExpiredTime = wpsExpiredTime2;
                wpsExpiredTip = wpsExpiredTip2;
            }
            long defaultTime = 0;
            try {
                TaurusLogger.debug("Document", "DocumentServiceImpl", "openDocument wps_expired time -> " + wpsExpiredTime);
                defaultTime = Long.parseLong(wpsExpiredTime);
                // The expiry is read as epoch milliseconds. Non-positive values become 0, and an
                // unparsable value also leaves 0. With 0 the current time is always greater, so
                // the WPS path is refused with the tip toast; only a value later than now lets the
                // document open.
                if (defaultTime <= 0) {
                    defaultTime = 0;
                }
            } catch (NumberFormatException e) {
                TaurusLogger.debug("Document", "DocumentServiceImpl", "openDocument NumberFormatException");
                e.printStackTrace();
            }
            final long expiredTime = defaultTime;
            if (System.currentTimeMillis() > expiredTime) {
                ToastUtil.showToast(activity, wpsExpiredTip);
                return;
            }
            intent = new Intent(activity, DocumentActivityRegistry.getInstance().getWpsActivity());
            // This branch always adds NEW_TASK, while the OFD branch gets it only from the
            // non-Activity check below.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("WPS_LITE_DEBUG_TAG", TaurusManager.isDebug()); // 是否当前为Debug环境
            intent.putExtra("FILEPATH", document.filePath);
            intent.putExtra("WPS_LOAD_DEX_CUSTOM_PATH", "assets/wps.zip"); // 指定 wps.zip 的路径
            intent.putExtra("WPS_LITE_MODULE_TOTAL_DEX", true);
            intent.putExtra("WPS_LITE_APP_KEY", SettingUtil.getString2(AppResourceIds.StringResourceIds.WPS_SDK_APPKEY));
            reportDocumentOpen("wps", document.type);
        } else if (TextUtils.equals("ofd", document.type)) {
            ConfigService configApi = TaurusSdk.getService(ConfigService.class);
            String isOfdOpen = TaurusManager.getApplication().getResources().getString(AppResourceIds.StringResourceIds.enable_ofd_preview);
            if (configApi != null) {
                isOfdOpen = configApi.getString("app_config", "enableOfdPreview", isOfdOpen);
            }
            // Boolean.parseBoolean accepts only true, ignoring case; any other value, including
            // null, keeps OFD preview off.
            if (!Boolean.parseBoolean(isOfdOpen)) {
                ToastUtil.showToast(activity, activity.getString(AppResourceIds.StringResourceIds.unsupport_document_type));
                return;
            }
            intent = new Intent(activity, DocumentActivityRegistry.getInstance().getOfdActivity());
            intent.putExtra("ofdPath", document.filePath);
            reportDocumentOpen("Ofd", document.type);
        } else {
            TaurusLogger.error("DOCUMENT", "DocumentServiceImp", "unsupport document type:" + document.type);
            ToastUtil.showToast(activity, activity.getString(AppResourceIds.StringResourceIds.unsupport_document_type));
            return;
        }

        if (!(activity instanceof Activity)) {
            //如果用Service接口打开，当前Context可能是ServiceContext，没有Activity栈，
            //启动Activity时需要添加FLAG_ACTIVITY_NEW_TASK标记
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    @Override
    public boolean isDocumentSupported(Document document) {
        // Each type is supported only when its Activity class is registered; an unknown type
        // returns false.
        if (TextUtils.equals("pdf", document.type)) {
            return DocumentActivityRegistry.getInstance().getPdfActivity() != null;
        }
        if (Document.isLocalPreviewable(document.type)) {
            return DocumentActivityRegistry.getInstance().getWpsActivity() != null;
        }
        if (TextUtils.equals("ofd", document.type)) {
            return DocumentActivityRegistry.getInstance().getOfdActivity() != null;

        }
        return false;
    }

    /**
     * Sends one debug event per opened document, named after the opening path (wps or Ofd), with
     * the file type under doc_type.
     */
    private void reportDocumentOpen(String openType, String fileType) {
        Map<String, String> tags = new HashMap<>(1);
        tags.put("doc_type", fileType);
        TraceFacade.trackDebugEvent("Document", openType, tags);
    }
}
