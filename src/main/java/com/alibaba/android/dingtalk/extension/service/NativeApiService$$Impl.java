/*
 * Implements NativeApiService with no API handling: synchronous invoke returns null, invokeAsync
 * never calls its callback, and registerApi rejects every name by returning false. It stores only
 * the RawConfig and always reports isEmpty as true.
 */
package com.alibaba.android.dingtalk.extension.service;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.api.OpenApiModule;

import taurus.RawConfig;
import taurus.RawConfigHolder;
import taurus.EmptyCheckable;

public class NativeApiService$$Impl extends NativeApiService implements RawConfigHolder,EmptyCheckable {
  private RawConfig mRawConfig;

  @Override
  public void setRawConfig(RawConfig config) {
    mRawConfig = config;
  }

  @Override
  public RawConfig getRawConfig() {
    return mRawConfig;
  }

  @Override
  public boolean isEmpty() {
    return true;
  }

  @Override
  public void init() {
  }

  @Override
  public ApiResponse invoke(ApiRequest request) {
    return null;
  }

  /**
   * The callback is never invoked, so a caller waiting on it gets neither a response nor an error.
   */
  @Override
  public void invokeAsync(ApiRequest request, ApiCallback<ApiResponse> callback) {
  }

  /**
   * False for any name and class, so no module is ever recorded.
   */
  @Override
  public boolean registerApi(String apiName, Class<? extends OpenApiModule> clazz) {
    return false;
  }
}
