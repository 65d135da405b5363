/*
 * Fills two fields of the music list fragment, catalog and mDataService, each from its own
 * provider. injectMembers sets catalog first and mDataService second, asking each provider for a
 * value on every call. The static setters each make one assignment and can be called directly.
 */
package com.taobao.taopai.business.music2;

import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import javax.inject.Provider;

import taurus.MembersInjector;

public final class TPSelectMusicFragment_MembersInjector implements MembersInjector<TPSelectMusicFragment> {
  private final Provider<DownloadableContentCatalog> catalogProvider;
  private final Provider<DataService> mDataServiceProvider;

  /**
   * The catalog provider comes first here and in create, which is the reverse of the order in the
   * other activity's injector.
   */
  public TPSelectMusicFragment_MembersInjector(Provider<DownloadableContentCatalog> catalogProvider, Provider<DataService> mDataServiceProvider) {  
    this.catalogProvider = catalogProvider;
    this.mDataServiceProvider = mDataServiceProvider;
  }

  public static MembersInjector<TPSelectMusicFragment> create(Provider<DownloadableContentCatalog> catalogProvider, Provider<DataService> mDataServiceProvider) {  
    return new TPSelectMusicFragment_MembersInjector(catalogProvider, mDataServiceProvider);
  }

  @Override
  public void injectMembers(TPSelectMusicFragment instance) {
    injectCatalog(instance, catalogProvider.get());
    injectMDataService(instance, mDataServiceProvider.get());
  }

  public static void injectCatalog(TPSelectMusicFragment instance, DownloadableContentCatalog catalog) {
    instance.catalog = catalog;
  }

  public static void injectMDataService(TPSelectMusicFragment instance, DataService mDataService) {
    instance.mDataService = mDataService;
  }
}
