/*
 * Stand-in for the AMap search SDK (com.amap.api.services): the place search. There is no place
 * database here: a search looks through the places a run gives it (setPlaces; none at first) and
 * answers on the main thread (code 1000, success) with one page of those whose title or address
 * holds the keyword, in the query's city when it names one, inside the bound's circle when one is
 * set (nearest first when the bound asks for it). The place types are not kept per place, so the
 * query's types filter nothing.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PoiSearch {

    /** Told when a search or a single place lookup is answered. */
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What to look for: a keyword, place types and a city ("" for the whole country). */
    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private String extensions;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setExtensions(String extensions) {
            this.extensions = extensions;
        }
    }

    /** The circle a search keeps to. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }

    private static final double EARTH_RADIUS_METERS = 6371000.0;
    private static final List<PoiItem> PLACES = new ArrayList<>();

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** The places searches look through, in place of the map provider's (a run's own). */
    public static void setPlaces(List<PoiItem> places) {
        synchronized (PLACES) {
            PLACES.clear();
            if (places != null) {
                PLACES.addAll(places);
            }
        }
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        if (target == null) {
            return;
        }
        final List<PoiItem> found = search();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onPoiSearched(new PoiResult(query, found), 1000);
            }
        });
    }

    /** The page of places that match the query and lie in the bound. */
    private List<PoiItem> search() {
        String keyword = query == null || query.query == null ? "" : query.query.trim().toLowerCase(Locale.ROOT);
        List<PoiItem> matches = new ArrayList<>();
        synchronized (PLACES) {
            for (PoiItem place : PLACES) {
                if (!keyword.isEmpty() && !contains(place.getTitle(), keyword) && !contains(place.getSnippet(), keyword)) {
                    continue;
                }
                if (query != null && query.city != null && !query.city.isEmpty() && !query.city.equals(place.getCityName())) {
                    continue;
                }
                if (bound != null && (place.getLatLonPoint() == null || distance(bound.center, place.getLatLonPoint()) > bound.radiusInMeters)) {
                    continue;
                }
                matches.add(place);
            }
        }
        if (bound != null && bound.isDistanceSort) {
            Collections.sort(matches, (a, b) -> Double.compare(distance(bound.center, a.getLatLonPoint()), distance(bound.center, b.getLatLonPoint())));
        }
        int pageSize = query == null ? matches.size() : Math.max(1, query.pageSize);
        int from = query == null ? 0 : Math.min(matches.size(), query.pageNum * pageSize);
        return new ArrayList<>(matches.subList(from, Math.min(matches.size(), from + pageSize)));
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword);
    }

    /** Meters between two points over the earth's surface (haversine). */
    private static double distance(LatLonPoint from, LatLonPoint to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
