/*
 * Options for the locate screens, set only through the nested builder, whose build() copies each
 * builder field into a new instance. Coordinates and radius are boxed, so values never set stay
 * null. The two flags default to false and the title defaults to null.
 */
package taurus;

public class LocateParams {
    private Double latitude;
    private Double longitude;
    private Float radius;
    private boolean showMorePoiItem;
    private String titlePoint;
    private boolean searchInScope;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Float getRadius() {
        return radius;
    }

    public boolean isShowMorePoiItem() {
        return showMorePoiItem;
    }

    public String getTitlePoint() {
        return titlePoint;
    }

    public boolean isSearchInScope() {
        return searchInScope;
    }

    /**
     * The constructor is private, so instances come only from the builder. Setter calls made on
     * the same builder after build() do not change an object already built.
     */
    private LocateParams(LocateParamsBuilder builder) {
        latitude = builder.latitude;
        longitude = builder.longitude;
        radius = builder.radius;
        showMorePoiItem = builder.showMorePoiItem;
        titlePoint = builder.titlePoint;
        searchInScope = builder.searchInScope;
    }

    /**
     * Fluent builder: each setter stores one value and returns this. Calls can therefore be
     * chained in any order, and the last call for a field wins.
     */
    public static class LocateParamsBuilder {
        private Double latitude;
        private Double longitude;
        private Float radius;
        private boolean showMorePoiItem;
        private String titlePoint;
        private boolean searchInScope;

        public LocateParamsBuilder setLatitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public LocateParamsBuilder setLongitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        public LocateParamsBuilder setRadius(Float radius) {
            this.radius = radius;
            return this;
        }

        public LocateParamsBuilder setSearchInScope(boolean searchInScope) {
            this.searchInScope = searchInScope;
            return this;
        }

        public LocateParamsBuilder setShowMorePoiItem(boolean showMorePoiItem) {
            this.showMorePoiItem = showMorePoiItem;
            return this;
        }

        public LocateParamsBuilder setTitlePoint(String titlePoint) {
            this.titlePoint = titlePoint;
            return this;
        }

        /**
         * Performs no validation, so missing coordinates reach the navigator as null.
         */
        public LocateParams build() {
            return new LocateParams(this);
        }
    }
}
