package dingtalk.alipay.mobile.nebulaucsdk.webar;

import com.uc.webview.export.extension.IARDetector;

/**
 * 桩detector，没有逻辑功能
 */
public class FakeDetector implements IARDetector {

}
