/*
 * Copies a DataService from its provider into the activity's mDataService field. injectMembers
 * asks the provider for a value on each call and hands it to the static setter, which can also be
 * called directly with an instance already at hand.
 */
package com.taobao.taopai.business.music2;

import com.taobao.taopai.business.request.DataService;

import javax.inject.Provider;

import taurus.MembersInjector;

public final class TPSelectMusicActivity_MembersInjector
    implements MembersInjector<TPSelectMusicActivity> {
  private final Provider<DataService> mDataServiceProvider;

  public TPSelectMusicActivity_MembersInjector(Provider<DataService> mDataServiceProvider) {
    this.mDataServiceProvider = mDataServiceProvider;
  }

  public static MembersInjector<TPSelectMusicActivity> create(
      Provider<DataService> mDataServiceProvider) {
    return new TPSelectMusicActivity_MembersInjector(mDataServiceProvider);
  }

  @Override
  public void injectMembers(TPSelectMusicActivity instance) {
    injectMDataService(instance, mDataServiceProvider.get());
  }

  public static void injectMDataService(
      TPSelectMusicActivity instance, DataService mDataService) {
    instance.mDataService = mDataService;
  }
}
