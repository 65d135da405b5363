/*
 * A day cell that adds a weather icon on top of CalendarDayViewHolder, using its own layout. When
 * a day starts, the forecast for that day is looked up in DayEventCache. With no forecast the icon
 * is hidden. Otherwise it is shown, and a tap opens the forecast's detail address inside the app
 * through MainModuleInterface.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

public class WeatherItemViewHolder extends CalendarDayViewHolder {
    //WeatherImageViews
    private ImageView weatherImageView;

    WeatherItemViewHolder(Activity activity, ViewGroup parent, CalendarItemHolder.DateFilter dateFilter) {
        super(activity, parent, dateFilter);
    }

    @Override
    protected int getLayoutId() {
        return AppResources11.LayoutRes.calendar_day_view_week_item;
    }

    @Override
    protected void bindViews() {
        // The parent's views are bound first, and the weather icon is then looked up in the same
        // itemView.
        super.bindViews();
        weatherImageView = (ImageView) itemView.findViewById(AppResources11.IdRes.iv_weather);
    }

    @Override
    protected void onDayStart(long startTimeMillis) {
        final ForecastDailyWeather weather = DayEventCache.getInstance().getDayEvent(startTimeMillis);
        if (weather == null) {
            weatherImageView.setVisibility(View.GONE);
        } else {
            weatherImageView.setVisibility(View.VISIBLE);
            // A new listener replaces the old one on each call, so a reused holder always opens
            // the page for the day it now shows.
            weatherImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty detail address makes the tap do nothing; the address is read at tap
                    // time from the captured forecast.
                    if (TextUtils.isEmpty(weather.getWeatherDetailUrl())) {
                        return;
                    }
                    Uri uri = Uri.parse(weather.getWeatherDetailUrl());
                    MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, uri, null);
                }
            });
            // Center-crop scales the icon to fill its bounds and trims any overflow.
            weatherImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }


}
