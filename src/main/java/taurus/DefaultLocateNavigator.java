/*
 * Opens the two locate screens by copying a LocateParams into intent extras and starting the
 * matching activity from the given context. Both methods write the same extra keys and differ only
 * in the activity class they start.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import com.alibaba.taurus.map.kit.locate.LocateActivity;
import com.alibaba.taurus.map.kit.locate.LocateViewActivity;

public class DefaultLocateNavigator implements LocateNavigator {

    @Override
    public void launchLocateActivity(Context context, LocateParams params) {
        Intent intent = new Intent(context, LocateActivity.class);
        // Latitude and longitude are boxed Doubles, so this overload resolves to the Serializable
        // extra, and a null value is stored without unboxing.
        intent.putExtra("latitude", params.getLatitude());
        intent.putExtra("longitude", params.getLongitude());
        // Radius is optional. When it is null the key is left out; otherwise the Float is unboxed
        // and widened, e.g. 500f is stored as the double 500.0.
        if (params.getRadius() != null) {
            intent.putExtra("search_radius", params.getRadius().doubleValue());
        }
        intent.putExtra("show_more_poi_item", params.isShowMorePoiItem());
        intent.putExtra("title_point", params.getTitlePoint());
        intent.putExtra("is_search_in_scope", params.isSearchInScope());
        context.startActivity(intent);
    }

    @Override
    public void launchLocateViewActivity(Context context, LocateParams params) {
        Intent intent = new Intent(context, LocateViewActivity.class);
        intent.putExtra("latitude", params.getLatitude());
        intent.putExtra("longitude", params.getLongitude());
        if (params.getRadius() != null) {
            intent.putExtra("search_radius", params.getRadius().doubleValue());
        }
        intent.putExtra("show_more_poi_item", params.isShowMorePoiItem());
        intent.putExtra("title_point", params.getTitlePoint());
        intent.putExtra("is_search_in_scope", params.isSearchInScope());
        context.startActivity(intent);
    }
}
