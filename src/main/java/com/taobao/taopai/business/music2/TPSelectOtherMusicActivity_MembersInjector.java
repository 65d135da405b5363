/*
 * Fills mDataService and then catalog on the other-music activity from two providers, asking each
 * provider for a value every time injectMembers runs. Unlike the fragment injector, the
 * constructor and create take the data service provider first, so arguments must be passed in that
 * order. Each static setter makes one assignment and can be used without an injector instance.
 */
package com.taobao.taopai.business.music2;

import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import javax.inject.Provider;

import taurus.MembersInjector;

public final class TPSelectOtherMusicActivity_MembersInjector implements MembersInjector<TPSelectOtherMusicActivity> {
  private final Provider<DataService> mDataServiceProvider;
  private final Provider<DownloadableContentCatalog> catalogProvider;

  public TPSelectOtherMusicActivity_MembersInjector(Provider<DataService> mDataServiceProvider, Provider<DownloadableContentCatalog> catalogProvider) {  
    this.mDataServiceProvider = mDataServiceProvider;
    this.catalogProvider = catalogProvider;
  }

  public static MembersInjector<TPSelectOtherMusicActivity> create(Provider<DataService> mDataServiceProvider, Provider<DownloadableContentCatalog> catalogProvider) {  
    return new TPSelectOtherMusicActivity_MembersInjector(mDataServiceProvider, catalogProvider);
  }

  @Override
  public void injectMembers(TPSelectOtherMusicActivity instance) {
    injectMDataService(instance, mDataServiceProvider.get());
    injectCatalog(instance, catalogProvider.get());
  }

  public static void injectMDataService(TPSelectOtherMusicActivity instance, DataService mDataService) {
    instance.mDataService = mDataService;
  }

  public static void injectCatalog(TPSelectOtherMusicActivity instance, DownloadableContentCatalog catalog) {
    instance.catalog = catalog;
  }
}
