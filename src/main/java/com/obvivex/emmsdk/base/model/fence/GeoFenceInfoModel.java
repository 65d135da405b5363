package com.obvivex.emmsdk.base.model.fence;

/**
 * One circular geo fence, parsed from the policy JSON with Gson: the centre as longitude and
 * latitude, and the radius in unit ("km" or "mile"). All values are the policy's text.
 */
public class GeoFenceInfoModel {
    public String longitude;
    public String latitude;
    public String radius;
    public String unit;
}
