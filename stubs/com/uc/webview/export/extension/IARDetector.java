// Stand-in for the UC web view's AR detector type: the detector the web AR feature is handed.
package com.uc.webview.export.extension;

public interface IARDetector {
}
