package com.alibaba.android.dingtalkim.base.model;

/**
 * IDL model: Request of IDLGroupAppService.getWeatherLocation.
 */
public class GetWeatherBotPageModel {
}
