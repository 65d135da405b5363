package taurus;

import android.view.View;

import com.alibaba.android.dingtalkui.ptr.DtPullToRefreshLayout;

/**
 * Refresh header of the conversation list when a pull may open the intelligent secretary. In
 * secretary mode it shows its own secretary texts (other text changes wait until the mode ends)
 * and a pull must reach getRefreshOffset to count.
 */
public class SecretaryRefreshHeader extends PtrHandlerDelegate {
    private DtPullToRefreshLayout.HeaderTextContent headerText;
    private boolean secretaryMode;
    private DtPullToRefreshLayout.HeaderTextContent normalTextContent;

    public SecretaryRefreshHeader(PullRefreshView header) {
        super(header);
    }

    public void setHeaderText(DtPullToRefreshLayout.HeaderTextContent headerText) {
        this.headerText = headerText;
        if (secretaryMode && headerText != null) {
            super.setHeaderTextContent(headerText);
        }
    }

    public DtPullToRefreshLayout.HeaderTextContent getHeaderText() {
        return headerText;
    }

    public boolean isSecretaryMode() {
        return secretaryMode;
    }

    public void setSecretaryMode(boolean secretaryMode) {
        this.secretaryMode = secretaryMode;
        if (secretaryMode && headerText != null) {
            super.setHeaderTextContent(headerText);
        } else if (!secretaryMode && normalTextContent != null) {
            super.setHeaderTextContent(normalTextContent);
        }
    }

    @Override
    public void setHeaderTextContent(DtPullToRefreshLayout.HeaderTextContent headerTextContent) {
        normalTextContent = headerTextContent;
        if (!secretaryMode) {
            super.setHeaderTextContent(headerTextContent);
        }
    }

    /** The pull that opens the secretary: twice the header's height. */
    public int getRefreshOffset() {
        View view = getView();
        if (view == null) {
            return 0;
        }
        int height = view.getMeasuredHeight();
        if (height == 0) {
            view.measure(0, 0);
            height = view.getMeasuredHeight();
        }
        return height * 2;
    }
}
