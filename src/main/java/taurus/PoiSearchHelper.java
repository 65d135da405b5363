/*
 * Runs an asynchronous AMap keyword POI search around a point and passes the result to one
 * listener. searchNearby configures and starts the query and stores the listener; the SDK later
 * calls onPoiSearched on this object, which forwards the result. Each search replaces the stored
 * search and listener, so a result that arrives after a newer search has started goes to the newer
 * listener.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.util.ToastUtil;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

public class PoiSearchHelper implements PoiSearch.OnPoiSearchListener {
  private PoiSearch poiSearch;
  private OnPoiResultListener listener;

  /**
   * Returns true only when the search was started. A null context, a null point or an SDK
   * exception each give false, and only the exception shows a toast.
   */
  public boolean searchNearby(LatLng latLng, int radius, String query, OnPoiResultListener listener, Context context, boolean searchInScope) {
    boolean ret = false;
    if (context == null) {
      LoggerHolder.logger.warn("PoiSearchHandler", "输入参数异常:" + "context is null");
    } else {
      String poiTypes = context.getString(R.string.poi_types);
      PoiSearch.Query poiQuery = new PoiSearch.Query(query, poiTypes, "");//keyword表示搜索字符串，第二个参数表示POI搜索类型，二者选填其一，第三个参数表示POI搜索区域（空字符串代表全国）
      poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
      poiQuery.setPageNum(0);//设置查询页码
      poiQuery.setExtensions("all");
      if (latLng != null) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        try {
          this.poiSearch = new PoiSearch(context, poiQuery);
          this.poiSearch.setOnPoiSearchListener(this);
          this.listener = listener;
          // Without the scope flag no bound is set, so the radius is ignored.
          if (searchInScope) {
            this.poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, radius, true));
          }
          this.poiSearch.searchPOIAsyn();
          ret = true;
        } catch (AMapException e) {
          LoggerHolder.logger.warn("PoiSearchHandler", "poisearch error:" + e.getMessage());
          ToastUtil.showToast(context, context.getString(R.string.taurus_map_no_result));
        }
      }
    }
    return ret;
  }

  @Override
  public void onPoiSearched(PoiResult poiResult, int rCode) {
    // Results that arrive before any search has stored a listener are dropped.
    if (listener != null) {
      listener.onPoiResult(poiResult, rCode);
    }
  }

  @Override
  public void onPoiItemSearched(PoiItem poiItem, int rCode) {

  }

  public interface OnPoiResultListener {
    void onPoiResult(PoiResult searchResult, int rCode);
  }
}
