package com.alibaba.android.dingtalkim.base.model;

/**
 * IDL model: Result of IDLGroupAppService.getWeatherLocation.
 */
public class WeatherLocationModel {
}
