/*
 * Holds one day's forecast: a timestamp, a day label, light and dark icon ids, a detail page
 * address, and low and high temperatures kept as strings. Only the detail address has a getter.
 */
package taurus;

public class ForecastDailyWeather {
    private long millis;//时间戳
    private String day;
    private String weatherMediaId;//天气图标
    private String weatherDetailUrl;//天气详情页
    private String darkWeatherMediaId;//深色模式天气图标
    private String lowTemp;
    private String highTemp;

    public String getWeatherDetailUrl() {
        return weatherDetailUrl;
    }

    @Override
    public String toString() {
        // Prints every field with an m prefix; string fields are quoted, but the temperatures are
        // not.
        return "ForecastDailyWeatherObject{" +
                "mMillis=" + millis +
                ", mDay='" + day + '\'' +
                ", mWeatherMediaId='" + weatherMediaId + '\'' +
                ", mWeatherDetailUrl='" + weatherDetailUrl + '\'' +
                ", mDarkWeatherMediaId='" + darkWeatherMediaId + '\'' +
                ", mLowTemp=" + lowTemp +
                ", mHighTemp=" + highTemp +
                '}';
    }
}
