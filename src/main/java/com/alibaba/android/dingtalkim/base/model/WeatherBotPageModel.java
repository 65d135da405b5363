package com.alibaba.android.dingtalkim.base.model;

/**
 * IDL model: Result of IDLGroupAppService.getWeatherBotPage.
 */
public class WeatherBotPageModel {
}
