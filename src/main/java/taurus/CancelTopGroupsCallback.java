/*
 * Shows the top-clear header when the loaded group list is non-empty and hides it otherwise,
 * keeping the manager's headerShown flag in step; a failed load also hides it.
 */
package taurus;

import java.util.List;

class CancelTopGroupsCallback implements DataCallback2<List<String>> {

    /**
     * host and manager are not set in this class and must be assigned before any callback arrives.
     */
    SessionHeaderHost host;

    SessionEfficientManager manager;


    @Override
    public void onDataReceived(List<String> data) {
        onGroupsLoaded(data);
    }

    @Override
    public void onProgress(List<String> data, int progress) {

    }

    public void onGroupsLoaded(List<String> result) {
        // A null list is logged as size 0.
        Logger3.info(SessionEfficientManager.TAG, "getCancelTopGroups list size:" + (result != null ? result.size() : 0));
        if (CollectionUtils.isEmpty(result)) {
            Logger3.info(SessionEfficientManager.TAG, "rpc success removeTopClearHeader...");
            host.hideHeader(HeaderType.TOP_CLEAR_HEADER);
            manager.headerShown = false;
        } else {
            Logger3.info(SessionEfficientManager.TAG, "rpc success showTopClearHeader...");
            host.showHeader(HeaderType.TOP_CLEAR_HEADER);
            manager.headerShown = true;
        }
    }
    @Override
    public void onException(String code, String reason) {
        host.hideHeader(HeaderType.TOP_CLEAR_HEADER);
        manager.headerShown = false;
        Logger3.info(SessionEfficientManager.TAG, new String[]{"getCancelTopGroups error code:", code, ", reason:", reason});
    }
}
